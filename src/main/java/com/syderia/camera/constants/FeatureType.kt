/*
 * Declares a parameterless, runtime-retained annotation whose companion holds the image and video
 * watermark feature identifiers.
 */
package com.syderia.camera.constants

/**
 * @desc 功能类型
 */
@Retention(AnnotationRetention.RUNTIME)
annotation class FeatureType {
    companion object {
        /**
         * 图片水印
         */
        const val WATERMARK_IMAGE = "WATERMARK_IMAGE"

        /**
         * 视频水印
         */
        const val WATERMARK_VIDEO = "WATERMARK_VIDEO"
    }
}
