package app.callbacks.auth

/**
 * Receives the authorization code that InstagramAuthDialog reads from the redirect URL.
 */
interface AuthCodeListener {
    fun onInstagramAuthCode(authToken: String)
}
