/*
 * Holds a mutable list of nullable section strings, empty by default.
 */
package link.admin_side.mainmenu.data

data class QuickAccessData(
    val sections: MutableList<String?> = ArrayList()
)
