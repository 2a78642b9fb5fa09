/*
 * Wraps a Function0 initializer in the standard synchronized lazy.
 */
@file:JvmName("O00000Oo")

package kotlin

import kotlin.Function0 as Initializer

public fun <T> O000000o(initializer: Initializer<T>): Lazy<T> = lazy(initializer)
