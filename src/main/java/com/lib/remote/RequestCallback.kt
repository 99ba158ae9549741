/*
 * Callback for one request's outcome; failure and completion default to no-ops.
 */
package com.lib.remote

interface RequestCallback<in T> {

    fun onSuccess(data: T?)

    fun onFail(code: Int, msg: String? = "网络异常，请稍后再试") {}

    fun onCompleted() {}
}
