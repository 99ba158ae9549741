/*
 * A mutable box for a watermark's left, top, width and height. Nothing checks the values.
 */
package app.navigation

/**
 * @property left 左边距
 * @property top 上边距
 * @property width 宽度
 * @property height 高度
 */
class WatermarkPosition {
    /**
     * All four fields default to zero and are set independently.
     */
    var left: Int = 0
    var top: Int = 0
    var width: Int = 0
    var height: Int = 0
}
