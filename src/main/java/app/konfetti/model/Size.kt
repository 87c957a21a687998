package app.konfetti.model

/**
 * Specifies the size of the particle together with its mass
 *
 * @param sizeInDp The size of the particle in dp
 * @param mass The mass of the particle, must not be 0
 */
data class Size(
  val sizeInDp: Int,
  val mass: Float = 5F
) {
  init {
    // A mass of 0 fails with IllegalArgumentException. Negative values are accepted.
    require(mass != 0F) { "mass=${mass} must be != 0" }
  }
}
