/*
 * A vertical card that inflates a fixed layout with an optional left image or icon, a table of
 * title/value rows and optional side controls (expand/collapse button, round checkbox, small
 * custom image, action buttons). Every constructor funnels into init, which inflates the layout,
 * looks up the child views into the lateinit fields and then applies the XML attributes, so those
 * fields can be used once construction ends. After that, callers add rows with the addTitle…
 * methods, which each build a row, append it to the table and hand back the value or text view to
 * fill or update later. The show/hide/add methods only switch wrapper visibility and images.
 */
package link.general.ui.view

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.graphics.drawable.InsetDrawable
import android.graphics.drawable.StateListDrawable
import android.text.Spanned
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.github.lzyzsd.circleprogress.CircleProgress

import link.babysdays.R
import link.general.TotalApp
import link.general.ui.TextFontInter500
import link.general.utils.ImageUtils
import link.general.utils.PicassoTrustAll

/**
 * Card view for title value table
 */
open class TitleValueCard : LinearLayout {

    // Property forms of the get/set functions below, for Kotlin callers (Java keeps calling the functions).
    val tableView: TableLayout
        /**
         * Returns the same table instance as getTableView(); the JVM name avoids a clash with that
         * function's signature.
         */
        @JvmName("getTableViewValue") get() = getTableView()


    /**
     * Inner wrapper painted by setCardBackgroundColor; the outer LinearLayout gets its own theme
     * background in init.
     */
    private lateinit var cardWrapper: ConstraintLayout


    private lateinit var avatarLeftWrapper: View
    private lateinit var avatarLeft: ImageView
    private lateinit var avatarLeftProgress: CircleProgress
    lateinit var iconLeft: ImageView

    private lateinit var table: TableLayout

    lateinit var actionButtons: TitleValueActionButtons


    lateinit var btnExpandCollapseWrapper: View
    lateinit var btnExpandCollapse: CheckableImageView

    lateinit var btnRoundCheckboxWrapper: View
    lateinit var btnRoundCheckbox: CheckableImageView

    lateinit var imgCustomWrapper: View
    lateinit var imgCustom: AppCompatImageView


