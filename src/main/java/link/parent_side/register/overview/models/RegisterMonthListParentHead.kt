/*
 * Header for a child's register month list. It turns on the info cell, the child picker and a
 * year-only date picker, which reports through the given DateInteractor. When child is set, each
 * bind shows that child's avatar, name and age, and an info cell message naming the child. When
 * child is null, only the base header binding runs.
 */
package link.parent_side.register.overview.models

import android.text.TextUtils
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.babysdays.R
import link.general.models.BaseChild
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

class RegisterMonthListParentHead(
    dateInteractor: BaseFlexibleHeaderGeneric.DateInteractor
) :
    BaseFlexibleHeader(dateInteractor) {

    var child: BaseChild<*>? = null

    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        isInfoCellEnabled = true
        setChildPickerVisible(true)
        setDatePickerVisible(true)
        setIsYearOnly(true)
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH,
        position: Int,
        payloads: List<*>?
    ) {
        // The base binding runs first, so the child details written below are not overwritten by
        // it.
        super.bindViewHolder(adapter, holder, position, payloads)

        child?.let {

            // A null or empty image falls back to a fixed default child icon path.
            if (it.image.isNullOrEmpty()) {
                holder.card.loadAvatar("components/com_sted/images/default_icons/child")
            } else {
                holder.card.loadAvatar(it.image)
            }

            holder.card.setBorderBackground()
            holder.card.setTitle(it.fullName)
            holder.card.setSubTitle(holder.contentView.context.getString(R.string.age) + " " + it.getAgeFormatted(holder.contentView.context))
            // TextUtils.concat keeps any styling spans from the resource strings and separates the
            // two messages with a blank line.
            val spannable = TextUtils.concat(
                holder.contentView.resources.getString(
                    R.string.attendanceRegister_infocell_android,
                    it.fullName
                ),
                "\n\n",
                holder.contentView.resources.getString(R.string.attendanceRegister_spoiler_infocell)
            )
            holder.infocellHelperView.setText(spannable)

        }
    }

}
