/*
 * Growable object list backed by an array that grows by a fixed ten slots when full. Elements stay
 * contiguous in nums[0..elementCount). insert and removeElementAt shift the elements after the
 * index with System.arraycopy, and a bad index is ignored or answered with null instead of
 * throwing. binarySearch is a static helper that works on a separate sorted array, not on this
 * list.
 */
package com.huawei.ability.storage;

/**
 * Data structure: array.
 */
final public class Array {
    private static final int INIT_INCREMENT = 10;// 初始递增长度
    private static final int INIT_SIZE = 10;
    private Object nums[] = null;// 操作数组
    private int elementCount = 0;// 数组元素数量
    private int capacity = INIT_SIZE;// 数组初始容量

    public Array() {
        super();
        nums = new Object[capacity];
    }

    public Array(int aCapacity) {
        super();
        // A negative capacity falls back to 10; zero is allowed, and the first add then grows it
        // to 10 through realloc.
        this.capacity = (aCapacity >= 0) ? aCapacity : INIT_SIZE;
        nums = new Object[this.capacity];
    }

    public Array(Array other) {
        super();
        if (other != null) {
            this.elementCount = other.elementCount;
            this.capacity = other.capacity;
            nums = new Object[capacity];
            System.arraycopy(other.nums, 0, nums, 0, capacity);
        } else {
            nums = new Object[capacity];
        }
    }

    private void realloc() {
        // Growth is linear: with capacity 10 holding ten elements, the eleventh add makes capacity
        // 20, and only the first elementCount slots are copied over.
        capacity += INIT_INCREMENT;
        Object[] tmpArray = new Object[capacity];
        System.arraycopy(nums, 0, tmpArray, 0, elementCount);
        nums = tmpArray;
    }

    public void addElement(Object obj) {
        // 检查数组的容量
        if (elementCount > capacity - 1) {
            realloc();
        }
        nums[elementCount++] = obj;
    }

    public int indexOf(Object obj) {
        int iIndex = -1;
        for (int i = 0; i < elementCount; i++) {
            // Null-safe match: a null argument finds the first null slot, otherwise equals
            // decides, and the first hit wins.
            if (nums[i] == null ? obj == null : nums[i].equals(obj)) {
                iIndex = i;
                break;
            }
        }
        return iIndex;
    }

    public Object elementAt(int index) {
        // An out-of-range index gives null, which cannot be told apart from a stored null.
        return (index >= 0 && index < elementCount) ? nums[index] : null;
    }

    public void insert(Object obj, int index) {
        // 检查数组的容量
        if (elementCount > capacity - 1) {
            realloc();
        }
        // An index equal to elementCount appends; any other out-of-range index leaves the elements
        // unchanged.
        if (index >= 0 && index <= elementCount) {
            System.arraycopy(nums, index, nums, index + 1, elementCount
                    - index);
            nums[index] = obj;
            elementCount++;
        }
    }

    public boolean isEmpty() {
        boolean empty = false;
        if (elementCount == 0) {
            empty = true;
        }
        return empty;
    }

    public Object lastElement() {
        return (elementCount > 0) ? nums[elementCount - 1] : null;
    }

    public void removeAllElements() {
        for (int i = 0; i < elementCount; i++) {
            nums[i] = null;
        }
        elementCount = 0;
    }

    public boolean removeElement(Object obj) {
        boolean ret = false;
        int i = indexOf(obj);
        if (i >= 0) {
            removeElementAt(i);
            ret = true;
        }
        return ret;
    }

    public void removeElementAt(int index) {
        if (index >= 0 && index < elementCount) {
            // For index 2 among five elements this moves the two elements at 3 and 4 down one
            // slot.
            System.arraycopy(nums, index + 1, nums, index, elementCount - index
                    - 1);
            elementCount--;
        }
    }

    public void setElementAt(Object obj, int index) {
        if (index >= 0 && index < elementCount) {
            nums[index] = obj;
        }
    }

    public synchronized int size() {
        return elementCount;
    }

    /**
     * Binary search comparing elements by their string form.
     * Returns the index if found, otherwise the bitwise complement of the insertion point.
     */
    public static int binarySearch(Object[] array, Object value) {
        int lo = 0;
        int hi = array.length - 1;
        while (lo <= hi) {
            // The + binds tighter than >>>, so this is (lo + hi) >>> 1.
            int mid = lo + hi >>> 1;
            // Ordering is by toString, so the array must be sorted in that string order, and no
            // element or value may be null.
            int cmp = array[mid].toString().compareTo(value.toString());
            if (cmp < 0) {
                lo = mid + 1;
                continue;
            }
            if (cmp <= 0) {
                return mid;
            }
            hi = mid - 1;
        }
        // For sorted ["a", "c"] and value "b", lo ends at 1 and the result is ~1 = -2.
        return ~lo;
    }

}
