/*
 * Subclasses TypeToken so Gson can resolve RefreshServiceResponseModel at runtime.
 */
package com.dortevia.dortevia.v2.utils

import com.dortevia.dortevia.v2.model.RefreshServiceResponseModel
import com.google.gson.reflect.TypeToken

class RefreshServiceType : TypeToken<RefreshServiceResponseModel>()
