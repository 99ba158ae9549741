package com.syderia.camera.core.repo.data

// 打卡
class DkTemplate :TemplateData()  {
    // 施工单位
    var sgdw:ContentItem = ContentItem.createEditItem("施工单位")
    // 施工区域：
    var sgqy:ContentItem = ContentItem.createEditItem("施工区域")
}