    /**
     * Each constructor passes 0 for any style argument it lacks, so init and handleAttributeSet
     * always get a full set.
     */
    constructor(context: Context) : super(context) {
        init(context, null, 0, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs, 0, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context, attrs, defStyleAttr, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int)
            : super(context, attrs, defStyleAttr, defStyleRes) {
        init(context, attrs, defStyleAttr, defStyleRes)
    }

    private fun init(context: Context, attrs: AttributeSet?, defStyle: Int, defStyleRes: Int) {
        // Attaches the layout as children of this card, so it must run before any findViewById
        // below or those lookups return null.
        View.inflate(context, R.layout.layout_title_value_card, this)

        orientation = VERTICAL
        setBackgroundColor(ImageUtils.getThemeColor(this, R.attr._Main_background))
        dividerDrawable = ContextCompat.getDrawable(context, R.drawable.divider_horizontal)
        // Dividers go before the first child, between children and after the last one.
        showDividers = SHOW_DIVIDER_MIDDLE or
            SHOW_DIVIDER_BEGINNING or SHOW_DIVIDER_END

        cardWrapper = findViewById(R.id.title_value_card)
        avatarLeftWrapper = findViewById(R.id.tvc_left_image_wrapper)
        avatarLeft = findViewById(R.id.iv_tvc_left_image)
        avatarLeftProgress = findViewById(R.id.tvc_left_image_circleProgress)
        iconLeft = findViewById(R.id.iv_tvc_left_icon)

        table = findViewById(R.id.tl_tvc_table)

        actionButtons = findViewById(R.id.tvc_action_buttons)


        btnExpandCollapseWrapper = findViewById(R.id.tvc_button_expand_collapse_wrapper)
        btnExpandCollapse = findViewById(R.id.tvc_button_expand_collapse)
        // The image takes no clicks itself; its checked state is driven from code through
        // setExpanded.
        btnExpandCollapse.isClickable = false

        btnRoundCheckboxWrapper = findViewById(R.id.tvc_round_checkbox_wrapper)
        btnRoundCheckbox = findViewById(R.id.tvc_round_checkbox)
        val checkedDrawable =
            ImageUtils.getDrawableCompat(context, R.drawable.ic_round_checkbox_checked)
        val uncheckedDrawable =
            ImageUtils.getDrawableCompat(context, R.drawable.ic_round_checkbox_unchecked)

        // The two states are mutually exclusive (checked and not checked), so the order of
        // addState calls does not change which drawable is shown.
        val iconStateDrawable = StateListDrawable()
        iconStateDrawable.addState(
            intArrayOf(-android.R.attr.state_checked),
            uncheckedDrawable
        )
        iconStateDrawable.addState(intArrayOf(android.R.attr.state_checked), checkedDrawable)
        btnRoundCheckbox.setImageDrawable(iconStateDrawable)

        imgCustomWrapper = findViewById(R.id.tvc_custom_image_wrapper)
        imgCustom = findViewById(R.id.tvc_custom_image)


        // Runs last so that every view field it touches is already assigned.
        handleAttributeSet(attrs, defStyle, defStyleRes)
    }

    fun handleAttributeSet(attrs: AttributeSet?, defStyle: Int, defStyleRes: Int) {
        // Cards built in code pass null attrs, so nothing is applied and the left image keeps
        // whatever the inflated layout gives it instead of being hidden.
        attrs ?: return

        // Values are resolved from the XML attributes first, then the defStyle theme attribute,
        // then defStyleRes.
        val typedArray: TypedArray = context.obtainStyledAttributes(
            attrs, R.styleable.TitleValueCard, defStyle, defStyleRes
        )

        // 0 is the default for every resource attribute and means the attribute was absent.
        val imgLeft: Int = typedArray.getResourceId(R.styleable.TitleValueCard_tvc_leftImage, 0)

        val btn1img: Int = typedArray.getResourceId(R.styleable.TitleValueCard_tvc_btn1Icon, 0)
        val btn2img: Int = typedArray.getResourceId(R.styleable.TitleValueCard_tvc_btn2Icon, 0)
        val btn3img: Int = typedArray.getResourceId(R.styleable.TitleValueCard_tvc_btn3Icon, 0)

        val btn4img: Int = typedArray.getResourceId(R.styleable.TitleValueCard_tvc_btn4Icon, 0)
        val btn5img: Int = typedArray.getResourceId(R.styleable.TitleValueCard_tvc_btn5Icon, 0)
        val btn6img: Int = typedArray.getResourceId(R.styleable.TitleValueCard_tvc_btn6Icon, 0)

        val btn1text: String? = typedArray.getString(R.styleable.TitleValueCard_tvc_btn1Label)
        val btn2text: String? = typedArray.getString(R.styleable.TitleValueCard_tvc_btn2Label)
        val btn3text: String? = typedArray.getString(R.styleable.TitleValueCard_tvc_btn3Label)

        val btn4text: String? = typedArray.getString(R.styleable.TitleValueCard_tvc_btn4Label)
        val btn5text: String? = typedArray.getString(R.styleable.TitleValueCard_tvc_btn5Label)
        val btn6text: String? = typedArray.getString(R.styleable.TitleValueCard_tvc_btn6Label)

        val btnExpandCollapse = typedArray.getBoolean(R.styleable.TitleValueCard_tvc_expandCollapseButton, false)
        val roundCheckbox = typedArray.getBoolean(R.styleable.TitleValueCard_tvc_roundCheckbox, false)


        val imgCustom: Int = typedArray.getResourceId(R.styleable.TitleValueCard_tvc_customImage, 0)

        // Every value is read into locals before recycling, because the TypedArray must not be
        // used after recycle().
        typedArray.recycle()


        // Without a left image attribute the whole left image area is hidden.
        if (imgLeft != 0) {
            setLeftImageDrawable(imgLeft)
        } else {
            hideLeftImage()
        }

        // These flags can only show their controls; a false value leaves the layout's own
        // visibility untouched.
        if (btnExpandCollapse) {
            addExpandCollapseButton()
        }

        if (roundCheckbox) {
            addRoundCheckbox()
        }

        if (imgCustom != 0) {
            addCustomSmallDrawable(imgCustom)
        }


        // All six icon/label pairs are forwarded, with 0 or null for any button not declared in
        // XML.
        actionButtons.initByAttributes(
            btn1img,
            btn1text,
            btn2img,
            btn2text,
            btn3img,
            btn3text,
            btn4img,
            btn4text,
            btn5img,
            btn5text,
            btn6img,
            btn6text
        )
    }

    /**
     * Shows avatarLeft and loads the image from url into it
     */
    fun loadAvatarLeft(url: String?) {
        // Both views become visible even when url is null or empty, in which case avatarLeft keeps
        // its previous image.
        avatarLeft.visibility = View.VISIBLE
        avatarLeftWrapper.visibility = View.VISIBLE

        if (!TextUtils.isEmpty(url)) {
            PicassoTrustAll.loadImage(url, avatarLeft)
        }
        invalidate()
        requestLayout()
    }

    /**
     * Shows the drawable in avatarLeft and hides the icon
     */
    fun setLeftImageDrawable(drawableResId: Int): TitleValueCard {
        // A resource id of 0 does nothing at all, not even a visibility change; the card is
        // returned for chaining.
        if (drawableResId != 0) {
            val drawable = ImageUtils.getDrawableCompat(context, drawableResId)
            setLeftImageDrawable(drawable)
        }
        return this
    }

    /**
     * Shows the drawable as an inset icon over a transparent avatarLeft
     */
    fun setLeftImageDrawable(drawableResId: Int, padding: Int): TitleValueCard {
        // The avatar is blanked with a transparent image and the real drawable goes into iconLeft,
        // inset by padding pixels on each side (padding 8 on a 48px icon leaves 32px of artwork).
        // With an id of 0, iconLeft is shown with whatever drawable it already held.
        iconLeft.visibility = View.VISIBLE
        avatarLeft.visibility = View.VISIBLE
        avatarLeft.setImageResource(R.drawable.ic_transparent)
        avatarLeftWrapper.visibility = View.VISIBLE

        if (drawableResId != 0) {
            val drawable = ImageUtils.getDrawableCompat(context, drawableResId)
            val drawableWithPadding =
                InsetDrawable(drawable, padding, padding, padding, padding)
            iconLeft.setImageDrawable(drawableWithPadding)
        }
        invalidate()
        requestLayout()
        return this
    }

    /**
     * Shows the drawable in avatarLeft and hides the icon
     */
    fun setLeftImageDrawable(drawable: Drawable?) {
        // Hiding iconLeft keeps an icon set by the padded overload from showing along with the new
        // image.
        iconLeft.visibility = View.GONE
        avatarLeft.setImageDrawable(drawable)
        avatarLeft.visibility = View.VISIBLE
        avatarLeftWrapper.visibility = View.VISIBLE
        invalidate()
        requestLayout()
    }

    /**
     * Shows the bitmap in avatarLeft and hides the icon
     */
    fun setLeftImageBitmap(bitmap: Bitmap?) {
        iconLeft.visibility = View.GONE
        avatarLeft.setImageBitmap(bitmap)
        avatarLeft.visibility = View.VISIBLE
        avatarLeftWrapper.visibility = View.VISIBLE
        invalidate()
        requestLayout()
    }

    /**
     * Hides the left image wrapper
     */
    fun hideLeftImage() {
        // Only the wrapper is hidden; avatarLeft stays visible inside it so that showLeftImage can
        // bring the area back by toggling the wrapper alone.
        avatarLeft.visibility = View.VISIBLE
        avatarLeftWrapper.visibility = View.GONE
        invalidate()
        requestLayout()
    }

    fun showLeftImage() {
        // Only the wrapper is restored; the images and iconLeft visibility stay as they were.
        avatarLeftWrapper.visibility = View.VISIBLE
    }

    fun getLeftImageView(): ImageView {
        return avatarLeft
    }

    fun getLeftImageProgressView(): CircleProgress {
        return avatarLeftProgress
    }

    fun setCardBackgroundColor(colorRes: Int) {
        // Colors only the inner wrapper, not the outer card.
        cardWrapper.setBackgroundColor(colorRes)
    }

    fun getTableView(): TableLayout {
        return table
    }

    /**
     * Each call appends a new row; nothing is replaced, so calling twice with one title gives two
     * rows whose value views share the same tag.
     */
    fun addTitleAndValue(title: String, spannedValue: Spanned?): TextView {
        val row = TitleValueTableRow(context)
        val textTitle = row.getTitleView()
        val textValue = row.getValueView()

        textTitle.text = title
        textValue.typeface = TotalApp.typefaceAverage
        textValue.text = spannedValue
        // The value view is tagged with its title text.
        textValue.tag = title

        table.addView(row)
        return textValue
    }

    // titleForSpannedValue

    fun addTitleAndValue(titleRes: Int, spannedValue: Spanned?): TextView {
        val title = context.getString(titleRes)
        return addTitleAndValue(title, spannedValue)
    }

    fun addTitleForSpannedValue(titleRes: Int): TextView {
        val title = context.getString(titleRes)
        // The cast selects the Spanned overload, since a bare null would match both the Spanned?
        // and the String? versions.
        return addTitleAndValue(title, null as Spanned?)
    }

    // title and string value

    fun addTitleAndValue(title: String, stringValue: String?): TextView {
        // Unlike the Spanned overload, no typeface is set here, so the row's default font is kept.
        val row = TitleValueTableRow(context)
        val textTitle = row.getTitleView()
        val textValue = row.getValueView()

        textTitle.text = title
        textValue.text = stringValue
        textValue.tag = title
        table.addView(row)
        return textValue
    }

    // title and string value align right

    fun addTitleAndValueAlignRight(titleRes: Int, stringValue: String?, isTitleBold: Boolean = false): TextView {
        val title = context.getString(titleRes)
        return addTitleAndValueAlignRight(title, stringValue, isTitleBold)
    }

    fun addTitleAndValueAlignRight(title: String, stringValue: String?, isTitleBold: Boolean = false): TextView {
        val row = TitleValueTableRow(context)
        val textTitle = row.getTitleView()
        val textValue = row.getValueView()

        textTitle.typeface = if (isTitleBold) TotalApp.typefaceSemiBold else TotalApp.typefaceAverage
        textValue.typeface = TotalApp.typefaceSemiBold
        // Gravity.END puts the value on the right in left-to-right layouts and on the left in
        // right-to-left ones.
        textValue.gravity = Gravity.END
        textTitle.text = title
        textValue.text = stringValue
        textValue.tag = title
        table.addView(row)
        return textValue
    }

    fun addTitleAndValueSemiboldAndTextSize(
        titleRes: Int,
        stringValue: String?,
        isTitleBold: Boolean = false,
        textSizeRes: Int? = null
    ): TextView {
        val row = TitleValueTableRow(context)
        val textTitle = row.getTitleView()
        val textValue = row.getValueView()

        textTitle.typeface = if (isTitleBold) TotalApp.typefaceSemiBold else TotalApp.typefaceAverage
        textValue.typeface = TotalApp.typefaceSemiBold
        // getDimension already returns pixels, so the size is set in PX to avoid scaling twice: a
        // 14sp dimen at a 2x font scale yields 28, which is applied as 28px. A null textSizeRes
        // keeps the row's default sizes.
        textSizeRes?.let {
            textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(it))
            textValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(it))
        }

