/*
 * Template that adds a single editable item labelled for a nickname to the base fields.
 */
package com.syderia.camera.core.repo.data

class NickTemplate : TemplateData() {
    var nick = ContentItem.createEditItem("昵称")
}
