/*
 * Holds one banner's image and link, both nullable.
 */
package com.syderia.camera.core.bean

import com.lib.base.annotation.NotProguard

@NotProguard
data class BannerInfo(var image: String? = null,
                      var link: String? = null) {
    /**
     * True if either field is null, empty or whitespace-only.
     */
    fun invalid(): Boolean {
        return image.isNullOrBlank() || link.isNullOrBlank();
    }

}
