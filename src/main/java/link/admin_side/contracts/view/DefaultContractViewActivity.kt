/*
 * Shows one contract read-only. onCreate takes the contract id from the launch intent or from a
 * push payload, then asks the injected presenter to load it, and the presenter answers through the
 * ContractView callbacks. showResult fills a header card and then builds one collapsible spoiler
 * per remaining section, sending each section item through goThroughElements to the matching
 * create* builder. Builders append views in order to the spoiler's content layout and often
 * inspect the last child already added, so the order of items decides margins and dividers. Weekly
 * session views carry a keyed R.id.helpData tag of "session", which later builders read to insert
 * dividers and adjust spacing.
 */
package link.admin_side.contracts.view

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.Window
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import android.app.NotificationManager

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import java.util.Locale

import link.babysdays.R
import link.admin_side.contracts.DateFormatter
import link.admin_side.contracts.changeVisibility
import link.admin_side.contracts.typedGson
import link.admin_side.contracts.setIcon
import link.admin_side.contracts.view.data.ContractSignedModel
import link.admin_side.contracts.view.data.ContractViewModel
import link.general.LogApp
import link.general.TotalApp
import link.general.ui.CircleImageView
import link.general.ui.activity.BaseViewActivity
import link.general.ui.view.InfocellHelperView
import link.general.ui.view.LeftAvatarCard
import link.general.ui.view.LeftIconSpoiler
import link.general.ui.view.SessionView
import link.general.utils.ImageUtils
import link.general.utils.PicassoTrustAll
import link.general.utils.TextUtils
import link.general.utils.showAlertDialogWithReturn

import moxy.presenter.InjectPresenter

/**
 * View contracts activity for Default Baby Sitting Contract
 * */
class DefaultContractViewActivity : BaseViewActivity(), ContractView {

    /**
     * Id passed to the presenter; it stays 0 when neither the intent extra "id" nor the push
     * payload supplies one.
     */
    private var contractId: Long = 0
    /**
     * Vertical container that receives every section spoiler built by createSpoiler; showResult
     * also reads its last child to trim the final bottom margin.
     */
    private lateinit var llContent: LinearLayout
    private lateinit var infocellHelper: InfocellHelperView
    private lateinit var leftAvatarCard: LeftAvatarCard
    private lateinit var contractNameSpoiler: LeftIconSpoiler

