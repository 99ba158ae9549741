/*
 * @JvmField exposes DEBUG and appName to Java as plain static fields; the other properties are
 * accessor pairs over DEBUG.
 */
package config

/** The one debug switch; the other names read and write the same value. */
object DebugConfig {
    @JvmField
    var DEBUG = false

    @JvmField
    var appName = ""

    var enabled: Boolean
        get() = DEBUG
        set(value) { DEBUG = value }
    /**
     * Without the rename this setter's JVM name would be setDebug, clashing with the setter of
     * debug below.
     */
    @set:JvmName("setIsDebug")
    var isDebug: Boolean
        get() = DEBUG
        set(value) { DEBUG = value }
    var debugEnabled: Boolean
        get() = DEBUG
        set(value) { DEBUG = value }
    var debugMode: Boolean
        get() = DEBUG
        set(value) { DEBUG = value }
    var debug: Boolean
        get() = DEBUG
        set(value) { DEBUG = value }
}
