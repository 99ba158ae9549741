package com.syderia.camera.core.repo.data

import com.syderia.camera.core.func.Location
import braveto.LocationCache

// 定位地址
class LocationContentItem : ContentItem() {
    override fun gainDefValue(): String = Location.address

    override fun gainIsEdited(): Boolean = super.isEdited || LocationCache.addressCache.isEdited

    /**
     * This item's own edit wins; otherwise the cached address, edited elsewhere or not.
     */
    override fun gainValue(): String {
        if (super.isEdited) {
            return super.value
        }
        return LocationCache.address
    }


}
