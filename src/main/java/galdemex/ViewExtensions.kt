package galdemex

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * 将当前 ViewHolder 的根 View 设置为在流式网格中占满一整行 (Full Span)。
 * 仅当该 ViewHolder 挂载在 StaggeredGridLayoutManager (瀑布流) 中时生效。
 */
fun RecyclerView.ViewHolder.setFullSpan() {
  // 获取当前 ViewHolder 的根布局参数
  val lp = itemView.layoutParams
  
  // 仅在瀑布流管理器中生效
  if (lp is StaggeredGridLayoutManager.LayoutParams) {
    // Only StaggeredGridLayoutManager params are changed. Other layout managers, or null params,
    // leave the call with no effect.
    lp.isFullSpan = true
  }
}

/**
 * 扩展函数：从指定的布局资源加载一个新的 View，以当前 ViewGroup 作为父布局。
 * 不挂载到当前 ViewGroup 中（attachToRoot=false），通常供 Adapter 创建 ViewHolder 时使用。
 * @param layoutId 需要被填充加载的布局资源 ID
 * @return 返回加载好的根层级 View 实例
 */
fun ViewGroup.inflate(@LayoutRes layoutId: Int): View =
  LayoutInflater.from(context).inflate(layoutId, this, false)
