/*
 * Supplies a weather item: its own edited text wins, otherwise the pooled weather string, which is
 * also the default.
 */
package com.syderia.camera.core.repo.data

import braveto.LocationCache as TemplateDataPool

class WeatherContentItem : ContentItem()
{
	override fun gainIsEdited(): Boolean = super.isEdited || TemplateDataPool.weatherCache.isEdited

	override fun gainValue(): String = if (super.isEdited) super.value else TemplateDataPool.weather

	override fun gainDefValue(): String = TemplateDataPool.weather
}
