/*
 * Related objects of a compliment, here only the folder it belongs to.
 */
package link.parent_side.compliments_complaints.view.data

import link.parent_side.compliments_complaints.overview.models.Folder

data class ComplimentResponseComplimentEntityRelationships(
    val folder: Folder
)
