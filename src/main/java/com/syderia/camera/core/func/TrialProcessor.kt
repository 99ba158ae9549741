/*
 * Runs a timed free trial in the "main" store. update stores the switch and the duration in
 * seconds, and the start time is stamped the first time the trial dialog is shown.
 * shouldOfferTrial combines the switch, the user's VIP status and isTrialExpired. checkTrial uses
 * that result to decide whether to show the dialog and returns it to the caller. Elapsed time is
 * the current clock minus the stored start, checked against the duration converted to
 * milliseconds.
 */
package com.syderia.camera.core.func

import android.app.Activity
import com.lib.service.data.WlbEvent
import com.syderia.camera.core.ui.dialog.TwoButtonDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.navigation.NavHelper
import service.ServiceLocator
import utils.SpUtils as SpUtil
import util.TimeFormatter

class TrialProcessor {
    companion object {
        /** Callers reach the companion as `TrialProcessor.shared`. */
        val shared get() = this

        /** Server push (home config): trial switch and duration in seconds. */
        fun update(switchOn: Boolean, trialTime: Long) = saveTrialState(switchOn, trialTime)

        /** In trial mode: the trial is on offer (switch on, no VIP, time not run out). */
        fun isTrialMode(): Boolean = shouldOfferTrial()

        fun isTrialActive(): Boolean = isTrialMode()

        /**
         * Renames the getter on the JVM, because its default name would clash with the
         * isTrialActive() function above.
         */
        @get:JvmName("trialActive")
        val isTrialActive: Boolean get() = isTrialMode()

        fun clearTrialInfo() = clearTrialStartTime()

        /**
         * The switch defaults to false, so no trial is offered until update has stored it.
         */
        fun shouldOfferTrial(): Boolean {
            val switchOpen = SpUtil.getBoolean("main", "key_trial_switch", false)
            return switchOpen && !ServiceLocator.getUserService().isVipWithExpire && !isTrialExpired()
        }

        fun checkTrial(
            activity: Activity,
            callback: () -> Unit,
            statisticsType: String? = null,
            tabType: String? = null
        ): Boolean {
            // The result is settled before the dialog is launched. true means the dialog will
            // appear and callback runs only on the positive button. false means the caller must
            // carry on itself.
            val offerTrial = shouldOfferTrial()
            if (offerTrial) {
                // The launch is asynchronous, so checkTrial returns before the user picks a
                // button.
                CoroutineScope(Dispatchers.Main).launch {
                    TrialProcessor.showTrialDialog(
                        activity, object : TwoButtonDialog.ClickListener {
                            override fun onButtonClicked(view: TwoButtonDialog?) {
                                NavHelper.reportStatistics(statisticsType, tabType, null)
                            }
                        },
                        object : TwoButtonDialog.ClickListener {
                            override fun onButtonClicked(view: TwoButtonDialog?) {
                                callback()
                            }

                        })
                }
            }
            return offerTrial
        }

        fun showTrialDialog(
            activity: Activity?,
            noListener: TwoButtonDialog.ClickListener?,
            yesListener: TwoButtonDialog.ClickListener?
        ) {
            // A null activity returns before startTrialIfNeeded, so the trial clock is not
            // stamped.
            activity ?: return
            // Showing the dialog starts the clock even if the user then declines.
            startTrialIfNeeded()
            val trialTime = getTrialDuration()

            val timeFormat = TimeFormatter.format(trialTime)
            // Remaining time is duration minus elapsed. For example, 3600 s stored gives 3,600,000
            // ms, and with 600,000 ms elapsed the text shows 3,000,000 ms left.
            val timeFormatLeft = TimeFormatter.format(trialTime - getTrialElapsed())
            TwoButtonDialog.create(activity).setTitleText("\u8bd5\u7528\u798f\u5229")
                .setContent(
                    "\u60a8\u6709" + timeFormat +
                        "\u7684\u514d\u8d39\u8bd5\u7528\u673a\u4f1a\n\u4e5f\u53ef\u5f00\u901a\u7ec8\u8eab\u4f1a\u5458\u4f7f\u7528\n\u8bd5\u7528\u65f6\u95f4\u5269\u4f59" +
                        timeFormatLeft
                )
                .setCenter(true)
                .setNegativeButtonText("\u5f00\u901a\u4f1a\u5458")
                .setNegativeListener(object : TwoButtonDialog.ClickListener {
                    // Runs the caller's listener first, then sends the click event.
                    override fun onButtonClicked(view: TwoButtonDialog?) {
                        noListener?.onButtonClicked(view)
                        ServiceLocator.getAnalyticsService().sendEvent(
                            WlbEvent(
                                "click",
                                "vip",
                                "try",
                            )
                        )
                    }
                })
                .setPositiveButtonText("\u514d\u8d39\u8bd5\u7528")
                .setPositiveListener(object : TwoButtonDialog.ClickListener {
                    override fun onButtonClicked(view: TwoButtonDialog?) {
                        yesListener?.onButtonClicked(view)
                        ServiceLocator.getAnalyticsService().sendEvent(
                            WlbEvent(
                                "click",
                                "yes",
                                "try",
                            )
                        )
                    }
                })
                .show()
            ServiceLocator.getAnalyticsService().sendEvent(
                WlbEvent(
                    "show",
                    "window",
                    "try",
                )
            )
        }

        /**
         * Does not touch the start time, so a new duration is measured from the existing start.
         */
        fun saveTrialState(switchOn: Boolean, trialTime: Long) {
            SpUtil.putBoolean("main", "key_trial_switch", switchOn)
            SpUtil.putLong("main", "key_trial_time", trialTime)
        }

        fun getTrialDuration(): Long {
            val contains = SpUtil.contains("main", "key_trial_time")
            if (contains) {
                // Stored value is converted to milliseconds
                return 1000 * SpUtil.getLong("main", "key_trial_time", 0L)
            }
            // A missing key gives 0, which isTrialExpired treats as expired.
            return 0
        }

        fun getTrialElapsed(): Long {
            if (!SpUtil.contains("main", "key_trial_start_time")) {
                return 0
            }
            val startTime = getTrialStartTime()
            // A non-positive start counts as not started, giving 0 elapsed.
            if (startTime <= 0) {
                return 0
            }
            return System.currentTimeMillis() - startTime
        }

        fun getTrialStartTime(): Long {
            return SpUtil.getLong("main", "key_trial_start_time", 0L)
        }

        fun startTrialIfNeeded() {
            val contains = SpUtil.contains("main", "key_trial_start_time")
            if (!contains) {
                // Only the first call writes, so the trial counts from the first dialog shown.
                SpUtil.putLong("main", "key_trial_start_time", System.currentTimeMillis())
            }
        }

        fun clearTrialStartTime() {
            // With the start removed, elapsed reads 0 and the next dialog restarts the clock.
            SpUtil.remove("main", "key_trial_start_time")
        }

        fun isTrialExpired(): Boolean {
            val trialDuration = getTrialDuration()
            // A zero or missing duration counts as expired, so the switch alone cannot offer a
            // trial.
            if (trialDuration <= 0) {
                return true
            }
            // The comparison is strict: elapsed exactly equal to the duration is still not
            // expired. Before the start is stamped, elapsed is 0, so a positive duration is never
            // expired.
            return getTrialElapsed() > trialDuration
        }
    }

}
