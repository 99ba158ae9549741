package com.syderia.camera.core.repo.data

// 建设项目
class JsxmTemplate : TemplateData() {
    // 项目名称(编辑)
    var xmmc = ContentItem.createEditItem(
        "项目名称",
        "建设项目"
    ) // 建设项目

    // 施工区域(编辑)
    var sgqy = ContentItem.createEditItem(
        "施工区域",
        "请输入"
    )

    // 施工内容(编辑)
    var sgnr = ContentItem.createEditItem(
        "施工内容",
        "请输入"
    )

}
