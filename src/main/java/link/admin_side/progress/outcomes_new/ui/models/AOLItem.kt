/*
 * Shows one selectable AOL entry as a list row in a FlexibleAdapter, grouped under the
 * AOLSubTitleItem given as its header. The caller sets forChild, achievedDate, hasObs and
 * hasNextSteps before binding, because bindViewHolder reads them to choose the status line colour
 * and checkpoint icon. A tap on the row or on the checkbox goes to the onItemChecked callback, and
 * the callback's return value becomes the stored checked state. filter reads an optional search
 * word and any number of tags from a single constraint string.
 */
package link.admin_side.progress.outcomes_new.ui.models

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.IFilterable
import eu.davidea.flexibleadapter.items.IHeader
import eu.davidea.flexibleadapter.items.ISectionable

import link.admin_side.galleries.models.AbstractItem
import link.admin_side.progress.outcomes_new.ui.AOLInteractItemModel
import link.babysdays.R
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.utils.TextUtils

/**
 * AOL item generic
 * */
class AOLItem(
        id: String,
        title: String?,
        header: AOLSubTitleItem,
        val item: AOLInteractItemModel,
        private val onItemChecked: (AOLInteractItemModel, Boolean) -> Boolean,
        private val tags: List<String>?
) : AbstractItem<AOLItem.AOLItemVH>(id), ISectionable<AOLItem.AOLItemVH, IHeader<*>>, IFilterable<String> {


    init {
        this.title = title
        setHeader(header)
    }

    /**
     * Set by setHeader from the init block. A lateinit property has no initializer, so that
     * earlier assignment is kept when this declaration runs.
     */
    private lateinit var header: IHeader<*>

    var forChild: Boolean = false

    var achievedDate: String? = null

    var hasObs: Boolean = false
    var hasNextSteps: Boolean = false

    override fun getHeader(): IHeader<*> {
        return header
    }

    override fun setHeader(header: IHeader<*>) {
        this.header = header
    }

    /**
     * The constraint is a search word followed by zero or more "&filter_tag:" segments. For
     * example, "milk&filter_tag:A&filter_tag:B" splits into ["milk","A","B"]: the item passes if
     * its tags include A or B and its title contains "milk", ignoring case. "&filter_tag:A" gives
     * a blank search word, so only the tag check applies.
     */
    override fun filter(constraint: String): Boolean {

        if (constraint.contains("&filter_tag:")) {

            // If any tag marker is present, items without tags are always rejected, whatever the
            // search word.
            if (tags.isNullOrEmpty()) {
                return false
            }

            val tagsList = constraint.split("&filter_tag:")
            val tagsPlain = tagsList.subList(1, tagsList.size).toSet()

            val searchWord = tagsList[0]

            val intersection = tags.intersect(tagsPlain)

            if (searchWord.isBlank()) {
                if (intersection.isEmpty()) return false
            } else {
                if (intersection.isEmpty() || item.itemTitle.isBlank() || !item.itemTitle.contains(searchWord, true)) {
                    return false
                }
            }
        } else {
            // Without a tag marker the whole constraint is the search word, matched against the
            // title ignoring case.
            if (item.itemTitle.isBlank() || !item.itemTitle.contains(constraint, true)) {
                return false
            }
        }
        return true
    }

    override fun createViewHolder(view: View?, adapter: FlexibleAdapter<IFlexible<*>>?): AOLItemVH {
        return AOLItemVH(view!!, adapter!!)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>?, holder: AOLItemVH?, position: Int, payloads: MutableList<Any>?) {


        // Rows are recycled, so every branch below sets visibility and colour explicitly instead
        // of relying on the previous binding.
        holder!!.checkBox.isChecked = item.isChecked

        holder.checkBox.setOnClickListener {

            // The callback gets the item and the requested state and returns the state to keep.
            // Returning the old value refuses the change, and the next line puts the checkbox back
            // to match.
            item.isChecked = onItemChecked.invoke(item, !item.isChecked)
            holder.checkBox.isChecked = item.isChecked
        }


        /**
         * if an achieved date is set, show the achievement line
         * */
        if (achievedDate != null && !achievedDate!!.isBlank()) {
            // Priority is achieved, then next steps, then observations. With no status at all, the
            // line is hidden.
            holder.achievementLine.visibility = View.VISIBLE


            /**
             * Show achieved color
             * */
            holder.achievementLine.setBackgroundColor(ContextCompat.getColor(holder.contentView.context, R.color.status_achieved))


        } else {
            /**
             * Otherwise color by next steps / observations
             * */

            if (hasNextSteps) {

                holder.achievementLine.visibility = View.VISIBLE

                holder.achievementLine.setBackgroundColor(ContextCompat.getColor(holder.contentView.context, R.color.status_next_steps))

            } else if (hasObs) {

                holder.achievementLine.visibility = View.VISIBLE

                holder.achievementLine.setBackgroundColor(ContextCompat.getColor(holder.contentView.context, R.color.status_obs))

            } else {

                holder.achievementLine.visibility = View.GONE
            }
        }

        holder.contentView.setOnClickListener {
            // callOnClick runs the checkbox listener without toggling the box itself, so row taps
            // go through the same callback path.
            holder.checkBox.callOnClick()
        }

        // set description
        holder.description.text = TextUtils.fromHtml(item.itemTitle)

        if (item.itemModel.isCheckpoint) {
            holder.checkPointIcon.visibility = View.VISIBLE

            // For a child, the icon is red until an achieved date is set and then green. In every
            // other case it stays red.
            if (forChild) {

                if (achievedDate == null || achievedDate!!.isBlank()) {
                    holder.checkPointIcon.setImageResource(R.drawable.ic_checkpoint_red)
                } else {
                    holder.checkPointIcon.setImageResource(R.drawable.ic_checkpoint_green)
                }
            } else {
                holder.checkPointIcon.setImageResource(R.drawable.ic_checkpoint_red)
            }

        } else {
            holder.checkPointIcon.visibility = View.GONE
        }

    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_aol_selector_item
    }


    /**
     * Looks up the row's views once per holder so that each bind only updates them.
     */
    class AOLItemVH(val view: View, adapter: FlexibleAdapter<*>) : BaseFlexibleViewHolder(view, adapter) {

        val checkPointIcon: ImageView = view.findViewById(R.id.layout_aol_selector_item_checkpoint_icon)

        val header: TextView = view.findViewById(R.id.layout_aol_selector_item_header)

        val description: TextView = view.findViewById(R.id.layout_aol_selector_item_description)

        val checkBox: CheckBox = view.findViewById(R.id.layout_aol_selector_item_checkbox)

        val achievementLine: View = view.findViewById(R.id.layout_aol_select_item_achieved_line)
    }
}
