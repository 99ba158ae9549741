/*
 * Address field that reads LocationCache.address. A cache-side edit only marks it as edited.
 */
package com.syderia.camera.core.repo.data

import braveto.LocationCache

// 定位地址
class LocationContentItem : ContentItem() {
    override fun gainDefValue(): String = LocationCache.address

    override fun gainIsEdited(): Boolean = super.isEdited || LocationCache.addressCache.isEdited

    override fun gainValue(): String {
        // Only this item's own edit replaces the cached address.
        if (super.isEdited) {
            return super.value
        }
        return LocationCache.address
    }


}
