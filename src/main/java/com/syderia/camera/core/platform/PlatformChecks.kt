/*
 * Reports support only for TV or legacy platforms, and MPlatform returns false for both, so
 * isSupported returns false.
 */
package com.syderia.camera.core.platform

class PlatformChecks {

    companion object {
        @JvmStatic
        fun isSupported(): Boolean {
            return MPlatform.isTvPlatform() || MPlatform.isLegacyPlatform()
        }
    }
}
