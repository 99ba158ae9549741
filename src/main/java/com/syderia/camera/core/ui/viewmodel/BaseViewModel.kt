package com.syderia.camera.core.ui.viewmodel

import androidx.lifecycle.ViewModel

/** Base of the app's screen view models. */
abstract class BaseViewModel : ViewModel()
