/*
 * Captures LoginResponse as a Gson TypeToken for calls where Gson takes a Type.
 */
package app.adapters

import com.zennevan.Model.LoginResponse
import com.google.gson.reflect.TypeToken

class LoginResponseTypeToken : TypeToken<LoginResponse>()
