/*
 * Holds one level of a menu stack: the selected item id and the items shown at that level. It is
 * Serializable so that a Parcel list can carry it.
 */
package link.general.utils;

import java.io.Serializable;
import java.util.ArrayList;

import link.admin_side.mainmenu.model.MainMenuItem;

public class MainMenuStackItem implements Serializable{
    public final String selectedItemId;
    public final ArrayList<MainMenuItem> items;

    public MainMenuStackItem(String selectedItemId, ArrayList<MainMenuItem> items) {
        this.selectedItemId = selectedItemId;
        this.items = items;
    }
}
