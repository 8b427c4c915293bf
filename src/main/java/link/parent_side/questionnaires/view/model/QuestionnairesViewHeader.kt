/*
 * Header card for a questionnaire view that shows a child's avatar, name, date of birth, age and
 * room. createViewHolder builds a ChildHeaderViewHolder, which adds three titled rows to the card,
 * and then applies initViewHolder to set the card flags and the empty-state message.
 * bindViewHolder fills those rows from child, or hides the card when child is null. It then hands
 * off to the base binding, after cardVisible has been set in either branch.
 */
package link.parent_side.questionnaires.view.model

import android.view.View
import android.widget.TextView

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import link.babysdays.R
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric
import link.general.utils.DateFormat
import link.general.utils.DateUtils
import link.general.utils.TextUtils
import link.parent_side.questionnaires.data.Child

class QuestionnairesViewHeader(internal var child: Child?) : BaseFlexibleHeader() {

    class ChildHeaderViewHolder(view: View, adapter: FlexibleAdapter<*>, isBaseLayout: Boolean) :
            BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH(view, adapter, isBaseLayout) {

        /**
         * Each holder adds these three rows to its card when it is constructed, so the card is
         * built once per holder and not on each bind.
         */
        val dobTv: TextView = card.addTitleForStringValue(R.string.dob)
        val ageTv: TextView = card.addTitleForStringValue(R.string.age)
        val roomTv: TextView = card.addTitleForStringValue(R.string.room)
    }

    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        cardVisible = true
        isInfoCellEnabled = false
        holder.infoCellStateEmpty.setText(R.string.questionnaire_view_item_empty_questionnaire_message)
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH {
        val holder = ChildHeaderViewHolder(view, adapter, isBaseLayout)
        initViewHolder(holder)
        return holder
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH, position: Int, payloads: List<*>?) {
        if (child != null) {
            cardVisible = true
            // The cast relies on the holder coming from createViewHolder; a holder of any other
            // type would throw ClassCastException here.
            val cvh = holder as ChildHeaderViewHolder
            if (!child!!.image.isNullOrEmpty()) {
                cvh.card.loadAvatar(child!!.image!!)
            } else {
                // This relative path is the fallback avatar whenever the image is null or empty.
                cvh.card.loadAvatar("components/com_sted/images/default_icons/child")
            }
            cvh.card.showTableView()
            cvh.card.setTitle("${child!!.firstName} ${child!!.lastName}")
            // The date of birth and age rows are written only when birth is non-null.
            child!!.birth?.let { birth ->
                cvh.dobTv.text = DateFormat(birth).currentDateFormat
                val age = DateUtils.getAge(birth)
                // age is used both to choose the plural quantity and as the format argument that
                // fills the string.
                val monthString = cvh.contentView.resources.getQuantityString(R.plurals.months_type, age, age)
                cvh.ageTv.text = monthString
            }
            // A null or empty roomTitle is shown as an empty string.
            val room: String? = if (!TextUtils.isEmpty(child!!.roomTitle)) child!!.roomTitle else ""
            cvh.roomTv.text = room
        } else {
            cardVisible = false
        }
        // The base binding runs last, after cardVisible is set in both branches.
        super.bindViewHolder(adapter, holder, position, payloads)
    }
}
