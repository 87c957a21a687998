/*
 * Captures the nullable LoginResponse type for Gson deserialization of login JSON.
 */
package app.livestream.callbacks

import com.google.gson.reflect.TypeToken
import com.zennevan.Model.LoginResponse

class LoginResponseTypeToken : TypeToken<LoginResponse?>()
