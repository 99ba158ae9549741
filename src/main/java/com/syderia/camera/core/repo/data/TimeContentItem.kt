/*
 * Supplies a time item that is edited when either its own flag or the pooled time cache says so;
 * its value is the edited text if set, otherwise the pooled update time in the item's format.
 */
package com.syderia.camera.core.repo.data

import braveto.LocationCache as TemplateDataPool
import dravetra.DateUtils

class TimeContentItem : ContentItem()
{
	override fun gainIsEdited(): Boolean = super.isEdited || TemplateDataPool.updateTimeCache.isEdited

	override fun gainValue(): String
	{
		return if (super.isEdited)
		{
			super.value
		}
		else
		{
			DateUtils.format(TemplateDataPool.updateTime, format)
		}
	}

	override fun gainDefValue(): String = DateUtils.format(System.currentTimeMillis(), format)
}
