/*
 * Gson type token for LoginResponse, used when onItemDataClick reloads userData.
 */
package app.broadcasters

import com.google.gson.reflect.TypeToken
import com.zennevan.Model.LoginResponse

internal class UserDataTypeToken : TypeToken<LoginResponse>()
