package com.syderia.camera.core.repo.data

import com.syderia.camera.core.func.Location
import pool.TemplateDataPool

class WeatherContentItem : ContentItem()
{
	/**
	 * A pending weather cache update also reports this item as edited.
	 */
	override fun gainIsEdited(): Boolean = super.isEdited || TemplateDataPool.weatherCache.needsUpdate()

	/**
	 * Text the user edited takes precedence over the pooled weather.
	 */
	override fun gainValue(): String = if (super.isEdited) super.value else TemplateDataPool.weather

	override fun gainDefValue(): String = Location.defaultWeather()
}
