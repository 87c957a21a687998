package app.broadcasters

import com.zennevan.Model.LoginResponse
import e.g.d.c0.TypeToken

/**
 * Subclassing fixes LoginResponse as the type argument in the superclass signature.
 */
class LoginResponseToken : TypeToken<LoginResponse>() {
}
