/*
 * Shows one hazard as an editable row in a FlexibleAdapter list. Each item wraps a HazardItem and
 * fills a recycled InfoViewHolder with its text, picker values, colour-coded risk rating and
 * add/delete buttons. bindViewHolder registers the item as focus listener on the free-text fields,
 * so typed text flows back into the HazardItem through onFocusLost. Picker fields and buttons hand
 * control to the RiskManageActivity, with this item set as the clicked view's tag or passed
 * directly. needToValidate, isSingleHazard and isLastHazard are read afresh on every bind, so
 * changes show only after a rebind.
 */
package link.admin_side.setting.risk_assessments.manage.models

import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.IHeader
import eu.davidea.flexibleadapter.items.ISectionable
import link.admin_side.galleries.models.AbstractItem
import link.admin_side.setting.risk_assessments.data.HazardItem
import link.admin_side.setting.risk_assessments.manage.RiskManageActivity
import link.babysdays.R
import link.general.ui.TextInputField
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.parent_side.termly_reports.DateFormatter
import org.apache.commons.lang3.StringUtils

/**
 * The activity doubles as the Context for colours, strings and drawables and as the click listener
 * for the add and delete buttons, so it must outlive the item.
 */
class HazardManageItem(id: String,
                       val context: RiskManageActivity,
                       val hazard: HazardItem): AbstractItem<HazardManageItem.InfoViewHolder>(id),
    ISectionable<HazardManageItem.InfoViewHolder, IHeader<*>>,
    TextInputField.FocusListener{

    /**
     * Section header stored for ISectionable; it stays null until setHeader is called.
     */
    private var header: IHeader<*>? = null
    /**
     * This class never sets isSingleHazard or isLastHazard; bindViewHolder only reads them to pick
     * which of the add and delete buttons are visible.
     */
    var isSingleHazard = false
    var isLastHazard = false
    /**
     * While false, every bind hides field errors. While true, it runs validateInput on the
     * required fields, so errors appear only after a caller turns it on and rebinds.
     */
    var needToValidate = false
    /**
     * Each holds one caret character, which init covers with a tinted triangle ImageSpan so the
     * caret is drawn as the icon.
     */
    var triangleGreen: SpannableString = SpannableString("^")
    var triangleYellow: SpannableString = SpannableString("^")
    var triangleOrange: SpannableString = SpannableString("^")
    var triangleRed: SpannableString = SpannableString("^")
    /**
     * Colours are resolved once per item from the activity and reused by init and by every bind.
     */
    val colorGreen = ContextCompat.getColor(context, R.color.parent_risk_green)
    val colorYellow = ContextCompat.getColor(context, R.color.parent_risk_yellow)
    val colorOrange = ContextCompat.getColor(context, R.color.parent_risk_orange)
    val colorRed = ContextCompat.getColor(context, R.color.parent_risk_red)
    /**
     * Each level is a triangle icon followed by the matching rating label in the same colour. They
     * are filled once in init and are not read within this class.
     */
    var minRiskLevel : CharSequence
    var lowRiskLevel : CharSequence
    var midRiskLevel : CharSequence
    var highRiskLevel : CharSequence

    init {
        // Each colour loads its own drawable from getDrawable, and each is tinted separately
        // before it is wrapped in an ImageSpan.
        val triangleDrawable = ContextCompat.getDrawable(context, R.drawable.ic_triangle_up)!!
        // Setting bounds to the intrinsic size is needed because an ImageSpan draws the drawable
        // at its bounds, and a drawable with no bounds would render empty.
        triangleDrawable.setBounds(
            0, 0,
            triangleDrawable.intrinsicWidth,
            triangleDrawable.intrinsicHeight
        )
        DrawableCompat.setTint(triangleDrawable, colorGreen)
        triangleDrawable.mutate()
        val span = ImageSpan(triangleDrawable, ImageSpan.ALIGN_BASELINE)
        // The span covers index 0 to 1, exactly the single caret, so the image takes that
        // character's place in the text.
        triangleGreen.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        val triangleDrawableYellow = ContextCompat.getDrawable(context, R.drawable.ic_triangle_up)!!
        triangleDrawableYellow.setBounds(
            0, 0,
            triangleDrawableYellow.intrinsicWidth,
            triangleDrawableYellow.intrinsicHeight
        )
        DrawableCompat.setTint(triangleDrawableYellow, colorYellow)
        triangleDrawableYellow.mutate()
        val spanYellow = ImageSpan(triangleDrawableYellow, ImageSpan.ALIGN_BASELINE)
        triangleYellow.setSpan(spanYellow, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        val triangleDrawableOrange = ContextCompat.getDrawable(context, R.drawable.ic_triangle_up)!!
        triangleDrawableOrange.setBounds(
            0, 0,
            triangleDrawableOrange.intrinsicWidth,
            triangleDrawableOrange.intrinsicHeight
        )
        DrawableCompat.setTint(triangleDrawableOrange, colorOrange)
        triangleDrawableOrange.mutate()
        val spanOrange = ImageSpan(triangleDrawableOrange, ImageSpan.ALIGN_BASELINE)
        triangleOrange.setSpan(spanOrange, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        val triangleDrawableRed = ContextCompat.getDrawable(context, R.drawable.ic_triangle_up)!!
        triangleDrawableRed.setBounds(
            0, 0,
            triangleDrawableRed.intrinsicWidth,
            triangleDrawableRed.intrinsicHeight
        )
        DrawableCompat.setTint(triangleDrawableRed, colorRed)
        triangleDrawableRed.mutate()
        val spanRed = ImageSpan(triangleDrawableRed, ImageSpan.ALIGN_BASELINE)
        triangleRed.setSpan(spanRed, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        val minRiskText = context.resources.getString(R.string.riskAssessments_manage_hazard_rating_minimal_android)
        val spannable1 = SpannableString(minRiskText)
        // The colour span runs from 0 to the full string length, so the whole label is coloured.
        // This still holds for an empty label, where the span has zero length.
        spannable1.setSpan(ForegroundColorSpan(colorGreen), 0, spannable1.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val lowRiskText = context.resources.getString(R.string.riskAssessments_manage_hazard_rating_low_android)
        val spannable2 = SpannableString(lowRiskText)
        spannable2.setSpan(ForegroundColorSpan(colorYellow), 0, spannable2.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val midRiskText = context.resources.getString(R.string.riskAssessments_manage_hazard_rating_medium_android)
        val spannable3 = SpannableString(midRiskText)
        spannable3.setSpan(ForegroundColorSpan(colorOrange), 0, spannable3.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val highRiskText = context.resources.getString(R.string.riskAssessments_manage_hazard_rating_hight_android)
        val spannable4 = SpannableString(highRiskText)
        spannable4.setSpan(ForegroundColorSpan(colorRed), 0, spannable4.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // TextUtils.concat keeps the spans of both parts, so each result is the image span
        // followed by the coloured text.
        minRiskLevel = TextUtils.concat(triangleGreen, spannable1)
        lowRiskLevel = TextUtils.concat(triangleYellow, spannable2)
        midRiskLevel = TextUtils.concat(triangleOrange, spannable3)
        highRiskLevel = TextUtils.concat(triangleRed, spannable4)
    }

    /**
     * Has the same effect as assigning needToValidate; the change shows only when the row is next
     * bound.
     */
    fun setNeedValidate(validate: Boolean){
        needToValidate = validate
    }

    override fun getHeader(): IHeader<*>? {
        return header
    }

    override fun setHeader(header: IHeader<*>) {
        this.header = header
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_risks_hazard_manage_item
    }

    override fun createViewHolder(
        view: View,
        adapter: FlexibleAdapter<IFlexible<*>>
    ): HazardManageItem.InfoViewHolder {
        return HazardManageItem.InfoViewHolder(view, adapter)
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: HazardManageItem.InfoViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // A null or empty value binds as an empty string, so a recycled holder never keeps the
        // previous hazard's text. Otherwise only the first character is upper-cased, e.g. "wet
        // floor" becomes "Wet floor".
        holder.whatIsHazardEdt.setText(if (hazard.whatHazard.isNullOrEmpty()) "" else StringUtils.capitalize(hazard.whatHazard))
        holder.harmedEdt.setText(if (hazard.whoWillSuffer.isNullOrEmpty()) "" else StringUtils.capitalize(hazard.whoWillSuffer))
        holder.inPlaceEdt.setText(if (hazard.whatAlreadyDone.isNullOrEmpty()) "" else StringUtils.capitalize(hazard.whatAlreadyDone))
        holder.requiredActionEdt.setText(if (hazard.actionRemoveHazard.isNullOrEmpty()) "" else StringUtils.capitalize(hazard.actionRemoveHazard))
        holder.notesEdt.setText(if (hazard.notes.isNullOrEmpty()) "" else StringUtils.capitalize(hazard.notes))
        // Each known likelihood shows its own string resource. Any other value, including null,
        // clears the field so a recycled view shows nothing stale.
        when (hazard.likelihoodOfInjury){
            LikelihoodOfInjury.VeryUnlikely -> holder.likelihoodEdt.setText(context.getString(LikelihoodOfInjury.VeryUnlikely.stringRes))
            LikelihoodOfInjury.Unlikely -> holder.likelihoodEdt.setText(context.getString(LikelihoodOfInjury.Unlikely.stringRes))
            LikelihoodOfInjury.Likely -> holder.likelihoodEdt.setText(context.getString(LikelihoodOfInjury.Likely.stringRes))
            LikelihoodOfInjury.VeryLikely -> holder.likelihoodEdt.setText(context.getString(LikelihoodOfInjury.VeryLikely.stringRes))
            else -> holder.likelihoodEdt.setText("")
        }
        // Severity follows the same rule as likelihood: a known value shows its label, anything
        // else leaves the field blank.
        when (hazard.severityOfInjury){
            SeverityOfInjury.minor -> holder.severityEdt.setText(context.getString(SeverityOfInjury.minor.stringRes))
            SeverityOfInjury.slight -> holder.severityEdt.setText(context.getString(SeverityOfInjury.slight.stringRes))
            SeverityOfInjury.serious -> holder.severityEdt.setText(context.getString(SeverityOfInjury.serious.stringRes))
            SeverityOfInjury.major -> holder.severityEdt.setText(context.getString(SeverityOfInjury.major.stringRes))
            else -> holder.severityEdt.setText("")
        }
        // Only these five free-text fields report focus loss. Likelihood, severity and the
        // action-by fields are set through the activity's pickers, so onFocusLost never writes
        // them.
        holder.whatIsHazardEdt.setFocusLostListener(this)
        holder.harmedEdt.setFocusLostListener(this)
        holder.inPlaceEdt.setFocusLostListener(this)
        holder.requiredActionEdt.setFocusLostListener(this)
        holder.notesEdt.setFocusLostListener(this)

        // The buttons carry this item as their tag because they share the activity as one click
        // listener.
        holder.btnAdd.tag = this
        holder.btnDel.tag = this
        // The tag is set when the picker is opened rather than at bind time, so it points to
        // whichever item owns the view at that moment.
        holder.likelihoodEdt.setPickerMode { it ->
            it.tag = this
            context.showLikelihoodPopup(it as EditText)
        }
        holder.severityEdt.setPickerMode { it ->
            it.tag = this
            context.showSeverityPopup(it as EditText)
        }
        // The date picker gets the item itself instead of a tagged view.
        holder.actionByWhenEdt.setPickerMode {
            context.showDatePopup(this)
        }
        holder.actionByWhoEdt.setPickerMode { it ->
            it.tag = this
            context.showAdminsList(it as EditText)
        }

        holder.btnAdd.setOnClickListener(context)
        holder.btnDel.setOnClickListener(context)

        // Above minimal risk an action date and responsible person are required
        if(hazard.injuryIndex > 2){
            holder.actionByWhenContainer.visibility = View.VISIBLE
            holder.actionByWhoContainer.visibility = View.VISIBLE
            holder.actionByWhoEdt.setRequired(true)
            holder.actionByWhenEdt.setRequired(true)
            holder.actionByWhenEdt.setText(
                if(hazard.dateActionBy.isNullOrEmpty()) ""
                else DateFormatter.getDateConverted(hazard.dateActionBy)
            )
            // Beyond the clicked-view tag set in the picker lambda, this field is also tagged with
            // the HazardItem at bind time.
            holder.actionByWhoEdt.tag = hazard
            holder.actionByWhoEdt.setText(hazard.assignedUser?.toString() ?: "")

            if (needToValidate) {
                holder.actionByWhoEdt.validateInput()
                holder.actionByWhenEdt.validateInput()
            }else{
                holder.actionByWhoEdt.hideError()
                holder.actionByWhenEdt.hideError()
            }

        }else{
            // At an injuryIndex of 2 or less, binding clears dateActionBy and assignedUser on the
            // HazardItem itself. Lowering a rating to minimal therefore drops any date and
            // assignee stored earlier.
            holder.actionByWhenContainer.visibility = View.GONE
            holder.actionByWhenEdt.tag = null
            holder.actionByWhenEdt.setText("")
            hazard.dateActionBy = null

            holder.actionByWhoContainer.visibility = View.GONE
            holder.actionByWhoEdt.tag = null
            holder.actionByWhoEdt.setText("")
            hazard.assignedUser = null
            holder.actionByWhoEdt.setRequired(false)
            holder.actionByWhenEdt.setRequired(false)
            holder.actionByWhoEdt.hideError()
            holder.actionByWhenEdt.hideError()
        }

        // isSingleHazard is tested first. A sole hazard shows only Add, the last of several shows
        // Add and Delete, and any other row shows only Delete.
        if(isSingleHazard){
            holder.btnAdd.visibility = View.VISIBLE
            holder.btnDel.visibility = View.GONE
        }else if(isLastHazard){
            holder.btnAdd.visibility = View.VISIBLE
            holder.btnDel.visibility = View.VISIBLE
        }else{
            holder.btnAdd.visibility = View.GONE
            holder.btnDel.visibility = View.VISIBLE
        }

        // The rating is bucketed by injuryIndex: 0 to 2 is green minimal, 3 to 4 is yellow low, 6
        // to 8 is orange medium, and 9 to 16 is red high. For example, an index of 4 shows a
        // yellow triangle with the low label, and because 4 > 2 the action-by fields are also
        // shown and required.
        if(hazard.injuryIndex in 0..2){
            val triangleDrawable = ContextCompat.getDrawable(context, R.drawable.ic_triangle_up)!!
            triangleDrawable.setBounds(
                0, 0,
                triangleDrawable.intrinsicWidth,
                triangleDrawable.intrinsicHeight
            )
            DrawableCompat.setTint(triangleDrawable, colorGreen)
            triangleDrawable.mutate()
            // The triangle is set as the left compound drawable, and the label is formatted into
            // the shared rating string. The text colour repeats the tint so the icon and words
            // match.
            holder.riskRatingTxt.setCompoundDrawablesWithIntrinsicBounds(
                triangleDrawable,
                null, null, null
            )
            holder.riskRatingTxt.text = context.getString(
                R.string.riskAssessments_view_item_hazard_rating_android,
                context.getString(R.string.riskAssessments_manage_hazard_rating_minimal_android)
            )
            holder.riskRatingTxt.setTextColor(colorGreen)
        }else if(hazard.injuryIndex in 3..4){
            val triangleDrawable = ContextCompat.getDrawable(context, R.drawable.ic_triangle_up)!!
            triangleDrawable.setBounds(
                0, 0,
                triangleDrawable.intrinsicWidth,
                triangleDrawable.intrinsicHeight
            )
            DrawableCompat.setTint(triangleDrawable, colorYellow)
            triangleDrawable.mutate()
            holder.riskRatingTxt.setCompoundDrawablesWithIntrinsicBounds(
                triangleDrawable,
                null, null, null
            )
            holder.riskRatingTxt.text = context.getString(
                R.string.riskAssessments_view_item_hazard_rating_android,
                context.getString(R.string.riskAssessments_manage_hazard_rating_low_android)
            )
            holder.riskRatingTxt.setTextColor(colorYellow)
        }else if(hazard.injuryIndex in 6..8){
            val triangleDrawable = ContextCompat.getDrawable(context, R.drawable.ic_triangle_up)!!
            triangleDrawable.setBounds(
                0, 0,
                triangleDrawable.intrinsicWidth,
                triangleDrawable.intrinsicHeight
            )
            DrawableCompat.setTint(triangleDrawable, colorOrange)
            triangleDrawable.mutate()
            holder.riskRatingTxt.setCompoundDrawablesWithIntrinsicBounds(
                triangleDrawable,
                null, null, null
            )
            holder.riskRatingTxt.text = context.getString(
                R.string.riskAssessments_view_item_hazard_rating_android,
                context.getString(R.string.riskAssessments_manage_hazard_rating_medium_android)
            )
            holder.riskRatingTxt.setTextColor(colorOrange)
        }else if(hazard.injuryIndex in 9..16){
            val triangleDrawable = ContextCompat.getDrawable(context, R.drawable.ic_triangle_up)!!
            triangleDrawable.setBounds(
                0, 0,
                triangleDrawable.intrinsicWidth,
                triangleDrawable.intrinsicHeight
            )
            DrawableCompat.setTint(triangleDrawable, colorRed)
            triangleDrawable.mutate()
            holder.riskRatingTxt.setCompoundDrawablesWithIntrinsicBounds(
                triangleDrawable,
                null, null, null
            )
            holder.riskRatingTxt.text = context.getString(
                R.string.riskAssessments_view_item_hazard_rating_android,
                context.getString(R.string.riskAssessments_manage_hazard_rating_hight_android)
            )
            holder.riskRatingTxt.setTextColor(colorRed)
        }

        // Both branches matter because holders are recycled. Without the hideError calls, errors
        // shown for one hazard would stay visible on a different hazard bound to the same views.
        if (needToValidate){
            holder.whatIsHazardEdt.validateInput()
            holder.harmedEdt.validateInput()
            holder.inPlaceEdt.validateInput()
            holder.requiredActionEdt.validateInput()
            holder.likelihoodEdt.validateInput()
            holder.severityEdt.validateInput()
        }else{
            holder.whatIsHazardEdt.hideError()
            holder.harmedEdt.hideError()
            holder.inPlaceEdt.hideError()
            holder.requiredActionEdt.hideError()
            holder.likelihoodEdt.hideError()
            holder.severityEdt.hideError()
        }
    }

    /**
     * Views are looked up once per holder. The six core fields are marked required at creation,
     * while the action-by fields get their required flag on each bind, based on the rating.
     */
    class InfoViewHolder(view: View,
                         adapter: FlexibleAdapter<*>) : BaseFlexibleViewHolder(view, adapter ) {

        val whatIsHazardEdt = view.findViewById<TextInputField>(R.id.what_is_hazard_edt)
            .apply { setRequired(true) }
        val harmedEdt = view.findViewById<TextInputField>(R.id.hazard_harmed_edt)
            .apply { setRequired(true) }
        val inPlaceEdt = view.findViewById<TextInputField>(R.id.already_in_place_edt)
            .apply { setRequired(true) }
        val requiredActionEdt = view.findViewById<TextInputField>(R.id.required_action_edt)
            .apply { setRequired(true) }

        val likelihoodEdt = view.findViewById<TextInputField>(R.id.risks_likelihood_edt)
            .apply { setRequired(true) }
        val severityEdt = view.findViewById<TextInputField>(R.id.risks_severity_edt)
            .apply { setRequired(true) }
        /**
         * Visibility is toggled on the containers instead of the input fields, so labels and any
         * other content inside them hide as well.
         */
        val actionByWhenContainer = view.findViewById<View>(R.id.risks_action_by_when_container)
        val actionByWhenEdt = view.findViewById<TextInputField>(R.id.risks_action_by_when_edt)
        val actionByWhoContainer = view.findViewById<View>(R.id.risks_action_by_who_container)
        val actionByWhoEdt = view.findViewById<TextInputField>(R.id.risks_action_by_who_edt)
        val riskRatingTxt = view.findViewById<TextView>(R.id.risks_rating_val)
        val notesEdt = view.findViewById<TextInputField>(R.id.risks_notes_edt)
        val btnAdd = view.findViewById<View>(R.id.add_hazard_btn)
        val btnDel = view.findViewById<View>(R.id.delete_hazard_btn)
    }

    /**
     * The text is read from the inner edit field and routed by view id to the matching HazardItem
     * property. Unmatched ids are ignored. This is the only path that saves typed text;
     * bindViewHolder later re-reads the HazardItem, overwriting whatever the view held.
     */
    override fun onFocusLost(view: TextInputField) {
        val text = view.getEditField().editableText.toString()
        when(view.id){
            R.id.what_is_hazard_edt -> hazard.whatHazard = text
            R.id.hazard_harmed_edt -> hazard.whoWillSuffer = text
            R.id.already_in_place_edt -> hazard.whatAlreadyDone = text
            R.id.required_action_edt -> hazard.actionRemoveHazard = text
            R.id.risks_notes_edt -> hazard.notes = text
        }
    }

    /**
     * Returns the same fixed string for every position.
     */
    override fun getBubbleText(position: Int): String {
        return "no_bottom_margin_item"
    }
}
