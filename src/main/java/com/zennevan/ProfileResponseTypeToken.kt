/*
 * Gson type token for a nullable LoginResponse, used when parsing getProfile reply data.
 */
package com.zennevan

import com.google.gson.reflect.TypeToken
import com.zennevan.Model.LoginResponse

internal class ProfileResponseTypeToken : TypeToken<LoginResponse?>()
