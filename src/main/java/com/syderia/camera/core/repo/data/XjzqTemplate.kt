package com.syderia.camera.core.repo.data

class XjzqTemplate : TemplateData()
{
    var xjlx = ContentItem.createWithDefault("巡检类型")
    var wydw = ContentItem.createWithDefault("物业单位")
    var xqmc = ContentItem.createWithDefault("小区名称")
    var xcqy = ContentItem.createWithDefault("巡查区域")
    /**
     * Only glr is made with createEditItem, taking a label plus a second prompt string.
     */
    var glr = ContentItem.createEditItem("管理人", "输入管理人")
    var wt = ContentItem.createWithDefault("问题")
}
