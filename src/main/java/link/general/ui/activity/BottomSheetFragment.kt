/*
 * Shows a bottom sheet with an optional summary card above a list of tappable menu rows, and
 * reports each tap to a listener along with a caller-supplied item and position. A caller builds
 * it through one of the newInstance factories, which set the item, rows and listener, plus either
 * a card or the multiselect flag, before the fragment is shown. onCreateDialog forces the sheet
 * open expanded, onCreateView restores rows, item and position from saved state and builds the
 * views, and onClick reads the tags each row carries. onSaveInstanceState writes exactly the three
 * values onCreateView reads back; listener, card and multiselect flag are not saved.
 */
package link.general.ui.activity

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.NonNull
import androidx.annotation.Nullable
import androidx.core.content.ContextCompat

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import java.io.Serializable

import kotlin.jvm.JvmStatic

import link.babysdays.R
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.ui.view.LeftAvatarCard
import link.general.utils.ImageUtils

/**
 * T is bounded by Serializable so the item can be stored in the saved-state bundle.
 */
class BottomSheetFragment<T : java.io.Serializable> : BottomSheetDialogFragment(), View.OnClickListener {
    /**
     * Set only by the factories; when null, a click still updates position and card type and may
     * dismiss, but nobody is notified.
     */
    private var itemClickListener: DialogItemClickListener<T>? = null
    /**
     * When true, onClick keeps the sheet open after a tap so several rows can be chosen.
     */
    private var isMultiselect = false
    /**
     * Passed back unchanged to the listener on every click.
     */
    private var item: T? = null
    private var menuItems: ArrayList<BottomSheetDialogItem> = ArrayList()
    private var cardInfo: CardInfo? = null
    /**
     * -1 means no position yet; the first clicked row's index fills it, while a value set from
     * outside before any click is kept instead.
     */
    var itemPosition = -1

    override fun getTheme(): Int = R.style.BottomSheetDialogTheme

    @SuppressLint("PrivateResource")
    @NonNull
    override fun onCreateDialog(@Nullable savedInstanceState: Bundle?): Dialog {
        // The cast relies on the superclass creating a BottomSheetDialog.
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // Open the sheet fully expanded as soon as it is shown
        dialog.setOnShowListener { dialogInterface ->
            val bottomSheetDialog: BottomSheetDialog = dialogInterface as BottomSheetDialog
            // If the Material container view is not found, the sheet keeps its default state.
            val bottomSheet: FrameLayout? =
                bottomSheetDialog.findViewById<FrameLayout>(link.babysdays.R.id.design_bottom_sheet)
            bottomSheet?.let { sheet ->
                BottomSheetBehavior.from(sheet).state = STATE_EXPANDED
            }
        }
        return dialog
    }

