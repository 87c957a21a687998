/*
 * Gson TypeToken that carries the LoginResponse type for reflective parsing.
 */
package app.broadcasters

import com.zennevan.Model.LoginResponse
import com.google.gson.reflect.TypeToken

class LoginResponseToken : TypeToken<LoginResponse>() {
}
