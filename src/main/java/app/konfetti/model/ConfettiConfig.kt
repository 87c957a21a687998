package app.konfetti.model

/**
 * An internal data class to hold configurable state
 */
data class ConfettiConfig(
  var fadeOut: Boolean = false,
  var timeToLive: Long = 2000L,
  var rotate: Boolean = true,
  var accelerate: Boolean = true,
  var delay: Long = 0L
)
