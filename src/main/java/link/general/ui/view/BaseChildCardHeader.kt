/*
 * Shows a Child as a header card with an avatar, full name and date of birth, age and room rows,
 * with the info cell always enabled. createViewHolder builds a ChildHeaderViewHolder, which adds
 * the three rows once when it is constructed. bindViewHolder then only fills in their text.
 * bindViewHolder casts the holder, so it needs holders made by this createViewHolder.
 */
package link.general.ui.view

import android.view.View
import android.widget.TextView

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import link.admin_side.children.data.Child
import link.babysdays.R
import link.general.SearchBinder
import link.general.utils.DateFormat
import link.general.utils.DateUtils
import link.general.utils.TextUtils

class BaseChildCardHeader(val childInfo: Child, val infocellText: CharSequence?, searchBinder: SearchBinder) : BaseFlexibleHeader(searchBinder) {

    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        setCardVisible(true)
        setInfoCellEnabled(true)
    }

    /**
     * Binding reads this mutable field rather than childInfo, so assigning a new Child changes
     * what the next bind shows.
     */
    var child: Child = childInfo

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH {
        val selfVh = ChildHeaderViewHolder(view, adapter, isBaseLayout)
        initViewHolder(selfVh)
        return selfVh
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH, position: Int, payloads: List<*>?) {
        super.bindViewHolder(adapter, holder, position, payloads)

        val childHolder = holder as ChildHeaderViewHolder

        // An empty or null image falls back to a fixed default avatar path.
        if (child.image.isNullOrEmpty().not()) {
            childHolder.card.loadAvatar(child.image)
        } else {
            childHolder.card.loadAvatar("components/com_sted/images/default_icons/child")
        }

        childHolder.card.showTableView()
        childHolder.card.setTitle("${child.first_name} ${child.last_name}")

        // Cleared before the birth check, so a recycled holder does not keep the previous child's
        // dates when birth is null.
        childHolder.ageTv.setText("")
        childHolder.dobTv.setText("")
        child.birth?.let {
            val age = DateUtils.getAge(it)
            // The age is passed both as the plural quantity and as the format argument, e.g. 14
            // picks the form for 14 and fills in 14.
            val years = childHolder.contentView.resources.getQuantityString(R.plurals.months_type, age, age)
            childHolder.ageTv.setText(years)
            childHolder.dobTv.setText(DateFormat(it).getCurrentDateFormat())
        }

        // A null or empty room title becomes "".
        val room = if (TextUtils.isEmpty(child.room_title)) "" else child.room_title
        childHolder.roomTv.setText(room)

        // The info text is only set when it is non-empty; otherwise the existing text stays.
        if (infocellText.isNullOrEmpty().not()) {
            childHolder.infocellHelperView.setText(infocellText)
        }
    }


    /**
     * The rows are added in field-initialiser order, so the card always lists date of birth, then
     * age, then room.
     */
    class ChildHeaderViewHolder(view: View, adapter: FlexibleAdapter<*>?, isBaseLayout: Boolean) : BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH(view, adapter, isBaseLayout) {

        val dobTv: TextView = card.addTitleForStringValue(R.string.dob)
        val ageTv: TextView = card.addTitleForStringValue(R.string.age)
        val roomTv: TextView = card.addTitleForStringValue(R.string.room)

    }

}
