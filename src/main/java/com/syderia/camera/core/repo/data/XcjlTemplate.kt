package com.syderia.camera.core.repo.data

/**
 * Both fields are built by createEditItem, each from its label text.
 */
class XcjlTemplate : TemplateData()
{
	var xcr = ContentItem.createEditItem("巡查人")
	var xczt = ContentItem.createEditItem("巡查主题")
}
