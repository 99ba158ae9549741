package com.syderia.camera.core.repo.data

// 工作记录
class GzjlTemplate :TemplateData() {

    // 巡逻内容
    var xlnr = ContentItem.createEditItem("巡逻内容")

}
