/*
 * Renders a white vertical card with an optional left avatar or icon, a title, and a table that
 * grows by one row per added entry. Every constructor runs init, which inflates the layout into
 * the card and caches its child views, so the lateinit fields are set before any other method
 * runs. The avatar methods switch between a network image and a drawable icon. The table methods
 * append rows and return the new value TextView so callers can style or fill it later.
 */
package link.general.ui.view

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

import com.github.lzyzsd.circleprogress.CircleProgress

import link.babysdays.R
import link.general.ui.TextFontInter500
import link.general.utils.ImageUtils
import link.general.utils.PicassoTrustAll

open class ActionMenuCard : LinearLayout {
    /**
     * Always this card itself; click listeners are attached to the whole card.
     */
    private lateinit var cardWrapper: View
    private lateinit var avatarLeftProgress: CircleProgress
    private lateinit var avatarLeft: ImageView
    private lateinit var avatarLeftWrapper: View
    /**
     * Public so callers can adjust the icon and title views directly.
     */
    lateinit var iconLeft: ImageView
    lateinit var titleTv: TextView
    private lateinit var table: TableLayout

    constructor(context: Context) : super(context) {
        init(context, null, 0, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs, 0, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs, defStyleAttr, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        init(context, attrs, defStyleAttr, defStyleRes)
    }

    private fun init(context: Context, attrs: AttributeSet?, defStyle: Int, defStyleRes: Int) {
        // Inflating with this card as the root attaches the layout's children to the card, which
        // is why findViewById below finds them.
        inflate(context, R.layout.layout_action_menu_card, this)

        orientation = VERTICAL
        setBackgroundColor(Color.WHITE)

        dividerDrawable = ContextCompat.getDrawable(context,
                R.drawable.divider_horizontal)
        // The divider is drawn only after the last child, giving the card a bottom separator.
        showDividers = SHOW_DIVIDER_END

        cardWrapper = this
        avatarLeftWrapper = findViewById(R.id.amc_left_image_wrapper)
        avatarLeft = findViewById(R.id.iv_amc_left_image)
        // The loaded image is clipped to the view's outline shape instead of drawing past it.
        avatarLeft.clipToOutline = true

        avatarLeftProgress = findViewById(R.id.amc_left_image_circleProgress)
        iconLeft = findViewById(R.id.iv_amc_left_icon)
        titleTv = findViewById(R.id.lac_amc_title)
        table = findViewById(R.id.lac_amc_table)
    }

    fun setCardListener(listener: View.OnClickListener?) {
        cardWrapper.setOnClickListener(listener)
    }

    fun getCardWrapper(): View {
        return cardWrapper
    }

    fun loadAvatar(url: String?): ActionMenuCard {
        loadAvatarLeft(url)
        return this
    }

    /**
     * A null or empty url changes nothing, not even the wrapper's visibility. Otherwise, if
     * ImageUtils supplies a built-in drawable for the url, the icon is shown; if not, the url is
     * loaded into the avatar view. Either way, exactly one of the two views ends up visible.
     */
    fun loadAvatarLeft(url: String?) {
        if (!url.isNullOrEmpty()) {
            avatarLeftWrapper.visibility = View.VISIBLE

            val defaultIcon = ImageUtils.getDefaultIconDrawable(this, url)
            if (defaultIcon != null) {
                avatarLeft.visibility = View.GONE
                iconLeft.visibility = View.VISIBLE
                iconLeft.setImageDrawable(defaultIcon)
            } else {
                avatarLeft.visibility = View.VISIBLE
                iconLeft.visibility = View.GONE
                PicassoTrustAll.loadImage(url, avatarLeft)
            }

            // Visibility changes can alter the card's size, so it is redrawn and measured again.
            invalidate()
            requestLayout()
        }
    }

    fun setLeftImageIcon(@DrawableRes drawableResId: Int): ActionMenuCard {
        avatarLeft.visibility = View.GONE
        iconLeft.visibility = View.VISIBLE

        // A resource id of 0 still swaps in the icon view, but no image is set and the wrapper's
        // visibility is left unchanged.
        if (drawableResId != 0) {
            iconLeft.setImageResource(drawableResId)
            avatarLeftWrapper.visibility = View.VISIBLE
        }
        invalidate()
        requestLayout()
        return this
    }

    fun hideTableView() {
        table.visibility = View.GONE
    }

    fun setTitle(text: CharSequence): TextView {
        titleTv.visibility = View.VISIBLE
        titleTv.text = text
        return titleTv
    }

    /**
     * Adds a single cell spanning two columns, so long text runs across both the label and value
     * columns and is cut to five lines with an ellipsis.
     */
    fun addSpannedTitle(title: CharSequence): TextView {
        val row = TableRow(context)
        val value = TextFontInter500(context)
        value.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.figma_text_17))
        value.setTextColor(ImageUtils.getThemeColor(this, R.attr._Spoiler_text))
        value.maxLines = 5
        value.ellipsize = TextUtils.TruncateAt.END
        value.text = title
        row.addView(value)
        // The params are read only after addView, because TableRow supplies TableRow.LayoutParams
        // at that point; before it they would be null.
        val lp = value.layoutParams as TableRow.LayoutParams
        lp.span = 2
        value.layoutParams = lp
        table.addView(row)
        return value
    }

    fun addTitleAndValue(@StringRes titleRes: Int, stringValue: CharSequence?): TextView? {
        return addTitleAndValue(context.getString(titleRes), stringValue)
    }

    /**
     * The value is left empty so the caller can fill the returned view later; subclasses may
     * override this method.
     */
    open fun addTitleForStringValue(@StringRes titleRes: Int): TextView? {
        return addTitleAndValue(context.getString(titleRes), null)
    }

    fun addTitleForStringValue(titleString: String): TextView? {
        return addTitleAndValue(titleString, null)
    }

    /**
     * Every call adds a new row, even when the same title was used before.
     */
    fun addTitleAndValue(title: CharSequence, stringValue: CharSequence?): TextView? {
        val titleAndValueTableRow = TitleValueTableRow(context)
        val labelTextView = titleAndValueTableRow.getTitleView()
        val valueTextView = titleAndValueTableRow.getValueView()

        labelTextView.text = title
        valueTextView.text = stringValue
        // Tagging the value with its title lets the value view be found later by that label.
        valueTextView.tag = title
        table.addView(titleAndValueTableRow)

        return valueTextView
    }
}
