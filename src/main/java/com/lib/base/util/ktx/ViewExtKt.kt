/*
 * Kotlin extension helpers for Android UI code. They check whether an Activity is still usable and
 * finish it, look up ViewModels and views lazily, and show or dismiss dialogs without throwing.
 * They also toggle enabled state together with alpha, read and set visibility, animate views in
 * and out, and scroll a ScrollView to its bottom. Each lazy delegate runs its lookup on first read
 * and caches the result. The animations depend on the visibility helpers: fadeIn runs only when
 * the view is not VISIBLE, and zoomFadeOut runs only when it is VISIBLE.
 */
package com.lib.base.util.ktx

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.EditText
import android.widget.ScrollView

import androidx.activity.ComponentActivity
import androidx.annotation.FloatRange
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.lib.base.ui.fragment.IRootView

import kotlin.Lazy

/**
 * Activity 是否仍处于可用状态：非 null 且未 finishing/destroyed。
 */
fun Activity?.isActive(): Boolean {
    return this != null && !isFinishing && !isDestroyed
}

/**
 * The ViewModel is scoped to this fragment. Because lazy caches it, every later read returns the
 * same instance.
 */
fun <T : ViewModel> Fragment.viewModel(clazz: Class<T>): Lazy<T> =
    lazy {
        ViewModelProvider(this).get(clazz)
    }

fun <T : ViewModel> Fragment.activityViewModel(clazz: Class<T>): Lazy<T> =
    lazy {
        // requireActivity() throws if the fragment is not attached, so read this only after
        // attachment. The instance is shared with the activity and any fragment asking for the
        // same class.
        ViewModelProvider(requireActivity()).get(clazz)
    }

/**
 * 获取 Activity 作用域下的 ViewModel。
 */
fun <T : ViewModel> ComponentActivity.viewModel(clazz: Class<T>): Lazy<T> =
    lazy {
        ViewModelProvider(this).get(clazz)
    }

/**
 * 获取 Activity 作用域下的 ViewModel。
 */
fun <T : ViewModel> ComponentActivity.getViewModel(clazz: Class<T>): T =
    ViewModelProvider(this).get(clazz)

fun <T : View> IRootView.findRootView(id: Int): T? = rootView()?.findViewById(id)

/**
 * A null result is cached too. If this is read before rootView() exists, it stays null for good.
 */
fun <T : View> IRootView.id(id: Int): Lazy<T?> =
    lazy {
        rootView()?.findViewById(id)
    }

/**
 * The cast is unchecked, so a wrong T fails where the result is used, not here.
 */
fun <T : View> Activity.find(id: Int): T = findViewById<View>(id) as T

fun <T : View> Activity.id(id: Int): Lazy<T> =
    lazy {
        findViewById(id)
    }

fun <T : View> Dialog.find(id: Int): T = findViewById<View>(id) as T

fun <T : View> Dialog.id(id: Int): Lazy<T> =
    lazy {
        findViewById(id)
    }

fun <T : View> View.find(id: Int): T = findViewById<View>(id) as T

fun <T : View> View.id(id: Int): Lazy<T> =
    lazy {
        findViewById(id)
    }

/**
 * 展示 Dialog，出现异常时吞掉异常。
 *
 * @return 是否展示成功
 */
fun Dialog.showSafely(): Boolean {
    return try {
        show()
        true
    } catch (e: Throwable) {
        // Any Throwable, including Errors, is caught, and the caller sees false.
        e.printStackTrace()
        false
    }
}

/**
 * 关闭 Dialog，出现异常时吞掉异常。
 *
 * @return 是否关闭成功
 */
fun Dialog.tryDismiss(): Boolean {
    return try {
        dismiss()
        true
    } catch (e: Throwable) {
        e.printStackTrace()
        false
    }
}

/**
 * Activity 非 null 且未 finishing/destroyed 时关闭，并吞掉异常。
 */
