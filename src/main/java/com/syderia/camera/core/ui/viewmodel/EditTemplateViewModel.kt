/*
 * Holds the template under edit and pushes it through LiveData after every change, so observers
 * redraw from one shared TemplateData object. Changes come from dialogs opened by editItem, from
 * item toggles, from scale updates and from the location and weather callbacks; each mutates
 * fields in place, then reassigns the same object to the LiveData. Picked date and time millis are
 * kept here until applyTemplate copies edited values into LocationCache, applies the scale, posts
 * an edit event and stores the template with the remark. Most edit methods return early while no
 * template is set.
 */
package com.syderia.camera.core.ui.viewmodel

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.syderia.camera.core.func.Location
import com.syderia.camera.core.func.LocationListener
import com.syderia.camera.core.func.WeatherListener
import com.syderia.camera.core.repo.data.ContentItem
import com.syderia.camera.core.repo.data.EditMode
import com.syderia.camera.core.repo.data.TemplateData
import com.syderia.camera.core.ui.dialog.DatePickDialog
import com.syderia.camera.core.ui.dialog.TimePickDialog
import com.syderia.camera.core.ui.widget.template.BaseTemplateWidget
import event.TemplateEditEvent as TemplateEvent
import norlevik.AltitudeInputDialog
import norlevik.TextInputDialog as InputDialog
import norlevik.LocationInputDialog as LatLngDialog
import braveto.LocationCache
import braveto.TemplateRepository
import toast.ToastHelper
import bus.AppEventBus
import dravetra.DateUtils as TimeFormatUtils
import util.ScaleUtils
import zalvitra.TimeTicker

class EditTemplateViewModel : BaseViewModel() {
    private val templateLiveData = MutableLiveData<TemplateData>()
    /**
     * Assigning a template also publishes it, null included, so observers see the new object at
     * once.
     */
    var template: TemplateData? = null
        set(value) {
            field = value
            templateLiveData.value = value
        }

    /**
     * Millis from the last time pick; stays 0 until one is made, and saveEditedValues skips it
     * while 0.
     */
    private var timeMillis = 0L

    /**
     * Millis from the last date pick, kept for saveEditedValues the same way as timeMillis.
     */
    private var dateMillis = 0L

    /**
     * Sent with the template in both the posted event and the repository call of applyTemplate.
     */
    var remark: String = ""

    fun observeTemplate(): LiveData<TemplateData> = templateLiveData

    fun updateScale(scale: Float) {
        val current = template ?: return
        current.scale = scale
        // Reassigning the same mutated object is what notifies observers of the change.
        templateLiveData.value = current
    }

    fun setItemOn(on: Boolean, item: ContentItem) {
        item.isOn = on
        // A combined longitude and latitude item also switches the separate longitude and latitude
        // items, so all three show the same state.
        if (item.editMode == EditMode.LONG_LAT) {
            template?.longitude?.isOn = on
            template?.latitude?.isOn = on
        }
        // Unlike updateScale, this posts even when template is null.
        templateLiveData.value = template
    }

    fun editItem(activity: Activity, item: ContentItem) {
        val data = template ?: return
        when (item.editMode) {
            // LOCATE writes into the template's location item, not the passed item as INPUT does.
            EditMode.LOCATE -> InputDialog.create(activity, item.editLabel, item.gainValue()) {
                data.location.updateValue(it)
                templateLiveData.value = data
            }

            EditMode.INPUT -> InputDialog.create(activity, item.editLabel, item.gainValue()) {
                item.updateValue(it)
                templateLiveData.value = data
            }

            EditMode.LONG_LAT -> LatLngDialog.open(
                activity, data.longitude.gainValue(), data.latitude.gainValue()
            ) { lng, lat ->
                data.longitude.updateValue(lng)
                data.latitude.updateValue(lat)
                // The combined item joins both inputs with a comma, so 120.1 and 30.2 give
                // "120.1,30.2".
                data.longLat.updateValue("$lng,$lat")
                templateLiveData.value = data
            }

            EditMode.ALTITUDE -> AltitudeInputDialog.showDialog(activity, data.altitude.gainValue()) {
                data.altitude.updateValue(it)
                templateLiveData.value = data
            }

            EditMode.DATE -> DatePickDialog.showDialog(activity) { millis ->
                data.date.updateValue(TimeFormatUtils.formatMillis(millis, data.date.format))
                data.weekday.updateValue(TimeFormatUtils.getWeekdayString(millis, data.weekday.prefix))
                // The raw millis are kept so saveEditedValues can hand the picked instant, not
                // only its formatted text, to LocationCache.
                dateMillis = millis
                templateLiveData.value = data
            }

            EditMode.TIME -> TimePickDialog.showDialog(activity) { millis ->
                val time = TimeFormatUtils.formatMillis(millis, data.time.format)
                data.time.updateValue(time)
                timeMillis = millis
                templateLiveData.value = data
            }

            else -> {}
        }
    }

