/*
 * Copies a list of selected items from a result Intent into a multi-selector view. The ViewGroup
 * overload picks the target row: the only child, or else the child whose tag equals the "uuid"
 * extra. It then finds that row's selector by id and hands it to the Intent overload. The Intent
 * overload clears the existing selection, reads the "selectedItems" extra and passes it to
 * addAols. addAols turns each item into an AOLObject, gives it to AOLEstablishOperations with its
 * position, and stores the whole list on the selector as a tag.
 */
package link.admin_side.progress.outcomes_new.ui

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import link.babysdays.R
import link.general.progress_aol.AOLEstablishOperations
import link.general.progress_aol.models.AOLObject
import link.general.progress_aol.view.AOLSelectorViewMulti
import java.util.ArrayList

fun addSelectedAols(data: Intent, layContent: ViewGroup) {
    var selectedAolsView: View?

    // A single child is the target; otherwise the child tagged with the "uuid" extra is
    when {
        layContent.childCount == 1 -> {
            val firstChild = layContent.getChildAt(0)
            selectedAolsView = firstChild
        }

        else -> {
            // A missing or empty "uuid" ends the call with the layout unchanged.
            val targetId: String = data.getStringExtra("uuid") ?: return
            if (TextUtils.isEmpty(targetId)) {
                return
            }

            selectedAolsView = null
            for (i in 0 until layContent.childCount) {
                val child = layContent.getChildAt(i)
                if (targetId == child.tag) {
                    selectedAolsView = child
                    break
                }
            }
        }
    }

    // Reached when no child's tag equals the uuid.
    if (selectedAolsView == null) {
        return
    }

    val aolSelectorView = selectedAolsView.findViewById<AOLSelectorViewMulti>(R.id.aolSelector)
    addSelectedAols(data, aolSelectorView)
}

fun addSelectedAols(data: Intent, aolSelectorView: AOLSelectorViewMulti) {
    // Clearing first means the extra replaces the previous selection rather than adding to it.
    aolSelectorView.removeSelectedAols()
    // The safe cast yields null when the extra is absent or not an ArrayList. The selection is
    // then left empty, since it was already cleared above.
    val interactEyos = data.getSerializableExtra("selectedItems") as? ArrayList<AOLInteractItemModel>
    addAols(interactEyos, aolSelectorView)
}

fun addAols(interactEYOs: ArrayList<AOLInteractItemModel>?, aolSelectorView: AOLSelectorViewMulti) {
    // A null list skips both the item loop and the tag update.
    if (interactEYOs is ArrayList<*>) {
        val itemsSize: Int = interactEYOs.size
        var index = 0
        for (item in interactEYOs) {
            val aol = AOLObject()
            aol.stageKey = item.stageKey
            aol.typeKey = item.typeKey
            aol.tabKey = item.tabKey
            aol.groupKey = item.groupKey
            aol.dividerKey = item.dividerKey
            aol.itemKey = item.itemKey
            aol.itemColor = item.itemColor
            aol.setHasPhoto(item.hasPhoto)
            aol.setHasVideo(item.hasVideo)
            aol.achievedDate = item.achievedDate
            aol.setCheckPoint(item.isCheckPoint)
            // Each object gets its position and the total count; for 3 items the calls receive (0,
            // 3), (1, 3) and (2, 3).
            AOLEstablishOperations.setAOLData(
                    aolSelectorView.context, aolSelectorView, aol, index, itemsSize)
            index++
        }
        // The tag holds the same list instance that was read from the Intent.
        aolSelectorView.setTag(R.id.selectedEyos, interactEYOs)
    }
}
