/*
 * Gson type token for deserializing a LoginResponse.
 */
package app.callbacks

import com.google.gson.reflect.TypeToken
import com.zennevan.Model.LoginResponse

class LoginResponseType2 : TypeToken<LoginResponse>() {
}
