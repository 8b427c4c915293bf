/*
 * Holds one optional header background color, stored as a string.
 */
package link.general.signmenu.data

data class Colors(val headerBackground: String?)
