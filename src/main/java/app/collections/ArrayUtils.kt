package app.collections

/**
 * Helpers for arrays of primitive and object values.
 */
object ArrayUtils {
    /**
     * Shared zero-length array; it has no elements to change, so callers may reuse it instead of
     * allocating.
     */
    @JvmField
    val EMPTY_OBJECTS = arrayOfNulls<Any>(0)

    /**
     * Kotlin == is null-aware: two nulls are equal, and one null never equals a non-null value.
     */
    @JvmStatic
    fun equal(a: Any?, b: Any?): Boolean {
        return a == b
    }

    @JvmField
    val EMPTY_INTS = IntArray(0)
    @JvmField
    val EMPTY_LONGS = LongArray(0)

    /**
     * Get the ideal size (greater than or equal to [minCapacity]) of an array of int elements.
     *
     * @param minCapacity minimum number of elements
     * @return The input size increased, if applicable.
     */
    @JvmStatic
    fun idealArraySize(minCapacity: Int): Int = idealByteArraySize(minCapacity * 4) / 4

    /**
     * Get the ideal size (greater than or equal to cur) of an array in LongArray type elements.
     *
     * @param cur minimum number of elements
     * @return The input size increased, if applicable.
     */
    @JvmStatic
    fun idealLongArraySize(cur: Int): Int = idealByteArraySize(cur * 8) / 8

    /**
     * Get the ideal size (greater than or equal to cur) of an array in bytes.
     *
     * @param cur size of array in bytes
     * @return The ideal size of the array in bytes.
     */
    @JvmStatic
    fun idealByteArraySize(cur: Int): Int {
        // Returns the smallest (2^i - 12) that is at least cur; e.g. cur=40 gives 64-12=52. Input
        // of zero or less gives 4.
        for (i in 4..31) {
            val size = (1 shl i) - 12
            if (cur <= size) {
                return size
            }
        }
        // Only reached when cur is above every step, and then it is returned unchanged.
        return cur
    }

    /**
     * Retrieve the index for an array matching a given long value.
     *
     * @param array `Array` instance to search.
     * @param size Provided size of the array, which may not be the entire length.
     * @param value Value being searched in array.
     *
     * @return index of the value, or the bitwise complement of the insertion point if not present.
     */
    @JvmStatic
    fun binarySearchLongs(array: LongArray, size: Int, value: Long): Int {
        // The first size elements must be sorted ascending. With duplicates, any matching index
        // may be returned. A size of 0 returns -1.
        var lo = 0
        var hi = size - 1
        while (lo <= hi) {
            // Infix ushr binds looser than +, so this is (lo + hi) ushr 1; the unsigned shift
            // keeps mid correct even if lo + hi overflows Int.
            val mid = lo + hi ushr 1
            val midVal = array[mid]
            when {
                midVal < value -> lo = mid + 1
                midVal > value -> hi = mid - 1
                else -> return mid  // value found
            }
        }
        // Equals lo.inv(); the caller recovers the insertion point as -(result) - 1.
        return -(lo + 1)  // value not present
    }

    /**
     * Retrieve the index for an array matching a given integer value.
     *
     * @param array `Array` instance to search.
     * @param size Provided size of the array, which may not be the entire length.
     * @param value Value being searched in array.
     *
     * @return index of the value, or the bitwise complement of the insertion point if not present.
     */
    @JvmStatic
    fun binarySearchInts(array: IntArray, size: Int, value: Int): Int {
        var lo = 0
        var hi = size - 1
        while (lo <= hi) {
            val mid = lo + hi ushr 1
            val midVal = array[mid]
            when {
                midVal < value -> lo = mid + 1
                midVal > value -> hi = mid - 1
                else -> return mid  // value found
            }
        }
        return -(lo + 1)  // value not present
    }
}
