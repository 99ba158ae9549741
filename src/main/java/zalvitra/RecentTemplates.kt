/*
 * Keeps a most-recently-used list of template types in shared preferences as JSON, newest first
 * and capped at MAX_SIZE entries. addRecent records the usage in TemplateRepository, then moves or
 * inserts an entry for the template's type at the front. The getters read the same key and map
 * each stored type name back to a TemplateType, then to that type's default catalog template.
 */
@file:JvmName("RecentTemplates")

package zalvitra

import com.syderia.camera.core.func.RecentlyUsedData
import com.syderia.camera.core.repo.data.TemplateData
import com.syderia.camera.core.repo.data.TemplateType
import catalog.TemplateCatalog
import braveto.TemplateRepository
import util.JsonUtils
import utils.SpUtils

const val MAX_SIZE = 10

/**
 * 添加新的记录
 */
fun addRecent(category: String, data: TemplateData?) {
    if (data == null) {
        return
    }
    TemplateRepository.recordUsage(category, data)

    val json = SpUtils.getString("main", "key_recently_used", "")

    //获取之前最近使用的数据放到后面
    val list = JsonUtils.fromJsonList(json, RecentlyUsedData::class.java).toMutableList()
    var targetIndex = -1
    val size = list.size
    for (i in 0 until size) {
        // Entries are matched by type name only, so using the same type under another category
        // replaces the earlier entry rather than adding a second one.
        if (list[i].templateType == data.type.toString()) {
            targetIndex = i
            break
        }
    }
    if (targetIndex >= 0) {
        list.removeAt(targetIndex)
    }
    list.add(0, RecentlyUsedData(category, data.type.toString()))
    // Each call adds one entry and removes at most one, so the list grows by at most one per call.
    // For example, 10 entries plus a new type gives 11, and the oldest is dropped.
    if (list.size > MAX_SIZE) {
        list.removeAt(list.lastIndex)
    }

    SpUtils.putString("main", "key_recently_used", JsonUtils.toJson(list))
}

/**
 * 获取最近使用的模板类型
 */
fun getRecentTypes(): List<TemplateType>? {
    val json = SpUtils.getString("main", "key_recently_used", "")
    // valueOf throws IllegalArgumentException if any stored name no longer matches a TemplateType
    // constant.
    return JsonUtils.fromJsonList(json, RecentlyUsedData::class.java).map { TemplateType.valueOf(it.templateType) }
}

fun getFirstType(): TemplateType? {
    val types = getRecentTypes()
    return types?.getOrNull(0)
}

/**
 * 获取最近使用的模板
 */
fun getRecentTemplates(): List<TemplateData> {
    return getRecentTypes()?.map { TemplateCatalog.defaultTemplate(it) }?.toList() ?: mutableListOf()
}
