/*
 * List card for one child in the parent-side register overview. On each bind it shows the avatar
 * and full name, and a subtitle with the month of the last register or a not-available string. It
 * builds a CardInfo summary of birth date, age and last register month, and hands it to the menu
 * callback. The view and menu callbacks receive the bound RegParentItem. Search filtering matches
 * against the item's title.
 */
package link.parent_side.register.overview.models

import android.text.TextUtils
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import java.util.Calendar
import java.util.Locale
import link.babysdays.R
import link.general.models.CardInfo
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.parent_side.register.RegParentItems.RegParentItem

class ParentRegisterOverviewItem(
    id: String,
    var registerItem: RegParentItem,
    private val onViewClicked: (RegParentItem) -> Unit,
    private val onMenuClicked: (RegParentItem, CardInfo) -> Unit
) : BaseLeftAvatarCardListItem(id) {

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: BaseCardViewHolder,
        position: Int,
        payloads: MutableList<Any?>?
    ) {
        val ctx = holder.contentView.context

        val displayName = registerItem.first_name + " " + registerItem.last_name
        // Stays as the not-available string when last is empty, so the subtitle and the summary
        // pair always have a value.
        var registerLastCount = ctx.getString(R.string.n_a)

        // "last" starts with a yyyy-MM date
        if (!TextUtils.isEmpty(registerItem.last)) {
            // Characters 0–3 are the year and 5–6 the month. A last shorter than seven characters
            // throws here, and non-digits fail in toInt.
            val regYear = registerItem.last.substring(0, 4)
            val regMonth = registerItem.last.substring(5, 7)
            val cal = Calendar.getInstance(Locale.UK)
            // The day is set to 1 before the month so a lenient Calendar does not roll over. For
            // example, day 31 with a 30-day month would move into the following month.
            cal.set(Calendar.DAY_OF_MONTH, 1)
            // Calendar months are zero-based, so month "04" becomes index 3 and prints as the
            // short UK name of April, followed by the year.
            cal.set(Calendar.MONTH, regMonth.toInt() - 1)
            cal.set(Calendar.YEAR, regYear.toInt())
            val monthString = cal.getDisplayName(
                Calendar.MONTH,
                Calendar.SHORT,
                Locale.UK
            ) + " " + regYear
            registerLastCount = monthString
        }

        holder.card.loadAvatar(registerItem.image)
        holder.card.setTitle(displayName)
        holder.card.setSubTitle(
            ctx.getString(R.string.overview_item_lastRegister_key_android) + " " + registerLastCount
        )

        val pairs = arrayListOf<TitleValuePair>()
        pairs.add(TitleValuePair(R.string.dob, registerItem.birthFormatted))
        pairs.add(TitleValuePair(R.string.age, registerItem.getAgeFormatted(ctx)))
        pairs.add(
            TitleValuePair(
                R.string.overview_item_lastRegister_key_android,
                registerLastCount
            )
        )
        // Built once per bind and captured by the menu listener, so the menu receives the values
        // shown at bind time.
        val cardInfo = CardInfo(displayName, pairs, registerItem.image)

        // The whole card and the view button both open the same item.
        holder.card.cardWrapper.setOnClickListener { onViewClicked.invoke(registerItem) }
        holder.btnView.setOnClickListener { onViewClicked.invoke(registerItem) }

        holder.card.showButton2()

        holder.btnMenu.setOnClickListener { onMenuClicked.invoke(registerItem, cardInfo) }
    }

    /**
     * Lowercases and trims the title but not the constraint. A null constraint throws, and an item
     * without a title never matches.
     */
    override fun filter(constraint: String?): Boolean {
        title?.let { t ->
            return t.toLowerCase().trim().contains(constraint!!)
        }
        return false
    }

}
