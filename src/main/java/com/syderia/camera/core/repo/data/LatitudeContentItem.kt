/*
 * Latitude field that reads LocationCache.latitude. A cache-side edit only marks it as edited.
 */
package com.syderia.camera.core.repo.data

import braveto.LocationCache

// 纬度
class LatitudeContentItem : ContentItem() {

    override fun gainDefValue(): String = LocationCache.latitude

    override fun gainIsEdited(): Boolean = super.isEdited || LocationCache.latitudeCache.isEdited

    override fun gainValue(): String {
        // Only this item's own edit replaces the cached latitude.
        if (super.isEdited) {
            return super.value
        }
        return LocationCache.latitude
    }

}
