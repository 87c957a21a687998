/*
 * Gives Gson the LoginResponse type for reading the stored userData JSON.
 */
package com.zennevan

import com.google.gson.reflect.TypeToken
import com.zennevan.Model.LoginResponse

class LoginResponseTypeToken : TypeToken<LoginResponse>()
