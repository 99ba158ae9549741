package udcudcud9udaudaud9udcudbud9udc

import com.syderia.camera.core.repo.data.TemplateData

/**
 * Groups templates under one category; both fields are mutable and start empty.
 */
class TemplateGroup(
    var category: String = "",
    var templates: MutableList<TemplateData> = ArrayList(),
)
