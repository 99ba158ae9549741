/*
 * Holds fixed platform flags and package name constants. isDefaultPlatform returns true and every
 * other check returns false, so callers that branch on these flags always take the default path.
 * @JvmStatic lets Java call them as static methods.
 */
package com.syderia.camera.core.platform

class MPlatform {

    companion object {
        @JvmStatic
        fun isDefaultPlatform(): Boolean {
            return true
        }

        @JvmStatic
        fun isLegacyPlatform(): Boolean {
            return false
        }

        @JvmStatic
        fun isTabletPlatform(): Boolean {
            return false
        }

        @JvmStatic
        fun isWearPlatform(): Boolean {
            return false
        }

        @JvmStatic
        fun isTvPlatform(): Boolean {
            return false
        }

        @JvmStatic
        fun isAutoPlatform(): Boolean {
            return false
        }
    }

    interface PackageName {
        companion object {
            /**
             * This value matches the package that this code is declared in.
             */
            const val SSSDSYXJ = "com.syderia.camera"
            const val HDKSYXJ = "com.example.camera.watermark"
            const val SJDDSYXJ = "com.example.camera.tl"
            const val GSYXJ = "com.example.camera.gsy"
            const val GZDKSYXJ = "com.example.camera.gzdksyxj"
            const val TTDKSYXJ = "com.example.camera.ttdksyxj"
        }
    }
}
