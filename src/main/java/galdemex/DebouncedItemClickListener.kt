/*
 * Implements both BRVAH click interfaces with one shared last-click time. A click reaches
 * onDebouncedClick only when at least interval ms have passed since the last accepted click.
 */
package galdemex

import android.view.View
import com.chad.library.adapter4.BaseQuickAdapter

/**
 * 防抖点击基类，同时支持 BRVAH 的 Item 点击和 Item 内部 View 点击。
 */
abstract class DebouncedItemClickListener<T : Any>(
  private val interval: Long,
) : BaseQuickAdapter.OnItemClickListener<T>, BaseQuickAdapter.OnItemChildClickListener<T> {

  /**
   * Starts at 0, so the first click's delta is the whole current time and it passes.
   */
  private var lastClickTime: Long = 0

  override fun onClick(adapter: BaseQuickAdapter<T, *>, view: View, position: Int) {
    val now = System.currentTimeMillis()
    val delta = now - lastClickTime

    // A negative delta means the clock went backward; accepting it keeps clicks from being
    // blocked. With interval 500 and clicks at 1000 and 1400 ms, the second is dropped and a third
    // at 1500 passes.
    if (delta >= interval || delta < 0) {
      lastClickTime = now
      onDebouncedClick(adapter, view, position)
    }
  }

  override fun onItemClick(adapter: BaseQuickAdapter<T, *>, view: View, position: Int) {
    val now = System.currentTimeMillis()
    val delta = now - lastClickTime

    if (delta >= interval || delta < 0) {
      lastClickTime = now
      onDebouncedClick(adapter, view, position)
    }
  }

  abstract fun onDebouncedClick(adapter: BaseQuickAdapter<T, *>, view: View, position: Int)
}
