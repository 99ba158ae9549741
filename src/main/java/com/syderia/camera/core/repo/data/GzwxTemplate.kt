package com.syderia.camera.core.repo.data

// 工作维修
class GzwxTemplate : TemplateData() {

    // 物业单位(编辑)
    var wydw = ContentItem.createEditItem(
        "物业单位",
        "请输入"
    )
    // 维修人员(可编辑)
    var wxr = ContentItem.createEditItem(
        "维修人员",
        "请输入"
    )
    // 维修内容(编辑)
    var wxnr = ContentItem.createEditItem(
        "维修内容",
        "请输入"
    )

}
