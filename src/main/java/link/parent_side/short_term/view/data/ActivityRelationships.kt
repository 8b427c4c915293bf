package link.parent_side.short_term.view.data

import java.io.Serializable

import link.general.models.BaseRoom

/**
 * Related data sent with a plan, an activity or a child; the room may be absent.
 */
data class ActivityRelationships(
        val room: BaseRoom?
) : Serializable
