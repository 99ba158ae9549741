/*
 * Two-way outcome; only failure carries a message.
 */
package com.syderia.camera.core.third.share

/** Outcome of handing a share to another app. */
interface ShareCallBack {
    fun onSuccess()
    fun onError(msg: String)
}
