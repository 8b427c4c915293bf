/*
 * Binds a summary row with a title, icon, currency-formatted amount and a fixed status, and hides
 * the menu button. color, when given, is a color resource applied to the title; otherwise the
 * title takes the theme's _Spoiler_text attribute color. The status defaults to notDefined.
 */
package link.admin_side.accounts.yearly_income.view.models

import android.view.View
import androidx.core.content.ContextCompat
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.babysdays.R
import link.general.models.Status
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.general.utils.ImageUtils

class TotalsItem(
    id: String,
    private val totalTitle: String,
    private val amount: Float,
    private val icon: Int,
    private val currency: String,
    private val color: Int? = null,
    private val status: Status = Status.notDefined
) : BaseLeftAvatarCardListItem(id) {
    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: BaseCardViewHolder, position: Int, payloads: List<Any?>?) {
        val context = holder.contentView.context
        // E.g. "€" and 50f give "€50.00", using the device default locale.
        val totalFormatted = String.format("%s%.2f", currency, amount)
        holder.card.apply {
            title = totalTitle
            setLeftImageIcon(icon)
            subTitle = context.getString(R.string.yearlyIncomeOverview_item_total) + " " + totalFormatted
            setCardStatus(status)
            holder.btnMenu.visibility = View.GONE
            // Both branches set the title color, so a recycled card never keeps the previous row's
            // color.
            if (color != null) {
                titleTv.setTextColor(ContextCompat.getColor(context, color))
            } else {
                titleTv.setTextColor(ImageUtils.getThemeColor(this, R.attr._Spoiler_text))
            }
        }
    }
}
