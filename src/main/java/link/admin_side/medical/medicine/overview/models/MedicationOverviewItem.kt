/*
 * Binds one medication as a swipeable avatar card and decides whether it passes the overview's
 * search and section filter. bindViewHolder maps the medication's visibility code to a section
 * label, fills the card's title, subtitle and details, and wires its card, menu, edit and delete
 * buttons to the shared listener. filter parses a combined search string, then checks the title
 * text and the visibility code.
 */
package link.admin_side.medical.medicine.overview.models

import android.text.TextUtils

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import link.admin_side.medical.medicine.data.MedicalMedication
import link.admin_side.medical.medicine.overview.MedicationOverviewFragment
import link.babysdays.R
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.general.ui.interfaces.SwipeCardButtonsListener

/**
 * medication is nullable in the type, but bindViewHolder asserts it non-null, so an item must hold
 * a medication before it is bound; filter instead returns false for a null medication when a
 * section filter is set.
 */
class MedicationOverviewItem constructor(id : String?, var medication:MedicalMedication.Medication?, val listener: SwipeCardButtonsListener<MedicalMedication.Medication>) : BaseLeftAvatarCardListItem(id){
    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>?>, holder: BaseCardViewHolder,
        position: Int, payloads: MutableList<Any>?
    ) {
        val context = holder.contentView.context

        val name = medication!!.getName()

        val type: String
        // Visibility codes 1, 2 and 3 each select their own label; any other value, null included,
        // falls through to the fourth label.
        when(medication!!.visibility){
            "1" -> type = MedicationOverviewFragment.TYPE_MEDICATION_1
            "2" -> type = MedicationOverviewFragment.TYPE_MEDICATION_2
            "3" -> type = MedicationOverviewFragment.TYPE_MEDICATION_3
            else -> type = MedicationOverviewFragment.TYPE_MEDICATION_4
        }

        holder.card.loadAvatar(medication!!.image)
        holder.card.setTitle(name)
        // The subtitle is the section caption and the label joined by a space.
        holder.card.setSubTitle(String.format("%1\$s %2\$s", context.getString(R.string.medications_overview_item_section), type))

        val positionInformation : MutableList<TitleValuePair> = ArrayList()
        positionInformation.add(TitleValuePair(R.string.medications_overview_item_section, type))
        positionInformation.add(TitleValuePair(R.string.shortTerm_view_item_reason, medication!!.getReason()))
        positionInformation.add(TitleValuePair(R.string.shortTerm_view_item_singleDose, medication!!.dose))
        positionInformation.add(TitleValuePair(R.string.shortTerm_view_item_dosageFrequency, medication!!.frequency))
        // The same CardInfo instance goes to every listener callback wired below.
        val cardInfo = CardInfo(name, positionInformation, medication!!.image)

        holder.card.setCardListener{
            // Each callback passes 0 as the last argument, whatever the item's adapter position
            // is.
            listener.onLACButton1Clicked(medication, cardInfo, 0)
        }
        holder.btnMenu.setOnClickListener{
            listener.onLACMenuClicked(medication,cardInfo,0)
        }
        holder.setListener(holder.swipeBtn1, BottomSheetDialogItem.edit.iconRes){
            listener.onSwipeBtn1Clicked(medication, cardInfo, 0)
        }
        holder.setListener(holder.swipeBtnDel){
            listener.onSwipeBtnDelClicked(medication, cardInfo, 0)
        }
    }

    /**
     * Returns true when the item should stay visible for the given constraint; a null or empty
     * constraint keeps every item.
     */
    override fun filter(constraint: String?): Boolean {
        if(constraint.isNullOrEmpty()) return true

        // constraint format: "<search text>&filter_by:<filter string res id>"
        var code: String = constraint
        var type = 0
        // For "asp&filter_by:123" the search text is "asp" and the type is 123. Text after the
        // marker that is not a whole number makes toInt throw NumberFormatException, and without
        // the marker the type stays 0.
        if(constraint.contains("&filter_by:")) {
            constraint.split("&filter_by:").also {
                code = it[0]
                if(it.size == 2) type = it[1].toInt()
            }
        }

        val title = title
        // An empty search text matches every item; otherwise the lower-cased title must contain
        // the search text as given.
        var fit = if(code.isEmpty()) true else !title.isNullOrEmpty() && title.toLowerCase().contains(code)

        when(type){
            // The short-term filter needs a non-null medication with visibility 1 or 2
            // (case-insensitive) and a search match; visibility 3 gives false even when fit is
            // true.
            R.string.filter_shortTermMedications -> {
                return if(medication == null) false else if(!"1".equals(medication!!.visibility, true))
                if (!"2".equals(medication!!.visibility, true)) false else if (!fit) false else true else if (!fit) false else true                }
            // The long-term filter needs visibility 1 or 3 plus a search match, so code 1 shows
            // under both filters and code 4 under neither.
            R.string.filter_longTermMedications ->{
                return if(medication == null) false else if(!"1".equals(medication!!.visibility, true))
                if(!"3".equals(medication!!.visibility, true)) false else if (!fit) false else true else if(!fit) false else true
            }
        }
            // Any other type, including 0 when no filter was given, uses only the search match.
            return fit
        }


    override fun toString(): String {
        return "MedicationOverviewItem[" + super.toString() + "]"
    }

}
