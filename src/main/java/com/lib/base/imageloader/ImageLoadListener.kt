/*
 * Reports one image load: success with a drawable that may be null, or failure.
 */
package com.lib.base.imageloader

import android.graphics.drawable.Drawable

interface ImageLoadListener {
    fun onLoadSuccess(drawable: Drawable?)
    fun onLoadFail()
}
