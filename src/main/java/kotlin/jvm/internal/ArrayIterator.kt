/*
 * Walks an array from first to last element; remove always throws.
 */
package kotlin.jvm.internal

import java.util.NoSuchElementException

internal class ArrayIterator<T>(private val array: Array<out T>) : MutableIterator<T> {
    private var index = 0
    override fun hasNext(): Boolean = index < array.size

    override fun next(): T {
        try {
            return array[index++]
        } catch (e: ArrayIndexOutOfBoundsException) {
            // Undoes the increment so that the index does not move past the array's size, and
            // hasNext stays false.
            --index
            throw NoSuchElementException(e.message)
        }
    }

    override fun remove() = throw UnsupportedOperationException("Operation is not supported for read-only collection")
}
