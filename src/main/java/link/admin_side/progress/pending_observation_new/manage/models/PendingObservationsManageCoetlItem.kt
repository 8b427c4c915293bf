/*
 * A FlexibleAdapter row that shows the COEL item chosen for one pending observation. coetlId names
 * a COEL entry and one of its items by index. The label is rebuilt from coels on every bind. A tap
 * does not pick anything here; it passes the owning header to coetlSelectorListener.
 */
package link.admin_side.progress.pending_observation_new.manage.models

import android.graphics.Typeface
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.View
import android.widget.Button
import android.widget.TextView

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.progress_aol.models.AOLModel
import link.general.ui.adapter.BaseFlexibleViewHolder

class PendingObservationsManageCoetlItem(id: String, var coetlId: String?, var coels: List<AOLModel.COELItemModel>,
                                         private val expandableHeader: PendingObservationsManageExpandable, private val coetlSelectorListener: (PendingObservationsManageExpandable) -> Unit)
    : AbstractItem<PendingObservationsManageCoetlItem.PendingObservationsCoetlVH>(id) {

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>) = PendingObservationsCoetlVH(view, adapter)

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: PendingObservationsCoetlVH, position: Int, payloads: MutableList<Any>) {
        holder.subTitle.text = getCoetlText()
        // The header is passed so the receiver knows which observation the tap belongs to.
        holder.selectorView.setOnClickListener { coetlSelectorListener(expandableHeader) }
    }

    /**
     * Returns an empty label when coels is empty. Otherwise coetlId must be non-null and both
     * indices must be in range, or the !! or the list access throws. Example: "1-3" gives
     * coels[1].title, " - ", then coels[1].items[3].
     */
    private fun getCoetlText(): CharSequence {
        if (coels.isEmpty())
            return ""

        // coetlId has the form "<coel index>-<item index>"
        val layerId = coetlId!!.split("-")[0].toInt()
        val intervalId = coetlId!!.split("-")[1].toInt()

        val title = coels[layerId].title
        // The bold span runs from 0 to title.length, so only the COEL title is bold and the item
        // text after the dash stays normal.
        return SpannableString("${coels[layerId].title} - ${coels[layerId].items[intervalId]}")
            .apply { setSpan(StyleSpan(Typeface.BOLD), 0, title.length, 0) }
    }

    override fun getLayoutRes() = R.layout.layout_pend_observ_coetl_item

    class PendingObservationsCoetlVH(v: View, adapter: FlexibleAdapter<*>) : BaseFlexibleViewHolder(v, adapter) {
        val selectorView = v.findViewById<View>(R.id.coel_selector_wrapper)
        val title = v.findViewById<TextView>(R.id.coel_selector_title)
        val subTitle = v.findViewById<TextView>(R.id.coel_selector_subtitle)
        val buttonsWrapper = v.findViewById<View>(R.id.coelSelectorButtonsView)
        val buttonAdd = v.findViewById<Button>(R.id.btnAddCoel)
        val buttonDel = v.findViewById<Button>(R.id.btnRemoveCoel)
    }
}
