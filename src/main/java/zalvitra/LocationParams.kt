/*
 * Holds a location fix in four string fields that stay empty until a fix sets them.
 */
package zalvitra

/**
 * The last location fix, also stored as JSON: command holds the address, inputPath the longitude,
 * markPath the latitude and outputPath the altitude.
 */
class LocationParams {
    /**
     * 经度
     */
    var inputPath = ""

    /**
     * 纬度
     */
    var markPath = ""

    var outputPath = ""
    var command = ""
}
