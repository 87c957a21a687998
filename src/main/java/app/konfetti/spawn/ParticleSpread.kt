package app.konfetti.spawn

import java.util.Random

/**
 * Holds the spawn spread ranges together with a random instance
 */
class ParticleSpread(
  val random: Random
) {
  /**
   * Min range for the x spawn spread
   */
  var minX = 0F

  /**
   * Max range for the x spawn spread
   */
  var maxX: Float? = null

  /**
   * Min range for the y spawn spread
   */
  var minY = 0F

  /**
   * Max range for the y spawn spread
   */
  var maxY: Float? = null
}
