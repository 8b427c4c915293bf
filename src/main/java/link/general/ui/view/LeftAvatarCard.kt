/*
 * A compound card view that shows a left avatar or icon, an optional status badge, a title and
 * subtitle, up to three right-hand buttons, an expand/collapse toggle, and a table of title/value
 * and full-width text rows. Every constructor runs init, which inflates the layout, stores the
 * child views in lateinit fields and then applies any XML attributes. No setter may be called
 * before construction finishes. Callers configure the card through chainable setters that toggle
 * child visibility and request a new layout. The table is filled by appending rows one call at a
 * time, and the rows stay until resetTable removes them.
 */
package link.general.ui.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.os.Build.VERSION_CODES
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.NonNull
import androidx.annotation.RequiresApi
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat

import com.squareup.picasso.Picasso

import link.babysdays.R
import link.general.TotalApp
import link.general.models.Status
import link.general.ui.TextFontInter400
import link.general.ui.TextFontInter500
import link.general.ui.TextFontSemiBold
import link.general.utils.ImageUtils
import link.general.utils.PicassoTrustAll

/**
 * The class is open so it can be subclassed, and addTitleForStringValue(Int) is the one member
 * that may be overridden.
 */
@Suppress("unused")
open class LeftAvatarCard : LinearLayout {

    // Property forms of the get/set functions below, for Kotlin callers (Java keeps calling the functions).
    var title: CharSequence?
        @JvmName("getTitleValue") get() = titleTv.text
        /**
         * A null assignment becomes an empty string. setTitle always makes the title visible, so
         * clearing it this way still leaves the view shown.
         */
        @JvmName("setTitleValue") set(value) { setTitle(value ?: "") }

    var subTitle: CharSequence?
        @JvmName("getSubTitleValue") get() = subTitleTv.text
        /**
         * Works like title: null becomes an empty string and the subtitle view is made visible.
         */
        @JvmName("setSubTitleValue") set(value) { setSubTitle(value ?: "") }

    val tableView: TableLayout
        @JvmName("getTableViewValue") get() = getTableView()

    /**
     * Reading these button properties goes through the matching getButtonNView function, which
     * sets that button VISIBLE as a side effect of the read.
     */
    val button1View: ImageView
        @JvmName("getButton1ViewValue") get() = getButton1View()

    val button2View: ImageView
        @JvmName("getButton2ViewValue") get() = getButton2View()

    val button3View: CheckableImageView
        @JvmName("getButton3ViewValue") get() = getButton3View()

