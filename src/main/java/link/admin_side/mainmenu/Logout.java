package link.admin_side.mainmenu;

/**
 * A screen that can log the user out (the toolbar exit button and the drawer logout entry).
 */
public interface Logout {

    void logout();
}
