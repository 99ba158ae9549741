/*
 * Keeps the template location values in one shared object, each held as a CachedValue. Editor
 * setters write as the user, while updateFrom writes data from each fix, which stops reaching a
 * field once the user has set it.
 */
package braveto

import zalvitra.LocationParams

/**
 * The location values of the templates: automatic ones (updateFrom, setWeather(…, false)) pushed after
 * each fix, user ones from the editor. Until one is cached, the two times read the clock.
 */
object LocationCache {
    val addressCache = CachedValue("")
    val longitudeCache = CachedValue("")
    val latitudeCache = CachedValue("")
    val altitudeCache = CachedValue("")
    val weatherCache = CachedValue("")
    val locationTimeCache = CachedValue(System.currentTimeMillis())
    val updateTimeCache = CachedValue(System.currentTimeMillis())

    val address: String get() = addressCache.value
    val weather: String get() = weatherCache.value
    val altitude: String get() = altitudeCache.value
    val longitude: String get() = longitudeCache.value
    val latitude: String get() = latitudeCache.value
    /**
     * Before the first setLocationTime this follows the clock on every read; after that, the
     * cached value stays fixed.
     */
    val locationTime: Long get() = if (locationTimeCache.edited) locationTimeCache.value else System.currentTimeMillis()
    val updateTime: Long get() = if (updateTimeCache.edited) updateTimeCache.value else System.currentTimeMillis()
    val coordinates: String get() {
        val long = longitude
        val lat = latitude
        // The result is empty only when both parts are empty, so longitude "" with latitude "5"
        // gives ",5".
        if (long.isEmpty() && lat.isEmpty()) return ""
        else return "$long,$lat"
    }

    fun setAddress(newAddress: String) = addressCache.update(newAddress)
    fun setWeather(newWeather: String, byUser: Boolean) = weatherCache.update(newWeather, byUser)
    fun setAltitude(newAltitude: String) = altitudeCache.update(newAltitude)

    /**
     * Both writes count as user changes, so later updateFrom calls leave these values unchanged.
     */
    fun setLocation(newLong: String, newLat: String) {
        longitudeCache.update(newLong)
        latitudeCache.update(newLat)
    }

    fun updateFrom(info: LocationParams) {
        // The address is written as a user change, so every fix overwrites it.
        addressCache.update(info.command, byUser = true)

        longitudeCache.update(info.inputPath, byUser = false)
        latitudeCache.update(info.markPath, byUser = false)
        altitudeCache.update(info.outputPath, byUser = false)
    }

    fun setLocationTime(value: Long) {
        locationTimeCache.update(value)
    }

    fun setUpdateTime(value: Long) {
        updateTimeCache.update(value)
    }
}
