/*
 * Wraps an AtomicReferenceArray in a volatile field and swaps in a larger copy when a write lands
 * past the end.
 */
package kotlinx.coroutines.internal

import java.util.concurrent.atomic.AtomicReferenceArray

/**
 * Similar to [AtomicReferenceArray], but supports resizing.
 */
public class ResizableAtomicArray<T>(initialLength: Int) {

    @Volatile
    private var array = AtomicReferenceArray<T>(initialLength)

    public val size: Int get() = array.length()

    public fun getAt(index: Int): T? {
        val array = array
        // Reading the field once makes the bound check and the element read use the same array;
        // reads past the end return null.
        return if (index < array.length()) array[index] else null
    }

    public fun setAt(index: Int, value: T) {
        val a = array
        val aSize = a.length()
        if (index < aSize) {
            a[index] = value
            return
        }
        // Grows to at least double the size: with length 4, setAt(5) gives 8 and setAt(20) gives
        // 21.
        val newSize = (index + 1).coerceAtLeast(aSize * 2)
        val newA = AtomicReferenceArray<T>(newSize)
        for (i in 0 until aSize) newA[i] = a[i]
        newA[index] = value
        // The volatile write publishes the new array only after every element has been copied.
        array = newA
    }
}
