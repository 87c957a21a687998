package app.konfetti.model

/**
 * A Vector just holds an x and y value
 */
data class Vector(
  var x: Float = 0F,
  var y: Float = 0F
) {
  /**
   * Mutates this vector in place and leaves v unchanged.
   */
  fun add(v: Vector) {
    x += v.x
    y += v.y
  }
}
