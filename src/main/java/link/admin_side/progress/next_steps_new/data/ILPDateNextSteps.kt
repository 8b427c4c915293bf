/*
 * Holds the next-step items for one date; the list may be null.
 */
package link.admin_side.progress.next_steps_new.data

import link.parent_side.short_term.view.data.NextStepItem

data class ILPDateNextSteps(
    val date: String,
    val nextSteps: List<NextStepItem>?
)
