/*
 * Holds the room that a child belongs to in the signatures-required view.
 */
package link.admin_side.signatures_required.view.data

import link.general.models.BaseRoom

data class SignaturesChildRelationships(
    val room: BaseRoom,
)
