/*
 * A single method whose result may be null; T is contravariant.
 */
package com.lib.base.callback

/** One-shot result callback. */
interface ICallback<in T> {
    fun onResult(result: T?)
}
