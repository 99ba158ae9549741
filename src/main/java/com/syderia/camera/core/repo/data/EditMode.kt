package com.syderia.camera.core.repo.data

/** How a template field is edited: not at all, typed text, a date, a time, an address, coordinates or an altitude. */
enum class EditMode { NO, INPUT, DATE, TIME, LOCATE, LONG_LAT, ALTITUDE }
