/*
 * A note on a next step, carrying its completion state and progress item path.
 */
package link.parent_side.short_term.view.data

import com.google.gson.annotations.SerializedName

/**
 * Gson reads nextStepId and childId from either the camel-case key or the one ending in "ID", and
 * writes them under the first.
 */
data class NSNote(
        val id: Long,
        @SerializedName(value = "nextStepId", alternate = ["nextStepID"]) val nextStepId: Long,
        @SerializedName(value = "childId", alternate = ["childID"]) val childId: Long,
        val text: String?,
        val isCompleted: Boolean,
        val completedAt: String,
        val progressItemPath: ProgressItemPath
)
