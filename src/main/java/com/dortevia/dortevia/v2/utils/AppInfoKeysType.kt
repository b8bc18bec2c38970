/*
 * Subclasses TypeToken so Gson can resolve AppInfoKeysModel at runtime.
 */
package com.dortevia.dortevia.v2.utils

import com.dortevia.dortevia.synclib.dao.AppInfoKeysModel
import com.google.gson.reflect.TypeToken

class AppInfoKeysType : TypeToken<AppInfoKeysModel>()
