/*
 * Header row that shows the total funded time for one child's session set. bindViewHolder walks
 * every session day of childSetup, keeps the sessions whose setId equals sessionSetId and whose
 * rate type is funded, adds up their minutes and formats the total with TimeHelper. When
 * fundedStatus is not true the text view is hidden instead.
 */
package link.admin_side.accounts.invoices.accounts_settings.models

import android.util.Log
import android.view.View
import android.widget.TextView

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.IHeader

import java.util.UUID

import link.admin_side.accounts.invoices.accounts_settings.data.ChildSetup
import link.admin_side.accounts.invoices.accounts_settings.data.RateType
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.utils.TimeHelper

class FundedTotalsItem(
    id: String,
    val childSetup: ChildSetup,
    val sessionSetId: Long?,
    val uuid: UUID

) : AbstractItem<FundedTotalsItem.SetViewHolder>(id), IHeader<FundedTotalsItem.SetViewHolder> {

    override fun getLayoutRes(): Int = R.layout.bookkeeping_child_setup_funded_totals_item

    class SetViewHolder(view: View, adapter: FlexibleAdapter<*>) : BaseFlexibleViewHolder(view, adapter) {
        val fundedTv: TextView = view.findViewById(R.id.funded_totals_tv)
        val dummyView: View? = view.findViewById(R.id.funded_dummy)
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>) = SetViewHolder(view, adapter)

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: SetViewHolder, position: Int, payloads: List<Any?>) {
        var fundedTime = ""
        // fundedStatus is nullable, so both null and false take the hidden branch and leave
        // fundedTime empty.
        if (childSetup.fundedStatus == true) {
            var funded = 0
            if (childSetup.fundedStatus == true) {
                for (day in childSetup.sessionsDays) {
                    // A day with null sessions is skipped by the null check below and adds nothing
                    // to the total.
                    val daySessions = day.sessions?.filter { session -> session.setId == sessionSetId && RateType.funded.name == session.rateType }
                    if (daySessions != null) {
                        for (session in daySessions) {
                            // Each matching session adds the minutes between the first two entries
                            // of its timeRange, so one funded session from 09:00 to 11:30 gives
                            // funded = 150 if getMinutes returns that gap.
                            funded += TimeHelper.getMinutes(session.timeRange[0], session.timeRange[1])
                        }
                    }
                }
            }
            Log.d("ChildSetup", "Funded_$funded")
            fundedTime = TimeHelper.getTimeString(funded)
            holder.fundedTv.visibility = View.VISIBLE

        } else holder.fundedTv.visibility = View.GONE


        // The text is reset on every bind, even when the view is hidden, so a recycled holder
        // never keeps a previous child's total.
        holder.fundedTv.text = holder.contentView.resources.getString(
            R.string.accountsSettings_item_fundedHours_android,
            fundedTime
        )
    }
}
