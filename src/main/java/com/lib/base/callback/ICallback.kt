package com.lib.base.callback

/** One-shot result callback. */
interface ICallback<T> {
    fun onResult(result: T?)
}
