/*
 * Holds a single nullable contact field, qq, defaulting to null.
 */
package com.syderia.camera.core.bean

import com.lib.base.annotation.NotProguard

@NotProguard
data class ContactData(var qq: String? = null)
