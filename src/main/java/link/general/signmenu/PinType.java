package link.general.signmenu;

/**
 * Step of PIN entry when a new PIN is set: first entry, then confirmation.
 */
public enum PinType {
    Enter,
    Confirm
}
