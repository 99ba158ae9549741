package app.navigation

/**
 * @property width 宽度
 * @property height 高度
 * @property rotation 旋转角度
 * @property alternateWidth 替代宽度
 */
class AlternateSize {
    /**
     * All four fields default to zero and are set independently.
     */
    var width: Int = 0
    var height: Int = 0
    var rotation: Int = 0
    var alternateWidth: Int = 0
}
