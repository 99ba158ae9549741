package com.syderia.camera.core.repo.data

/**
 * Two fields, each built by createWithDefault from its Chinese label.
 */
class WghjcTemplate : TemplateData()
{
    var fzr1 = ContentItem.createWithDefault("一级网格负责人")
    var fzr2 = ContentItem.createWithDefault("二级网格负责人")
}
