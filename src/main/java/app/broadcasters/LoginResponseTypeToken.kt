/*
 * Gson type token for LoginResponse, used when onViewCreated parses userData.
 */
package app.broadcasters

import com.google.gson.reflect.TypeToken
import com.zennevan.Model.LoginResponse

internal class LoginResponseTypeToken : TypeToken<LoginResponse>()
