/*
 * A progress header for checkpoint views that behaves in one of two ways depending on the user.
 * For admins, the title and notes fields stay in view and their text is kept in step with the
 * header. For everyone else, those fields and the spoiler are hidden. createViewHolder builds a
 * holder that looks up both fields, and bindViewHolder runs the parent binding before wiring
 * listeners that copy field text into title and notes. Filtering keeps this header for any search
 * constraint.
 */
package link.admin_side.progress.checkpoints.view.models

import android.view.View
import android.widget.TextView

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import link.admin_side.progress.progress_new.manage.models.ProgressHeader
import link.babysdays.R
import link.general.SearchBinder
import link.general.TotalApp
import link.general.progress_aol.ProgressTabSwitcher
import link.general.progress_aol.models.AOLModel
import link.general.progress_aol.models.AOLObject
import link.general.ui.TextInputField
import link.general.ui.view.BaseFlexibleHeaderGeneric

class CheckpointsViewHead(searchBinder: SearchBinder?, progressTabSwitcher: ProgressTabSwitcher, aolObject: AOLObject, aolModel: AOLModel) :
    ProgressHeader(searchBinder, progressTabSwitcher, aolObject, aolModel) {

    /**
     * Stays null until the notes field first changes focus, and only the listener in
     * bindViewHolder writes it.
     */
    var notes: String? = null
        private set

    override var showParentObserv: Boolean = false

    override fun getLayoutRes(): Int {
        return R.layout.layout_checpoints_view_head
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): ProgressHeader.ProgressManageVH {
        val viewHolder = CheckpointsViewHeadVH(view, adapter, progressTabSwitcher, aolObject, model)
        initViewHolder(viewHolder)
        // This is set after initViewHolder has run, so it takes effect over any spoiler setting
        // made during that step.
        spoilerVisible=true
        return viewHolder
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH, position: Int, payloads: List<*>?) {
        super.bindViewHolder(adapter, holder, position, payloads)
        // The cast holds because createViewHolder always returns a CheckpointsViewHeadVH.
        val edtViewHolder: CheckpointsViewHeadVH = holder as CheckpointsViewHeadVH
        if (TotalApp.isAdmin()){
            // Focus listeners fire on both gaining and losing focus, and each copies the current
            // text. So title reflects the text at the last focus change, not every keystroke.
            edtViewHolder.edtTitle.onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
                title = (view as TextView).text.toString()
            }
            edtViewHolder.edtNotes.onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
                notes = (view as TextView).text.toString()
            }
            // The title field is marked as required only on the admin path.
            edtViewHolder.edtTitle.setRequired(true)
        }else {
            // For non-admins the two inputs and the spoiler are hidden, and no listeners are set,
            // so title and notes are not updated from the fields.
            edtViewHolder.edtTitle.visibility = View.GONE
            edtViewHolder.edtNotes.visibility = View.GONE
            edtViewHolder.spoilerView.visibility = View.GONE
        }
    }

    /**
     * Always true, so a search never hides this header.
     */
    override fun filter(constraint: String): Boolean {
        return true
    }


    class CheckpointsViewHeadVH(
        view: View,
        adapter: FlexibleAdapter<*>?,
        progressTabSwitcher: ProgressTabSwitcher?,
        aolObj: AOLObject?,
        aolModel: AOLModel?
    ) : ProgressHeader.ProgressManageVH(view, adapter, progressTabSwitcher, aolObj, aolModel) {
        /**
         * Both ids must exist in layout_checpoints_view_head, because findViewById gives null when
         * an id is missing.
         */
        val edtTitle = view.findViewById<TextInputField>(R.id.layout_checpoints_view_head_title_edit)
        val edtNotes = view.findViewById<TextInputField>(R.id.layout_checpoints_view_head_notes_edit)

    }
}
