/*
 * Tracks whether the app has any started activity and tells registered listeners when the app goes
 * to the background and comes back. onActivityStarted and onActivityStopped maintain the
 * started-activity list and the isForeground flag. A return from the background only sets
 * pendingVisible, and the next onActivityResumed delivers onVisible for that resumed activity.
 * Notifications are posted to the main dispatcher, and each listener skips those whose activity
 * class is in its ignore list. One shared instance lives in the companion object; init creates it
 * and registers it with the application, or get does so lazily.
 */
package com.syderia.camera.os

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import app.config.AppContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import utils.LogUtils

class VisibleObserver(val application: Application) :
        Application.ActivityLifecycleCallbacks {
    /**
     * APP 是否处于前台
     */
    private var isForeground = true

    /**
     * Set by the first start after a background period and consumed by the next resume. It is
     * cleared on going to the background, so a start that never resumed leaves no stale request.
     */
    private var pendingVisible = false

    private val listeners = ArrayList<Listener>()
    /**
     * Activities that are started but not yet stopped, in start order. Each appears at most once.
     */
    val activities = ArrayList<Activity>()

    fun addListener(listener: Listener) {
        LogUtils.debugTag(TAG, "addListener: $listener")
        listeners.add(listener)
    }

    /**
     * Drops every existing listener, including ones added by other callers, before adding this
     * one.
     */
    fun replaceListener(listener: Listener) {
        LogUtils.debugTag(TAG, "removeAllAndAddListener: $listener")
        listeners.clear()
        listeners.add(listener)
    }

    fun removeListener(listener: Listener) {
        LogUtils.debugTag(TAG, "removeListener: $listener")
        listeners.remove(listener)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        LogUtils.debugTag(TAG, "onActivityCreated: $activity")
    }

    /**
     * Not cleared on pause, only when no started activity remains, so it can point at a paused
     * activity.
     */
    private var resumedActivity: Activity? = null

    override fun onActivityResumed(activity: Activity) {
        LogUtils.debugTag(TAG, "onActivityResumed: $activity")
        resumedActivity = activity
        if (pendingVisible) {
            notifyVisible(activity)
            pendingVisible = false
        }
    }

    override fun onActivityStarted(activity: Activity) {
        LogUtils.debugTag(TAG, "onActivityStarted: $activity")
        if (!activities.contains(activity)) {
            activities.add(activity)
        }
        if (!isForeground) {
            // With the list empty after going to the background, starting activity A makes the
            // size 1 and requests onVisible.
            if (activities.size == 1) {
                pendingVisible = true
            }
            isForeground = true
        }
    }

    override fun onActivityPaused(activity: Activity) {
        LogUtils.debugTag(TAG, "onActivityPaused: $activity")
    }

    override fun onActivityStopped(activity: Activity) {
        LogUtils.debugTag(TAG, "onActivityStopped: $activity")
        activities.remove(activity)
        // Once cleared here, getCurrentActivity returns null while the app is in the background.
        if (activities.size == 0) {
            resumedActivity = null
        }
        // The flag clears, and onInvisible fires, only once no started activity remains.
        if (isForeground) {
            if (activities.size == 0) {
                pendingVisible = false
                notifyInvisible(activity)
                isForeground = false
            }
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        LogUtils.debugTag(TAG, "onActivitySaveInstanceState: $activity")
    }

    override fun onActivityDestroyed(activity: Activity) {
        LogUtils.debugTag(TAG, "onActivityDestroyed: $activity")
    }

    /**
     * Returns false for an empty class name or a null ignore list. Otherwise it matches the fully
     * qualified class name exactly against the listener's list.
     */
    private fun isIgnored(listener: Listener, activityName: String) =
            if (TextUtils.isEmpty(activityName)) false else listener.ignoreActivities()?.contains(activityName)
                    ?: false

    private fun notifyVisible(activity: Activity) {
        LogUtils.debugTag(TAG, "notifyVisible: activity = $activity, listeners.size = ${listeners.size}: $listeners")
        // Each notification launches in a new main-dispatcher scope, so listeners run after this
        // lifecycle callback, over the listener list as it is then.
        CoroutineScope(Dispatchers.Main).launch {
            listeners.forEach {
                if (!isIgnored(it, activity::class.java.name)) {
                    it.onVisible()
                }
            }
        }
    }

    private fun notifyInvisible(activity: Activity) {
        LogUtils.debugTag(TAG, "notifyInvisible: activity = $activity, listeners.size = ${listeners.size}: $listeners")
        CoroutineScope(Dispatchers.Main).launch {
            listeners.forEach {
                if (!isIgnored(it, activity::class.java.name)) {
                    it.onInvisible()
                }
            }
        }
    }

    @get:JvmName("currentActivityProp")
    val currentActivity: Activity? get() = getCurrentActivity()

    fun getCurrentActivity(): Activity? {
        Log.d(TAG, "getCurrentActivity: $resumedActivity")
        return resumedActivity
    }

    /**
     * This is the most recently started activity still in the list, which need not be the resumed
     * one.
     */
    fun getTopActivity() = if (activities.size == 0) null else activities[activities.size - 1]

    /**
     * 是否有可见的 Activity
     *
     * @param exclude 例外不算可见的 Activity 们
     */
    fun hasVisibleActivity(exclude: List<Class<out Activity>>? = null): Boolean {
        // Returns true as soon as one started activity's exact class is not in exclude, so
        // subclasses of an excluded class still count as visible.
        if (activities.isEmpty()) return false
        if (exclude == null || exclude.isEmpty()) return true
        for (activity in activities) {
            if (!exclude.contains(activity::class.java)) return true
        }
        return false
    }

    interface Listener {
        /**
         * APP 不可见时回调
         */
        fun onInvisible()

        /**
         * APP 可见时回调
         */
        fun onVisible()

        /**
         * 忽略 onVisible 和 onInvisible 的 Activity 类名
         */
        fun ignoreActivities(): List<String>?
    }

    companion object {
        const val TAG = "VisibleObserver"
        private var instance: VisibleObserver? = null

        @JvmStatic
        fun init() {
            // A repeated init does not register callbacks again; it only sets isForeground back to
            // true on the existing instance.
            if (instance == null) {
                val application = AppContext.getApplication()
                instance = VisibleObserver(application)
                application.registerActivityLifecycleCallbacks(instance)
            } else {
                markForeground()
            }
        }

        private fun markForeground() {
            instance?.isForeground = true
        }

        @JvmStatic
        fun getInstance(): VisibleObserver = get()

        @JvmStatic
        fun get(): VisibleObserver {
            // Creates and registers the instance on first use if init has not run yet.
            if (instance == null) {
                init()
            }
            return instance!!
        }
    }
}
