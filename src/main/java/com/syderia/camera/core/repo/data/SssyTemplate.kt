/*
 * Template that adds two editable items, each built from one label, to the fields it inherits.
 */
package com.syderia.camera.core.repo.data

class SssyTemplate : TemplateData() {
    var psr: ContentItem = ContentItem.createEditItem("拍摄人")
    var ssmz: ContentItem = ContentItem.createEditItem("设施名字")
}
