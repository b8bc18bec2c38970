/*
 * Subclasses TypeToken so Gson can resolve MinOSWarningAlertModel at runtime.
 */
package com.dortevia.dortevia.v2.utils

import com.dortevia.dortevia.util.firebasePerformance.responseData.MinOSWarningAlertModel
import com.google.gson.reflect.TypeToken

class MinOsWarningType: TypeToken<MinOSWarningAlertModel>()
