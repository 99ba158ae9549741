/*
 * Declares three constant hint strings shared as compile-time values.
 */
package braveto

object TemplateHints {

    const val HINT_EDIT_CONTENT = "点击编辑内容"
    const val HINT_CONFIRM_LOCATION = "点击确认位置信息"
    const val HINT_CONFIRM_WEATHER = "点击确认天气信息"

}
