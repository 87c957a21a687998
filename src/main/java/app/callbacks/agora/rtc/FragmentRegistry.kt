package app.callbacks.agora.rtc

/**
 * The engine session's settings: the fragments taking part, each with its uid.
 */
class FragmentRegistry {
    val fragments = HashMap<Any, Int>()
}
