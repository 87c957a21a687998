/*
 * Carries the LoginResponse type so Gson can deserialize stored login data.
 */
package app.dialog

import com.google.gson.reflect.TypeToken
import com.zennevan.Model.LoginResponse

class LoginResponseTypeToken: TypeToken<LoginResponse>() {
}