    /**
     * Each constructor passes its arguments to init and uses zero for any style argument it lacks.
     */
    constructor(context: Context) : super(context) {
        init(context, null, 0, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs, 0, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr
    ) {
        init(context, attrs, defStyleAttr, 0)
    }

    /**
     * The four-argument LinearLayout constructor exists only from API 21, so this overload carries
     * the same requirement.
     */
    @RequiresApi(VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        init(context, attrs, defStyleAttr, defStyleRes)
    }

    /**
     * All lateinit view fields are assigned in init. Reading one before init has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var avatarLeft: ImageView
    private lateinit var avatarLeftWrapper: View
    private lateinit var bgView: View
    lateinit var iconLeft: ImageView
    private lateinit var statusIcon: ImageView
    private lateinit var statusText: TextView
    private lateinit var statusView: View
    private lateinit var statusContainer: View
    /**
     * The JVM accessor names are renamed so they don't clash with the explicit getCardWrapper()
     * function below.
     */
    @get:JvmName("getCardWrapperValue") @set:JvmName("setCardWrapperValue")
    lateinit var cardWrapper: View
    lateinit var titleTv: TextView
    lateinit var subTitleTv: TextView
    lateinit var btn1: ImageView
    lateinit var btn2: ImageView
    lateinit var btn3: CheckableImageView
    private lateinit var btnExpandCollapse: CheckableImageView
    private lateinit var table: TableLayout

    private fun init(
        context: Context,
        attrs: AttributeSet?,
        defStyle: Int,
        defStyleRes: Int
    ) {
        // Inflating with this card as the root attaches the layout's children to the card, so the
        // findViewById lookups below search them.
        inflate(context, R.layout.layout_left_avatar_card, this)
        orientation = VERTICAL
        bgView = findViewById(R.id.lac_bg_view)
        with(bgView) {
            // Clipping to the outline makes a rounded background shape also trim whatever is drawn
            // inside the view.
            setClipToOutline(true)
        }
        statusView = findViewById(R.id.lac_status_view)
        // The card itself serves as the wrapper, so setCardListener attaches its listener to the
        // whole card.
        cardWrapper = this
        avatarLeftWrapper = findViewById(R.id.lac_left_image_wrapper)
        avatarLeft = findViewById(R.id.iv_lac_left_avatar)
        with(avatarLeft) {
            setClipToOutline(true)
        }

        iconLeft = findViewById(R.id.iv_lac_left_icon)
        statusIcon = findViewById(R.id.lac_left_status_icon)
        statusText = findViewById(R.id.lac_left_status_text)
        statusContainer = findViewById(R.id.lac_left_status_layout)
        titleTv = findViewById(R.id.lac_tvc_title)
        subTitleTv = findViewById(R.id.lac_tvc_subtitle)
        table = findViewById(R.id.lac_tvc_table)
        btn1 = findViewById(R.id.lac_right_btn1)
        btn2 = findViewById(R.id.lac_right_btn2)
        btn3 = findViewById(R.id.lac_right_btn3)
        btnExpandCollapse = findViewById(R.id.lac_button_expand_collapse)

        val selectedDrawable = ImageUtils.getDrawableCompat(context, R.drawable.ic_round_checkbox_checked)
        val unselectedDrawable = ImageUtils.getDrawableCompat(context, R.drawable.ic_round_checkbox_unchecked)
        val drawable = StateListDrawable()
        drawable.addState(intArrayOf(-android.R.attr.state_checked), unselectedDrawable)
        drawable.addState(intArrayOf(android.R.attr.state_checked), selectedDrawable)

        // Attributes are applied last because each handler writes into views that were looked up
        // above.
        handleAttributeSet(attrs, defStyle, defStyleRes)
    }

    /**
     * Does nothing when attrs is null, which is the case for the one-argument constructor. Each
     * attribute is applied only when it differs from its fallback value of 0.
     */
    fun handleAttributeSet(attrs: AttributeSet?, defStyle: Int, defStyleRes: Int) {
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.LeftAvatarCard, defStyle, defStyleRes)
            val title = typedArray.getString(R.styleable.LeftAvatarCard_lac_title)
            val leftIconDrawable = typedArray.getResourceId(R.styleable.LeftAvatarCard_lac_leftIcon, 0)
            val rightBtn1Drawable = typedArray.getResourceId(R.styleable.LeftAvatarCard_lac_rightBtn1Icon, 0)
            val rightBtn2Drawable = typedArray.getResourceId(R.styleable.LeftAvatarCard_lac_rightBtn2Icon, 0)
            // Because the fallback is 0, a title color of 0 (fully transparent) cannot be told
            // apart from a missing attribute, and it is not applied.
            val titleColor = typedArray.getColor(R.styleable.LeftAvatarCard_lac_titleColor, 0)

            // The typed array is recycled right after reading. Only the values already copied into
            // locals are used afterwards.
            typedArray.recycle()

            if (leftIconDrawable != 0) {
                setLeftImageIcon(leftIconDrawable)
            }
            if (title != null) {
                setTitle(title)
            }
            if (titleColor != 0) {
                titleTv.setTextColor(titleColor)
            }
            if (rightBtn1Drawable != 0) {
                setButton1Icon(rightBtn1Drawable)
            }
            if (rightBtn2Drawable != 0) {
                setButton2Icon(rightBtn2Drawable)
            }
        }
    }

    /**
     * Changes the background of the card using supplied drawable resource id
     */
    fun setCardBackground(@DrawableRes bgRes: Int) {
        bgView.setBackgroundResource(bgRes)
    }

    /**
     * Background with a rounded border
     */
    fun setBorderBackground() {
        bgView.setBackgroundResource(R.drawable.background_card_rounded_w_border)
    }

    /**
     * Shows the status view and uses the status's iconRes as its background.
     */
    fun setCardStatus(updated: Status) {
        statusView.visibility = View.VISIBLE
        statusView.setBackgroundResource(updated.iconRes)
    }

    fun hideCardStatus() {
        statusView.visibility = View.GONE
    }

    fun showCardStatus() {
        statusView.visibility = View.VISIBLE
    }

    fun hideSubtitle() {
        subTitleTv.visibility = View.GONE
    }

    fun setTitleMaxLines(maxLines: Int) {
        titleTv.setMaxLines(maxLines)
    }

    /**
     * Alias of showTableView, returning the card for chaining.
     */
    fun setTableViewMode() : LeftAvatarCard {
        return showTableView()
    }

    fun showTableView() : LeftAvatarCard {
        // Only a GONE table is changed; an INVISIBLE table stays INVISIBLE.
        if (table.visibility == View.GONE) {
            table.visibility = View.VISIBLE
        }

        return this
    }

    fun getTableView(): TableLayout {
        return table
    }

    fun setCardListener(listener: View.OnClickListener?) {
        cardWrapper.setOnClickListener(listener)
    }

    fun getCardWrapper() : View {
        return cardWrapper
    }

    /**
     * Chainable form of loadAvatarLeft.
     */
    fun loadAvatar(imageUrl: String?) : LeftAvatarCard {
        loadAvatarLeft(imageUrl)

        return this
    }

    /**
     * Loads the avatar from the url with PicassoTrustAll, or shows the default icon for it
     */
    fun loadAvatarLeft(leftImage: String?) {
        // A null or empty string leaves the avatar, icon and wrapper untouched.
        if (!leftImage.isNullOrEmpty()) {
            avatarLeftWrapper.visibility = View.VISIBLE
            // When ImageUtils returns a drawable for this string, it goes into iconLeft and no
            // image is loaded.
            val defaultIcon = ImageUtils.getDefaultIconDrawable(this, leftImage)

            if (defaultIcon != null) {
                avatarLeft.visibility = View.GONE
                iconLeft.visibility = View.VISIBLE
                iconLeft.setImageDrawable(defaultIcon)
            } else {
                avatarLeft.visibility = View.VISIBLE
                iconLeft.visibility = View.GONE
                // The image is loaded asynchronously from the site's address into the image view,
                // so the avatar appears after this method returns.
                PicassoTrustAll.loadImage(leftImage, avatarLeft)
            }

            // Visibility changes can resize the card, so a redraw and a new layout pass are both
            // requested.
            invalidate()
            requestLayout()
        }
    }

    /**
     * A zero id changes nothing, but the card is still returned.
     */
    fun setAvatar(@DrawableRes avatarId: Int) : LeftAvatarCard {
        if (avatarId != 0) {
            avatarLeftWrapper.visibility = View.VISIBLE
            avatarLeft.visibility = View.VISIBLE
            avatarLeft.setImageResource(avatarId)
            Picasso.get().load(avatarId).into(avatarLeft)
            iconLeft.visibility = View.GONE

            invalidate()
            requestLayout()
        }

        return this
    }

    /**
     * Shows the bitmap in the avatar view and hides iconLeft, so exactly one of the two is
     * visible.
     */
    fun setAvatar(@NonNull avatar: Bitmap) : LeftAvatarCard {
        avatarLeftWrapper.visibility = View.VISIBLE
        avatarLeft.visibility = View.VISIBLE
        avatarLeft.setImageBitmap(avatar)
        iconLeft.visibility = View.GONE

        invalidate()
        requestLayout()

        return this
    }

    /**
     * Sets the Left image drawable
     */
    fun setLeftImageIcon(@DrawableRes leftIconDrawable: Int) : LeftAvatarCard {
        // Always switches to the icon view. When the id is 0, iconLeft keeps its old image and the
        // wrapper's visibility is not changed.
        avatarLeft.visibility = View.GONE
        iconLeft.visibility = View.VISIBLE

        if (leftIconDrawable != 0) {
            iconLeft.setImageResource(leftIconDrawable)
            val imageColorDefault = ImageUtils.getThemeColor(this, R.attr._Spoiler_Icon)
            // The image is tinted with the theme's _Spoiler_Icon color, which overrides the
            // drawable's own colors.
            ImageViewCompat.setImageTintList(iconLeft, ColorStateList.valueOf(imageColorDefault))

            avatarLeftWrapper.visibility = View.VISIBLE
        }

        invalidate()
        requestLayout()

        return this
    }

    /**
     * Unlike the overload above, this one shows the wrapper even when the id is 0. The color is a
     * resource id, resolved here, and not a color value.
     */
    fun setLeftImageIcon(@DrawableRes leftIconDrawable: Int, @ColorRes color: Int) : LeftAvatarCard {
        avatarLeft.visibility = View.GONE
        iconLeft.visibility = View.VISIBLE
        avatarLeftWrapper.visibility = View.VISIBLE

        if (leftIconDrawable != 0) {
            val statusColor = ContextCompat.getColor(context, color)
            val iconDrawable = ImageUtils.getDrawableCompat(context, leftIconDrawable)

            // mutate gives this drawable its own state, so the tint does not spread to other
            // places that use the same resource.
            iconDrawable?.mutate()?.let { drawable ->
                drawable.setTint(statusColor)
            }

            iconLeft.setImageDrawable(iconDrawable)
        }

        invalidate()
        requestLayout()

        return this
    }

    /**
     * Sets the Left icon drawable directly
     */
    fun setLeftImageIcon(leftIconDrawable: Drawable?) : LeftAvatarCard {
        // A null drawable clears iconLeft but still leaves it visible with the avatar hidden. The
        // tint and the wrapper are only applied for a non-null drawable.
        avatarLeft.visibility = View.GONE
        iconLeft.visibility = View.VISIBLE

        iconLeft.setImageDrawable(leftIconDrawable)

        if (leftIconDrawable != null) {
            val imageColorDefault = ImageUtils.getThemeColor(this, R.attr._Spoiler_Icon)
            ImageViewCompat.setImageTintList(iconLeft, ColorStateList.valueOf(imageColorDefault))

            avatarLeftWrapper.visibility = View.VISIBLE
        }

        invalidate()
        requestLayout()

        return this
    }

    /**
     * A null bitmap is a no-op. Unlike setAvatar(Bitmap), the visibility of iconLeft is left as it
     * is.
     */
    fun setImageBitmap(bitmap: Bitmap?) {
        bitmap?.let {
            avatarLeftWrapper.visibility = View.VISIBLE
            avatarLeft.visibility = View.VISIBLE
            avatarLeft.setImageBitmap(it)

            invalidate()
            requestLayout()
        }
    }

    /**
     * The icon and the text inside the status container are exclusive: showing the icon hides the
     * text. A zero drawable id leaves the status as it is, though a layout is still requested.
     */
    fun setStatusIcon(@DrawableRes statusIconDrawable: Int, @ColorRes statusIconBgColor: Int) : LeftAvatarCard {
        if (statusIconDrawable != 0) {
            statusContainer.visibility = View.VISIBLE
            statusIcon.visibility = View.VISIBLE
            statusText.visibility = View.GONE

            val statusColor = ContextCompat.getColor(context, statusIconBgColor)
            val statusBg = ImageUtils.getDrawableCompat(context, R.drawable.bg_circle_semitransparent_icon)
            // The shared circle background is mutated before tinting so other users of that
            // drawable keep their color.
            statusBg?.mutate()?.setTint(statusColor)

            statusContainer.background = statusBg

            statusIcon.setImageResource(statusIconDrawable)
        }

        invalidate()
        requestLayout()

        return this
    }

    /**
     * Also clears the text, so a later look at getStatusTextView sees it empty.
     */
    fun hideStatusLayout() {
        statusContainer.visibility = View.GONE
        statusIcon.visibility = View.GONE
        statusText.visibility = View.GONE
        statusText.text = ""
    }

    /**
     * This sets the text inside the status layout. Hides the icon on status layout, if the text is present
     */
    fun setStatusText(statusText: CharSequence?, @ColorInt statusLayoutBgColor: Int) : LeftAvatarCard {
        // Null or empty text leaves the status container unchanged. Otherwise the text replaces
        // the icon, on a circle tinted with the given resolved color.
        if (!statusText.isNullOrEmpty()) {
            statusContainer.visibility = View.VISIBLE
            statusIcon.visibility = View.GONE
            this.statusText.visibility = View.VISIBLE
            this.statusText.text = statusText

            val statusBg = ImageUtils.getDrawableCompat(context, R.drawable.bg_circle_semitransparent_icon)

            statusBg?.mutate()?.setTint(statusLayoutBgColor)
            statusContainer.background = statusBg
        }

        invalidate()
        requestLayout()

        return this
    }

    /**
     * Gives direct access to the status text view for extra styling.
     */
    fun getStatusTextView() : TextView {
        return statusText
    }

    /**
     * This sets the text inside the status layout. Hides the icon on status layout, if the text is present
     */
    fun setStatusText(statusText: CharSequence?) : LeftAvatarCard {
        if (!statusText.isNullOrEmpty()) {
            statusContainer.visibility = View.VISIBLE
            statusIcon.visibility = View.GONE
            this.statusText.visibility = View.VISIBLE
            this.statusText.text = statusText

            // Same as the overload above, except the circle is tinted with the theme's
            // _Brand_accent color.
            val statusColor = ImageUtils.getThemeColor(this, R.attr._Brand_accent)
            val statusBg = ImageUtils.getDrawableCompat(context, R.drawable.bg_circle_semitransparent_icon)
            statusBg?.mutate()?.setTint(statusColor)
            statusContainer.background = statusBg
        }

        invalidate()
        requestLayout()

        return this
    }

    /**
     * Hides the avatar from the card
     */
    fun hideLeftImage() {
        // Hides the whole left area, including both avatar and icon. setAvatar, a non-zero
        // setLeftImageIcon or a non-empty loadAvatarLeft make it visible again.
        avatarLeftWrapper.visibility = View.GONE

        invalidate()
        requestLayout()
    }

    /**
     * Getting the view also makes the button visible. The same holds for getButton2View and
     * getButton3View.
     */
    fun getButton1View() : ImageView {
        btn1.visibility = View.VISIBLE

        return btn1
    }

    fun showButton1() {
        btn1.visibility = View.VISIBLE
    }

    /**
     * Sets the Icon to Right Icon Button 1
     */
    fun setButton1Icon(@DrawableRes buttonLeftIcon: Int) {
        // The icon id is set as given; an id of 0 still makes the button visible.
        btn1.visibility = View.VISIBLE

        btn1.setImageResource(buttonLeftIcon)
    }

    fun hideButton1() {
        btn1.visibility = View.GONE
        // Hiding removes the click listener, so showing the button again needs a new listener.
        // hideButton2 and hideButton3 do the same.
        btn1.setOnClickListener(null)
    }

    fun getButton2View() : ImageView {
        btn2.visibility = View.VISIBLE

        return btn2
    }

    fun showButton2() {
        btn2.visibility = View.VISIBLE
    }

    /**
     * Sets the Icon to Right Icon Button 2
     */
    fun setButton2Icon(@DrawableRes buttonLeftIcon: Int){
        btn2.visibility = View.VISIBLE

        btn2.setImageResource(buttonLeftIcon)
    }

    fun hideButton2() {
        btn2.visibility = View.GONE
        btn2.setOnClickListener(null)
    }

    fun getButton3View() : CheckableImageView {
        btn3.visibility = View.VISIBLE

        return btn3
    }

    fun showButton3() {
        btn3.visibility = View.VISIBLE
    }

    fun hideButton3() {
        btn3.visibility = View.GONE
        btn3.setOnClickListener(null)
    }

    fun hideTableView() {
        table.visibility = View.GONE
    }

    /**
     * Both setTitle overloads return the title TextView so callers can style it further.
     */
    fun setTitle(@StringRes title: Int) : TextView {
        titleTv.visibility = View.VISIBLE
        titleTv.setText(title)

        return titleTv
    }

    fun setTitle(title: CharSequence) : TextView {
        titleTv.visibility = View.VISIBLE
        titleTv.text = title

        return titleTv
    }

    fun setSubTitle(subtitle: CharSequence) : TextView {
        subTitleTv.visibility = View.VISIBLE
        subTitleTv.text = subtitle

        return subTitleTv
    }

    /**
     * Unlike hideSubtitle, this also clears the text.
     */
    fun hideSubTitle() {
        subTitleTv.visibility = View.GONE
        subTitleTv.text = ""
    }

    /**
     * Adds row to the content table(TableLayout) with a title and value
     */
    fun addTitleAndValue(@StringRes title: Int, value: CharSequence?): TextView {
        // Resolves the string resource and then goes through the CharSequence overload, so the
        // row's tag is the title text.
        val titleStr = context.getString(title)

        return addTitleAndValue(titleStr, value)
    }

    /**
     * Adds a row with an empty value. Callers fill the returned value view later.
     */
    open fun addTitleForStringValue(@StringRes title: Int): TextView {
        val titleStr = context.getString(title)

        return addTitleAndValue(titleStr, null)
    }

    fun addTitleForStringValue(titleStr: String): TextView {
        return addTitleAndValue(titleStr, null)
    }

    /**
     * Adds row to the content table(TableLayout) with a title and value
     */
    fun addTitleAndValue(@StringRes title: Int, value: CharSequence?, @ColorInt color: Int): TextView {
        // Builds the row directly instead of delegating. Here the value view's tag is the value,
        // whereas the CharSequence overload tags it with the title.
        val contentRow = TitleValueTableRow(context)
        val titleView = contentRow.getTitleView()
        val valueView = contentRow.getValueView()

        titleView.text = resources.getString(title)
        valueView.text = value
        valueView.tag = value

        table.addView(contentRow)
        table.visibility = View.VISIBLE

        // The color is a resolved ARGB value and is applied only to the value text.
        valueView.setTextColor(color)

        return valueView
    }

    /**
     * All rows use the semibold typeface for the value. The title is semibold only when
     * isTitleBold is set. A null size or color keeps the row's defaults.
     */
    fun addTitleAndValueSemiboldTextSizeColor(@StringRes title: Int,
        value: CharSequence?,
        isTitleBold: Boolean = false,
        @DimenRes textSizeDimen: Int? = null,
        @ColorInt color: Int? = null
    ): TextView {
        val contentRow = TitleValueTableRow(context)
        val titleView = contentRow.getTitleView()
        val valueView = contentRow.getValueView()

        titleView.text = resources.getString(title)
        titleView.typeface = if (isTitleBold) TotalApp.typefaceSemiBold else TotalApp.typefaceAverage
        with(valueView) {
            typeface = TotalApp.typefaceSemiBold
        }

        // getDimension returns pixels, so the size is set in COMPLEX_UNIT_PX to avoid scaling it a
        // second time.
        textSizeDimen?.let { size ->
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(size))
            with(valueView) {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(size))
            }
        }
        valueView.text = value
        valueView.tag = value

        table.addView(contentRow)
        table.visibility = View.VISIBLE

        // When a color is given, it is applied to both the title and the value.
        color?.let {
            titleView.setTextColor(it)
            valueView.setTextColor(it)
        }

        return valueView
    }

    /**
     * Removes every row but keeps the table's visibility. An emptied table that is still VISIBLE
     * stays on screen until hideTableView is called.
     */
    fun resetTable() {
        table.removeAllViews()
    }

    /**
     * Adds row to the content table(TableLayout) with a title and value
     */
    fun addTitleAndValue(title: CharSequence, value: CharSequence? ): TextView {
        // Appends a two-column row and makes the table visible, so rows can be added without
        // calling showTableView first.
        val contentRow = TitleValueTableRow(context)
        val titleView = contentRow.getTitleView()
        val valueView = contentRow.getValueView()

        titleView.text = title
        valueView.text = value
        // The tag holds the title, so callers can find a value view by its row title.
        valueView.tag = title

        table.addView(contentRow)
        table.visibility = View.VISIBLE

        return valueView
    }

    /**
     * Sets the First Name followed by the Last Name to the Title View
     */
    fun setChildName(firstName: String?, lastName: String?) : LeftAvatarCard {
        // The two names are joined with a single space through string templates.
        setTitle("$firstName $lastName")

        return this
    }

    /**
     * Sets the String values to the Title View
     */
    fun setChildName(name: String?) : LeftAvatarCard {
        // Null or empty names leave the current title unchanged.
        if (!name.isNullOrEmpty()) {
            setTitle(name)
        }

        return this
    }

    /**
     * Adds a date-of-birth row only for non-empty input; addTitleAndValue would also make the
     * table visible.
     */
    fun setChildDOB(dob: String?) : LeftAvatarCard {
        if (!dob.isNullOrEmpty()) {
            if (table.visibility == View.GONE) {
                table.visibility = View.VISIBLE
            }
            addTitleAndValue(R.string.dob, dob)
        }

        return this
    }

    /**
     * A null age turns into a null string and adds nothing.
     */
    fun setChildAge(age: Int?) : LeftAvatarCard {
        return setChildAge(age?.toString())
    }

    fun setChildAge(age: String?) : LeftAvatarCard {
        if (!age.isNullOrEmpty()) {
            showTableView()

            val trimmedAge = age.trim()
            // A digits-only age gets a plural suffix chosen by its number. For example, "12"
            // becomes "12 " followed by the Months_type quantity string for 12. Other text, such
            // as "1 year", is shown unchanged. The untrimmed input is what gets displayed.
            val finalValue = if (trimmedAge.isNotEmpty() && TextUtils.isDigitsOnly(trimmedAge)) {
                val ageVal = trimmedAge.toInt()
                "$age ${resources.getQuantityString(R.plurals.Months_type, ageVal)}"
            } else {
                age
            }
            addTitleAndValue(R.string.child_manage_age, finalValue)
        }

        return this
    }

    /**
     * Adds a room row only for non-empty input.
     */
    fun setChildRoom(room: String?) : LeftAvatarCard {
        if (!room.isNullOrEmpty()) {
            showTableView()
            addTitleAndValue(R.string.room, room)
        }

        return this
    }

    /**
     * Adds a single column spanned row that has text colored by theme accent color
     */
    fun addSpannedColoredTitle(@StringRes title: Int): TextView {
        val titleText = resources.getString(title)

        return addSpannedColoredTitle(titleText)
    }

    fun addSpannedColoredTitle(@StringRes title: Int, isTopMargin: Boolean): TextView {
        val titleText = resources.getString(title)

        return addSpannedColoredTitle(titleText, isTopMargin)
    }

    fun addSpannedColoredTitle(title: CharSequence): TextView {
        return addSpannedColoredTitle(title, false)
    }

    /**
     * Adds one text row that spans both table columns, in the theme's _Text_Accent color. An
     * optional top margin is taken from figma_margin_16.
     */
    fun addSpannedColoredTitle(title: CharSequence, isTopMargin: Boolean): TextView {
        val tableRow = TableRow(context)
        val textView = TextFontInter500(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.figma_text_12))

            setTextColor(ImageUtils.getThemeColor(this@LeftAvatarCard, R.attr._Text_Accent))
            text = title
        }
        tableRow.addView(textView)

        // TableRow gives an added child TableRow.LayoutParams, so this cast holds. A span of 2
        // stretches the text across the title and value columns.
        val params = (textView.layoutParams as TableRow.LayoutParams).apply {
            span = 2
            if (isTopMargin) {
                topMargin = resources.getDimensionPixelSize(R.dimen.figma_margin_16)
            }
        }
        textView.layoutParams = params

        // Unlike addTitleAndValue, this does not change the table's visibility, so a hidden table
        // needs showTableView. The same holds for the other spanned-row methods.
        table.addView(tableRow)

        return textView
    }

    fun addSpannedColoredItalicTitle(@StringRes title: Int): TextView {
        val titleText = resources.getString(title)

        return addSpannedColoredItalicTitle(titleText)
    }

    /**
     * Like addSpannedColoredTitle, but in italic and with no top margin option.
     */
    fun addSpannedColoredItalicTitle(title: String): TextView {
        val tableRow = TableRow(context)
        val textView = TextFontInter500(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.figma_text_12))

            setTextColor(ImageUtils.getThemeColor(this@LeftAvatarCard, R.attr._Text_Accent))
            typeface = TotalApp.typefaceItalic
            text = title
        }
        tableRow.addView(textView)

        val params = (textView.layoutParams as TableRow.LayoutParams).apply {
            span = 2
        }
        textView.layoutParams = params

        table.addView(tableRow)

        return textView
    }

    fun addSpannedTitle(@StringRes title: Int): TextView {
        val titleText = resources.getString(title)

        return addSpannedTitle(titleText)
    }

    fun addSpannedTitle(@StringRes title: Int, isTopMargin: Boolean): TextView {
        val titleText = resources.getString(title)

        return addSpannedTitle(titleText, isTopMargin)
    }

    fun addSpannedTitle(title: CharSequence): TextView {
        return addSpannedTitle(title, false)
    }

    /**
     * A full-width semibold title row in the theme's _Text_pole_text color, with an optional top
     * margin from figma_margin_16.
     */
    fun addSpannedTitle(title: CharSequence, isTopMargin: Boolean): TextView {
        val tableRow = TableRow(context)
        val textView = TextFontSemiBold(context).apply {
            setTextColor(ImageUtils.getThemeColor(this@LeftAvatarCard, R.attr._Text_pole_text))
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.figma_text_12))
            text = title
        }
        tableRow.addView(textView)

        val params = (textView.layoutParams as TableRow.LayoutParams).apply {
            span = 2
            if (isTopMargin) {
                topMargin = resources.getDimensionPixelSize(R.dimen.figma_margin_16)
            }
        }
        textView.layoutParams = params

        table.addView(tableRow)

        return textView
    }

    fun addSpannedText(@StringRes value: Int): TextView {
        val titleText = resources.getString(value)

        return addSpannedText(titleText)
    }

    fun addSpannedText(@StringRes value: Int, isTopMargin: Boolean): TextView {
        val titleText = resources.getString(value)
        return addSpannedText(titleText, isTopMargin)
    }

    fun addSpannedText(value: CharSequence): TextView {
        return addSpannedText(value, false)
    }

    /**
     * A full-width regular text row whose literal backslash-n sequences are turned into real line
     * breaks.
     */
    fun addSpannedRegularText(value: CharSequence): TextView {
        val tableRow = TableRow(context)
        val textView = TextFontInter400(context).apply {
            setTextColor(ImageUtils.getThemeColor(this@LeftAvatarCard, R.attr._Text_pole_text))
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.figma_text_12))
            text = handleNewLineSeparators(value)
        }
        tableRow.addView(textView)

        val params = (textView.layoutParams as TableRow.LayoutParams).apply {
            span = 2
        }
        textView.layoutParams = params

        table.addView(tableRow)

        return textView
    }

    /**
     * When value string contains the characters '\n' it displays a newline character in text
     */
    private fun handleNewLineSeparators(value: CharSequence): CharSequence {
        // Splits on the two characters backslash and n, not on a newline, and joins the parts with
        // real newlines. For example, the text a, backslash, n, b becomes two lines, "a" and "b".
        // Text without that sequence is returned as is.
        var modifiedValue = value

        if (value.contains("\\n")) {
            val messages = value.split("\\n")
            val builder = StringBuilder()

            messages.forEachIndexed { index, msg ->
                builder.append("$msg${if (index == messages.size - 1) "" else "\n"}")
            }
            // The builder is itself a CharSequence and is returned without conversion.
            modifiedValue = builder
        }
        return modifiedValue
    }

    /**
     * Unlike addSpannedRegularText, the text is shown without backslash-n conversion. Its optional
     * top margin comes from figma_margin_14, not figma_margin_16.
     */
    fun addSpannedText(value: CharSequence, isTopMargin: Boolean): TextView {
        val tableRow = TableRow(context)
        val textView = TextFontInter400(context).apply {
            setTextColor(ImageUtils.getThemeColor(this@LeftAvatarCard, R.attr._Text_pole_text))
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.figma_text_12))
            text = value
        }
        tableRow.addView(textView)

        val params = (textView.layoutParams as TableRow.LayoutParams).apply {
            span = 2
            if (isTopMargin) {
                topMargin = resources.getDimensionPixelSize(R.dimen.figma_margin_14)
            }
        }
        textView.layoutParams = params

        table.addView(tableRow)

        return textView
    }

    /**
     * Adds a title row with an empty value, followed by a full-width text row for the description.
     * For a CharSequence value, backslash-n sequences become line breaks.
     */
    fun addDescription(title: CharSequence, value: CharSequence) {
        addTitleAndValue(title, "")
        addSpannedRegularText(value)
    }

    fun addDescription(title: CharSequence, @StringRes value: Int) {
        addTitleAndValue(title, "")
        addSpannedText(value)
    }

    fun addDescription(@StringRes title: Int, @StringRes value: Int) {
        addTitleAndValue(title, "")
        addSpannedText(value)
    }

    /**
     * For a string-resource title and a text value, the title is a spanned title row with a top
     * margin, not a title/value row.
     */
    fun addDescription(@StringRes title: Int, value: CharSequence) {
        addSpannedTitle(title, true)
        addSpannedRegularText(value)
    }

    fun addDescription(@StringRes title: Int, value: CharSequence, isTopMargin: Boolean) {
        addSpannedTitle(title, isTopMargin)
        addSpannedRegularText(value)
    }

    /**
     * Shows the toggle and returns it so the caller can attach a listener.
     */
    fun addExpandCollapseButton(): CheckableImageView {
        btnExpandCollapse.visibility = View.VISIBLE
        return btnExpandCollapse
    }

    /**
     * Shows the toggle and sets its checked state. This does not itself show or hide the table.
     */
    fun setExpanded(isExpanded: Boolean) : LeftAvatarCard {
        addExpandCollapseButton()
        btnExpandCollapse.isChecked = isExpanded

        return this
    }
}
