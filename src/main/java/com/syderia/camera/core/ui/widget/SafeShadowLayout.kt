/*
 * Wraps the ShadowLayout library view so that any Throwable thrown while drawing its children is
 * caught and printed instead of leaving dispatchDraw.
 */
package com.syderia.camera.core.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.os.Build
import android.util.AttributeSet

import androidx.annotation.RequiresApi

import com.lihang.ShadowLayout

class SafeShadowLayout : ShadowLayout {
    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    override fun dispatchDraw(canvas: Canvas) {
        try {
            super.dispatchDraw(canvas)
        } catch (e: Throwable) {
            // The error only goes to standard error; nothing is rethrown or passed to callers.
            e.printStackTrace()
        }
    }
}
