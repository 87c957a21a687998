package app.broadcasters

import com.zennevan.Model.LoginResponse
import com.google.gson.reflect.TypeToken

/**
 * Same target type as LoginResponseTypeToken, used when reading userData at view creation.
 */
class UserDataTypeToken : TypeToken<LoginResponse>()
