import java.util.Vector;

/**
 * An ordered list of items: a screen's items and a container's dirty queue.
 */
public final class ItemQueue {

    private final Vector items = new Vector();

    /**
     * Kept in step with the vector by add, insert and remove; writing it directly makes size
     * disagree with the items.
     */
    public int count = 0;

    public final void add(final Item item) {
        items.addElement(item);
        count++;
    }

    /**
     * An index past the end throws an IndexOutOfBoundsException.
     */
    public final void insert(final int index, final Item item) {
        items.insertElementAt(item, index);
        count++;
    }

    public final Item get(final int index) {
        return (Item) items.elementAt(index);
    }

    /**
     * An index out of range throws before count changes.
     */
    public final void remove(final int index) {
        items.removeElementAt(index);
        count--;
    }

    public final int size() {
        return count;
    }

}
