package app.broadcasters

import com.zennevan.Model.LoginResponse
import com.google.gson.reflect.TypeToken

/**
 * Subclassing TypeToken keeps LoginResponse as the target type for Gson.
 */
class LoginResponseTypeToken : TypeToken<LoginResponse>()
