/*
 * Keeps the mutable flag private and exposes only the read-only LiveData, so views can observe
 * loading but cannot set it.
 */
package com.syderia.camera.core.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** Base of the app's screen view models: the loading indicator shown while work runs. */
abstract class BaseViewModel : ViewModel() {
    private val progressVisible = MutableLiveData<Boolean>()

    /** True while a progress indicator should show. */
    val progressVisibleLiveData: LiveData<Boolean> get() = progressVisible

    /** postValue, so both may be called off the main thread. */
    fun showProgress() = progressVisible.postValue(true)

    /**
     * Posted values coalesce: a show then a hide before the main thread runs may reach observers
     * only as false.
     */
    fun hideProgress() = progressVisible.postValue(false)
}