        val title = context.getString(titleRes)
        textTitle.text = title
        textValue.text = stringValue
        textValue.tag = title
        table.addView(row)
        return textValue
    }

    fun addTitleAndValue(titleRes: Int, stringValue: String?): TextView {
        val title = context.getString(titleRes)

        return addTitleAndValue(title, stringValue)
    }

    fun addTitleForStringValue(titleRes: Int): TextView {
        val title = context.getString(titleRes)
        // The cast selects the String overload, as with the Spanned case above.
        return addTitleAndValue(title, null as String?)
    }

    fun addTitleForStringValue(title: String): TextView {
        return addTitleAndValue(title, null as String?)
    }

    // titleForDescriptionStringValue

    fun addTitleForDescriptionStringValue(titleRes: Int): TextView {
        val title = context.getString(titleRes)
        return addTitleAndValueForDescription(title, null)
    }

    fun addTitleAndValueForDescription(
        title: String,
        stringValue: String?
    ): TextView {
        val row = TitleValueTableRow(context)
        val textTitle = row.getTitleView()
        textTitle.text = title
        val textValue = row.getValueView()
        // Long values are cut to two lines and end with an ellipsis.
        textValue.maxLines = 2
        textValue.ellipsize = TextUtils.TruncateAt.END
        textValue.text = stringValue
        textValue.tag = title
        table.addView(row)

        return textValue
    }

    // TextView for long description

    fun addTitleForNextLineDescriptionStringValue(titleRes: Int): TextView {
        val title = context.getString(titleRes)
        return addTitleAndValueForNextLineDescription(title, null)
    }

    fun addTitleAndValueForNextLineDescription(
        title: String,
        stringValue: String?
    ): TextView {

        // Uses two table rows: the first holds only the title across both columns, and the second
        // holds only the value across both columns, so the value can take the full card width
        // below its title.
        val rowTitle = TitleValueTableRow(context)

        val textTitle = rowTitle.getTitleView()
        // The cast assumes the row's children carry TableRow.LayoutParams; the span is changed on
        // that params object in place.
        rowTitle.removeView(rowTitle.getValueView())
        (textTitle.layoutParams as TableRow.LayoutParams).span = 2
        textTitle.text = title


        table.addView(rowTitle)

        // add new next row
        val rowValue = TitleValueTableRow(context)

        // Removing the title view leaves the value view as the row's only child, so spanning 2
        // makes it fill the row.
        rowValue.removeView(rowValue.getTitleView())
        val textValue = rowValue.getValueView()
        (textValue.layoutParams as TableRow.LayoutParams).span = 2
        (textValue.layoutParams as TableRow.LayoutParams).marginStart = 0
        textValue.ellipsize = TextUtils.TruncateAt.END
        textValue.text = stringValue
        // Only the value row is tagged, so a tag lookup finds the value view and not the title
        // row.
        textValue.tag = title
        table.addView(rowValue)


        return textValue
    }

    /**
     * Shows the expand collapse button
     */
    fun addExpandCollapseButton(): CheckableImageView {
        btnExpandCollapseWrapper.visibility = View.VISIBLE
        // Alpha is reset to 1 so that a button dimmed earlier by disableExpandCollapseButton looks
        // enabled again.
        btnExpandCollapseWrapper.alpha = 1f
        return btnExpandCollapse
    }

    /**
     * Hides the expand collapse button
     */
    fun hideExpandCollapseButton() {
        btnExpandCollapseWrapper.visibility = View.GONE
    }

    fun disableExpandCollapseButton() {
        btnExpandCollapseWrapper.visibility = View.VISIBLE
        // Only the appearance changes; the wrapper stays visible and its click handling is left as
        // it was.
        btnExpandCollapseWrapper.alpha = .5f
    }

    fun enableExpandCollapseButton() {
        btnExpandCollapseWrapper.visibility = View.VISIBLE
        btnExpandCollapseWrapper.alpha = 1f
    }

    fun setExpanded(isExpanded: Boolean): TitleValueCard {
        // Shows the button but keeps its current alpha, so a dimmed button stays dimmed.
        btnExpandCollapseWrapper.visibility = View.VISIBLE
        btnExpandCollapse.isChecked = isExpanded
        return this
    }

    /**
     * Shows the round checkbox
     */
    fun addRoundCheckbox(): CheckableImageView {
        // The returned view shows the checked or unchecked image built in init, depending on its
        // checked state.
        btnRoundCheckboxWrapper.visibility = View.VISIBLE
        return btnRoundCheckbox
    }

    /**
     * Shows the custom small image with the given drawable
     */
    fun addCustomSmallDrawable(drawableResId: Int): ImageView {
        imgCustomWrapper.visibility = View.VISIBLE
        imgCustom.setImageResource(drawableResId)
        return imgCustom
    }

    fun addCustomSmallDrawable(drawable: Drawable?): ImageView {
        imgCustomWrapper.visibility = View.VISIBLE
        imgCustom.setImageDrawable(drawable)
        return imgCustom
    }

    /**
     * Shows the small image without changing its drawable and returns it for the caller to set.
     */
    fun addCustomSmallDrawable(): ImageView {
        imgCustomWrapper.visibility = View.VISIBLE
        return imgCustom
    }

    fun showCustomSmallDrawable() {
        imgCustomWrapper.visibility = View.VISIBLE
    }

    fun hideCustomSmallDrawable() {
        imgCustomWrapper.visibility = View.GONE
    }

    // add one span row

    fun addUpperTitle(title: String): TextView {
        // A plain TableRow is used here, not TitleValueTableRow, so the row holds a single text
        // view.
        val row = TableRow(context)

        val text = TextFontInter500(context)
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.figma_text_13))
        text.setTextColor(ImageUtils.getThemeColor(this, R.attr._Main_background))

        text.text = title
        row.addView(text)
        // The cast works only after row.addView, which gives the text view TableRow layout params;
        // before that its layoutParams are null.
        val params = text.layoutParams as TableRow.LayoutParams
        // Spanning 2 columns makes the text run across both the title and the value columns.
        params.span = 2
        text.layoutParams = params
        table.addView(row)

        return text
    }

    fun add2RowsSpanTextView(titleRes: Int): TextView {
        val title = context.getString(titleRes)
        return add2RowsSpanTextView(title)
    }

    /**
     * Builds the same kind of single full-width text row as addUpperTitle.
     */
    fun add2RowsSpanTextView(title: String): TextView {
        val row = TableRow(context)

        val text = TextFontInter500(context)
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.figma_text_13))
        text.setTextColor(ImageUtils.getThemeColor(this, R.attr._Main_background))

        text.text = title
        row.addView(text)
        val params = text.layoutParams as TableRow.LayoutParams
        params.span = 2
        text.layoutParams = params
        table.addView(row)

        return text
    }
}
