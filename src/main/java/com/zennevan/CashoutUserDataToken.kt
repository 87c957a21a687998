/*
 * Gives Gson the profile type for parsing the cached userData JSON.
 */
package com.zennevan

import com.google.gson.reflect.TypeToken
import com.zennevan.Model.LoginResponse

class CashoutUserDataToken : TypeToken<LoginResponse>()
