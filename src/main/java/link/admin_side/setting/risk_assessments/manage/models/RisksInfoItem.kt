/*
 * Binds one RiskItem's title, creation date, review date and parent-visibility setting to a reused
 * list row, and writes edits straight back into that RiskItem. The title is saved when its field
 * loses focus. Each date is saved by a text watcher that copies the raw value kept in the field's
 * tag. The checkbox is saved on every change. The flags set by showError and setNeedValidate only
 * take effect on the next bind, so callers set them and then have the adapter rebind the item.
 */
package link.admin_side.setting.risk_assessments.manage.models

import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.IHeader
import eu.davidea.flexibleadapter.items.ISectionable
import link.admin_side.galleries.models.AbstractItem
import link.admin_side.setting.risk_assessments.DateFormatter
import link.admin_side.setting.risk_assessments.data.RiskItem
import link.babysdays.R
import link.general.ui.TextInputField
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.ui.view.RightCheckboxSpoiler
import org.apache.commons.lang3.StringUtils

/**
 * A date is saved only when its field's text changes, and the watcher then stores the tag. So
 * whatever handles dateClickListener must put the raw date in the EditText's tag before it sets
 * the text.
 */
class RisksInfoItem(id: String, val riskItem: RiskItem, private val dateClickListener: (EditText) -> Unit) : AbstractItem<RisksInfoItem.InfoViewHolder>(id), ISectionable<RisksInfoItem.InfoViewHolder, IHeader<*>> {

    private var header:IHeader<*>? = null
    /**
     * In bindViewHolder, isError wins over needToValidate. Both flags stay as they are until their
     * setters change them.
     */
    private var isError = false
    private var needToValidate = false

    override fun getHeader(): IHeader<*>? {
        return header
    }

    override fun getBubbleText(position:Int):String {
        return "no_bottom_margin_item"
    }

    override fun setHeader(header:IHeader<*>) {
        this.header = header
    }

    override fun getLayoutRes():Int {
        return R.layout.layout_risks_create_info_item
    }

    override fun createViewHolder(view:View, adapter:FlexibleAdapter<IFlexible<*>>):InfoViewHolder {
        return InfoViewHolder(view, adapter)
    }

    override fun bindViewHolder(adapter:FlexibleAdapter<IFlexible<*>>, holder:InfoViewHolder, position:Int, payloads:List<Any>) {
        val context = holder.contentView.context
        holder.titleEdt.setRequired(true)
        holder.titleEdt.setText(if (riskItem.title.isNullOrEmpty()) "" else StringUtils.capitalize(riskItem.title))
        holder.titleEdt.setFocusLostListener(object : TextInputField.FocusListener {
            override fun onFocusLost(view:TextInputField) {
                riskItem.title = view.editField.editableText.toString()
            }

        })

        // An explicit title error wins. Otherwise validation runs only when it was requested. In
        // the last case any old error is hidden, so a reused holder does not show another item's
        // error.
        if (isError) holder.titleEdt.setError(context.getString(R.string.riskAssessments_manage_alert_invalidTitle)) else if (needToValidate) holder.titleEdt.validateInput() else holder.titleEdt.hideError()

        // An empty creation date shows today's date on screen. The tag and riskItem.dateCreated
        // keep the empty value until a date is picked, because the watcher is not attached while
        // the text is set.
        val newCreationDate = if (riskItem.dateCreated.isNullOrEmpty()) DateFormatter.getCurrentDateFormatted() else DateFormatter.getDateConverted(riskItem.dateCreated)
        // The previous watcher is removed before setText, so that filling the field does not write
        // back into a RiskItem. Otherwise a reused holder could push this text into the RiskItem
        // of the item it showed before.
        holder.creationDateWatcher?.let { holder.creationDateEdt.editField.removeTextChangedListener(it) }
        // The edit field's tag keeps the raw date value, the text shows the formatted one
        holder.creationDateEdt.editField.tag = riskItem.dateCreated
        holder.creationDateEdt.setRequired(false)
        holder.creationDateEdt.setText(newCreationDate)
        holder.creationDateEdt.setRequired(true)
        holder.creationDateEdt.setPickerMode {
            dateClickListener(holder.creationDateEdt.editField)
        }

        // Each bind replaces the watcher left by the previous bind of this reused holder.
        val creationDateWatcher = object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // Blank text is ignored, so clearing the field leaves the stored date unchanged.
                // Otherwise the stored value is the tag, not the formatted text on screen, and the
                // tag must hold a String at this point.
                if (s.isNullOrBlank().not()) {
                    riskItem.dateCreated = holder.creationDateEdt.editField.tag as String
                    Log.d("tag", "date testing riskItem.dateCreated_${riskItem.dateCreated}")
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {

            }

        }
        holder.creationDateWatcher = creationDateWatcher
        holder.creationDateEdt.editField.addTextChangedListener(creationDateWatcher)

        // Unlike the creation date, an empty review date stays empty on screen.
        val newReviewDate = if (riskItem.dateReview.isNullOrEmpty()) "" else DateFormatter.getDateConverted(riskItem.dateReview)

        holder.reviewDateWatcher?.let { holder.reviewDateEdt.editField.removeTextChangedListener(it) }
        holder.reviewDateEdt.editField.tag = riskItem.dateReview
        holder.reviewDateEdt.setRequired(false)
        holder.reviewDateEdt.setText(newReviewDate)
        holder.reviewDateEdt.setRequired(true)
        holder.reviewDateEdt.setPickerMode {
            dateClickListener(holder.reviewDateEdt.editField)
        }
        val reviewDateWatcher = object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                if (s.isNullOrBlank().not()) {
                    riskItem.dateReview = holder.reviewDateEdt.editField.tag as String
                    Log.d("tag", "date testing riskItem.dateReview_${riskItem.dateReview}")
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {

            }

        }
        holder.reviewDateWatcher = reviewDateWatcher
        holder.reviewDateEdt.editField.addTextChangedListener(reviewDateWatcher)
        // The review date is only ever validated and never given an explicit error, so showError
        // affects only the title.
        if (needToValidate) holder.reviewDateEdt.validateInput() else holder.reviewDateEdt.hideError()

        holder.parentPermissionBtn.setChecked(riskItem.isParentViewable)
        holder.parentPermissionBtn.setOnCheckedChangeListener{ _, value ->
            riskItem.isParentViewable = value
        }
    }

    /**
     * This only records the flag. The field shows the error after the next bind.
     */
    fun showError(isError:Boolean) {
        this.isError = isError
    }

    fun setNeedValidate(needToValidate:Boolean) {
        this.needToValidate = needToValidate
    }

    class InfoViewHolder(view:View, adapter:FlexibleAdapter<*>) : BaseFlexibleViewHolder(view, adapter) {
        val titleEdt:TextInputField = view.findViewById(R.id.risks_title_edt)
        val creationDateEdt:TextInputField = view.findViewById(R.id.risks_created_edt)
        val reviewDateEdt:TextInputField = view.findViewById(R.id.risks_review_edt)
        val parentPermissionBtn:RightCheckboxSpoiler = view.findViewById(R.id.risks_parent_permission_container)
        /**
         * These belong to the holder, not the item, because the same field views are reused across
         * items. Each is null until the first bind.
         */
        var creationDateWatcher:TextWatcher? = null
        var reviewDateWatcher:TextWatcher? = null
    }

}
