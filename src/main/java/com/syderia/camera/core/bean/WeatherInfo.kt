package com.syderia.camera.core.bean

import com.lib.base.annotation.NotProguard

/** Realtime weather for the watermark (POST /app/weather/realtime). */
@NotProguard
data class WeatherInfo(var weather: String? = null,
                       var temperature: String? = null,
                       var windDirection: String? = null,
                       var windLevel: String? = null)
