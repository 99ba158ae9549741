package com.syderia.camera.core.repo.data

import com.syderia.camera.core.func.Location
import braveto.LocationCache

// 纬度
class LatitudeContentItem : ContentItem() {

    override fun gainDefValue(): String = Location.latitude

    override fun gainIsEdited(): Boolean = super.isEdited || LocationCache.latitudeCache.isEdited

    /**
     * This item's own edit wins; otherwise the cached latitude, edited elsewhere or not.
     */
    override fun gainValue(): String {
        if (super.isEdited) {
            return super.value
        }
        return LocationCache.latitude
    }

}
