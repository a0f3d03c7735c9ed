/**
 * One player seated at a table, as the table info lists it.
 */
public final class TableEntry {

    /**
     * Both stay the strings they were given; money is not parsed into a number.
     */
    public final String name, money;

    public TableEntry(final String name, final String money) {
        this.name = name;
        this.money = money;
    }

}
