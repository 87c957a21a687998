/*
 * Gson type token for a single LoginResponse; it is not a list.
 */
package com.zennevan.livestream.ui

import com.zennevan.Model.LoginResponse
import com.google.gson.reflect.TypeToken

internal class LoginResponseListType : TypeToken<LoginResponse>()
