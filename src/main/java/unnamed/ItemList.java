package unnamed;

/**
 * A growable list of ints (menu targets, text ids, saved indices) that is not synchronized.
 */
public final class ItemList
{
    private int[] elementData;
    private int elementCount;

    public ItemList()
    {
        this.elementData = new int[8];
    }

    public int size()
    {
        return this.elementCount;
    }

    public int get(int index)
    {
        checkIndex(index);
        return this.elementData[index];
    }

    public void add(int element)
    {
        if (this.elementCount == this.elementData.length)
        {
            int[] oldData = this.elementData;
            // Capacity doubles, 8, 16, 32 and so on, so adds take amortized constant time.
            this.elementData = new int[oldData.length << 1];
            System.arraycopy(oldData, 0, this.elementData, 0, this.elementCount);
        }

        this.elementData[this.elementCount++] = element;
    }

    /**
     * Removes the element at the index and shifts the later ones down by one.
     */
    public void remove(int index)
    {
        checkIndex(index);
        // Copies the elementCount - index - 1 later elements; removing the last element copies
        // none.
        System.arraycopy(this.elementData, index + 1, this.elementData, index, this.elementCount - index - 1);
        this.elementCount--;
    }

    public void removeAllElements()
    {
        // Capacity is kept; the old values are just no longer reachable.
        this.elementCount = 0;
    }

    private void checkIndex(int index)
    {
        if (index < 0 || index >= this.elementCount)
        {
            throw new IndexOutOfBoundsException(new StringBuffer("Index: ").append(index).append(", Size: ").append(this.elementCount).toString());
        }
    }
}
