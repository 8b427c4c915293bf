/*
 * Defines a top-level, collapsible section row for a FlexibleAdapter list, holding child rows in
 * its own list. The adapter reads the expansion flag and the sub-items through the overridden
 * accessors. bindViewHolder draws the row as a LeftIconSpoiler showing the title, a signature or
 * question icon, and the current expanded state. The view holder expands or collapses the section
 * on click and collapses it on long click.
 */
package link.parent_side.questionnaires.answer.models

import android.view.View

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IExpandable
import eu.davidea.flexibleadapter.items.IFilterable
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.IHeader
import eu.davidea.viewholders.ExpandableViewHolder

import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.LogApp
import link.general.ui.view.LeftIconSpoiler

class QuestionnaireAnswerExpandableItem(
    id: String,
    private val isSignature: Boolean = false
) : AbstractItem<QuestionnaireAnswerExpandableItem.QuestionExpandableViewHolder>(id),
    IExpandable<QuestionnaireAnswerExpandableItem.QuestionExpandableViewHolder, IFlexible<*>?>,
    IHeader<QuestionnaireAnswerExpandableItem.QuestionExpandableViewHolder>,
    IFilterable<String>
{
    override fun getExpansionLevel(): Int {
        return 0
    }

    /**
     * Every constraint is accepted, so filtering never hides this row.
     */
    override fun filter(constraint: String) = true

    private var mExpanded = false
    /**
     * These are the child rows that getSubItems hands to the adapter when the section expands.
     */
    private var mSubItems: MutableList<IFlexible<*>?> = ArrayList<IFlexible<*>?>()
    val bubbleText = "BaseExpandableItem"


    /**
     * This block runs after the field initializers above it, so the expanded state set here is not
     * overwritten by mExpanded's false initializer.
     */
    init {
        setDraggable(true)
        isHidden = false
        isExpanded = true
        setSelectable(false)
    }

    override fun isExpanded(): Boolean {
        return mExpanded
    }


    override fun setExpanded(expanded: Boolean) {
        mExpanded = expanded
    }

    override fun getSubItems(): List<IFlexible<*>?> {
        return mSubItems
    }

    fun addSubItem(subItem: IFlexible<*>) {
        mSubItems.add(subItem)
    }

    /**
     * Clicks expand the section, long clicks collapse it, and clicks are also reported to the
     * parent adapter.
     */
    class QuestionExpandableViewHolder(view: View, adapter: FlexibleAdapter<*>?
    ) : ExpandableViewHolder(view, adapter, true) {
        val spoiler: LeftIconSpoiler = view.findViewById(R.id.questionnaires_answer_expandable_item_lis)

        override fun isViewCollapsibleOnLongClick(): Boolean {
            return true
        }

        override fun isViewExpandableOnClick(): Boolean {
            return true
        }

        override fun shouldNotifyParentOnClick(): Boolean {
            return true
        }
        init {
            // The spoiler's own button does not take clicks, so taps reach the row and go through
            // the holder's expand and collapse handling.
            spoiler.addExpandCollapseButton().isClickable = false
        }
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>?): QuestionExpandableViewHolder {
        return QuestionExpandableViewHolder(view, adapter)
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>?,
        holder: QuestionExpandableViewHolder,
        position: Int,
        payloads: List<Any?>?
    ) {
        LogApp.debug("Questionnaires", "isExpanded() ${isExpanded}")
        // The icon depends on isSignature: true shows the pen icon, false the questions icon.
        holder.spoiler
            .setText(title)
            .setIconDrawable(if (isSignature) R.drawable.ic_sign_pen else R.drawable.ic_questions)
            .setExpanded(mExpanded)
    }

    override fun toString(): String {
        return "QuestionnaireAnswerExpandableItem[" + super.toString() + "//SubItems" + mSubItems + "]"
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_questionnaires_answer_expandable_item
    }

    /**
     * Returning the full span count makes the row fill a whole grid line.
     */
    override fun getSpanSize(spanCount: Int, position: Int): Int {
        return spanCount
    }
}
