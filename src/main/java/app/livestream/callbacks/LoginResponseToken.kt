/*
 * Gson type token for parsing a single LoginResponse object from JSON.
 */
package app.livestream.callbacks

import com.google.gson.reflect.TypeToken
import com.zennevan.Model.LoginResponse

class LoginResponseToken : TypeToken<LoginResponse>()
