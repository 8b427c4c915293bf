/*
 * Header row that shows the selected child's avatar, full name and age on the header card, and
 * turns on the child picker when its view holder is set up. The caller assigns child before
 * binding. While child is null, the base header still binds, but no child details are filled in.
 */
package link.parent_side.observe_new.add.model

import androidx.annotation.StringRes

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import link.babysdays.R
import link.general.models.BaseChild
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH

class ObserveParentAddHeader(
    @StringRes private val helperText: Int) : BaseFlexibleHeader() {

    var child: BaseChild<*>? = null

    override fun initViewHolder(holder: BaseFlexibleHeaderVH) {
        // Turning on the picker here, once per holder, means every bind shows it without setting
        // it again.
        setChildPickerVisible(true)
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: BaseFlexibleHeaderVH, position: Int, payloads: List<*>?) {
        super.bindViewHolder(adapter, holder, position, payloads)

        child?.let {
            // A null or empty image falls back to a default child icon given as a relative path.
            if(it.image.isNullOrEmpty()){
                holder.card.loadAvatar("components/com_sted/images/default_icons/child")
            }else{
                holder.card.loadAvatar(it.image)
            }
            holder.card.setTitle(it.fullName)
            // Joins the localized age label and the child's formatted age with one space.
            val childAge: String = holder.contentView.context.getString(R.string.age) + " " + it.getAgeFormatted(holder.contentView.context)
            holder.card.setSubTitle(childAge)
        }
    }
}