    fun fetchLocationAndWeather(activity: FragmentActivity) {
        // Location and weather arrive through separate callbacks, each publishing the template on
        // success; failures only show a toast.
        Location.instance.requestLocation(activity, object : LocationListener {
            override fun onSuccess() {
                LocationCache.updateFrom(Location.instance.getLocationInfo())
                val data = template
                if (data != null) {
                    // The address is always replaced, while coordinates and altitude are filled
                    // only when not marked as edited, so manual entries survive a new fix.
                    data.location.updateValue(LocationCache.address)
                    if (!data.longitude.gainIsEdited())
                        data.longitude.updateValue(LocationCache.longitude)
                    if (!data.latitude.gainIsEdited())
                        data.latitude.updateValue(LocationCache.latitude)
                    if (!data.longLat.gainIsEdited())
                        data.longLat.updateValue(LocationCache.coordinates)
                    if (!data.altitude.gainIsEdited())
                        data.altitude.updateValue(LocationCache.altitude)
                }
                templateLiveData.value = template
            }

            override fun onFailed() {
                ToastHelper.show("定位失败")
            }
        }, object : WeatherListener {
            override fun onSuccess() {
                // Weather is cached with false here but with true when saveEditedValues stores a
                // user edit; an edited weather item is left as is.
                LocationCache.setWeather(Location.getWeatherInfo(), false)
                val data = template
                val isWeatherEdited = data?.weather?.gainIsEdited() == true
                if (!isWeatherEdited) {
                    data?.weather?.updateValue(LocationCache.weather)
                }
                templateLiveData.value = template
            }

            override fun onFailed() {
                ToastHelper.show("获取天气失败")
            }
        })
    }

    fun applyTemplate() {
        val data = template ?: return
        // Edited values reach LocationCache first, then the scale goes to the layout and
        // repository, then the event is posted and the template replaced.
        saveEditedValues(data)
        ScaleUtils.scaleLayout(BaseTemplateWidget.SCALE_CACHE_KEY, data.scale)
        TemplateRepository.applyScale(data.scale)
        AppEventBus.post(TemplateEvent(data, remark))
        TemplateRepository.replaceTemplate(data, remark)
    }

    fun saveEditedValues(data: TemplateData) {
        // Only items flagged as edited are written back to LocationCache.
        if (data.location.isEdited) {
            LocationCache.setAddress(data.location.value)
        }
        if (data.weather.isEdited) {
            LocationCache.setWeather(data.weather.value, true)
        }
        // An edit to either coordinate writes both as a pair.
        if (data.longitude.isEdited || data.latitude.isEdited) {
            LocationCache.setLocation(data.longitude.value, data.latitude.value)
        }
        if (data.altitude.isEdited) {
            LocationCache.setAltitude(data.altitude.value)
        }
        // A time edit with no pick recorded here, so timeMillis still 0, writes nothing.
        if (data.time.isEdited) {
            /**更新时间*/
            if (timeMillis > 0) LocationCache.setUpdateTime(timeMillis)
        }
        if (data.date.isEdited) {
            /**更新日期*/
            if (dateMillis > 0) LocationCache.setLocationTime(dateMillis)
        }
        // The ticker is started on every save, whether or not anything was edited.
        TimeTicker.start()
    }
}
