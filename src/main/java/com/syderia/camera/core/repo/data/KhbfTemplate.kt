package com.syderia.camera.core.repo.data

// 客户拜访
class KhbfTemplate : TemplateData()  {

    // 拜访人
    var bfr: ContentItem = ContentItem.createEditItem("拜访人")

    // 拜访对象
    var bfdx: ContentItem = ContentItem.createEditItem("拜访对象")
}
