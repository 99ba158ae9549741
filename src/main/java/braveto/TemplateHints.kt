package braveto

/**
 * Shared hint strings; edit the text here rather than repeating literals at call sites.
 */
object TemplateHints {

    const val HINT_TEXT_1 = "点击编辑内容"
    const val HINT_TEXT_2 = "点击确认位置信息"
    const val HINT_TEXT_3 = "点击确认天气信息"

}
