/*
 * A reusable app toolbar built on a vertical LinearLayout: it inflates R.layout.toolbar into
 * itself and looks up its buttons, title, logo and search views once, in init. Callers set it up
 * by chaining calls, since most setters return this ToolBar; each set...ClickListener both
 * attaches the listener and makes that button visible. The view shares space between two rows:
 * toolbarWrapper holds the buttons and searchWrapper holds the search field. The search button
 * switches to the search row and asks for the keyboard; the close button hides the keyboard and
 * then calls hideSearch, which switches back and empties the field.
 */
package link.general.ui.view

import android.animation.LayoutTransition
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import link.babysdays.R
import link.general.utils.ImageUtils

class ToolBar : LinearLayout {
    private lateinit var logo: ImageView
    private lateinit var btnMore: ImageView
    private lateinit var btnExit: ImageView
    private lateinit var btnCustom: ImageView
    private lateinit var btnSettings: ImageView
    private lateinit var btnDone: ImageView
    private lateinit var btnBack: ImageView
    private lateinit var title: TextView
    private lateinit var btnDrawerMenu: ImageView
    private lateinit var searchWrapper: View // The wrapper ToolBar for Search Field
    /**
     * Callers can read this field to observe or query the search text, but only init assigns it.
     */
    lateinit var searchField: EditText // The Search Field
        private set
    private lateinit var btnSearchClose: ImageView // Closes the Search Field
    private lateinit var btnSearchClear: ImageView // Search Field Clear Button
    private lateinit var toolbarWrapper: View // The wrapper for the Toolbar buttons
    private lateinit var btnSearch: ImageView // The Search Button in Toolbar
    private lateinit var btnFeed: ImageView

