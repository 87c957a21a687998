/*
 * Gson type token for reading one login response object.
 */
package app.broadcasters

import com.google.gson.reflect.TypeToken
import com.zennevan.Model.LoginResponse

class LoginResponseListType : TypeToken<LoginResponse>()
