package app.broadcasters

import com.zennevan.Model.LoginResponse

/**
 * Fixing LoginResponse as the type argument keeps it readable at runtime through reflection.
 */
class LoginResponseTypeToken : e.g.d.c0.a_2<LoginResponse>()
