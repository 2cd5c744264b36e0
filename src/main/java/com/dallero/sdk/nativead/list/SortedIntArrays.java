/*
 * Binary searches over the first len entries of an ascending int array, counting entries below or
 * at a value.
 */
package com.dallero.sdk.nativead.list;

class SortedIntArrays {

    /**
     * Counts entries less than value; for {2,5,5,8} and 5 the walk back gives 1.
     */
    static int firstIndexOf(int[] array, int len, int value) {
        int index = binarySearch(array, 0, len, value);

        if (index < 0)
            return ~index;

        value = array[index];
        while (index >= 0 && array[index] == value)
            index -= 1;

        return index + 1;
    }

    /**
     * Counts entries at most value; for {2,5,5,8}, 5 or 6 gives 3.
     */
    static int lastIndexOf(int[] array, int len, int value) {
        int index = binarySearch(array, 0, len, value);
        if (index < 0)
            return ~index;

        value = array[index];
        while (index < len && array[index] == value)
            index += 1;

        return index;
    }

    static int binarySearch(int[] array, int fromIndex, int toIndex, int key) {
        int low = fromIndex;
        int high = toIndex - 1;

        while (low <= high) {
            // Unsigned shift keeps the midpoint right if low + high overflows.
            int mid = (low + high) >>> 1;
            int midVal = array[mid];

            if (midVal < key)
                low = mid + 1;

            else if (midVal > key)
                high = mid - 1;

            else
                return mid; // key found
        }

        // Absent keys give ~insertionPoint, always negative.
        return ~low;  // key not found.
    }
}
