/*
 * Builds a full-width header row for a FlexibleAdapter list. The item keeps display flags and
 * optional search and date callbacks, and its nested holder looks up the header's child views
 * once. When the adapter creates the row, createViewHolder gets a holder from
 * getViewHolderInstance and then runs both initViewHolder hooks, so subclasses can supply their
 * own holder type and prepare it. Each bind wires the date controls to the DateInteractor, formats
 * the selected date, applies the flags and ends in validateEmptyState, which decides whether the
 * empty message shows. The setters only change fields, so a change appears only after the row is
 * bound again.
 */
package link.general.ui.view

import android.content.Context
import android.content.Intent
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.IFilterable
import java.util.Calendar
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.SearchBinder
import link.general.selectors.children.ChildrenSelectActivity
import link.general.ui.activity.ActivityNavigateMoxy
import link.general.ui.adapter.BaseHeadFlexibleViewHolder
import link.general.utils.DateTimeFormatter
import link.general.utils.ImageUtils

open class BaseFlexibleHeaderGeneric<T : BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH> : AbstractItem<T>, IFilterable<String> {


    /**
     * Set only through a constructor; both bindSearch overloads forward to it and do nothing while
     * it is null.
     */
    var searchBinder: SearchBinder? = null
        private set

    /**
     * The date picker is wired only when this is non-null and isDatePickerVisible is true;
     * otherwise the label and arrows get no listeners or text from this class.
     */
    var dateInteractor: DateInteractor? = null
        private set

    /**
     * Stays empty until the first validateEmptyState call copies in the text the empty-state view
     * already holds from its layout; after that the captured text is reused on every bind.
     */
    var noRecordsMessage: String = ""


    /**
     * The JvmName pair keeps the generated JVM accessor for this property from clashing with the
     * setInfoCellEnabled function below, and the same holds for the other annotated flags and
     * their setters.
     */
    @get:JvmName("isInfoCellEnabledValue") @set:JvmName("setInfoCellEnabledValue")
    var isInfoCellEnabled = true

    @get:JvmName("isButtonAddVisibleValue") @set:JvmName("setButtonAddVisibleValue")
    var isButtonAddVisible = false
    @get:JvmName("isDatePickerVisibleValue") @set:JvmName("setDatePickerVisibleValue")
    var isDatePickerVisible = false
    /**
     * Checked before isYearOnly in bindViewHolder, so when both are true the twelve-month range
     * label wins.
     */
    private var isDatePeriod = false
    private var isYearOnly = false
    @get:JvmName("isSearchEnabledValue") @set:JvmName("setSearchEnabledValue")
    var isSearchEnabled = false
    private var isDropdownVisible = false
    /**
     * Starts true, so the add button stays disabled and the empty message stays hidden until
     * setRequestInProgress(false) is called.
     */
    private var isRequestInProgress = true
    @get:JvmName("isSpoilerVisibleValue") @set:JvmName("setSpoilerVisibleValue")
    var isSpoilerVisible = false
    /**
     * Flipped only by onToolBarInfoButtonClick, and only while isInfoCellEnabled is true.
     */
    private var isInfoCellVisible = false
    private var isLeftAvatarCardVisible = false
    @get:JvmName("isChildPickerModeValue") @set:JvmName("setChildPickerModeValue")
    var isChildPickerMode = false
    private var isChildCardRightAvatarVisible = false

    // Property forms of the setters below, for Kotlin callers (Java keeps calling the functions).
    var infoCellEnabled: Boolean
        @JvmName("getInfoCellEnabledValue") get() = isInfoCellEnabled
        /**
         * Writes go through setInfoCellEnabled, so Kotlin property writes and Java function calls
         * take the same path.
         */
        @JvmName("setInfoCellEnabledProperty") set(value) { setInfoCellEnabled(value) }

    var searchEnabled: Boolean
        @JvmName("getSearchEnabledValue") get() = isSearchEnabled
        @JvmName("setSearchEnabledProperty") set(value) { setSearchEnabled(value) }

    var spoilerVisible: Boolean
        @JvmName("getSpoilerVisibleValue") get() = isSpoilerVisible
        @JvmName("setSpoilerVisibleProperty") set(value) { setSpoilerVisible(value) }

