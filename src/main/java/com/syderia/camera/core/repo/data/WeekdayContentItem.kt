/*
 * Supplies a weekday item: its own edited text wins, otherwise the pooled location time rendered
 * as a weekday with the item's prefix; the default uses the current clock.
 */
package com.syderia.camera.core.repo.data

import braveto.LocationCache as TemplateDataPool
import dravetra.DateUtils

class WeekdayContentItem : ContentItem()
{
	override fun gainIsEdited(): Boolean = super.isEdited || TemplateDataPool.locationTimeCache.isEdited

	override fun gainValue(): String
	{
		return if (super.isEdited) super.value else DateUtils.formatWeekday(TemplateDataPool.locationTime, prefix)
	}

	override fun gainDefValue(): String = DateUtils.formatWeekday(System.currentTimeMillis(), prefix)
}
