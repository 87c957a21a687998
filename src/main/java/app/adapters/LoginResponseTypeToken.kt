package app.adapters

import com.zennevan.Model.LoginResponse
import e.g.d.c0.a_2

/**
 * Subclassing with a concrete type argument records LoginResponse in this class's generic
 * superclass signature.
 */
class LoginResponseTypeToken : a_2<LoginResponse>()
