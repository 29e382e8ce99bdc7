/*
 * Keeps objects in insertion order in a backing array that grows on demand. add appends after
 * ensureCapacity makes room, and remove closes the gap by shifting later elements left, so only
 * the first elementCount slots ever hold elements.
 */
package unnamed;

public final class ObjectList
{
    /**
     * Slots from elementCount to the end of the array are null; add, clear, removeAt and the copy
     * in ensureCapacity all keep this true.
     */
    private Object[] elementData;
    private int elementCount;
    private int capacityIncrement;

    public ObjectList()
    {
        this(8, 0);
    }

    public ObjectList(int initialCapacity)
    {
        this(initialCapacity, 0);
    }

    public ObjectList(int initialCapacity, int capacityIncrement)
    {
        if (initialCapacity < 0)
        {
            throw new IllegalArgumentException(new StringBuffer("Illegal Capacity: ").append(initialCapacity).toString());
        }
        else
        {
            this.elementData = new Object[initialCapacity];
            this.capacityIncrement = capacityIncrement;
        }
    }

    public int size()
    {
        return this.elementCount;
    }

    public Object get(int index)
    {
        checkIndex(index);
        return elementData[index];
    }

    public void add(Object element)
    {
        this.ensureCapacity(this.elementCount + 1);
        this.elementData[this.elementCount++] = element;
    }

    public Object remove(int index)
    {
        checkIndex(index);
        Object oldValue = this.elementData[index];
        removeAt(index);
        return oldValue;
    }

    /**
     * Nulls the used slots so the list no longer refers to the objects, but keeps the array and
     * its capacity.
     */
    public void clear()
    {
        for (int i = 0; i < this.elementCount; ++i)
        {
            this.elementData[i] = null;
        }

        this.elementCount = 0;
    }

    public void ensureCapacity(int minCapacity)
    {
        int oldCapacity = this.elementData.length;
        if (minCapacity > oldCapacity)
        {
            Object[] oldData = this.elementData;
            // With capacityIncrement 4 and capacity 8, growing gives 12; any result smaller than
            // minCapacity is raised to it, so one call always leaves room for minCapacity
            // elements.
            int newCapacity = this.capacityIncrement > 0 ? oldCapacity + this.capacityIncrement : (oldCapacity >> 1);
            if (newCapacity < minCapacity)
            {
                newCapacity = minCapacity;
            }

            this.elementData = new Object[newCapacity];
            // Only the first elementCount slots are copied, so the new slots beyond them start
            // null.
            System.arraycopy(oldData, 0, this.elementData, 0, this.elementCount);
        }

    }

    private void checkIndex(int index)
    {
        if (index < 0 || index >= this.elementCount)
        {
            throw new IndexOutOfBoundsException(new StringBuffer("Index: ").append(index).append(", Size: ").append(this.elementCount).toString());
        }
    }

    private void removeAt(int index)
    {
        int numMoved = this.elementCount - index - 1;
        if (numMoved > 0)
        {
            System.arraycopy(this.elementData, index + 1, this.elementData, index, numMoved);
        }

        // The shift leaves a second copy of the last element at the old end, so that slot is
        // nulled as the count drops.
        this.elementData[--this.elementCount] = null;
    }
}
