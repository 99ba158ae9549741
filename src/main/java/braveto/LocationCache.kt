package braveto

import com.syderia.camera.core.func.Location
import zalvitra.WatermarkParams

/**
 * Getters return the cached value only once it has been edited; before that they read Location
 * live, or the clock for the two times.
 */
object LocationCache {
    val addressCache = CachedValue(Location.address)
    val longitudeCache = CachedValue(Location.longitude)
    val latitudeCache = CachedValue(Location.latitude)
    val altitudeCache = CachedValue(Location.altitude)
    val weatherCache = CachedValue(Location.weather)
    val locationTimeCache = CachedValue(System.currentTimeMillis())
    val updateTimeCache = CachedValue(System.currentTimeMillis())

    fun getAddress(): String = if (addressCache.edited) addressCache.value else Location.address
    fun getWeather(): String = if (weatherCache.edited) weatherCache.value else Location.weather
    fun getAltitude(): String = if (altitudeCache.edited) altitudeCache.value else Location.altitude
    fun getLongitude(): String = if (longitudeCache.edited) longitudeCache.value else Location.longitude
    fun getLatitude(): String = if (latitudeCache.edited) latitudeCache.value else Location.latitude
    fun getLocationTime(): Long = if (locationTimeCache.edited) locationTimeCache.value else System.currentTimeMillis()
    fun getUpdateTime(): Long = if (updateTimeCache.edited) updateTimeCache.value else System.currentTimeMillis()
    fun getCoordinates(): String {
        val long = getLongitude()
        val lat = getLatitude()
        // Empty only when both parts are empty; one missing part still gives a comma, such as
        // ",30.5".
        if (long.isEmpty() && lat.isEmpty()) return ""
        else return "$long,$lat"
    }

    fun setAddress(newAddress: String) = addressCache.update(newAddress)
    fun setWeather(newWeather: String, byUser: Boolean) = weatherCache.update(newWeather, byUser)
    fun setAltitude(newAltitude: String) = altitudeCache.update(newAltitude)

    fun setLocation(newLong: String, newLat: String) {
        longitudeCache.update(newLong)
        latitudeCache.update(newLat)
    }

    /**
     * The address always takes the new value; coordinates and altitude change only while not yet
     * edited.
     */
    fun updateFrom(info: WatermarkParams) {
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
