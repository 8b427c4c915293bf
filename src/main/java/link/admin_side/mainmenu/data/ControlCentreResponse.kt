/*
 * Holds the nullable list of Section entries, each with alert and advisory counts.
 */
package link.admin_side.mainmenu.data

data class ControlCentreResponse(
        val sections: List<Section>?
)
