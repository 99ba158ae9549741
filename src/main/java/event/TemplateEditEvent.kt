package event

import com.syderia.camera.core.repo.data.TemplateData

/** A template edited on the edit screen, for the screens showing templates. */
class TemplateEditEvent(val templateData: TemplateData?, val category: String)
