package ui.dimen

import android.content.Context

fun Context.dpToPx(dpValue: Float): Int {
  val density = resources.displayMetrics.density
  // Adding 0.5 rounds non-negative values to nearest: 3dp at 1.5 → 5px.
  return (dpValue * density + 0.5f).toInt()
}

fun Context.pxToDp(pxValue: Float): Int {
  val density = resources.displayMetrics.density
  return (pxValue / density + 0.5f).toInt()
}

/** This many dp in px, by the system display density. */
val Number.dp: Float
  get() = toFloat() * android.content.res.Resources.getSystem().displayMetrics.density
