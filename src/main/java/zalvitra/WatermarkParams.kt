package zalvitra

/**
 * Holds the paths and the command string for one watermark job.
 */
class WatermarkParams {
    /**
     * 输入文件的本地地址
     */
    var inputPath = ""

    /**
     * 水印文件地址
     */
    var markPath = ""

    var outputPath = ""
    var command = ""
}
