package app.comparison

@SinceKotlin("1.1")
public inline fun <T> minWith(a: T, b: T, comparator: Comparator<in T>): T {
    // Ties return a, so with equal values the first argument wins.
    return if (comparator.compare(a, b) <= 0) a else b
}

/**
 * Returns the smallest of three values according to the order specified by the given [comparator].
 */
@SinceKotlin("1.1")
public inline fun <T> minWith(a: T, b: T, c: T, comparator: Comparator<in T>): T {
    // Ties resolve to a, since the inner call returns b on a tie and the outer call then keeps a.
    return minWith(a, minWith(b, c, comparator), comparator)
}

/**
 * Returns the smallest value among the given values according to the order specified by the given [comparator].
 */
@SinceKotlin("1.4")
public fun <T> minWith(a: T, vararg other: T, comparator: Comparator<in T>): T {
    var min = a
    for (e in other) {
        // Strict comparison keeps the earliest of equal minimums; a later equal value never
        // replaces it.
        if (comparator.compare(min, e) > 0) min = e
    }
    return min
}

/**
 * Returns the larger of two values according to the order specified by the given [comparator].
 */
@SinceKotlin("1.1")
public inline fun <T> maxWith(a: T, b: T, comparator: Comparator<in T>): T {
    return if (comparator.compare(a, b) >= 0) a else b
}

/**
 * Returns the largest of three values according to the order specified by the given [comparator].
 */
@SinceKotlin("1.1")
public inline fun <T> maxWith(a: T, b: T, c: T, comparator: Comparator<in T>): T {
    return maxWith(a, maxWith(b, c, comparator), comparator)
}

/**
 * Returns the largest value among the given values according to the order specified by the given [comparator].
 */
@SinceKotlin("1.4")
public fun <T> maxWith(a: T, vararg other: T, comparator: Comparator<in T>): T {
    var max = a
    for (e in other) {
        // Strict comparison keeps the earliest of equal maximums.
        if (comparator.compare(max, e) < 0) max = e
    }
    return max
}
