/*
 * Mutable holder pairing a category name with its template list, both empty by default.
 */
package com.syderia.camera.core.repo.data

class TemplateGroup(
    var category: String = "",
    var templates: MutableList<TemplateData> = ArrayList(),
)
