/*
 * Holds template groups built from the catalog, plus an optional recently used group, and lets
 * callers look up, replace, rescale and record templates. Lookups return each group's live list,
 * so replaceTemplate and updateRecent edit the shared categories in place, matching entries by
 * type. recordUsage keeps the recent group at index 0, creating it on first use and moving the
 * used template to its front.
 */
package braveto

import com.syderia.camera.core.repo.data.TemplateData
import zalvitra.getRecentTemplates
import catalog.TemplateCatalog
import com.syderia.camera.core.repo.data.TemplateGroup

/**
 * @description 模板仓库
 */
object TemplateRepository {

    const val CATEGORY_COMMON = "常用"
    const val CATEGORY_NEW_YEAR = "新年特辑"
    const val CATEGORY_PATROL = "巡检执勤"
    const val CATEGORY_WORK_RECORD = "工作记录"
    const val CATEGORY_ATTENDANCE = "考勤记录"
    /**
     * CATEGORY_RECENT names the recently used group. It is only present at index 0, and only once
     * it has entries.
     */
    const val CATEGORY_RECENT = "最新使用"

    /**
     * Built once at object init. The recent group is prepended only when recent records are
     * non-empty, so index 0 is not always CATEGORY_RECENT.
     */
    val categories = TemplateCatalog.categories.keys.mapTo(ArrayList()) {
        TemplateGroup(it, TemplateCatalog.templatesOf(it))
    }.let { mutableList ->
        val recentTemplates = getRecentTemplates()

        // Recently used templates come first, when there are any
        if (recentTemplates?.isNotEmpty() == true){
        mutableList.add(0, TemplateGroup(
            CATEGORY_RECENT,
            ArrayList(recentTemplates)))
        }

        mutableList
    }

    fun getTemplates(category: String): MutableList<TemplateData> {
        // A category that is not found yields a new detached list, so edits made to it never reach
        // the repository.
        return categories.find { it.category == category }?.templates ?: ArrayList()
    }

    fun replaceTemplate(data: TemplateData,category:String) {

        // Runs first so the recent group also receives the edited data.
        updateRecent(data)

        val templates = getTemplates(category)
        if (templates.isEmpty())
            return
        // Only the first entry with the same type is replaced; with no match, nothing changes.
        val index = templates.indexOfFirst { it.type == data.type }
        if (index >= 0){
            templates[index] = data
        }
    }

    fun applyScale(scale: Float){
        categories.forEach {
            it.templates.forEach {
                it.scale = scale
            }
        }
    }

    fun updateRecent(data: TemplateData){
        val templates = getTemplates(CATEGORY_RECENT)
        if (templates.isEmpty())
            return
        val index = templates.indexOfFirst{it.type == data.type}
        if (index >= 0){
            templates[index] = data
        }
    }

    fun recordUsage(category: String,data: TemplateData) {

        if (categories[0].category == CATEGORY_RECENT){
            val templates = categories[0].templates
            // An existing entry of the same type is removed so it is not listed twice; for
            // example, recording B in [A, B, C] gives [B, A, C].
            val index = templates.indexOfFirst {
                it.type == data.type
            }
            if (index >= 0){
                templates.removeAt(index)
            }
        }else{
            categories.add(0, TemplateGroup(
                CATEGORY_RECENT,
                arrayListOf()))
        }

        categories[0].templates.add(0, data)

        if (categories[0].templates.size > RecentTrimmer.MAX){
            RecentTrimmer.trim(categories[0].templates)
        }

    }

}
