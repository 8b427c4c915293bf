/*
 * Child record for trackers, reusing BaseChild typed with RelationshipsRoom.
 */
package link.parent_side.progress_trackers.view.data

import link.general.models.BaseChild

class ChildTracker : BaseChild<RelationshipsRoom>()
