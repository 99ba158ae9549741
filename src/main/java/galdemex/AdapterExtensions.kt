/*
 * Adds two BaseQuickAdapter extensions that wrap the caller's child-view or item click listener in
 * a DebouncedItemClickListener. Taps that come sooner than interval milliseconds after the last
 * accepted one (500 by default) are dropped. Each returns the adapter for chaining.
 */
package galdemex

import android.view.View
import androidx.annotation.IdRes
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseQuickAdapter

/**
 * [BaseQuickAdapter] (BRVAH) 防抖扩展：
 * 1. 给某个 Item 内部的 View 添加带防抖的点击事件
 */
fun <T : Any, VH : RecyclerView.ViewHolder> BaseQuickAdapter<T, VH>.setDebouncedChildClickListener(
  @IdRes viewId: Int,
  interval: Long = 500L,
  block: BaseQuickAdapter.OnItemChildClickListener<T>
): BaseQuickAdapter<T, VH> {
  // The wrapper receives the child click in its own handler and forwards it to block only after
  // the interval check.
  return addOnItemChildClickListener(viewId, object : DebouncedItemClickListener<T>(interval) {
    override fun onDebouncedClick(
      adapter: BaseQuickAdapter<T, *>,
      view: View,
      position: Int
    ) {
      block.onItemClick(adapter, view, position)
    }
  })
}


/**
 * [BaseQuickAdapter] (BRVAH) 防抖扩展：
 * 2. 给 Item 本身添加带防抖的点击事件
 */
fun <T : Any, VH : RecyclerView.ViewHolder> BaseQuickAdapter<T, VH>.setDebouncedItemClickListener(
  interval: Long = 500L,
  block: BaseQuickAdapter.OnItemClickListener<T>
): BaseQuickAdapter<T, VH> {
  // Each call builds a fresh wrapper, so this last-click time is separate from any child-view
  // listener's.
  return setOnItemClickListener(object : DebouncedItemClickListener<T>(interval) {
    override fun onDebouncedClick(
      adapter: BaseQuickAdapter<T, *>,
      view: View,
      position: Int
    ) {
      block.onClick(adapter, view, position)
    }
  })
}
