/*
 * Date field formatted with the item's format pattern. The default uses the current clock, but
 * gainValue uses LocationCache.locationTime unless this item was edited.
 */
package com.syderia.camera.core.repo.data

import dravetra.DateUtils
import braveto.LocationCache

// 日期时间
class DateContentItem : ContentItem() {

    override fun gainDefValue(): String = DateUtils.formatMillis(System.currentTimeMillis(), format)

    override fun gainIsEdited(): Boolean = super.isEdited || LocationCache.locationTimeCache.isEdited

    override fun gainValue(): String {
        if (super.isEdited) {
            return super.value
        }
        return DateUtils.formatMillis(LocationCache.locationTime, format)
    }

}
