/*
 * Captures the LoginResponse type as a Gson TypeToken, which handleLoginData uses for parsing.
 */
package com.zennevan

import com.zennevan.Model.LoginResponse

import com.google.gson.reflect.TypeToken

class LoginResponseType : TypeToken<LoginResponse>() {
}