    /**
     * Reads and writes isLeftAvatarCardVisible, the flag that shows or hides holder.card on bind.
     */
    var cardVisible: Boolean
        @JvmName("getCardVisibleValue") get() = isLeftAvatarCardVisible
        @JvmName("setCardVisibleProperty") set(value) { setCardVisible(value) }

    /**
     * Evaluated once during construction by calling getLayoutRes, so it reflects whatever layout
     * that method returns at that moment.
     */
    protected var isBaseLayout: Boolean = layoutRes == R.layout.layout_base_header

    /**
     * Every other constructor delegates here, passing a fixed identifier string to AbstractItem.
     */
    constructor() : super("BaseFlexibleHeader")


    constructor(searchBinder: SearchBinder?) : this() {
        this.searchBinder = searchBinder
    }


    constructor(dateInteractor: DateInteractor?) : this() {
        this.dateInteractor = dateInteractor
    }

    constructor(searchBinder: SearchBinder?, dateInteractor: DateInteractor?) : this() {
        this.searchBinder = searchBinder
        this.dateInteractor = dateInteractor
    }

    fun bindSearch(editSearch: EditText) {
        searchBinder?.bindSearchField()
    }
    fun bindSearch() {
        searchBinder?.bindSearchField()
    }

    /**
     * The holder exists before either hook runs, and the one-argument hook always runs before the
     * adapter-aware one.
     */
    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): T {
        val vh: T = getViewHolderInstance(view, adapter)
        initViewHolder(vh)
        initViewHolder(vh, adapter)
        return vh
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_base_header
    }

    /**
     * Returning the full span count makes the header take a whole row in a grid layout.
     */
    override fun getSpanSize(spanCount: Int, position: Int): Int {
        return spanCount
    }

    /**
     * The default holder is built with isBaseLayout true so it looks up the container view; the
     * unchecked cast means a subclass with its own holder type has to override this.
     */
    open fun getViewHolderInstance(view: View, adapter: FlexibleAdapter<*>): T {
        return BaseFlexibleHeaderVH(view, adapter, true) as T
    }

    open fun initViewHolder(holder: T) {}

    open fun initViewHolder(holder: T, adapter: FlexibleAdapter<*>) {}

    /**
     * Only changes the flag; the info cell shows or hides on the next bind.
     */
    open fun onToolBarInfoButtonClick() {
        if (isInfoCellEnabled) {
            isInfoCellVisible = !isInfoCellVisible
        }
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: T, position: Int, payloads: List<*>?) {

        if (isDatePickerVisible && dateInteractor != null) {
            val interactor = dateInteractor!!
            holder.datePickerLeftBtn.setOnClickListener { interactor.onPrevDate() }
            holder.datePickerRightBtn.setOnClickListener { interactor.onNextDate() }
            holder.datePickerLabel.setOnClickListener { interactor.onDatePicker() }

            if (isDatePeriod) {

                // Example: a selected date in March moves back eleven months to April of the
                // previous year, so the label spans twelve months counting both ends.
                val todayCalendar: Calendar = Calendar.getInstance()
                todayCalendar.timeInMillis = interactor.selectedDate
                todayCalendar.add(Calendar.MONTH, -11)

                holder.datePickerLabel.text = String.format("%s - %s", DateTimeFormatter.getMonthYearDateConverted(todayCalendar.timeInMillis), DateTimeFormatter.getMonthYearDateConverted(interactor.selectedDate))

            } else if (isYearOnly) {

                holder.datePickerLabel.text = DateTimeFormatter.getYearDateConverted(interactor.selectedDate)

            } else {

                holder.datePickerLabel.text = DateTimeFormatter.getMonthFullYearDateConverted(interactor.selectedDate)

            }
        }

        // Only attaches the listener; turning the mode off later leaves an already set listener in
        // place.
        if (isChildPickerMode) {
            holder.card.showButton1()
            holder.card.setCardListener {
                val ctx = holder.contentView.context
                startChildSelectActivity(ctx)
            }
        }

        // getDimension returns pixels, so the size is applied with COMPLEX_UNIT_PX to avoid
        // scaling it twice.
        holder.infoCellStateEmpty.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.contentView.resources.getDimension(R.dimen.figma_text_20))

        holder.infocellHelperView.visibility = if (isInfoCellVisible) View.VISIBLE else View.GONE
        holder.buttonAdd.visibility = if (isButtonAddVisible) View.VISIBLE else View.GONE
        // The add button is disabled while a request is in progress.
        holder.buttonAdd.isEnabled = isRequestInProgress.not()
        holder.datePickerWrapper.visibility = if (isDatePickerVisible) View.VISIBLE else View.GONE
        holder.spoilerView.visibility = if (isSpoilerVisible) View.VISIBLE else View.GONE
        holder.card.visibility = if (isLeftAvatarCardVisible) View.VISIBLE else View.GONE
        holder.lisCategories.visibility = if (isDropdownVisible) View.VISIBLE else View.GONE
        if (isDropdownVisible) {
            holder.lisCategories.addDblExpandCollapseButton().isClickable = false
            holder.lisCategories.isClickable = true
            holder.lisCategories.isSoundEffectsEnabled = true

        }
        // Runs last so its empty-state decision can hide the dropdown that the lines above just
        // made visible.
        validateEmptyState(adapter, holder)
    }

    /**
     * The cast needs the context to be an ActivityNavigateMoxy, otherwise it throws
     * ClassCastException; the selection result returns to that activity under
     * CHILDREN_SELECTION_REQUEST_CODE.
     */
    fun startChildSelectActivity(context: Context) {

        val intent = Intent(context, ChildrenSelectActivity::class.java)

        intent.putExtra("isMultiSelect", false)
        intent.putExtra("isOnlyActive", true)
        intent.putExtra("isParent", true)

        (context as ActivityNavigateMoxy).startActivityForResult(intent, ChildrenSelectActivity.CHILDREN_SELECTION_REQUEST_CODE)

    }

    /**
     * Returning true keeps the header in the list whatever the search text is.
     */
    override fun filter(constraint: String): Boolean {
        return true
    }

    override fun toString(): String {
        return "${javaClass.simpleName}[" + super.toString() + "]"
    }

    fun setInfoCellEnabled(isInfoCellEnabled: Boolean) {
        this.isInfoCellEnabled = isInfoCellEnabled
    }

    fun setChildCardRightAvatarVisible(isChildCardRightAvatarVisible: Boolean) {
        this.isChildCardRightAvatarVisible = isChildCardRightAvatarVisible
    }

    fun setButtonAddVisible(buttonAddVisible: Boolean) {
        this.isButtonAddVisible = buttonAddVisible
    }

    fun setDatePickerVisible(datePickerVisible: Boolean) {
        this.isDatePickerVisible = datePickerVisible
    }

    fun setIsYearOnly(isYearOnly: Boolean) {
        this.isYearOnly = isYearOnly
    }

    fun setIsDatePeriod(isDatePeriod: Boolean) {
        this.isDatePeriod = isDatePeriod
    }

    fun setSpoilerVisible(spoilerVisible: Boolean) {
        isSpoilerVisible = spoilerVisible
    }

    fun setSearchEnabled(searchEnabled: Boolean) {
        isSearchEnabled = searchEnabled
    }

    fun setRequestInProgress(requestInProgress: Boolean) {
        isRequestInProgress = requestInProgress
    }

    fun setDropdownVisible(dropdownVisible: Boolean) {
        isDropdownVisible = dropdownVisible
    }

    fun setCardVisible(cardVisible: Boolean) {
        isLeftAvatarCardVisible = cardVisible
    }

    /**
     * Sets both the card flag and the picker mode, while setCardVisible and setChildPickerMode
     * each set only one.
     */
    fun setChildPickerVisible(visible: Boolean) {
        isLeftAvatarCardVisible = visible
        isChildPickerMode = visible
    }

    fun setChildPickerMode(childPickAvailable: Boolean) {
        isChildPickerMode = childPickAvailable
    }

    fun getRequestInProgress(): Boolean {
        return isRequestInProgress
    }

    fun getIsSearchVisible(): Boolean {
        return isSearchEnabled
    }

    fun getIsInfocellVisible(): Boolean {
        return isInfoCellVisible
    }

    /**
     * Counts main items, subtracting scrollable headers and footers while a filter is active, and
     * shows the empty message only when that count is zero and no request is in progress. Example:
     * a filter with 3 main items, 1 header and 1 footer leaves 1, so the message stays hidden.
     */
    fun validateEmptyState(mAdapter: FlexibleAdapter<*>?, holder: T) {
        // A null adapter counts as zero items with no filter.
        var totalItems = mAdapter?.mainItemCount ?: 0
        val requestFlag = mAdapter?.hasFilter() ?: false

        if (requestFlag && mAdapter != null && mAdapter.hasFilter()) {
            totalItems -= mAdapter.scrollableHeaders.size + mAdapter.scrollableFooters.size
        }

        val isShowEmpty = totalItems == 0 && !isRequestInProgress


        holder.infoCellStateEmpty.visibility = if (isShowEmpty) View.VISIBLE else View.GONE
        // Captures the layout's own text once, so later binds can restore it after a search
        // message has replaced it.
        if (noRecordsMessage.isBlank()) {
            noRecordsMessage = holder.infoCellStateEmpty.text.toString()
        }

        // While a filter is active the search-not-found text always replaces any captured message.
        if (requestFlag) {
            holder.infoCellStateEmpty.setText(R.string.empty_list_search_not_found_common)
        } else if (noRecordsMessage.isBlank()) {
            holder.infoCellStateEmpty.setText(R.string.empty_list_no_records_common)
        } else {
            holder.infoCellStateEmpty.text = noRecordsMessage
        }

        // container is found only for holders built with isBaseLayout true; otherwise it is null
        // and the height is left unchanged.
        val layoutParams = holder.container?.layoutParams

        if (layoutParams != null) {
            // While empty, the header fills its parent so the empty message has room; otherwise it
            // wraps its content.
            layoutParams.height = if (isShowEmpty)
                ViewGroup.LayoutParams.MATCH_PARENT
            else
                ViewGroup.LayoutParams.WRAP_CONTENT
        }

        // The dropdown is hidden whenever the empty message shows.
        if (isDropdownVisible) {
            holder.lisCategories.visibility = if (isShowEmpty) View.GONE else View.VISIBLE
        }

    }

    /**
     * selectedDate is fed to Calendar.timeInMillis, so it is epoch milliseconds; the three
     * callbacks receive taps on the arrows and the label.
     */
    interface DateInteractor {
        val selectedDate: Long

        fun onNextDate()
        fun onPrevDate()
        fun onDatePicker()
    }


    /**
     * Child views are looked up once here, so each non-null property needs its id in the inflated
     * layout.
     */
    open class BaseFlexibleHeaderVH @JvmOverloads constructor(view: View, adapter: FlexibleAdapter<*>?, isBaseLayout: Boolean = false) : BaseHeadFlexibleViewHolder(view, adapter) {

        val infocellHelperView: InfocellHelperView = view.findViewById(R.id.base_flexible_header_info_cell)
        val buttonAdd: BaseButton = view.findViewById(R.id.base_flexible_header_button_add)
        val datePickerWrapper: View = view.findViewById(R.id.base_flexible_header_date_picker)
        val datePickerLabel: TextView = view.findViewById(R.id.base_flexible_header_date_picker_label)
        val datePickerLeftBtn: View = view.findViewById(R.id.base_flexible_header_date_picker_left_btn)
        val datePickerRightBtn: View = view.findViewById(R.id.base_flexible_header_date_picker_right_btn)
        val datePickerValue: EditText = view.findViewById(R.id.base_flexible_header_date_picker_value)
        val spoilerView: LeftIconSpoiler = view.findViewById(R.id.base_flexible_header_left_icon_spoiler)
        val editTextSearch: EditText = view.findViewById(R.id.base_flexible_header_edittext_search)
        val infoCellStateEmpty: InfocellEmptyHeaderView = view.findViewById(R.id.base_flexible_header_info_cell_state_empty)
        val lisCategories: LeftIconSpoilerDropDown = view.findViewById(R.id.base_flexible_header_dropdown)
        val llListItems: LinearLayout = view.findViewById(R.id.base_flexible_header_dropdown_items)
        val card : LeftAvatarCard = view.findViewById(R.id.base_header_la_card)
        /**
         * Stays null unless the holder is built with isBaseLayout true.
         */
        var container: ConstraintLayout? = null


        init {
            // Puts a small magnifier icon on the left of the search field, sized to the drawable's
            // own bounds.
            editTextSearch.setCompoundDrawablesWithIntrinsicBounds(ImageUtils.getDrawableCompat(view.context, R.drawable.ic_magnifier_small), null, null, null)
            if (isBaseLayout) {
                container = view.findViewById(R.id.base_header_container)
            }
        }
    }

}
