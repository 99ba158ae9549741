package com.syderia.camera.core.repo.data

/**
 * Two fields, each built by createEditItem from its Chinese label.
 */
class WghjcTemplate : TemplateData()
{
    var fzr1 = ContentItem.createEditItem("一级网格负责人")
    var fzr2 = ContentItem.createEditItem("二级网格负责人")
}
