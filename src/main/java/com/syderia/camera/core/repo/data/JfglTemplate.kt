/*
 * Template that holds one editable unit-name field.
 */
package com.syderia.camera.core.repo.data

class JfglTemplate : TemplateData() {

    // 单位名称：
    var dwmc = ContentItem.createEditItem("单位名称")

}
