/*
 * Coordinates field that reads LocationCache.coordinates unless this item itself was edited.
 */
package com.syderia.camera.core.repo.data

import braveto.LocationCache

// 经纬度
class LongLatContentItem(
    var lon: LongitudeContentItem,
    var lat: LatitudeContentItem) : ContentItem() {

    override fun gainDefValue(): String = LocationCache.coordinates

    /**
     * Reads the wrapped items' isEdited fields directly, not their gainIsEdited.
     */
    override fun gainIsEdited(): Boolean = lon.isEdited || lat.isEdited || LocationCache.longitudeCache.isEdited || LocationCache.latitudeCache.isEdited

    override fun gainValue(): String {
       if (super.isEdited) {
            return super.value
        }
        return LocationCache.coordinates
    }

}
