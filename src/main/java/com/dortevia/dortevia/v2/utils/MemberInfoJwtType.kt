/*
 * Subclasses TypeToken so Gson can resolve MemberInfoJwtResponse at runtime.
 */
package com.dortevia.dortevia.v2.utils

import com.dortevia.dortevia.v2.model.memberinfo.MemberInfoJwtResponse
import com.google.gson.reflect.TypeToken

class MemberInfoJwtType : TypeToken<MemberInfoJwtResponse>()