    @SuppressLint("InflateParams")
    @NonNull
    override fun onCreateView(
        @NonNull inflater: LayoutInflater,
        @Nullable container: ViewGroup?,
        @Nullable savedInstanceState: Bundle?
    ): View {
        // Values already set by a factory win; saved copies are used only when the fields are
        // still empty, as after recreation. An empty factory list is also replaced by a saved one.
        if (menuItems.isEmpty() && savedInstanceState != null && savedInstanceState.containsKey(EXTRAS_KEY_MENU_ITEMS)) {
            menuItems = savedInstanceState.getSerializable(EXTRAS_KEY_MENU_ITEMS) as ArrayList<BottomSheetDialogItem>
        }
        if (item == null && savedInstanceState != null && savedInstanceState.containsKey(EXTRAS_KEY_ITEM)) {
            item = savedInstanceState.getSerializable(EXTRAS_KEY_ITEM) as T?
        }
        // Unlike rows and item, a saved position always overrides the current value.
        if (savedInstanceState != null && savedInstanceState.containsKey(EXTRAS_KEY_ITEM_POSITION)) {
            itemPosition = savedInstanceState.getInt(EXTRAS_KEY_ITEM_POSITION)
        }

        val view: View = inflater.inflate(R.layout.fragment_bottom_dialog, container, false)

        // The layout's root must be a ViewGroup, since card and rows are added to it.
        val rootView: ViewGroup = view as ViewGroup

        // The card appears only when the card factory was used; inserting at index 1 keeps the
        // layout's first child above it, and menu rows are appended after it.
        cardInfo?.let { cardInfo ->
            val card = inflater.inflate(R.layout.fragment_bottom_dialog_card, null)
            card as LeftAvatarCard
            card.setTitleMaxLines(3)
            card.showTableView()
            card.setDividerDrawable(ContextCompat.getDrawable(card.context, R.drawable.divider_horizontal))
            card.setShowDividers(LinearLayout.SHOW_DIVIDER_END)

            val avatarUrl = cardInfo.avatarUrl
            val iconRes = cardInfo.avatarIconRes
            // Avatar precedence is a non-empty URL, then a nonzero icon resource (tinted when
            // iconColorRes is set), then a bitmap; with none of these no avatar is set.
            when {
                !avatarUrl.isNullOrEmpty() -> card.loadAvatar(avatarUrl)
                iconRes != 0 -> {
                    val iconTint = cardInfo.iconColorRes
                    if (iconTint != null) {
                        card.setLeftImageIcon(iconRes, iconTint)
                    } else {
                        card.setLeftImageIcon(iconRes)
                    }
                }
                cardInfo.bitmap != null -> card.setAvatar(cardInfo.bitmap!!)
            }
            card.setTitle(cardInfo.title)

            cardInfo.pairs.forEach { data ->
                val valueView = card.addTitleAndValue(data.titleRes, data.value)
                // The icon goes at the start side of the value text.
                if (data.iconRes != null) valueView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    data.iconRes!!, 0, 0, 0
                )
                // A color of 0 means no override. With colorSpanEndIndex above 0 only that range
                // is colored, e.g. value "Due 12:00" with start 4 and end 9 colors just "12:00";
                // the indices must lie within the value. Otherwise the whole text is colored.
                if (data.color != 0) {
                    if (data.colorSpanEndIndex > 0) {
                        val spannable = SpannableString(data.value)
                        spannable.setSpan(
                            /* what = */ ForegroundColorSpan(data.color),
                            /* start = */ data.colorSpanStartIndex,
                            /* end = */ data.colorSpanEndIndex,
                            /* flags = */ Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        valueView.text = spannable
                    } else {
                        valueView.setTextColor(data.color)
                    }
                }
                // Lets long values wrap instead of being cut off.
                valueView.maxLines = 100
            }

            // Description rows follow all title/value rows.
            cardInfo.descriptionPairs.forEach { item ->
                card.addDescription(item.titleRes, item.value, item.isTopMargin)
            }
            card.setShowDividers(LinearLayout.SHOW_DIVIDER_END)

            rootView.addView(card, 1)
        }

        if (menuItems.isNotEmpty()) {
            for ((position, dialogItem) in menuItems.withIndex()) {
                val dialogView: View = inflater.inflate(R.layout.fragment_bottom_dialog_item, rootView, false)
                val iconView: View = dialogView.findViewById(R.id.bottom_sheet_item_icon)
                val labelView: View = dialogView.findViewById(R.id.bottom_sheet_item_label)
                val layoutView: View = dialogView.findViewById(R.id.bottom_sheet_item_layout)
                val titleView: TextView = labelView as TextView

                // A stringRes of 0 means the literal title is used instead of a resource.
                titleView.text =
                    if (dialogItem.stringRes == 0) dialogItem.title else getString(dialogItem.stringRes)

                // With iconColor 0 the theme attribute _Ink_primary_87 is used; the label text
                // takes the same color unless isColoredIconOnly is set.
                if (dialogItem.iconRes != 0) {
                    val iconDrawable = ContextCompat.getDrawable(titleView.context, dialogItem.iconRes)
                    val newColor =
                        ImageUtils.getThemeColor(labelView, if (dialogItem.iconColor == 0) R.attr._Ink_primary_87 else dialogItem.iconColor)
                    if (!dialogItem.isColoredIconOnly) {
                        titleView.setTextColor(newColor)
                    }
                    iconDrawable?.setTint(newColor)
                    (iconView as ImageView).setImageDrawable(iconDrawable)
                }

                // onClick reads all three tags: the plain tag is cast to Int, so item ids must be
                // Int; type and row index go under their own keys.
                dialogView.tag = dialogItem.id
                dialogView.setTag(R.id.progress_type, dialogItem.type)
                dialogView.setTag(R.id.popup_position, position)
                dialogView.setOnClickListener(this)

                // Selected rows get the theme's _Spoiler_background color as a highlight.
                if (dialogItem.isSelected) {
                    (layoutView as LinearLayout).setBackgroundColor(
                        ImageUtils.getThemeColor(
                            layoutView,
                            R.attr._Spoiler_background
                        )
                    )
                }

                rootView.addView(dialogView)
            }

            // Bottom padding is added only when at least one row exists.
            rootView.setPadding(0, 0, 0, resources.getDimensionPixelSize(R.dimen.figma_margin_8))
        }
        return rootView
    }

