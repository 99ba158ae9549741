/*
 * Describes one template field as a label, a stored edited value and a computed default.
 * Subclasses override the gain methods to take defaults from elsewhere. gainShowValue chooses
 * between gainValue and defaultShow. gainValue chooses between value and gainDefValue. Both
 * choices follow gainIsEdited.
 */
package com.syderia.camera.core.repo.data

import java.io.Serializable

// 模板具体字段样式
open class ContentItem(): Serializable {

    companion object {
        /**
         * Builds an INPUT-mode item whose label is also its editLabel. Because the base default is
         * empty, defShow is shown until the field is edited.
         */
        fun createEditItem(label: String, defShow: String = "点击编辑内容"): ContentItem {
            val contentItem = ContentItem()
            contentItem.label = label
            contentItem.defaultShow = defShow
            contentItem.editLabel = label
            contentItem.editMode = EditMode.INPUT
            return contentItem
        }
    }

    // 标签
    var label: String = ""
    // 默认值
    open fun gainDefValue(): String = ""
    // 编辑值
    var value: String = ""
    // 默认显示
    var defaultShow: String = ""
    // 格式化
    var format: String = ""
    // 前缀
    var prefix: String = ""

    var editLabel: String = ""
    var editMode: EditMode = EditMode.NO
    var canOff: Boolean = true
    // 是否显示的开关
    var isOn: Boolean = true
    // 是否已编辑
    var isEdited: Boolean = false

    open fun gainIsEdited(): Boolean = isEdited

    open fun gainShow(): Boolean {
        return isOn
    }

    // 显示值：未编辑且无默认值时显示默认显示文本
    open fun gainShowValue() : String {
        if (gainIsEdited() || gainDefValue().isNotEmpty()) {
            return gainValue()
        } else {
            return defaultShow
        }
    }

    // 已编辑取编辑值，否则取默认值
    open fun gainValue(): String {
        if (gainIsEdited()) {
            return value
        } else {
            return gainDefValue()
        }
    }

    /**
     * With isTranscribe false, an item that is already edited keeps its value, so only fields not
     * yet edited get filled.
     */
    open fun updateValue(newValue: String, isTranscribe: Boolean = true) {
        if (isTranscribe || !gainIsEdited()) {
            this.isEdited = true
            this.value = newValue
        }
    }




}
