/*
 * Runs EnvSwitcher setup and AsyncBootstrap initialization as a background task while holding the
 * AsyncStartup class lock, then disables the finalizer watchdog. lockBarrier takes the same lock
 * with an empty body. A caller of lockBarrier therefore blocks until the task leaves its
 * synchronized block, but returns at once if the task has not yet taken the lock. Reflection
 * failures in the watchdog code are printed and swallowed.
 */
package com.syderia.camera.os

import bootstrap.AsyncBootstrap
import telrinix.ThreadUtils

class AsyncStartup {

    companion object {

        fun startAsync() {
            ThreadUtils.executeAsync(Runnable { runInitTasks() })
        }

        private fun runInitTasks() {
            synchronized(AsyncStartup::class.java) {
                // The thread keeps this name after the task finishes, since nothing restores it.
                Thread.currentThread().name = "app-async-launcher"
                AppInitializer.initEnvSwitcher()
                // Referenced so that its initialization runs while the lock is held
                AsyncBootstrap
            }
            // This runs after the lock is released, so lockBarrier callers do not wait on the
            // reflection work.
            disableFinalizerWatchdog()
        }

        fun lockBarrier() {
            synchronized(AsyncStartup::class.java) {}
        }

        fun disableFinalizerWatchdog() {
            stopFinalizerWatchdog()
        }

        // Turns off the runtime's FinalizerWatchdogDaemon through reflection:
        // clears its thread field, or calls stop() if that fails
        fun stopFinalizerWatchdog() {
            try {
                val daemonClass = Class.forName("java.lang.Daemons\$FinalizerWatchdogDaemon")
                val instanceField = daemonClass.getDeclaredField("INSTANCE")
                instanceField.isAccessible = true
                val daemonObj = instanceField.get(null)
                try {
                    // If there is no superclass, the method returns with the watchdog left as is.
                    val superClazz = daemonClass.getSuperclass() ?: return
                    val threadField = superClazz.getDeclaredField("thread")
                    threadField.isAccessible = true
                    // When nulling the thread field fails, the catch below falls back to invoking
                    // the superclass's stop().
                    threadField.set(daemonObj, null)
                } catch (ex: Throwable) {
                    ex.printStackTrace()
                    try {
                        val superClazz = daemonClass.getSuperclass() ?: return
                        val stopMethod = superClazz.getDeclaredMethod("stop")
                        stopMethod.isAccessible = true
                        stopMethod.invoke(daemonObj)
                    } catch (ex1: Throwable) {
                        ex1.printStackTrace()
                    }
                }
            } catch (ex: Throwable) {
                ex.printStackTrace()
            }
        }
    }
}
