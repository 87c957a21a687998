/*
 * Gson type token for deserializing a single LoginResponse object.
 */
package app.callbacks

import com.google.gson.reflect.TypeToken
import com.zennevan.Model.LoginResponse

class LoginResponseType : TypeToken<LoginResponse>()
