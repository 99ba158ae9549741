/*
 * Gives the page's root view, or null when there is none.
 */
package com.lib.base.ui.fragment

import android.view.View

/** A page whose root view the ktx finders search. */
interface IRootView {
    fun rootView(): View?
}
