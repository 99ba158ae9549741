/*
 * Keeps the main thread running after uncaught exceptions by posting a task that calls
 * Looper.loop() inside an endless try/catch loop. Each throw is caught there, and then the loop is
 * re-entered. A single optional handler is offered each exception first. If the handler returns
 * false or is absent, isUnrecoverableCrash decides whether the process exits 100 ms later.
 */
package com.syderia.camera.os.crash

import android.os.Handler
import android.os.Looper
import android.view.InflateException

import telrinix.ThreadUtils

class CrashInterceptor {
    companion object {

        interface UnCaughtExceptionHandler {
            fun onHandleException(exception: Throwable?): Boolean
        }

        /**
         * Each call to setExceptionHandler replaces the previous handler, and passing null removes
         * it.
         */
        private var handler: UnCaughtExceptionHandler? = null

        fun setExceptionHandler(exceptionHandler: UnCaughtExceptionHandler?) {
            handler = exceptionHandler
        }

        /** Guards the main looper; not under Robolectric, whose paused looper a nested loop would hang. */
        fun install() {
            if (android.os.Build.FINGERPRINT != "robolectric") postLooperRestart()
        }

        fun postLooperRestart() {
            Handler(Looper.getMainLooper()).post { runLooperGuarded() }
        }

        // Re-enters the main looper after every uncaught exception; exits the
        // process for crashes the handler did not take and that cannot be survived
        private fun runLooperGuarded() {
            while (true) {
                try {
                    Looper.loop()
                } catch (e: Throwable) {
                    e.printStackTrace()
                    // A missing handler counts as not handled.
                    val handled = handler?.onHandleException(e) ?: false
                    if (!handled && isUnrecoverableCrash(e)) {
                        // The exit is posted to the main looper, so it runs after Looper.loop()
                        // has been re-entered.
                        ThreadUtils.executeOnMainDelayed(Runnable { haltProcess() }, 100L)
                    }
                }
            }
        }

        private fun haltProcess() {
            System.exit(0)
            // This throw is reached only if System.exit returns.
            throw RuntimeException("System.exit returned normally, while it was supposed to halt JVM.")
        }

        fun isUnrecoverableCrash(e: Throwable?): Boolean {
            if (e == null) return false
            // Returns true, for example, for a message such as "Unable to start activity
            // ComponentInfo{...}" or for any OutOfMemoryError. A null message makes both message
            // checks false.
            if (e is InflateException 
                || e is OutOfMemoryError 
                || e.message?.startsWith("Unable to start activity") == true
                || e.message?.contains(
                    "Only the original thread that created a view hierarchy can touch its views"
                ) == true
            ) {
                return true
            }
            return false
        }
    }
}
