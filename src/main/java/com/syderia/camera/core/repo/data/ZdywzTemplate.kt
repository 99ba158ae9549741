/*
 * Holds one editable custom-text field, built from a label and a second text.
 */
package com.syderia.camera.core.repo.data

class ZdywzTemplate : TemplateData()
{
    var zdywz = ContentItem.createEditItem("自定义文字", "自定义文字...")
}
