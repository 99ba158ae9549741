/*
 * Supplies a longitude for a content item, returning the user's edited value if there is one and
 * otherwise the longitude held in LocationCache.
 */
package com.syderia.camera.core.repo.data

import braveto.LocationCache

class LongitudeContentItem : ContentItem() {

    override fun gainValue(): String {
        if (isEdited) {
            return value
        }
        return LocationCache.longitude
    }

    override fun gainIsEdited(): Boolean {
        // The item counts as edited once the longitude cache holds a value, even if the user never
        // typed one.
        return isEdited || LocationCache.longitudeCache.hasValue()
    }

    override fun gainDefValue(): String {
        return LocationCache.longitude
    }
}
