/*
 * Template that adds two editable items, each built from two strings, to the inherited template
 * fields.
 */
package com.syderia.camera.core.repo.data

class SbxjTemplate : TemplateData() {
    var sbmc = ContentItem.createEditItem("设备名称", "设备名称")
    var xjr = ContentItem.createEditItem("巡检人", "请输入")
}
