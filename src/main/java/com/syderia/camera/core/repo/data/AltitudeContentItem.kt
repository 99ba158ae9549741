/*
 * Altitude field that reads LocationCache.altitude. A cache-side edit only marks it as edited.
 */
package com.syderia.camera.core.repo.data

import braveto.LocationCache

// 海拔
class AltitudeContentItem : ContentItem() {
    override fun gainDefValue(): String = LocationCache.altitude

    override fun gainIsEdited(): Boolean = super.isEdited || LocationCache.altitudeCache.isEdited

    override fun gainValue(): String {
        // Only this item's own edit replaces the cached altitude.
        if (super.isEdited) {
            return super.value
        }
        return LocationCache.altitude
    }

}
