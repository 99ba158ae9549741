/*
 * Called on every tick, including ticks where the flag is false.
 */
package com.syderia.camera.core.func

/** Told on each clock tick; changed is true when the shown HH:mm changed. */
interface ITimeDateObserver {
    fun onChanged(changed: Boolean)
}
