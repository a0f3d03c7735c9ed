/**
 * Holds an ordered list of items that callers append or insert, plus a queue of items marked for
 * redraw. Items are queued only while an owner is set. A refresh empties that queue before it
 * hands over to the base screen's refresh.
 */
public final class Container extends Screen {

    public Host owner;

    private ItemQueue dirtyQueue;

    public Container(final String title, final Attributes styleAttributes) {
        this(title, null, styleAttributes);
    }

    public Container(final String title, final Item[] items, final Attributes styleAttributes) {
        super(title, styleAttributes, true);
        // copy the item references, we'll also assume they won't be null
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                final Item item = items[i];
                this.items.add(item);
            }
        }

    }

    /**
     * Returns the new item's index, which is the last position after the append.
     */
    public final int addItem(final Item item) {
        items.add(item);
        return items.size() - 1;
    }

    /**
     * The attributes are applied before the item joins the list, so the item is stored already
     * styled.
     */
    public final int addItemWithAttributes(final Item item, final Attributes attr) {
        item.applyAttributes(attr);
        items.add(item);
        return items.size() - 1;
    }

    public final void insertItem(final int index, final Item item) {
        items.insert(index, item);
    }

    public final Item getItem(final int index) {
        return items.get(index);
    }

    /**
     * Without an owner the item is not queued at all; the queue is created on first use.
     */
    public final void queueItem(final Item item) {
        if (owner != null) {
            if (dirtyQueue == null) {
                dirtyQueue = new ItemQueue();
            }
            dirtyQueue.add(item);
        }
    }

    public final void flushQueue() {
        if (dirtyQueue != null && owner != null) {
            // queued items are simply dropped
            while (dirtyQueue.count > 0) {
                dirtyQueue.remove(0);
            }
        }

    }

    public final boolean refresh() {
        if (owner != null && dirtyQueue != null) {
            if (dirtyQueue.count > 0) {
                flushQueue();
            }
        }

        return super.refresh();

    }

}
