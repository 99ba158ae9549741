package com.syderia.camera.core.bean

import com.lib.base.annotation.NotProguard

/** The filing (备案) number and its page. */
@NotProguard
data class FilingData(var no: String? = null, var link: String? = null)
