/*
 * A fixed set of three region constants, named in lowercase as written.
 */
package link.general.models;

public enum Region {
    british, scottish, usa
}
