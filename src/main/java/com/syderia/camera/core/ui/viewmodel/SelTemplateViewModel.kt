/*
 * Base view model that holds the selected template in LiveData, along with its category. They
 * change either through applyTemplate or through a TemplateEditEvent from the app event bus. The
 * instance registers on the bus when created and unregisters in onCleared, so it stops getting
 * events once its owner is cleared.
 */
package com.syderia.camera.core.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.syderia.camera.core.repo.data.TemplateData
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import event.TemplateEditEvent
import bus.AppEventBus as EventBus

abstract class SelTemplateViewModel : BaseViewModel() {

    init {
        EventBus.register(this)
    }

    private val templateLiveData: MutableLiveData<TemplateData> = MutableLiveData()
    private var selectedCategory: String = ""

    val templateData: TemplateData?
        get() = templateLiveData.value

    val category: String
        get() = selectedCategory

    val templateLiveDataObj: LiveData<TemplateData>
        get() = templateLiveData

    val templateMutable: MutableLiveData<TemplateData>
        get() = templateLiveData

    fun unregister(){
        EventBus.unregister(this)
    }

    override fun onCleared() {
        unregister()
        super.onCleared()
    }

    @Suppress("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTemplateEditOk(event: TemplateEditEvent?) {
        // An event that is null or has no template data is ignored.
        val data = event?.templateData ?: return
        applyTemplate(data, event.category)
    }

    fun applyTemplate(data: TemplateData, category: String) {
        // The category is set first because assigning value notifies active observers at once, and
        // they may read category. The assignment has to run on the main thread.
        selectedCategory = category
        templateLiveData.value = data
    }
}
