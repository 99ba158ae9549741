package com.syderia.camera.core.repo.data

// 环卫记录
class HwjlTemplate : TemplateData()  {

    // 环卫人员（可编辑）
    var hwry = ContentItem.createEditItem(
        "环卫人员",
        "请输入"
    )
    // 单位名称（编辑）
    var dwmc = ContentItem.createEditItem(
        "单位名称",
        "请输入"
    )


}