    @InjectPresenter
    internal lateinit var presenter: ContractViewPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before any content is set, so this runs ahead of
        // super.onCreate and setContentView.
        window.requestFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        // The base activity may already have decided to close; stop before inflating the layout in
        // that case.
        if (isFinishing) return
        setContentView(R.layout.activity_contract_default_view)
        contractId = intent.getLongExtra("id", 0)
        // A push payload overrides the intent id: its notification is cancelled by message id, and
        // the contract id is taken from its option, falling back to 0.
        if (pushModel != null) {
            val manager: NotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            if (pushModel?.messageId != null) {
                manager.cancel(pushModel!!.messageId!!.toInt())
            }
            contractId = pushModel?.option?.id?.toLong() ?: 0
        }
        setTextToActionBar(resources.getString(R.string.contracts_view_toolbar_default))
        // init must run before the presenter reports back, because showResult writes into
        // llContent and leftAvatarCard.
        init()
        // The typed Gson is stored before getContract, because the presenter receives it along
        // with the id.
        gson = typedGson
        getContract(contractId)
    }

    private fun init() {
        llContent = findViewById(R.id.llContent)
        leftAvatarCard = findViewById(R.id.contracts_default_lac)
        infocellHelper = findViewById(R.id.contracts_default_infocell)
        // The header infocell is registered with the base activity in the same way as the helper
        // views made by createHelperView.
        addInfoCellHelper(infocellHelper)
    }

    private fun getContract(id: Long) {
        presenter.showContract(id, gson)
    }

    override fun showError(error: String) {
        // An empty message falls back to the generic wrong-response text. When the dialog returns,
        // a local "contracts" broadcast is sent to any receiver registered for that action.
        showAlertDialogWithReturn(if (error.isNullOrEmpty()) getString(R.string.wrong_response) else error) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("contracts"))
        }
    }

    /**
     * These sign and delete callbacks of ContractView do nothing on this read-only screen.
     */
    override fun showSignResult(signedModel: ContractSignedModel?) {}
    override fun showSignError(error: String?) {}
    override fun showDeleteSignatureResult() {}

    override fun showResult(result: ContractViewModel?) {
        // Nothing is drawn unless the contract, its relationships and its views list are all
        // present.
        result?.contract?.let { contractModel ->
            contractModel.relationships?.let { relationshipsModel ->
                relationshipsModel.views?.let { spoilers ->
                    leftAvatarCard.visibility = View.VISIBLE
                    leftAvatarCard.setLeftImageIcon(R.drawable.ic_default_contract)
                    contractModel.defaultContractName?.let { leftAvatarCard.setTitle(it.capitalize()) }
                    leftAvatarCard.showTableView()
                    // The creation time appears as a title/value row in the card's table, below
                    // the capitalized contract name.
                    leftAvatarCard.addTitleAndValue(
                        R.string.contracts_overview_item_created_default,
                        DateFormatter.getDateTimeConverted(contractModel.datetime)
                    )
                    // Sections of type main, child, hours and signature get no spoiler here; every
                    // other section gets one, in list order.
                    spoilers.forEach {
                        if (
                            it.spoilerType != SPOILER_TYPE_MAIN
                            && it.spoilerType != SPOILER_TYPE_CHILD
                            && it.spoilerType != SPOILER_TYPE_HOURS
                            && it.spoilerType != SPOILER_TYPE_SIGNATURE
                        ) {
                            val content = createSpoiler(it)
                            // Only the Table branch invokes the callback, and it always passes
                            // true, so once a table is seen this stays true for the rest of the
                            // spoiler.
                            var hasTableInIt = false
                            it.items?.forEachIndexed { index, type ->
                                LogApp.debug("Contracts", "index $index ${type.type}")
                                goThroughElements(type, content, it, index) { hasTable ->
                                    hasTableInIt = hasTable
                                }
                                // Post-processing runs once, after the spoiler's last item has
                                // been added; a spoiler with null or empty items skips it.
                                if (index == it.items!!.lastIndex) {
                                    if (hasTableInIt) {
                                        // Align the first column of all tables in the spoiler to the widest title
                                        var maxTextWidth = 0
                                        // Measuring with spec 0 (unspecified size) yields each
                                        // title's natural width. Only TableLayouts that are direct
                                        // children are visited, so a table wrapped with a logo in
                                        // a ConstraintLayout is not aligned. Example: titles
                                        // measuring 120px and 180px give maxTextWidth 180, and
                                        // both columns become 180px wide.
                                        for (i in 0 until content.childCount) {
                                            val view = content.getChildAt(i)
                                            if (view is TableLayout) {
                                                for (j in 0 until view.childCount) {
                                                    // Each row must be a TableRow whose first child is a
                                                    // TextView, or these casts throw.
                                                    val tableRow = view.getChildAt(j) as TableRow
                                                    val textView = tableRow.getChildAt(0) as TextView
                                                    textView.measure(0, 0)
                                                    maxTextWidth = maxOf(textView.measuredWidth, maxTextWidth)
                                                }
                                            }
                                        }
                                        // A single params object carrying the widest width is
                                        // assigned to every first-column title.
                                        val textParams = TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT)
                                        textParams.width = maxTextWidth
                                        for (i in 0 until content.childCount) {
                                            val view = content.getChildAt(i)
                                            if (view is TableLayout) {
                                                for (j in 0 until view.childCount) {
                                                    val tableRow = view.getChildAt(j) as TableRow
                                                    val textView = tableRow.getChildAt(0) as TextView
                                                    textView.layoutParams = textParams
                                                }
                                            }
                                        }
                                    }
                                    val childAt = content.getChildAt(content.childCount - 1)
                                    // If the last item is not a signature and has no bottom margin, give it a 16dp bottom margin
                                    if (childAt.tag == null || childAt.tag != SPOILER_TYPE_SIGNATURE) {
                                        // The check uses the view's plain tag, not the keyed
                                        // R.id.helpData tag; tables carry the plain tag "table"
                                        // and so qualify. A bottom margin that is already set,
                                        // such as a text block's 16dp, is kept.
                                        val params = childAt?.layoutParams as? LinearLayout.LayoutParams
                                        if (params != null && params.bottomMargin == 0) params.bottomMargin = resources.getDimensionPixelSize(R.dimen.figma_margin_16)
                                    }
                                }
                            }
                        }
                    }
                    // After all spoilers are built, the last one's content loses its bottom margin
                    // so the list ends flush. If the last child has no llSpoilerContent, the
                    // null-checked calls leave everything unchanged.
                    val lastContract = llContent.getChildAt(llContent.childCount - 1)
                    val content = lastContract?.findViewById<LinearLayout>(R.id.llSpoilerContent)
                    (content?.layoutParams as? LinearLayout.LayoutParams)?.bottomMargin = 0
                }
            }
        }
    }

    /**
     * Sends one section item to its builder. index locates the item in spoilerModel.items, so
     * Group and Session can look at the next item's type name; item kinds other than these five
     * are ignored.
     */
    private fun goThroughElements(
        viewType: ContractViewModel.ContractViewType,
        content: LinearLayout,
        spoilerModel: ContractViewModel.SpoilerModel,
        index: Int = 0,
        checkTableInIt: ((Boolean) -> Unit)? = null,
    ) {
        when (viewType) {
            is ContractViewModel.ContractViewType.Table -> {
                createTable(content, viewType, spoilerModel.logo)
                checkTableInIt?.invoke(true)
            }
            is ContractViewModel.ContractViewType.Text -> {
                createText(content, viewType)
            }
            is ContractViewModel.ContractViewType.Title -> {
                createTitle(content, viewType)
            }
            is ContractViewModel.ContractViewType.Group -> {
                // isOnlyOneItem is true when the group is the last item or the next item is not a
                // Table, Text, Title or Group. Example: items [Group, Table] at index 0 give
                // false, while [Group, Session] or a trailing Group give true.
                createGroup(content, viewType, !(index + 1 <= spoilerModel.items!!.lastIndex && (spoilerModel.items[index + 1].type.name == "Table" || spoilerModel.items[index + 1].type.name == "Text" || spoilerModel.items[index + 1].type.name == "Title" || spoilerModel.items[index + 1].type.name == "Group")))
            }
            is ContractViewModel.ContractViewType.Session -> {
                // nextDiffThanSession is true only when a next item exists and is not a Session; a
                // session that ends the list gets false and keeps its bottom margin.
                createSession(content, viewType, index + 1 <= spoilerModel.items!!.lastIndex && spoilerModel.items[index + 1].type.name != "Session")
            }
            else -> {}
        }
    }

    /**
     * Builds a spoiler header with icon and title, appends it to llContent and returns its content
     * layout for the caller to fill.
     */
    private fun createSpoiler(spoilerModel: ContractViewModel.SpoilerModel): LinearLayout {
        val spoilerView = View.inflate(this, R.layout.layout_contract_view_spoiler_item, null)
        val spoiler = spoilerView.findViewById<LeftIconSpoiler>(R.id.contract_view_spoiler_item_lis)
        // The arrow button is made non-clickable so taps reach the spoiler's own listener below,
        // which changes the content's visibility.
        spoiler.addExpandCollapseButton().isClickable = false
        val iconImageView = spoiler.iconView
        val titleTextView = spoiler.titleView
        titleTextView.maxLines = 2
        val content = spoilerView.findViewById<LinearLayout>(R.id.llSpoilerContent)
        titleTextView.text = spoilerModel.title
        setIcon(iconImageView, spoilerModel.icon ?: "", packageName)
        // Main and signature sections get one extra changeVisibility at creation, so they start in
        // the opposite state from other spoilers. setExpanded keeps the arrow matched to the
        // content's visibility.
        if (spoilerModel.spoilerType == SPOILER_TYPE_MAIN || spoilerModel.spoilerType == SPOILER_TYPE_SIGNATURE) {
            changeVisibility(content)
            spoiler.setExpanded(content.visibility == View.VISIBLE)
        }
        spoiler.setOnClickListener {
            changeVisibility(content)
            spoiler.setExpanded(content.visibility == View.VISIBLE)
        }
        // A non-empty description becomes a helper view placed first in the content, before any
        // item.
        spoilerModel.description?.let { description ->
            if (description.isEmpty().not()) {
                val helperText = createHelperView(description)
                content.addView(helperText)
            }
        }
        // The spoiler is attached before its items are built, so llContent keeps the order of the
        // views list.
        llContent.addView(spoilerView)
        return content
    }

    /**
     * Adds an optional title, then a TableLayout of title/value rows, either on its own or beside
     * the section logo.
     */
    private fun createTable(content: LinearLayout, entity: ContractViewModel.ContractViewType.Table, logo: String?) {
        entity.title?.let { titleText ->
            val title = TextView(this).apply {
                typeface = TotalApp.typefaceMedium
                setTextColor(ImageUtils.getThemeColor(this@DefaultContractViewActivity, R.attr._Text_Accent))
                setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.figma_text_13))
                // A title view is built for any non-null title but is added only when its text is
                // non-empty.
                if (titleText.isNotEmpty()) {
                    text = titleText
                    layoutParams = createLayoutParams()
                    makeMarginAfterSession(content)
                    content.addView(this)
                }
            }
        }
        // Table items are wrapped in a ConstraintLayout together with the logo when there is one
        val tableLayout = TableLayout(this).apply {
            // The plain tag "table" lets the last-child check in showResult treat this table as a
            // non-signature item.
            tag = "table"
            entity.items?.forEach {
                // inflate a new view and add it to the layout
                val row: View = View.inflate(this@DefaultContractViewActivity, R.layout.layout_contract_view_table_item, null).apply {
                    val titleTextView = findViewById<TextView>(R.id.tvTitle)
                    val valueTextView = findViewById<TextView>(R.id.tvValue)
                    // This one title gets a fixed line break, which keeps the first column narrow;
                    // showResult widens every first column to the widest title, so one long title
                    // would widen them all.
                    if (it.title?.trim() == "The occasional overnight care rate for up to:") {
                        titleTextView.text = "The occasional overnight\ncare rate for up to:"
                    } else {
                        titleTextView.text = it.title?.trim()
                    }
                    valueTextView.text = it.value?.trim()
                }
                addView(row)
            }
        }
        // With a logo, the table and a 76dp round image share a ConstraintLayout: the table is
        // pinned to the top start and the image to the top end, each with 16dp margins.
        logo?.let { url ->
            val rootLayout = ConstraintLayout(this)
            val imageView: CircleImageView = View.inflate(this, R.layout.layout_circle_image_item, null) as CircleImageView
            val imageLayoutParams = ConstraintLayout.LayoutParams(
                resources.getDimensionPixelOffset(R.dimen.figma_image_size_76),
                resources.getDimensionPixelOffset(R.dimen.figma_image_size_76)
            )
            imageLayoutParams.endToEnd = ConstraintSet.PARENT_ID
            imageLayoutParams.topToTop = ConstraintSet.PARENT_ID
            imageLayoutParams.topMargin = resources.getDimensionPixelSize(R.dimen.figma_margin_16)
            imageLayoutParams.marginEnd = resources.getDimensionPixelSize(R.dimen.figma_margin_16)
            imageView.layoutParams = imageLayoutParams
            PicassoTrustAll.loadImage(logo, imageView)

            // Add table
            val tableLayoutParams = ConstraintLayout.LayoutParams(
                0,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
            tableLayoutParams.startToStart = ConstraintSet.PARENT_ID
            tableLayoutParams.topToTop = ConstraintSet.PARENT_ID
            tableLayoutParams.topMargin = resources.getDimensionPixelSize(R.dimen.figma_margin_16)
            tableLayoutParams.marginStart = resources.getDimensionPixelSize(R.dimen.figma_margin_16)
            tableLayoutParams.marginEnd = resources.getDimensionPixelSize(R.dimen.figma_margin_16)
            tableLayout.layoutParams = tableLayoutParams
            LogApp.debug("Contracts", "childCount ${tableLayout.childCount}")
            rootLayout.addView(tableLayout)
            rootLayout.addView(imageView)
            // When a non-empty title was just added, it already follows any session, so this check
            // finds the title and adds no second divider.
            makeMarginAfterSession(content)
            content.addView(rootLayout)
        } ?: run {
            // With a title above it, the table gets no top margin of its own
            if (entity.title != null) {
                // A non-null but empty title also takes this path, even though no title view was
                // added.
                tableLayout.layoutParams = createLayoutParamsStartEnd()
            } else {
                tableLayout.layoutParams = createLayoutParams()
            }
            makeMarginAfterSession(content)
            content.addView(tableLayout)
        }
    }

    /**
     * Joins the text items into one HTML string: each newline becomes <br/>, and items are
     * separated by a blank line. Example: ["a\nb", "c"] becomes "a<br/>b<br/><br/>c".
     */
    private fun createText(content: LinearLayout, entity: ContractViewModel.ContractViewType.Text) {
        val builder = StringBuilder().apply {
            entity.items?.forEachIndexed { index, text ->
                if (index < entity.items.lastIndex) {
                    this.append(text.replace("\n", "<br/>") + "<br/><br/>")
                } else {
                    this.append(text.replace("\n", "<br/>"))
                }
            }
        }
        val textView = TextView(this).apply {
            typeface = TotalApp.typefaceAverage
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.figma_text_13))
            // ConstraintLayout's MATCH_PARENT and WRAP_CONTENT are the shared ViewGroup constants,
            // so they are valid here. Text blocks get 16dp on all four sides, so the final check
            // in showResult keeps their bottom margin.
            val params = LinearLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
            params.marginStart = resources.getDimensionPixelSize(R.dimen.figma_margin_16)
            params.marginEnd = resources.getDimensionPixelSize(R.dimen.figma_margin_16)
            params.topMargin = resources.getDimensionPixelSize(R.dimen.figma_margin_16)
            params.bottomMargin = resources.getDimensionPixelSize(R.dimen.figma_margin_16)
            layoutParams = params
            text = TextUtils.fromHtml(builder.toString())
        }
        makeMarginAfterSession(content)
        content.addView(textView)
    }

    /**
     * A Title item with a null value adds nothing; otherwise it becomes a bold accent line with a
     * 16dp top margin.
     */
    private fun createTitle(content: LinearLayout, entity: ContractViewModel.ContractViewType.Title) {
        entity.value?.let { titleText ->
            val title = createTextView(titleText, TotalApp.typefaceBold, ImageUtils.getThemeColor(this@DefaultContractViewActivity, R.attr._Text_Accent))
            title.layoutParams = createLayoutParams()
            makeMarginAfterSession(content)
            content.addView(title)
        }
    }

    /**
     * Adds up to three stacked lines: a medium title, an italic description and a value in the
     * field text colour. The last two have no top margin, so they sit directly under the line
     * above.
     */
    private fun createGroup(
        content: LinearLayout,
        entity: ContractViewModel.ContractViewType.Group,
        isOnlyOneItem: Boolean = true
    ) {
        // Mark the content as holding a group
        content.setTag(R.id.helpData, "group")
        entity.title?.let { titleText ->
            val title = createTextView(titleText, TotalApp.typefaceMedium, ImageUtils.getThemeColor(this@DefaultContractViewActivity, R.attr._Text_Accent))
            val textParams = createLayoutParams()
            // If no other content item follows and the group has neither description nor value,
            // the title gets the default 16dp bottom margin
            if (isOnlyOneItem && entity.description == null && entity.value == null) {
                textParams.bottomMargin = resources.getDimensionPixelSize(R.dimen.figma_margin_16)
            }
            title.layoutParams = textParams
            // Only the title checks for a preceding session, so a group without a title gets no
            // divider after a session.
            makeMarginAfterSession(content)
            content.addView(title)
        }
        entity.description?.let {
            val description = createTextView(it, TotalApp.typefaceItalic, ImageUtils.getThemeColor(this@DefaultContractViewActivity, R.attr._Text_Accent))
            description.layoutParams = createLayoutParamsStartEnd()
            content.addView(description)
        }
        entity.value?.let {
            val description = createTextView(it, TotalApp.typefaceAverage, ImageUtils.getThemeColor(this@DefaultContractViewActivity, R.attr._Text_pole_text))
            description.layoutParams = createLayoutParamsStartEnd()
            content.addView(description)
        }
    }

    /**
     * @nextDiffThanSession - next item from group is different than session, so the session content gets no bottom margin
     * */
    private fun createSession(
        content: LinearLayout,
        entity: ContractViewModel.ContractViewType.Session,
        nextDiffThanSession: Boolean = false
    ) {
        LogApp.debug("Contracts", "nextDiffThanSession $nextDiffThanSession")
        // The seven-day session layout is nested inside a second copy of the spoiler layout, which
        // gives each session its own collapsible header.
        val sessionSpoilerView = View.inflate(this, R.layout.layout_contract_view_session_item, null)
        val spoilerView = View.inflate(this, R.layout.layout_contract_view_spoiler_item, null)

        val spoiler = spoilerView.findViewById<LeftIconSpoiler>(R.id.contract_view_spoiler_item_lis)
        spoiler.addExpandCollapseButton().isClickable = false
        val iconImageView = spoiler.iconView
        val titleTextView = spoiler.titleView
        val sessionContent = spoilerView.findViewById<LinearLayout>(R.id.llSpoilerContent)
        iconImageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.j3_spoiler_7days_))
        sessionContent.addView(sessionSpoilerView)
        val contentParams = sessionContent.layoutParams as? LinearLayout.LayoutParams
        // The content's top margin is removed so the session grid sits directly under its header.
        contentParams?.topMargin = 0
        // Set margin top for spoiler layout if the previous item is not a session
        val childAt = content.getChildAt(content.childCount - 1)
        // Example: when two sessions follow each other, the second gets no 16dp top margin, so
        // they stack as one block.
        if (childAt == null || childAt.getTag(R.id.helpData) == null || childAt.getTag(R.id.helpData).toString() != "session") {
            val spoilerLayoutParams = spoiler.layoutParams as? LinearLayout.LayoutParams
            spoilerLayoutParams?.topMargin = resources.getDimensionPixelSize(R.dimen.figma_margin_16)
        }
        // No bottom margin when the next item is not a session
        if (nextDiffThanSession) {
            val contentParams = sessionContent.layoutParams as? LinearLayout.LayoutParams
            contentParams?.bottomMargin = 0
        }
        // Unlike section spoilers, sessions start in the layout's default state and change only on
        // tap.
        spoiler.setOnClickListener {
            changeVisibility(sessionContent)
            spoiler.setExpanded(sessionContent.visibility == View.VISIBLE)
        }
        titleTextView.text = entity.title
        // This keyed tag is what makeMarginAfterSession and the next createSession call read from
        // the last child.
        spoilerView.setTag(R.id.helpData, "session")
        // Each item is matched to a day by comparing its title with that day's label text in the
        // inflated layout, ignoring case with Locale.ROOT. Titles that match no label are dropped,
        // and a repeated day overwrites the earlier values.
        entity.items?.forEach {
            when {
                it.title?.lowercase(Locale.ROOT) == sessionSpoilerView.findViewById<SessionView>(R.id.sessionMon)
                    .findViewById<TextView>(R.id.tvDay).text.toString().lowercase(Locale.ROOT) -> {
                    setDataSession(sessionSpoilerView.findViewById(R.id.sessionMon), it)
                }
                it.title?.lowercase(Locale.ROOT) == sessionSpoilerView.findViewById<SessionView>(R.id.sessionTue)
                    .findViewById<TextView>(R.id.tvDay).text.toString().lowercase(Locale.ROOT) -> {
                    setDataSession(sessionSpoilerView.findViewById(R.id.sessionTue), it)
                }
                it.title?.lowercase(Locale.ROOT) == sessionSpoilerView.findViewById<SessionView>(R.id.sessionWed)
                    .findViewById<TextView>(R.id.tvDay).text.toString().lowercase(Locale.ROOT) -> {
                    setDataSession(sessionSpoilerView.findViewById(R.id.sessionWed), it)
                }
                it.title?.lowercase(Locale.ROOT) == sessionSpoilerView.findViewById<SessionView>(R.id.sessionThu)
                    .findViewById<TextView>(R.id.tvDay).text.toString().lowercase(Locale.ROOT) -> {
                    setDataSession(sessionSpoilerView.findViewById(R.id.sessionThu), it)
                }
                it.title?.lowercase(Locale.ROOT) == sessionSpoilerView.findViewById<SessionView>(R.id.sessionFri)
                    .findViewById<TextView>(R.id.tvDay).text.toString().lowercase(Locale.ROOT) -> {
                    setDataSession(sessionSpoilerView.findViewById(R.id.sessionFri), it)
                }
                it.title?.lowercase(Locale.ROOT) == sessionSpoilerView.findViewById<SessionView>(R.id.sessionSat)
                    .findViewById<TextView>(R.id.tvDay).text.toString().lowercase(Locale.ROOT) -> {
                    setDataSession(sessionSpoilerView.findViewById(R.id.sessionSat), it)
                }
                it.title?.lowercase(Locale.ROOT) == sessionSpoilerView.findViewById<SessionView>(R.id.sessionSun)
                    .findViewById<TextView>(R.id.tvDay).text.toString().lowercase(Locale.ROOT) -> {
                    setDataSession(sessionSpoilerView.findViewById(R.id.sessionSun), it)
                }
            }
        }
        // A session adds no divider before itself; dividers come only from the builder of the next
        // non-session item.
        content.addView(spoilerView)
    }

    /**
     * Copies the start and end times into the day's fields and skips any value equal to the N/A
     * text, ignoring case, so that field keeps the layout's default. A null start or end still
     * differs from the N/A text and is passed to setText.
     */
    private fun setDataSession(it: View, sessionModel: ContractViewModel.SessionModel) {
        if (sessionModel.start?.lowercase(Locale.ROOT) != getString(R.string.n_a).lowercase(Locale.ROOT)) {
            it.findViewById<EditText>(R.id.edtStart).setText(sessionModel.start)
        }
        if (sessionModel.end?.lowercase(Locale.ROOT) != getString(R.string.n_a).lowercase(Locale.ROOT)) {
            it.findViewById<EditText>(R.id.edtFinish).setText(sessionModel.end)
        }
    }

    /**
     * Only the first character is capitalized; the default size is the 13 text dimension.
     */
    private fun createTextView(
        text: String,
        typeface: Typeface,
        textColor: Int,
        textSize: Float =  resources.getDimension(R.dimen.figma_text_13),
    ) = TextView(this).apply {
        this.typeface = typeface
        setTextColor(textColor)
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        this.text = text.capitalize()
    }

    /**
     * Same as createLayoutParams but without a top margin; used for views that must sit directly
     * under the view above.
     */
    private fun createLayoutParamsStartEnd(): LinearLayout.LayoutParams {
        val params = LinearLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        params.marginStart = resources.getDimensionPixelSize(R.dimen.figma_margin_16)
        params.marginEnd = resources.getDimensionPixelSize(R.dimen.figma_margin_16)
        return params
    }

    /**
     * Returns a new object on every call, so callers such as createGroup can change margins
     * without affecting other views.
     */
    private fun createLayoutParams(): LinearLayout.LayoutParams {
        val params = LinearLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        params.marginStart = resources.getDimensionPixelSize(R.dimen.figma_margin_16)
        params.marginEnd = resources.getDimensionPixelSize(R.dimen.figma_margin_16)
        params.topMargin = resources.getDimensionPixelSize(R.dimen.figma_margin_16)
        return params
    }

    // If last item is session, we have to divide it from next item with separated line
    private fun makeMarginAfterSession(content: LinearLayout) {
        // Called before adding any non-session item: when the last child is a session spoiler, a
        // divider is inflated into content, and the new item then follows it.
        val childAt = content.getChildAt(content.childCount - 1)
        if (childAt != null && childAt.getTag(R.id.helpData) != null && childAt.getTag(R.id.helpData).toString() == "session") {
            View.inflate(this@DefaultContractViewActivity, R.layout.layout_overview_item_divider_new, content)
        }
    }

    /**
     * Runs block on the first-column TextView of every row in each TableLayout that is a direct
     * child, with the same TableRow/TextView casts as the alignment pass in showResult.
     */
    private fun showTextViewInTable(content: LinearLayout, block: (TextView) -> Unit) {
        for (i in 0 until content.childCount) {
            val view = content.getChildAt(i)
            if (view is TableLayout) {
                for (j in 0 until view.childCount) {
                    val tableRow = view.getChildAt(j) as TableRow
                    val textView = tableRow.getChildAt(0) as TextView
                    block(textView)
                }
            }
        }
    }

    /**
     * Helper text starts visible only if the info option is on, and it is registered with
     * addInfoCellHelper like the header infocell.
     */
    private fun createHelperView(text: String): InfocellHelperView {
        val infoCell = InfocellHelperView(this)
        infoCell.setText(text)
        infoCell.visibility = if (isInfoOptionSelected) View.VISIBLE else View.GONE
        addInfoCellHelper(infoCell)
        return infoCell
    }

    companion object {
        /**
         * Spoiler type values; showResult builds no spoiler for any of these four.
         */
        const val SPOILER_TYPE_MAIN = "main"
        const val SPOILER_TYPE_CHILD = "child"
        const val SPOILER_TYPE_HOURS = "hours"
        const val SPOILER_TYPE_SIGNATURE = "signature"
    }
}
