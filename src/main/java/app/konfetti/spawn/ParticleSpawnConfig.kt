package app.konfetti.spawn

import java.util.Random

/**
 * Holds the angle, speed, spread and friction values for spawning particles, together with a random instance
 */
class ParticleSpawnConfig(
  val random: Random
) {
  /**
   * Angle to spawn the new particle
   */
  var minAngle = 0.toDouble()

  /**
   * Max possible angle to spawn the new particle
   */
  var maxAngle: Double? = null

  /**
   * The most minimum speed for the particle
   */
  var minSpeed = 0F

  /**
   * The absolute speed maximum the particle could have
   */
  var maxSpeed: Float? = null

  /**
   * Min starting value of the spawn spread
   */
  var minSpread = -1F

  /**
   * Max starting value of the spawn spread
   */
  var maxSpread = 1F

  /**
   * The factor for friction
   */
  var friction = 0.2F
}