    override fun onClick(@Nullable tv: View?) {
        // Only row views carry these tags, so a missing type or position leaves the card and
        // position untouched.
        val type = tv?.getTag(R.id.progress_type)
        val position = tv?.getTag(R.id.popup_position) as Int?
        if (itemPosition == -1 && position != null) {
            itemPosition = position
        }
        if (type != null) {
            // The type tag must be a String; it overwrites the card's type before the listener
            // sees the card.
            cardInfo?.type = type as String
        }
        // The row id, caller item, possibly updated card and the stored position are handed over
        // together.
        if (itemClickListener != null) itemClickListener!!.onItemClicked(tv!!.tag as Int, item, cardInfo, itemPosition)
        if (!isMultiselect) {
            dismiss()
        }
    }

    override fun onSaveInstanceState(@NonNull outState: Bundle) {
        // ArrayList is Serializable, so the whole row list is stored as one value.
        outState.putSerializable(EXTRAS_KEY_MENU_ITEMS, menuItems as java.io.Serializable?)
        outState.putSerializable(EXTRAS_KEY_ITEM, item)
        outState.putInt(EXTRAS_KEY_ITEM_POSITION, itemPosition)
        super.onSaveInstanceState(outState)
    }

    companion object {
        const val TAG = "BottomDialogFragment"
        /**
         * Keys are prefixed with TAG, e.g. "BottomDialogFragmentMenuItems"; the position key has
         * no prefix.
         */
        const val EXTRAS_KEY_MENU_ITEMS = "${BottomSheetFragment.TAG}MenuItems"
        const val EXTRAS_KEY_ITEM = "${BottomSheetFragment.TAG}<T>Item"
        const val EXTRAS_KEY_ITEM_POSITION = "item_position"

        /**
         * Builds a single-select sheet without a card.
         */
        @JvmStatic
        fun <T : Serializable> newInstance(
            items: List<BottomSheetDialogItem>,
            listener: DialogItemClickListener<T>,
            item: T?
        ): BottomSheetFragment<T> {
            val fragment = BottomSheetFragment<T>()
            fragment.item = item
            fragment.menuItems = ArrayList(items)
            fragment.itemClickListener = listener
            return fragment
        }

        /**
         * Builds a single-select sheet with a summary card above the rows.
         */
        @JvmStatic
        fun <T : java.io.Serializable> newInstance(
            items: List<BottomSheetDialogItem>,
            listener: DialogItemClickListener<T>,
            item: T?,
            cardInfo: CardInfo?
        ): BottomSheetFragment<T> {
            val fragment = BottomSheetFragment<T>()
            fragment.item = item
            fragment.menuItems = ArrayList(items)
            fragment.itemClickListener = listener
            fragment.cardInfo = cardInfo
            return fragment
        }

        /**
         * Builds a sheet without a card whose dismissal after a tap depends on allowMultiselect.
         */
        @JvmStatic
        fun <T : java.io.Serializable> newInstance(
            items: List<BottomSheetDialogItem>,
            listener: DialogItemClickListener<T>,
            item: T?,
            allowMultiselect: Boolean
        ): BottomSheetFragment<T> {
            val fragment = BottomSheetFragment<T>()
            fragment.item = item
            fragment.menuItems = ArrayList(items)
            fragment.itemClickListener = listener
            fragment.isMultiselect = allowMultiselect
            return fragment
        }
    }
}
