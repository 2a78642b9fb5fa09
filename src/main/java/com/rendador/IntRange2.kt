/*
 * Holds an inclusive Int range that steps by 1, where every empty range, such as IntRange2(5, 3),
 * equals every other empty range and hashes to -1.
 */
package com.rendador

/**
 * A range of values of type `Int`.
 */
class IntRange2(start: Int, endInclusive: Int) : IntProgressionBase(start, endInclusive, 1) {


    override fun isEmpty(): Boolean = first > last

    override fun equals(other: Any?): Boolean =
            other is IntRange2 && (isEmpty() && other.isEmpty() ||
                    first == other.first && last == other.last)

    /**
     * Non-empty example: 2..5 hashes to 31*2+5 = 67.
     */
    override fun hashCode(): Int =
            if (isEmpty()) -1 else (31 * first + last)

    override fun toString(): String = "$first..$last"

    val startValue: Int?
        get() = this.first

    val endValue: Int?
        get() = this.last

    companion object {
        val EMPTY: IntRange2 = IntRange2(1, 0)
    }
}
