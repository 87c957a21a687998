/*
 * Gson type token for deserializing JSON into a nullable LoginResponse.
 */
package app.callbacks

import com.google.gson.reflect.TypeToken
import com.zennevan.Model.LoginResponse

class LoginResponseTypeToken : TypeToken<LoginResponse?>()
