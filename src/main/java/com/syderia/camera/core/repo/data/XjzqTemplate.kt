/*
 * Holds six editable inspection fields, each built by createEditItem from its label; only the
 * manager field passes a second text.
 */
package com.syderia.camera.core.repo.data

class XjzqTemplate : TemplateData()
{
    var xjlx = ContentItem.createEditItem("巡检类型")
    var wydw = ContentItem.createEditItem("物业单位")
    var xqmc = ContentItem.createEditItem("小区名称")
    var xcqy = ContentItem.createEditItem("巡查区域")
    var glr = ContentItem.createEditItem("管理人", "输入管理人")
    var wt = ContentItem.createEditItem("问题")
}
