/*
 * Exposes one compile-time constant, DEFAULT_VALUE, which equals zero.
 */
package app.callbacks2

internal interface ConstantsHolder {
    companion object {
        const val DEFAULT_VALUE = 0
    }
}
