/*
 * Gson type token letting a JSON object parse into LoginResponse.
 */
package app.livestream.callbacks

import com.zennevan.Model.LoginResponse

import com.google.gson.reflect.TypeToken

class LoginResponseType2 : TypeToken<LoginResponse>()
