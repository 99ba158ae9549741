package com.syderia.camera.core.bean

/**
 * The /app/weather/realtime result as Location.weatherText reads it.
 */
data class WeatherInfo(
    var weather: String? = null,
    var temperature: String? = null,
    var windDirection: String? = null,
    var windLevel: Int? = null
)