    // CONSTRUCTORS
    constructor(context: Context) : super(context) {
        // Each constructor passes its arguments to init, using zero for any style argument it
        // lacks; init itself never reads attrs or the style values.
        init(context, null, 0, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs, 0, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs, defStyleAttr, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int)
            : super(context, attrs, defStyleAttr, defStyleRes) {
        init(context, attrs, defStyleAttr, defStyleRes)
    }

    private fun init(context: Context, attrs: AttributeSet?, defStyle: Int, defStyleRes: Int) {
        // With this as the root, the inflated views are attached to this ToolBar and the returned
        // view is this ToolBar, so the findViewById calls below search its own children.
        val toolbar = inflate(context, R.layout.toolbar, this)
        orientation = VERTICAL
        // Full width and content height; a parent that later adds this view with its own params
        // replaces these.
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The background color comes from the _Toolbar_Background attribute of the current theme.
        setBackgroundColor(ImageUtils.getThemeColor(this, R.attr._Toolbar_Background))

        toolbarWrapper = toolbar.findViewById(R.id.toolbar_wrapper)
        btnDrawerMenu = toolbar.findViewById(R.id.btnDrawerMenu)
        btnBack = toolbar.findViewById(R.id.btnBack)
        btnFeed = toolbar.findViewById(R.id.btnFeed)
        btnMore = toolbar.findViewById(R.id.btnMore)
        btnExit = toolbar.findViewById(R.id.btnExit)
        btnCustom = toolbar.findViewById(R.id.btnCustom)
        btnSettings = toolbar.findViewById(R.id.btnSettings)
        btnSearch = toolbar.findViewById(R.id.btnSearch)
        btnDone = toolbar.findViewById(R.id.btnDone)

        btnSearchClose = toolbar.findViewById(R.id.btnSearchClose)

        btnSearchClear = toolbar.findViewById(R.id.btnSearchClear)

        searchWrapper = toolbar.findViewById(R.id.search_wrapper)

        searchField = toolbar.findViewById(R.id.et_search)

        // GONE, rather than INVISIBLE, lets the search row take the button row's space. The field
        // is focused before the keyboard is requested, because showSoftInput targets the focused
        // view. SHOW_IMPLICIT is a soft request the system may ignore.
        btnSearch.setOnClickListener {
            searchWrapper.visibility = View.VISIBLE
            toolbarWrapper.visibility = View.GONE
            searchField.requestFocus()
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            imm?.showSoftInput(searchField, InputMethodManager.SHOW_IMPLICIT)
        }

        // The keyboard is hidden while the field is still attached and visible, using its window
        // token, before hideSearch collapses the search row.
        btnSearchClose.setOnClickListener {
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            imm?.hideSoftInputFromWindow(searchField.windowToken, 0)

            hideSearch()
        }

        btnSearchClear.setOnClickListener {
            // This only empties the field; the toolbar stays in search mode.
            searchField.setText("")
        }

        // The title id comes from androidx.media's R class, not the app's, so the layout's title
        // view must carry that id.
        title = toolbar.findViewById(androidx.media.R.id.title)
        logo = toolbar.findViewById(R.id.logo)

        // Layout CHANGE TRANSITION
        val layoutTransition = LayoutTransition()
        // CHANGING animates this layout's bounds when its children change size or visibility, for
        // example when it swaps between the button row and the search row; each animation runs for
        // 300 ms.
        layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
        layoutTransition.setDuration(300)
        this.layoutTransition = layoutTransition
    }

    /**
     * These getters expose the raw buttons, so callers can change them without going through the
     * show and hide helpers below.
     */
    val drawerButton get() = btnDrawerMenu
    val backButton get() = btnBack
    val searchButton get() = btnSearch
    val moreButton get() = btnMore
    val exitButton get() = btnExit
    val customButton get() = btnCustom
    val settingsButton get() = btnSettings
    val doneButton get() = btnDone
    val feedButton get() = btnFeed

    /**
     * Passing a null listener removes the click handler but still shows the button.
     */
    fun setBackClickListener(listener: OnClickListener?): ToolBar {
        btnBack!!.setOnClickListener(listener)
        btnBack!!.visibility = VISIBLE

        return this
    }

    fun setDrawerClickListener(listener: OnClickListener): ToolBar {
        btnDrawerMenu!!.setOnClickListener(listener)
        btnDrawerMenu!!.visibility = VISIBLE

        return this
    }

    fun setFeedClickListener(listener: OnClickListener?): ToolBar {
        btnFeed!!.setOnClickListener(listener)
        btnFeed!!.visibility = VISIBLE
        return this
    }

    /**
     * Unlike the other hide methods, this one also drops the listener, so the feed button does
     * nothing until setFeedClickListener is called again.
     */
    fun hideFeedButton(): ToolBar {
        btnFeed!!.setOnClickListener(null)
        btnFeed!!.visibility = GONE
        return this
    }

    fun setMoreClickListener(listener: OnClickListener?): ToolBar {
        btnMore!!.setOnClickListener(listener)
        btnMore!!.visibility = VISIBLE

        return this
    }

    fun setExitClickListener(listener: OnClickListener?): ToolBar {
        btnExit!!.setOnClickListener(listener)
        btnExit!!.visibility = VISIBLE

        return this
    }

    fun setCustomButtonClickListener(listener: OnClickListener?): ToolBar {
        btnCustom!!.setOnClickListener(listener)
        btnCustom!!.visibility = VISIBLE

        return this
    }

    /**
     * The info, custom and quick-access methods all drive btnCustom, so the last call decides both
     * its listener and its icon. setCustomButtonClickListener leaves the icon unchanged, so an
     * icon set earlier by this method or by showQuickAccessBtn remains.
     */
    fun setInfoButtonClickListener(listener: OnClickListener?): ToolBar {
        btnCustom!!.setOnClickListener(listener)
        btnCustom!!.setImageResource(R.drawable.ic_main_menu)
        btnCustom!!.visibility = VISIBLE

        return this
    }

    fun setSettingsClickListener(listener: OnClickListener?): ToolBar {
        btnSettings!!.setOnClickListener(listener)
        btnSettings!!.visibility = VISIBLE

        return this
    }

    fun setDoneClickListener(listener: OnClickListener?): ToolBar {
        btnDone!!.setOnClickListener(listener)
        btnDone!!.visibility = VISIBLE

        return this
    }
    /**
     * The logo and the title are made exclusive here and in setText; hideLogo alone does not bring
     * the title back.
     */
    fun showLogo(): ToolBar {
        title.visibility = GONE
        logo.visibility = VISIBLE

        return this
    }
    fun hideLogo(): ToolBar {
        logo.visibility = GONE
        return this
    }
    /**
     * requestLayout makes the title be measured again, since the new text may change its width.
     */
    fun setText(text: CharSequence): ToolBar {
        hideLogo()
        title.visibility = VISIBLE
        title.text = text
        title.requestLayout()

        return this
    }

    fun setText(resId: Int): ToolBar {
        hideLogo()
        title.visibility = VISIBLE
        title.setText(resId)
        title.requestLayout()

        return this
    }

    /**
     * This is null only when the TextView has no text; otherwise it is a String copy of the title.
     */
    val text: String?
        get() = title.text?.toString()


    /**
     * TextView.textSize is in scaled pixels (sp), so a value of 18 means 18sp. Unlike most setters
     * here, this one does not return the ToolBar for chaining.
     */
    fun setTextSize(size: Int) {
        title.textSize = size.toFloat()
    }

    fun hideTitle(): ToolBar {
        title.visibility = GONE

        return this
    }

    fun hideBackButton(): ToolBar {
        btnBack.visibility = GONE

        return this
    }

    fun hideMoreButton(): ToolBar {
        btnMore.visibility = GONE
        return this
    }
    fun showMoreButton(): ToolBar {
        btnMore.visibility = VISIBLE
        return this
    }

    fun hideSearchButton(): ToolBar {
        btnSearch.visibility = GONE
        return this
    }

    fun showSearchButton(): ToolBar {
        btnSearch.visibility = VISIBLE
        return this
    }

    fun showDoneButton(): ToolBar {
        btnDone.visibility = VISIBLE
        return this
    }

    fun showMenuButton(): ToolBar {
        return this
    }

    /**
     * This does not hide the keyboard, so callers other than the close button must do that
     * themselves. Emptying the field fires any text watchers attached to it.
     */
    fun hideSearch() {
        searchWrapper.visibility = GONE
        toolbarWrapper.visibility = VISIBLE
        searchField.setText("")
    }

    fun hideInfoButton() {
        btnCustom.visibility = GONE
    }

    fun showInfoButton() {
        btnCustom.visibility = VISIBLE
    }

    /**
     * Search mode is read from the wrapper's visibility rather than kept in a flag. It stays
     * correct only while searchWrapper's visibility is changed just by the search button and
     * hideSearch.
     */
    fun isInSearchMode(): Boolean {
        return searchWrapper.visibility == View.VISIBLE
    }

    fun getTitle(): TextView {
        return title
    }

    fun showDrawerButton(): ToolBar {
        btnDrawerMenu.visibility = VISIBLE
        return this
    }

    fun hideSettingsButton(): ToolBar {
        btnSettings.visibility = GONE
        return this
    }

    fun hideDoneBtn(): ToolBar {
        btnDone.visibility = GONE
        return this
    }

    fun hideExitButton(): ToolBar {
        btnExit.visibility = GONE
        return this
    }

    fun showExitButton(): ToolBar {
        btnExit.visibility = VISIBLE
        return this
    }

    fun hideCustomButton(): ToolBar {
        btnCustom.visibility = GONE
        return this
    }

    /**
     * This sets the share icon on btnCustom, replacing any listener and icon set earlier by the
     * info or custom methods.
     */
    fun showQuickAccessBtn(listener: OnClickListener?): ToolBar {
        btnCustom.setOnClickListener(listener)
        btnCustom.setImageResource(R.drawable.ic_share)
        btnCustom.visibility = VISIBLE
        return this
    }
}
