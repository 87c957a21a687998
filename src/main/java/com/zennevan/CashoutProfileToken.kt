/*
 * Gives Gson the profile type for parsing the data in getProfile replies.
 */
package com.zennevan

import com.google.gson.reflect.TypeToken
import com.zennevan.Model.LoginResponse

class CashoutProfileToken : TypeToken<LoginResponse>()
