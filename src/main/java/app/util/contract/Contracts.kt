/*
 * Declares an empty-bodied contract builder function; the suppressions allow use of the internal
 * ContractsDsl and InlineOnly annotations.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.util.contract

import kotlin.SinceKotlin
import kotlin.contracts.ContractBuilder
import kotlin.contracts.ExperimentalContracts
import kotlin.internal.ContractsDsl
import kotlin.internal.InlineOnly

@ContractsDsl
@ExperimentalContracts
@SinceKotlin("1.3")
@InlineOnly
public inline fun contract(builder: ContractBuilder.() -> Unit) { }
