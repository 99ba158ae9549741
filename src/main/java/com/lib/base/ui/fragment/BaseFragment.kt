/*
 * Inflates the layout from getLayoutId once, keeps it in contentView and returns that same view on
 * later onCreateView calls. initView runs on every call, and its exceptions are printed and
 * swallowed. resumed follows onResume and onPause for isPageResumed.
 */
package com.lib.base.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

abstract class BaseFragment(): Fragment(), IRootView {
    var contentView: View? = null
    /**
     * True only between onResume and onPause.
     */
    var resumed = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (contentView == null) {
            contentView = inflater.inflate(getLayoutId(), container, false)
        }

        try {
            initView()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return contentView
    }

    override fun rootView(): View? {
        return contentView
    }

    override fun onPause() {
        super.onPause()
        resumed = false
    }

    override fun onResume() {
        super.onResume()
        resumed = true
    }

    abstract fun initView()
    @LayoutRes
    abstract fun getLayoutId(): Int
    fun isPageResumed() = resumed
}
