/*
 * Captures the generic type LoginResponse so Gson can deserialize into it.
 */
package app.adapters

import com.google.gson.reflect.TypeToken
import com.zennevan.Model.LoginResponse

class LoginResponseToken : TypeToken<LoginResponse>()
