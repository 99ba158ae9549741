package com.syderia.camera.core.repo.data

/**
 * Both fields are built by createWithDefault, each from its label text.
 */
class XcjlTemplate : TemplateData()
{
	var xcr = ContentItem.createWithDefault("巡查人")
	var xczt = ContentItem.createWithDefault("巡查主题")
}