fun Activity?.finishSafely() {
    // This is the same condition as isActive, so finish() is never called twice on a finishing
    // Activity.
    if (this != null && !isFinishing && !isDestroyed) {
        try {
            finish()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

/**
 * 输入框当前文本，输入框或文本为 null 时返回空串。
 */
fun EditText?.textOrEmpty(): String = this?.text?.toString().orEmpty()

/**
 * 启用/禁用视图，启用时透明度拉至 [enabledAlpha]，禁用时降至 [disabledAlpha]。
 *
 * 视图为 null 时直接返回。
 */
fun View?.setEnabledWithAlpha(
    enabled: Boolean,
    @FloatRange(from = 0.0, to = 1.0) enabledAlpha: Float = 1f,
    @FloatRange(from = 0.0, to = 1.0) disabledAlpha: Float = 0.5f
) {
    // A null view is passed through, and the helper returns early.
    if (enabled) this.enableWithAlpha(enabledAlpha) else this.disableWithAlpha(disabledAlpha)
}

/**
 * 启用视图并恢复透明度至 [alpha]。null 时直接返回。
 */
fun View?.enableWithAlpha(@FloatRange(from = 0.0, to = 1.0) alpha: Float = 1f) {
    if (this == null) return

    isEnabled = true
    this.alpha = alpha
}

/**
 * 禁用视图并降低透明度至 [alpha]。null 时直接返回。
 */
fun View?.disableWithAlpha(@FloatRange(from = 0.0, to = 1.0) alpha: Float = 0.5f) {
    if (this == null) return

    isEnabled = false
    this.alpha = alpha
}

fun View.fadeIn(duration: Long = 100, scale: Float = 0.5f) {
    if (isVisible()) return

    // The view starts transparent at the given scale. With the defaults it grows from half size to
    // full size over 100 ms.
    alpha = 0f
    scaleX = scale
    scaleY = scale
    visibility = View.VISIBLE

    this.animate()
        .alpha(1f)
        .scaleX(1f)
        .scaleY(1f)
        .setInterpolator(AccelerateDecelerateInterpolator())
        .setDuration(duration)
        .start()
}

fun View.zoomFadeOut(duration: Long = 100, scale: Float = 0.5f) {
    // The view stays VISIBLE until the end action sets it GONE, so fadeIn called mid-animation
    // returns early. Alpha and scale keep their end values, and fadeIn resets them.
    if (!isVisible()) return

    this.animate()
        .alpha(0f) // 透明度动画
        .scaleX(scale) // 水平缩放动画
        .scaleY(scale) // 垂直缩放动画
        .setInterpolator(AccelerateDecelerateInterpolator())
        .setDuration(duration)
        .withEndAction {
            // 动画结束后隐藏视图
            setGone()
        }
        .start()
}

fun View.isGone(): Boolean {
    return this.visibility == View.GONE
}

fun View.isVisible(): Boolean {
    return this.visibility == View.VISIBLE
}

fun View.isInvisible(): Boolean {
    return this.visibility == View.INVISIBLE
}

fun View.setVisible(isVisible: Boolean) {
    // GONE removes the view from layout, whereas setVisibleOrInvisible keeps its space.
    visibility = if (isVisible) View.VISIBLE else View.GONE
}

fun View.setVisibleOrInvisible(isVisible: Boolean) {
    visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
}

fun View.setGone() {
    this.visibility = View.GONE
}

fun View.setVisible() {
    this.visibility = View.VISIBLE
}

fun View.setInvisible() {
    this.visibility = View.INVISIBLE
}

fun ScrollView?.scrollDown(toChildBottom: Boolean = false) {
    if (this == null) {
        return
    }

    if (childCount <= 0) {
        return
    }

    if (toChildBottom) {
        // For example, a child 1500 tall in a view 600 tall scrolls to 900. If the child fits, or
        // has not been measured yet, the result is not positive and nothing scrolls.
        val maxScrollY = getChildAt(0).measuredHeight - height
        if (maxScrollY > 0) {
            smoothScrollTo(0, maxScrollY)
        }
    } else {
        // fullScroll moves to the bottom and may shift focus to the bottom view.
        fullScroll(View.FOCUS_DOWN)
    }
}
