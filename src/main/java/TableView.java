/*
 * Static holder for the table detail menu, its table name and a seated flag. The menu title starts
 * with "Table:", so CommandRouter handles its Back, Join and Observe commands and uses the seated
 * flag to choose between joining with the room's stakes and requesting room info.
 */
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.List;

public final class TableView {
    private static MenuList tableMenu = null;
    private static String tableName = null;
    private static boolean seated = false;

    private TableView() {
    }

    public static final MenuList getTableMenu() {
	return tableMenu;
    }

    public static final void setTableName(String name) {
	TableView.tableName = name;
    }

    public static final String getTableName() {
	return TableView.tableName;
    }

    public static final void showTable(Vector tables) {
	// The title is built from the stored name, so setTableName must run before showTable or the
	// title reads "null".
	TableView.tableMenu = new MenuList("Table: \"" + TableView.tableName + "\"",
					   List.IMPLICIT,
					   Theme.roomMenuStyle);

	for (int i = 0; i < tables.size(); ++i) {
	    TableEntry te = (TableEntry)tables.elementAt(i);
		// Each row shows a table entry's name and money.
		TableView.tableMenu.append(te.name + ",money:" + te.money, null, Theme.listStyle);
	}
	// The first row is selected only when the list is not empty.
	if (TableView.tableMenu.size() > 0) {
	    TableView.tableMenu.setSelected(0, true);
	}
	Command backCmd = new Command("Back", Command.BACK, 1);
	TableView.tableMenu.addCommand(backCmd);
	Command joinCmd = new Command("Join", Command.OK, 1);
	TableView.tableMenu.addCommand(joinCmd);
	Command observeCmd = new Command("Observe", Command.SCREEN, 1);
	TableView.tableMenu.addCommand(observeCmd);
	TableView.tableMenu.setCommandListener(CommandRouter.getInstance());
    }

    /**
     * reset clears the menu and name but leaves the seated flag as it was.
     */
    public static final void reset() {
	TableView.tableMenu = null;
	TableView.tableName = null;
    }

    public static final boolean isSeated() {
	return seated;
    }

    public static final void setSeated(boolean flag) {
	TableView.seated = flag;
    }

}
