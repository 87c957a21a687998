/*
 * Supplies the LoginResponse type to Gson through a TypeToken subclass.
 */
package com.zennevan.livestream.ui

import com.google.gson.reflect.TypeToken
import com.zennevan.Model.LoginResponse

class LoginResponseType : TypeToken<LoginResponse>()
