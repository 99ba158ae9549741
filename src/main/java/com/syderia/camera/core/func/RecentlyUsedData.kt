/*
 * A serializable, kept pair of category and template type, both mutable.
 */
package com.syderia.camera.core.func

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class RecentlyUsedData(var category: String, var templateType: String) : Serializable
