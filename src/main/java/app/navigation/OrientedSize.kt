package app.navigation

/**
 * 封装宽度、高度和旋转角
 * @property width 原始宽度（未旋转前的逻辑宽度）
 * @property height 原始高度（未旋转前的逻辑高度）
 * @property rotation 旋转角度
 */
class OrientedSize(
    var width: Int=0,
    var height: Int=0,
    var rotation: Int=0
){
    /**
     * 是否需要交换宽高（90/270度旋转时交换）
     */
    fun isSwapped(): Boolean = (rotation / 90) % 2 == 1

    /**
     * 显示层面的实际宽度（考虑旋转后）
     */
    fun displayWidth(): Int = if (isSwapped()) height else width

    /**
     * 显示层面的实际高度（考虑旋转后）
     */
    fun displayHeight(): Int = if (isSwapped()) width else height
}
