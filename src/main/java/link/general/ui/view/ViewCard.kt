/*
 * Builds a vertical card from an inflated layout holding optional left and right images, a
 * TableLayout of rows, a row of action buttons and an initially unshown round checkbox.
 * Construction inflates the layout, looks up each child, gives the checkbox a checked/unchecked
 * drawable and only then applies XML attributes, because attribute handling uses the looked-up
 * views. Callers append rows through the add* overloads. Resource-id and short-argument overloads
 * resolve their text and forward to one worker per row style, which builds and styles a row,
 * appends it to the table and returns its value or title TextView for later updates. Padding and
 * background methods act on the inner container, not on the card itself.
 */
package link.general.ui.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.text.Spanned
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView

import androidx.core.content.ContextCompat

import link.babysdays.R
import link.general.TotalApp
import link.general.extention.hide
import link.general.extention.show
import link.general.ui.TextFontInter400
import link.general.ui.TextFontInter500
import link.general.ui.TextFontSemiBold
import link.general.utils.ImageUtils
import link.general.utils.PicassoTrustAll

/**
 * JvmOverloads emits the Java constructors the layout inflater needs, including (Context,
 * AttributeSet), and every one of them routes through the four-argument LinearLayout constructor.
 */
class ViewCard @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    // Property form of getTableView() for Kotlin callers (Java keeps calling the function).
    val tableView: TableLayout
        /**
         * JvmName renames the getter; without it the property getter would also compile to
         * getTableView() and clash with the function of that name.
         */
        @JvmName("getTableViewValue") get() = getTableView()

    /**
     * In this class, the attribute handling and the set, load, show and hide methods are the only
     * code that changes the images' visibility.
     */
    private val avatarLeft: ImageView
    private val avatarRight: ImageView
    /**
     * Receives every row appended by the add* methods; clearCard empties it.
     */
    private val table: TableLayout
    /**
     * Public and reassignable, but only the instance found during construction is given the XML
     * button icons and labels.
     */
    var actionButtons: TitleValueActionButtons
    /**
     * Visibility is carried by the wrapper, not by the checkbox; addRoundCheckbox makes the
     * wrapper visible.
     */
    private val btnRoundCheckboxWrapper: View
    private val btnRoundCheckbox: CheckableImageView
    /**
     * Target of the padding and background-colour methods, as opposed to this outer view, whose
     * own background is set once in init.
     */
    private val innerContainer: LinearLayout

    // View Style Options
    init {
        // Inflating with this as root attaches the layout's views as children, so the findViewById
        // calls below can locate them.
        View.inflate(context, R.layout.layout_view_card, this)

        orientation = VERTICAL
        setBackgroundColor(ImageUtils.getThemeColor(this, R.attr._Main_background))

        // With showDividers set to MIDDLE, this drawable is drawn only between the inflated
        // children, not above the first or below the last.
        dividerDrawable = ContextCompat.getDrawable(context, R.drawable.divider_horizontal)
        showDividers = SHOW_DIVIDER_MIDDLE

        avatarLeft = findViewById(R.id.iv_tvc_left_image)
        avatarRight = findViewById(R.id.iv_tvc_right_image)
        table = findViewById(R.id.tl_tvc_table)
        actionButtons = findViewById(R.id.tvc_action_buttons)

        btnRoundCheckboxWrapper = findViewById(R.id.tvc_round_checkbox_wrapper)
        btnRoundCheckbox = findViewById(R.id.tvc_round_checkbox)

        val checkedDrawable =
            ImageUtils.getDrawableCompat(context, R.drawable.ic_round_checkbox_checked)
        val uncheckedDrawable =
            ImageUtils.getDrawableCompat(context, R.drawable.ic_round_checkbox_unchecked)

        // A StateListDrawable uses the first entry whose states match. The negative state_checked
        // entry matches only while the view is unchecked, so the unchecked icon shows then; once
        // checked, that entry fails and the second entry supplies the checked icon.
        val stateDrawable = StateListDrawable().apply {
            addState(intArrayOf(-android.R.attr.state_checked), uncheckedDrawable)
            addState(intArrayOf(android.R.attr.state_checked), checkedDrawable)
        }

        btnRoundCheckbox.setImageDrawable(stateDrawable)

        innerContainer = findViewById(R.id.vc_inner_layout)

        // Runs last because it calls the image setters and actionButtons, which read fields that
        // are only assigned above.
        handleAttributeSet(attrs, defStyleAttr, defStyleRes)
    }

    /**
     * With null attrs, as when the view is built in code, the whole block is skipped: neither
     * image is set or hidden, and the action buttons get no attribute values.
     */
    private fun handleAttributeSet(attrs: AttributeSet?, defStyle: Int, defStyleRes: Int) {
        attrs?.let { nonNullAttrs ->
            val typedArray = context.obtainStyledAttributes(
                nonNullAttrs,
                R.styleable.ViewCard,
                defStyle,
                defStyleRes
            )
            // getResourceId returns the default 0 for an absent attribute, and 0 is never a valid
            // resource id, so here and in the image setters 0 means "not set".
            val leftImage = typedArray.getResourceId(
                R.styleable.ViewCard_vc_leftImage,
                0
            )
            val rightImage = typedArray.getResourceId(
                R.styleable.ViewCard_vc_rightImage,
                0
            )

            val btn1DrawableResId = typedArray.getResourceId(
                R.styleable.ViewCard_vc_btn1Icon,
                0
            )
            val btn2DrawableResId = typedArray.getResourceId(
                R.styleable.ViewCard_vc_btn2Icon,
                0
            )
            val btn3DrawableResId = typedArray.getResourceId(
                R.styleable.ViewCard_vc_btn3Icon,
                0
            )
            val btn4DrawableResId = typedArray.getResourceId(
                R.styleable.ViewCard_vc_btn4Icon,
                0
            )
            val btn5DrawableResId = typedArray.getResourceId(
                R.styleable.ViewCard_vc_btn5Icon,
                0
            )
            val btn6DrawableResId = typedArray.getResourceId(
                R.styleable.ViewCard_vc_btn6Icon,
                0
            )
            
            // getString yields null for an unset label; nulls are passed on unchanged to
            // initByAttributes.
            val btn1Text = typedArray.getString(R.styleable.ViewCard_vc_btn1Label)
            val btn2Text = typedArray.getString(R.styleable.ViewCard_vc_btn2Label)
            val btn3Text = typedArray.getString(R.styleable.ViewCard_vc_btn3Label)
            val btn4Text = typedArray.getString(R.styleable.ViewCard_vc_btn4Label)
            val btn5Text = typedArray.getString(R.styleable.ViewCard_vc_btn5Label)
            val btn6Text = typedArray.getString(R.styleable.ViewCard_vc_btn6Label)


            // Recycling comes after every read because each value has already been copied into a
            // local; the array must not be read after recycle.
            typedArray.recycle()

            // Example: with vc_leftImage unset, the id is 0 and the left image is hidden; with it
            // set to a drawable, the drawable is loaded and the image shown.
            if (leftImage != 0)
                setLeftImageDrawable(leftImage)
            else
                hideLeftImage()

            if (rightImage != 0)
                setRightImageDrawable(rightImage)
            else
                hideRightImage()

            // Six icon/label pairs go in button order; for each unset button a 0 icon or null
            // label is passed as is.
            actionButtons.initByAttributes(
                btn1DrawableResId,
                btn1Text,
                btn2DrawableResId,
                btn2Text,
                btn3DrawableResId,
                btn3Text,
                btn4DrawableResId,
                btn4Text,
                btn5DrawableResId,
                btn5Text,
                btn6DrawableResId,
                btn6Text,
            )
        }
    }

    // Image Binding
    fun loadAvatarLeft(url: String){
        // The view is made visible before loading, so it is shown whatever the load's outcome.
        avatarLeft.visibility = VISIBLE
        PicassoTrustAll.loadImage(url, avatarLeft)
    }

    /**
     * A 0 id is ignored rather than hiding the image, so the view keeps its current drawable and
     * visibility; returning this allows chained calls.
     */
    fun setLeftImageDrawable(drawableResId: Int): ViewCard {
        if (drawableResId != 0) {
            val drawable = ImageUtils.getDrawableCompat(context, drawableResId)
            setLeftImageDrawable(drawable)
        }
        return this
    }

    /**
     * A null drawable clears the image but still shows the view, which is then empty.
     */
    fun setLeftImageDrawable(drawable: Drawable?) {
        avatarLeft.setImageDrawable(drawable)
        showLeftImage()
    }

    fun hideLeftImage() = avatarLeft.hide()
    fun showLeftImage() = avatarLeft.show()
    /**
     * Exposes the view itself, so callers can change it outside these setters.
     */
    fun getLeftImageView() = avatarLeft

    // Image Binding
    fun loadAvatarRight(url: String){
        avatarRight.show()
        PicassoTrustAll.loadImage(url, avatarRight)
    }

    /**
     * Mirrors the left setter: 0 is a no-op and this is returned for chaining.
     */
    fun setRightImageDrawable(drawableResId: Int): ViewCard {
        if (drawableResId != 0) {
            val drawable = ImageUtils.getDrawableCompat(context, drawableResId)
            setRightImageDrawable(drawable)
        }
        return this
    }

    /**
     * As with the left overload, a null drawable clears the image but leaves the view shown.
     */
    fun setRightImageDrawable(drawable: Drawable?) {
        avatarRight.setImageDrawable(drawable)
        avatarRight.show()
    }

    fun hideRightImage() = avatarRight.hide()
    fun showRightImage() = avatarRight.show()
    fun getRightImageView() = avatarRight


    // Table Binding
    fun getTableView() = table

    /**
     * For a String title with a Spanned value, this overload is chosen over the CharSequence one,
     * and it alone sets the average typeface on the value. The value's tag is the title, so
     * findViewWithTag(title) on the table reaches this TextView; with duplicate titles such a
     * lookup returns the first match.
     */
    fun addTitleAndValue(title: String, spannedValue: Spanned?): TextView {
        val tableRow = ViewTableRow(context)

        val tvTitle = tableRow.titleView
        val tvValue = tableRow.valueView

        tvTitle.text = title
        tvValue.typeface = TotalApp.typefaceAverage
        tvValue.text = spannedValue
        tvValue.tag = title

        // The row stays in the table until clearCard, so callers can update the returned TextView
        // later.
        table.addView(tableRow)

        return tvValue
    }

    /**
     * Builds its row with a different row class from the other title/value methods; only END
     * gravity is added and no typeface is set.
     */
    fun addTitleAndValueAlignRight(title: String, stringValue: String?): TextView {
        val tableRow = TitleValueTableRow(context)

        val tvTitle = tableRow.getTitleView()
        val tvValue = tableRow.getValueView()
        tvValue.gravity = Gravity.END

        tvTitle.text = title
        tvValue.text = stringValue
        tvValue.tag = title

        table.addView(tableRow)

        return tvValue
    }

    /**
     * isTitleTwoLine is nullable, and only true raises the title to 2 lines; false and null both
     * keep the row's own title setting. The value is always capped at 2 lines.
     */
    fun addTitleAndValueTwoLines(
        title: String,
        spannedValue: CharSequence?,
        isTitleTwoLine: Boolean? = false
    ): TextView {
        val tableRow = ViewTableRow(context)

        val tvTitle = tableRow.titleView
        val tvValue = tableRow.valueView

        if (isTitleTwoLine == true)
            tvTitle.maxLines = 2

        tvValue.maxLines = 2

        tvTitle.text = title
        tvValue.typeface = TotalApp.typefaceAverage
        tvValue.text = spannedValue
        tvValue.tag = title

        table.addView(tableRow)

        return tvValue
    }

    fun addTitleAndValueTwoLines(
        titleRes: Int,
        spannedValue: CharSequence?,
        isTitleTwoLine: Boolean? = false
    ): TextView {
        val title = context.getString(titleRes)
        return addTitleAndValueTwoLines(title, spannedValue, isTitleTwoLine)
    }

    fun addTitleAndValue(titleRes: Int, spannedValue: Spanned?): TextView {
        val title = context.getString(titleRes)
        return addTitleAndValue(title, spannedValue)
    }

    /**
     * Both ids resolve to Strings, and a String is not Spanned, so the call lands on the
     * CharSequence overload and the value's typeface is left unchanged.
     */
    fun addTitleAndValue(titleRes: Int, stringValueRes: Int): TextView {
        val title = context.getString(titleRes)
        val stringValue = context.getString(stringValueRes)
        return addTitleAndValue(title, stringValue)
    }

    /**
     * Forwards with a null width, which keeps the row's own width and line settings.
     */
    fun addTitleAndValue(title: CharSequence, stringValue: CharSequence?): TextView {
        return addTitleAndValue(title, stringValue, null)
    }

    fun addTitleAndValue(titleRes: Int, stringValue: CharSequence?, width: Int?): TextView {
        val title = context.getString(titleRes)
        return addTitleAndValue(title, stringValue, width)
    }

    /**
     * Worker for plain values; unlike the Spanned overload, it sets no typeface.
     */
    fun addTitleAndValue(title: CharSequence, stringValue: CharSequence?, width: Int?): TextView {
        val tableRow = ViewTableRow(context)

        val tvTitle = tableRow.titleView
        val tvValue = tableRow.valueView

        // width is a pixel value passed to TextView.setWidth. Any non-null value, including 0, is
        // applied, and both title and value then lose single-line mode and may wrap.
        if (width != null) {
            tvTitle.width = width
            tvTitle.isSingleLine = false
            tvValue.isSingleLine = false
        }

        tvTitle.text = title
        tvValue.text = stringValue
        tvValue.tag = title

        table.addView(tableRow)

        return tvValue
    }

    fun addTitleAndValue(titleRes: Int, stringValue: CharSequence?): TextView {
        val title = context.getString(titleRes)
        return addTitleAndValue(title, stringValue)
    }

    /**
     * The cast selects the CharSequence overload. A bare null would match the more specific
     * Spanned? overload, which would also set the average typeface. The value TextView comes back
     * empty for the caller to fill.
     */
    fun addTitleForStringValue(titleRes: Int) = addTitleAndValue(titleRes, null as CharSequence?)

    fun addTitleForStringValue(titleString: CharSequence) =
        addTitleAndValue(titleString, null as CharSequence?)

    /**
     * No cast is needed here, since only the three-argument CharSequence overload accepts a
     * CharSequence title with a width.
     */
    fun addTitleForStringValue(titleString: CharSequence, width: Int?) =
        addTitleAndValue(titleString, null, width)

    /**
     * Removes only table rows; images, checkbox, buttons and padding stay as they are, and
     * TextViews returned earlier are no longer in the card.
     */
    fun clearCard() = table.removeAllViews()

    // region Buttons binding

    fun addRoundCheckbox(): CheckableImageView {
        // No view is created: every call shows the same wrapper and returns the same checkbox
        // instance.
        btnRoundCheckboxWrapper.visibility = VISIBLE
        return btnRoundCheckbox
    }

    /**
     * Each padding method writes all four sides. Example: calling removeTopCardPadding and then
     * removeBottomCardPadding leaves top at the 16 margin and bottom at 0, so only the last call's
     * effect remains.
     */
    fun removeTopCardPadding() {
        val cardPaddingSize = resources.getDimensionPixelSize(R.dimen.figma_margin_16)
        val paddingBottom = cardPaddingSize
        val paddingTop = 0

        innerContainer.setPadding(
            cardPaddingSize,
            paddingTop,
            cardPaddingSize,
            paddingBottom
        )
    }

    fun removeBottomCardPadding() {
        val cardPaddingSize = resources.getDimensionPixelSize(R.dimen.figma_margin_16)
        val paddingBottom = 0
        val paddingTop = cardPaddingSize

        innerContainer.setPadding(
            cardPaddingSize,
            paddingTop,
            cardPaddingSize,
            paddingBottom
        )
    }

    /**
     * Takes a colour resource resolved through ContextCompat, whereas setBackgroundThemeColor
     * takes a theme attribute; both paint innerContainer, not the outer view.
     */
    fun setCardBackgroundColor(colorRes: Int) {
        innerContainer.setBackgroundColor(
            ContextCompat.getColor(context, colorRes)
        )
    }

    fun setBackgroundThemeColor(colorRes: Int){
        innerContainer.setBackgroundColor(ImageUtils.getThemeColor(this, colorRes))
    }

    /**
     * Defaults differ between families: colored titles and plain text default to no top margin,
     * while addSpannedTitle defaults to one.
     */
    fun addSpannedColoredTitle(titleRes: Int) =
        addSpannedColoredTitle(titleRes, false)

    fun addSpannedColoredTitle(titleRes: Int, isTopMargin: Boolean): TextView {
        val title = resources.getString(titleRes)
        return addSpannedColoredTitle(title, isTopMargin)
    }

    fun addSpannedColoredTitle(title: CharSequence) =
        addSpannedColoredTitle(title, false)

    fun addSpannedColoredTitle(title: CharSequence, isTopMargin: Boolean): TextView {
        val tableRow = TableRow(context)

        // The size is set in pixels from getDimension, which has already converted the dimension's
        // unit, so the size is not scaled a second time.
        val tvTitle = TextFontInter500(context).apply {
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimension(R.dimen.figma_text_13)
            )
            setTextColor(ImageUtils.getThemeColor(this@ViewCard, R.attr._Text_Accent))
            text = title
        }

        tableRow.addView(tvTitle)

        // The cast needs the params the row assigns to its child during addView, where TableRow
        // supplies TableRow.LayoutParams; before addView, layoutParams is null.
        val layoutParams = tvTitle.layoutParams as TableRow.LayoutParams
        // A span of 2 stretches the title across the title and value columns.
        layoutParams.span = 2
        if (isTopMargin)
            layoutParams.topMargin = resources.getDimensionPixelSize(R.dimen.figma_margin_16)
        // Reassigning the params makes the view lay out again, so the span and margin changes take
        // effect.
        tvTitle.layoutParams = layoutParams

        table.addView(tableRow)

        return tvTitle
    }

    fun addSpannedColoredItalicTitle(titleRes: Int): TextView {
        val title = resources.getString(titleRes)
        return addSpannedColoredItalicTitle(title)
    }

    /**
     * Offers no top-margin option, and the italic typeface replaces the font that TextFontInter500
     * would otherwise use.
     */
    fun addSpannedColoredItalicTitle(title: String): TextView {
        val tableRow = TableRow(context)

        val tvTitle = TextFontInter500(context).apply {
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimension(R.dimen.figma_text_13)
            )
            setTextColor(ImageUtils.getThemeColor(this@ViewCard, R.attr._Text_Accent))
            typeface = TotalApp.typefaceItalic
            text = title
        }

        tableRow.addView(tvTitle)

        val layoutParams = tvTitle.layoutParams as TableRow.LayoutParams
        layoutParams.span = 2
        tvTitle.layoutParams = layoutParams

        table.addView(tableRow)

        return tvTitle
    }

    fun addSpannedTitle(titleRes: Int) = addSpannedTitle(titleRes, true)

    fun addSpannedTitle(titleRes: Int, isTopMargin: Boolean): TextView {
        val title = resources.getString(titleRes)
        return addSpannedTitle(title, isTopMargin)
    }

    fun addSpannedTitle(title: CharSequence) = addSpannedTitle(title, true)

    /**
     * textColor is a theme attribute resolved through getThemeColor, not a colour resource.
     */
    fun addSpannedTitle(title: CharSequence,
                        isTopMargin: Boolean,
                        textColor: Int = R.attr._Text_pole_text): TextView {
        val tableRow = TableRow(context)

        val tvTitle = TextFontSemiBold(context).apply {
            setTextColor(ImageUtils.getThemeColor(this@ViewCard, textColor))
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimension(R.dimen.figma_text_12)
            )
            text = title
        }

        tableRow.addView(tvTitle)

        val layoutParams = tvTitle.layoutParams as TableRow.LayoutParams
        layoutParams.span = 2
        if (isTopMargin)
            layoutParams.topMargin = resources.getDimensionPixelSize(R.dimen.figma_margin_16)
        tvTitle.layoutParams = layoutParams

        table.addView(tableRow)

        return tvTitle
    }

    fun addSpannedText(titleRes: Int) = addSpannedText(titleRes, false)

    fun addSpannedText(titleRes: Int, isTopMargin: Boolean): TextView {
        val title = resources.getString(titleRes)
        return addSpannedText(title, isTopMargin)
    }

    fun addSpannedText(title: CharSequence) = addSpannedText(title, false)

    /**
     * Same shape as the titles but in regular weight, and its optional top margin uses
     * figma_margin_14 instead of figma_margin_16.
     */
    fun addSpannedText(title: CharSequence, isTopMargin: Boolean): TextView {
        val tableRow = TableRow(context)

        val tvTitle = TextFontInter400(context).apply {
            setTextColor(ImageUtils.getThemeColor(this@ViewCard, R.attr._Text_pole_text))
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimension(R.dimen.figma_text_12)
            )
            text = title
        }

        tableRow.addView(tvTitle)

        val layoutParams = tvTitle.layoutParams as TableRow.LayoutParams
        layoutParams.span = 2
        if (isTopMargin)
            layoutParams.topMargin = resources.getDimensionPixelSize(R.dimen.figma_margin_14)
        tvTitle.layoutParams = layoutParams

        table.addView(tableRow)

        return tvTitle
    }

    fun addTitleAndValueForInvoice(titleRes: Int, stringValue: String?): TextView {
        val title = resources.getString(titleRes)
        return addTitleAndValueForInvoice(title, stringValue, false)
    }

    fun addTitleAndValueForInvoice(title: CharSequence, stringValue: String?) =
        addTitleAndValueForInvoice(title, stringValue, false)

    /**
     * The title spans two columns, and the value follows in bold with END gravity. New
     * WRAP_CONTENT params replace the row's own for both views. isBoldTitle selects the medium
     * typeface; otherwise the average one is used.
     */
    fun addTitleAndValueForInvoice(
        title: CharSequence,
        stringValue: String?,
        isBoldTitle: Boolean
    ): TextView {
        val tableRow = ViewTableRow(context)

        val tvTitle = tableRow.titleView
        val tvValue = tableRow.valueView

        // tuning title
        val layoutParams = TableRow.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        layoutParams.span = 2
        tvTitle.layoutParams = layoutParams
        // Long titles wrap onto up to 5 lines before being cut off.
        tvTitle.maxLines = 5
        tvTitle.typeface =
            if (isBoldTitle) {
                TotalApp.typefaceMedium
            } else {
                TotalApp.typefaceAverage
            }

        // tuning value
        tvValue.layoutParams =
            TableRow.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        tvValue.gravity = Gravity.END
        tvValue.typeface = TotalApp.typefaceBold

        tvTitle.text = title
        tvValue.text = stringValue
        tvValue.tag = title

        table.addView(tableRow)

        return tvValue
    }

    fun addMediumBoldPairForInvoice(titleRes: Int, stringValue: String?): TextView {
        val title = resources.getString(titleRes)
        return addMediumBoldPairForInvoice(title, stringValue)
    }

    /**
     * Produces the same row as addTitleAndValueForInvoice(title, value, true): a medium title and
     * a bold, end-aligned value.
     */
    fun addMediumBoldPairForInvoice(title: CharSequence, stringValue: String?): TextView {
        val tableRow = ViewTableRow(context)

        val tvTitle = tableRow.titleView
        val tvValue = tableRow.valueView

        // tuning title
        val layoutParams = TableRow.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        layoutParams.span = 2
        tvTitle.layoutParams = layoutParams
        tvTitle.maxLines = 5
        tvTitle.typeface = TotalApp.typefaceMedium

        // tuning value
        tvValue.layoutParams =
            TableRow.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        tvValue.gravity = Gravity.END
        tvValue.typeface = TotalApp.typefaceBold

        tvTitle.text = title
        tvValue.text = stringValue
        tvValue.tag = title

        table.addView(tableRow)

        return tvValue
    }

    fun addTitleAndValueForInvoice(
        titleRes: Int,
        stringValue: String?,
        total: String,
        isBoldTitle: Boolean
    ): TextView {
        val title = resources.getString(titleRes)
        return addTitleAndValueForInvoice(title, stringValue, total, isBoldTitle)
    }

    /**
     * A three-argument call resolves to this overload rather than to the four-argument one's
     * default parameter; both pass false.
     */
    fun addTitleAndValueForInvoice(title: String, stringValue: String?, total: String) =
        addTitleAndValueForInvoice(title, stringValue, total, false)

    /**
     * A three-column row of title, value and total; only the value is tagged, and the value, not
     * the total, is returned.
     */
    fun addTitleAndValueForInvoice(
        title: String,
        stringValue: String?,
        total: String,
        isBoldTitle: Boolean = false
    ): TextView {
        val tableRow = MulticolumnTableRow(context)

        val tvTitle = tableRow.titleView
        // Without isBoldTitle, the title keeps the row's own typeface; nothing sets it to average.
        if (isBoldTitle) {
            tableRow.titleView.typeface = TotalApp.typefaceMedium
        }
        val tvValue = tableRow.valueView
        val tvTotal = tableRow.totalView

        tvTitle.text = title
        tvValue.text = stringValue
        tvValue.tag = title
        tvTotal.text = total

        table.addView(tableRow)

        return tvValue
    }

    /**
     * Like the medium pair, but the title is bold, and both title and value take the accent theme
     * colour.
     */
    fun addColoredBoldPairForInvoice(title: CharSequence, stringValue: String?): TextView {
        val tableRow = ViewTableRow(context)

        val tvTitle = tableRow.titleView
        val tvValue = tableRow.valueView

        // tuning title
        val layoutParams = TableRow.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        layoutParams.span = 2
        tvTitle.layoutParams = layoutParams
        tvTitle.maxLines = 5
        tvTitle.typeface = TotalApp.typefaceBold
        tvTitle.setTextColor(ImageUtils.getThemeColor(this, R.attr._Text_Accent))

        // tuning value
        tvValue.layoutParams =
            TableRow.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        tvValue.gravity = Gravity.END
        tvValue.typeface = TotalApp.typefaceBold
        tvValue.setTextColor(ImageUtils.getThemeColor(this, R.attr._Text_Accent))

        tvTitle.text = title
        tvValue.text = stringValue
        tvValue.tag = title

        table.addView(tableRow)

        return tvValue
    }
    // endregion
}
