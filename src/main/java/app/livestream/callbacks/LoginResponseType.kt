/*
 * Gson TypeToken carrying the LoginResponse type for parsing JSON into that model.
 */
package app.livestream.callbacks

import com.google.gson.reflect.TypeToken
import com.zennevan.Model.LoginResponse

class LoginResponseType : TypeToken<LoginResponse>()
