/*
 * Callbacks for when a particle system starts and ends, each given the view, the system and a
 * particle amount.
 */
package app.konfetti.listener

import nl.dionsegijn.konfetti.ParticleSystem
import nl.dionsegijn.konfetti.KonfettiView

/**
 * The listener is to check Particle-System state
 */
interface KonfettiListener {
  fun onPartyStarted(view: KonfettiView, partySystem: ParticleSystem, particleAmount: Int)

  fun onPartyEnded(view: KonfettiView, partySystem: ParticleSystem, particleAmount: Int)
}
