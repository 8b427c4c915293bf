/*
 * Shows one contract to a parent, either read-only or for signing, and sends a drawn signature
 * back through the presenter. onCreate reads the contract id and mode from the intent or from a
 * push payload, binds the views, builds a Gson that maps each content element's "type" field to a
 * subtype, and then asks ContractViewPresenter to load the contract. The presenter answers through
 * showResult or showError. showResult fills the child header and builds one collapsible spoiler
 * per view group, passing each item by subtype to a create method that appends cards to that
 * spoiler's content. Session and signature blocks are tagged so that later steps can find them
 * when placing dividers and margins, and when parent access is blocked, leaving the screen first
 * asks the signatures presenter whether signatures are still required.
 */
package link.parent_side.contracts.view

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.gson.GsonBuilder

import link.admin_side.signatures_required.overview.data.ChildSignaturesData
import link.babysdays.R
import link.general.LogApp
import link.general.TotalApp
import link.general.push.PushModel
import link.general.ui.SignatureManageView
import link.general.ui.TextInputField
import link.general.ui.activity.BaseViewActivity
import link.general.ui.view.InfocellHelperView
import link.general.ui.view.LeftAvatarCard
import link.general.ui.view.LeftIconSpoiler
import link.general.ui.view.SessionView
import link.general.ui.view.TitleValueCard
import link.general.ui.view.ViewCard
import link.general.utils.DateFormat
import link.general.utils.ImageUtils
import link.general.utils.RuntimeTypeAdapterFactory
import link.general.utils.showAlertDialogWithReturn
import link.parent_side.contracts.changeVisibility
import link.parent_side.contracts.setIcon
import link.parent_side.contracts.overview.data.ContractsResponse
import link.parent_side.contracts.view.data.ContractSignedModel
import link.parent_side.contracts.view.data.ContractViewModel
import link.parent_side.signatures_required.SignaturesRequiredCheckContract
import link.parent_side.signatures_required.SignaturesRequiredCheckPresenter

import moxy.presenter.InjectPresenter

/**
 * Acts as the view for both presenters and as the listener that SignatureManageView calls when a
 * signature is drawn or cleared.
 */
class ContractViewActivity : BaseViewActivity(), ContractView,
    SignaturesRequiredCheckContract,
    SignatureManageView.ISignatureManageView {
    /**
     * True selects the view toolbar title and false the sign title; opening from a push payload
     * always forces it to true.
     */
    private var isViewType: Boolean = false
    /**
     * Outer container that receives one inflated spoiler per contract view group; showResult
     * clears it before rebuilding.
     */
    private lateinit var llContent: LinearLayout
    /**
     * Contract to load and to sign; it stays 0 when neither the intent extra nor the push payload
     * supplies an id.
     */
    private var contractId: Long = 0

    /**
     * Moxy creates and attaches this presenter; it loads the contract through showContract and
     * submits signatures through signContract.
     */
    @InjectPresenter
    internal lateinit var presenter: ContractViewPresenter

    /**
     * Used only to ask whether signatures are still required before leaving; its answer arrives in
     * showSignaturesResult or showSignaturesError.
     */
    @InjectPresenter
    internal lateinit var signaturePresenter: SignaturesRequiredCheckPresenter

    /**
     * Header card with the child's name, birth date, age, room and avatar, filled by setDataHead.
     */
    private lateinit var contractsViewChildCard: LeftAvatarCard
    /**
     * Status banner whose coloured heading and body setDataHead picks from the signing state.
     */
    private lateinit var contractsViewInfocell: InfocellHelperView


    override fun onCreate(savedInstanceState: Bundle?) {
        // Android requires window features to be requested before any content is added, so this
        // call comes before super.onCreate and setContentView.
        window.requestFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)

        // The base class may finish the activity during its own onCreate; returning here means no
        // views are bound and no request is made.
        if (isFinishing) {
            return
        }
        setContentView(R.layout.activity_parent_contract_view)
        isBlockingParentAccess =
            intent.getBooleanExtra("isBlockingParentAccess", false)
        pushModel = intent.getSerializableExtra("babysPushOption") as? PushModel
        contractId = intent.getLongExtra(EXTRAS_CONTRACT_ID, 0)
        isViewType = intent.getBooleanExtra(EXTRAS_IS_VIEW, false)
        // Opening from a push notification shows the contract read-only, removes that notification
        // by its message id, and takes the contract id from the payload option, falling back to 0
        // when the option or its id is missing.
        if (pushModel != null) {
            isViewType = true
            val nMgr =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            pushModel?.let {
                it.messageId?.let { messageId -> nMgr.cancel(messageId.toInt()) }
                contractId = it.option?.id?.toLong() ?: 0
            }
        }

        if (isViewType)
            setTextToActionBar(resources.getString(R.string.ps_contracts_view_toolbar))
        else
            setTextToActionBar(resources.getString(R.string.ps_contracts_sign_toolbar))

        // Views and gson must exist before the request, because the presenter's callback writes
        // into llContent and the parser needs gson.
        init()
        initGson()
        getContract(contractId)
    }

    private fun init() {
        contractsViewChildCard = findViewById(R.id.contractsViewChildCard)
        contractsViewInfocell = findViewById(R.id.contractsViewInfocell)
        llContent = findViewById(R.id.llContent)
    }

    private fun initGson() {
        // Each content element is decoded to the subtype named by its "type" field, so an element
        // with "type":"session" becomes Session and goThroughElements can switch on the Kotlin
        // type.
        val builder = RuntimeTypeAdapterFactory.of(
            ContractViewModel.ContractViewType::class.java, "type"
        )
            .registerSubtype(ContractViewModel.ContractViewType.Table::class.java, "table")
            .registerSubtype(ContractViewModel.ContractViewType.Text::class.java, "text")
            .registerSubtype(ContractViewModel.ContractViewType.Title::class.java, "title")
            .registerSubtype(ContractViewModel.ContractViewType.Group::class.java, "group")
            .registerSubtype(ContractViewModel.ContractViewType.Session::class.java, "session")
            .registerSubtype(ContractViewModel.ContractViewType.Signature::class.java, "signature")

        // gson is kept on the activity and reused for both the load request and the signing
        // request.
        gson = GsonBuilder().registerTypeAdapterFactory(builder).create()
    }


    private fun getContract(contractId: Long) {
        presenter.showContract(contractId, gson)
    }

    override fun showError(error: String) {
        // A blank message falls back to a generic wrong-response text. The dialog callback
        // broadcasts the "contracts" action locally so that listeners for that action can react.
        val message = if (error.isNullOrEmpty()) getString(R.string.wrong_response) else error
        showAlertDialogWithReturn(message) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("contracts"))
        }
    }

    override fun showResult(result: ContractViewModel?) {
        // The header is filled before the content is rebuilt. Removing all views first means a
        // repeated result replaces the spoilers instead of duplicating them.
        result?.contract?.let { setDataHead(it) }
        llContent.removeAllViews()
        contractsViewChildCard.visibility = View.VISIBLE
        result?.contract?.relationships?.views?.let { views ->
            views.forEach { spoilerModel ->
                val content = createSpoiler(spoilerModel)
                // Set through the callback only when a Table item is built in this spoiler, and
                // read once the last item is done.
                var checkTableInIt = false
                spoilerModel.items?.forEachIndexed { index, it ->
                    LogApp.debug("Contracts", "index $index ${it.type}")
                    goThroughElements(it, content, spoilerModel, index) {
                        checkTableInIt = it
                    }
                    // Post-processing runs once per spoiler, after its last item, when every card
                    // is already in content.
                    if (index == spoilerModel.items.lastIndex) {
                        // Aligns the title column across every table in this spoiler. Each row's
                        // first TextView is measured without constraints and the widest wins: for
                        // titles measuring 120 and 180 pixels, all title cells become 180 wide so
                        // the values line up.
                        if (checkTableInIt) {
                            val childCount = content.childCount
                            var maxWidth = 0
                            for (i in 0 until childCount) {
                                val childAt: View = content.getChildAt(i)
                                if (childAt is TableLayout) {
                                    for (j in 0 until childAt.childCount) {
                                        val titleTextView =
                                            ((childAt.getChildAt(j) as TableRow).getChildAt(0) as TextView)
                                        titleTextView.measure(0, 0)
                                        maxWidth = maxWidth.coerceAtLeast(titleTextView.measuredWidth)
                                    }
                                }
                            }
                            // One LayoutParams instance is assigned to every title cell, so they
                            // all share the same width.
                            val titleLayoutParams = TableRow.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            ).apply {
                                width = maxWidth
                            }
                            val childCountNew = content.childCount
                            for (i in 0 until childCountNew) {
                                val childAt: View = content.getChildAt(i)
                                if (childAt is TableLayout) {
                                    for (j in 0 until childAt.childCount) {
                                        ((childAt.getChildAt(j) as TableRow).getChildAt(0) as TextView)
                                            .layoutParams =
                                            titleLayoutParams
                                    }
                                }
                            }
                        }
                        // Gives the spoiler's final card the figma_margin_16 bottom gap, unless it
                        // is a signature block or already has a non-zero bottom margin.
                        val lastView = content.getChildAt(content.childCount - 1)
                        if (lastView.tag != "signature") {
                            val lp = lastView.layoutParams as? LinearLayout.LayoutParams
                            if (lp?.bottomMargin == 0) {
                                lp.bottomMargin = resources.getDimensionPixelSize(R.dimen.figma_margin_16)
                            }
                        }
                    }
                }
            }
            // The last spoiler on the screen has its content bottom margin cleared, so the page
            // does not end with extra space. When no spoiler has been added, nothing is changed.
            llContent.getChildAt(llContent.childCount - 1)
                ?.findViewById<LinearLayout>(R.id.llSpoilerContent)
                ?.let {
                    val lp =
                        it.layoutParams as? LinearLayout.LayoutParams
                    lp?.bottomMargin = 0
                }
        }
    }

    /**
     * Passes one content element to its builder by subtype. index locates the element inside
     * spoilerModel.items so that Group and Session can look at the following item, and
     * checkTableInIt is called with true only for tables.
     */
    private fun goThroughElements(
        spoilerItemModel: ContractViewModel.ContractViewType,
        content: LinearLayout,
        spoilerModel: ContractViewModel.SpoilerModel,
        index: Int = 0,
        checkTableInIt: ((checkTableInIt: Boolean) -> Unit)? = null
    ) {
        when (spoilerItemModel) {
            is ContractViewModel.ContractViewType.Table -> {
                createTable(content, spoilerItemModel, spoilerModel.logo)
                checkTableInIt?.invoke(true)
            }
            is ContractViewModel.ContractViewType.Text -> {
                createText(content, spoilerItemModel)
            }
            is ContractViewModel.ContractViewType.Title -> {
                createTitle(content, spoilerItemModel)
            }
            is ContractViewModel.ContractViewType.Group -> {
                // createGroup receives the negation of this flag as isOnlyOneItem. With four items
                // (lastIndex 3), a group at index 1 followed by Text gets false, so its title
                // loses bottom padding; a group at index 2 gets true because 3 < 3 fails.
                val elementIsMarginStart = index + 1 < spoilerModel.items!!.lastIndex
                        && (spoilerModel.items[index + 1].type.name == "Table"
                        || spoilerModel.items[index + 1].type.name == "Text"
                        || spoilerModel.items[index + 1].type.name == "Title"
                        || spoilerModel.items[index + 1].type.name == "Group")
                createGroup(content, spoilerItemModel, !elementIsMarginStart)
            }
            is ContractViewModel.ContractViewType.Session -> {
                // True when another item follows and it is not a Session, for example a Session at
                // index 0 followed by Text; createSession then clears its bottom margin. A Session
                // that is last, or is followed by another Session, gets false.
                val elementIsMarginStart = (index + 1 <= spoilerModel.items!!.lastIndex)
                        && spoilerModel.items[index + 1].type.name != "Session"
                createSession(content, spoilerItemModel, elementIsMarginStart)
            }
            is ContractViewModel.ContractViewType.Signature -> {
                createSignature(content, spoilerItemModel)
            }
        }
    }

    override fun showSignError(error: String) {
        showAlertDialog(error)
    }

    /**
     * The signed model is not read; the local "contracts" broadcast is the only reaction to a
     * successful signature.
     */
    override fun showSignResult(signedModel: ContractSignedModel?) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("contracts"))
    }

    /**
     * Fills the child card and chooses the banner. Only an explicit isSigned false gives the red
     * parent-required text. Otherwise show picks green when true and orange when false: it is true
     * when any signature has isParent false, false for an empty list, and null when signatures is
     * null. With null signatures and isSigned not false, both parts are empty and the banner shows
     * only a newline.
     */
    private fun setDataHead(contract: ContractsResponse.ContractModel<ContractViewModel.ContractViewRelationship>) {
        val child = contract.relationships?.child
        val show = contract.relationships?.signatures?.any { it.isParent == false }
        contractsViewChildCard.apply {
            // Rows from a previous result are removed before the card is refilled.
            tableView.removeAllViews()
            setChildName(child?.firstName, child?.lastName)
            setChildDOB(DateFormat(child?.birth).currentDateFormat)
            setChildAge(child?.ageInMonths)
            setChildRoom(child?.relationships?.room?.title)
            loadAvatar(child?.image)
        }
        addInfoCellHelper(contractsViewInfocell)
        // tvAlert1 is the bold, coloured heading and tvAlert2 the plain body; they are joined with
        // a newline at the end.
        val tvAlert1: SpannableString
        val tvAlert2: String

        if (contract.isSigned != null && contract.isSigned == false) {
            tvAlert1 = SpannableString(getString(R.string.ps_contracts_viewSign_infocell_parentRequired))
            val color = ContextCompat.getColor(this, R.color.status_red)
            tvAlert1.setSpan(
                ForegroundColorSpan(color),
                0,
                tvAlert1.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            tvAlert1.setSpan(
                StyleSpan(Typeface.BOLD),
                0,
                tvAlert1.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            tvAlert2 = getString(R.string.ps_contracts_viewSign_red_infocell_android, child?.firstName ?: "")
        } else if (show != null && !show) {
            tvAlert1 = SpannableString(
                getString(
                    R.string.ps_contracts_viewSign_infocell_orange_title_android,
                    child?.firstName ?: ""
                )
            )
            val color = ContextCompat.getColor(this, R.color.status_orange)
            tvAlert1.setSpan(
                ForegroundColorSpan(color),
                0,
                tvAlert1.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            tvAlert1.setSpan(
                StyleSpan(Typeface.BOLD),
                0,
                tvAlert1.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            tvAlert2 =
                getString(
                    R.string.ps_contracts_viewSign_infocell_orange_body_android,
                    child?.firstName ?: ""
                )
        } else if (show != null && show) {
            tvAlert1 = SpannableString(
                getString(
                    R.string.ps_contracts_viewSign_infocell_green_title_android,
                    child?.firstName ?: ""
                )
            )
            val color = ContextCompat.getColor(this, R.color.status_green)
            tvAlert1.setSpan(
                ForegroundColorSpan(color),
                0,
                tvAlert1.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            tvAlert1.setSpan(
                StyleSpan(Typeface.BOLD),
                0,
                tvAlert1.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            tvAlert2 =
                getString(
                    R.string.ps_contracts_viewSign_infocell_green_body_android,
                    child?.firstName ?: ""
                )
        } else {
            tvAlert1 = SpannableString("")
            tvAlert2 = ""
        }
        contractsViewInfocell.setText(
            TextUtils.concat(
                tvAlert1,
                "\n",
                tvAlert2
            )
        )
    }

    /**
     * Inflates one collapsible section, adds it to llContent and returns its inner content layout,
     * which the item builders then fill.
     */
    private fun createSpoiler(spoilerModel: ContractViewModel.SpoilerModel): LinearLayout {
        val spoilerItemEm = View.inflate(this, R.layout.layout_contract_view_spoiler_item, null)
        val spoilerItem = spoilerItemEm.findViewById<LeftIconSpoiler>(R.id.contract_view_spoiler_item_lis)
        val expandIcon = spoilerItem.addExpandCollapseButton()
        // The arrow takes no clicks of its own; taps are handled by the listener on the whole
        // spoiler row.
        expandIcon.isClickable = false
        val img = spoilerItem.iconView
        // Titles wrap to at most two lines and are ellipsized, rather than shrinking the text to
        // fit.
        spoilerItem.titleView.apply {
            maxLines = 2
            TextViewCompat.setAutoSizeTextTypeWithDefaults(this, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE)
            ellipsize = TextUtils.TruncateAt.END
        }
        val llSpoilerContent =
            spoilerItemEm.findViewById<LinearLayout>(R.id.llSpoilerContent)
        spoilerItem.titleView.text = spoilerModel.title
        setIcon(img, spoilerModel.icon ?: "", packageName)

        // Spoilers of type main or signature have their content visibility changed once at
        // creation, and the arrow is synced to the result. Other types keep the layout's initial
        // visibility.
        if (spoilerModel.spoilerType == "main" ||
            spoilerModel.spoilerType == "signature"
        ) {
            changeVisibility(llSpoilerContent)
            spoilerItem.setExpanded(llSpoilerContent.visibility == View.VISIBLE)
        }
        spoilerItem.setOnClickListener {
            changeVisibility(llSpoilerContent)
            spoilerItem.setExpanded(llSpoilerContent.visibility == View.VISIBLE)
        }

        // A non-empty description becomes an info cell at the top of the content; it starts GONE
        // and is registered through addInfoCellHelper.
        if (!spoilerModel.description.isNullOrEmpty()) {
            val infocellHelperView =
                (View.inflate(this, R.layout.layout_infocellview, null) as InfocellHelperView).apply {
                    visibility = View.GONE
                    setText(spoilerModel.description)
                    setBackgroundColor(ImageUtils.getThemeColor(this@ContractViewActivity, R.attr._Main_background))
                }
            addInfoCellHelper(infocellHelperView)
            llSpoilerContent.addView(infocellHelperView)
        }
        // add divider
        if ((spoilerModel.items?.size ?: 0) > 0) {
            // Inflating with llSpoilerContent as root attaches the divider directly. It also
            // ensures content already has a child before any item is built, which the last-child
            // lookup in createSession depends on.
            View.inflate(this, R.layout.layout_overview_item_divider_new, llSpoilerContent)
        }
        // Sections are appended in view order, so the last child of llContent is the last section,
        // as showResult relies on.
        llContent.addView(spoilerItemEm)
        return llSpoilerContent
    }

    /**
     * Builds a table card. Null or empty titles and values show the n_a string; all others are
     * trimmed. The spoiler's logo, when present, is loaded at the left.
     */
    private fun createTable(
        content: LinearLayout,
        entity: ContractViewModel.ContractViewType.Table,
        logo: String?
    ) {
        val notAvailableString = getString(R.string.n_a)
        val tableCard = ViewCard(this).apply {
            removeBottomCardPadding()
            tag = "table"
            setShowDividers(LinearLayout.SHOW_DIVIDER_NONE)
            entity.title?.let {
                if (it.isNotEmpty()) addSpannedColoredTitle(it)
            }
            entity.items?.forEach { item ->
                addTitleAndValue(
                    item.title.let { if (it.isNullOrEmpty()) notAvailableString else it.trim() },
                    item.value.let { if (it.isNullOrEmpty()) notAvailableString else it.trim() })
            }
            if (logo != null)
                loadAvatarLeft(logo)
        }
        // Called before adding the card so that a divider lands between a preceding session block
        // and this card.
        makeMarginAfterSession(content)
        content.addView(tableCard)
    }

    /**
     * Joins paragraphs as HTML: newlines inside a paragraph become <br/>, and paragraphs are
     * separated by a blank line. Items ["a\nb", "c"] give "a<br/>b<br/><br/>c", which fromHtml
     * then turns into styled text.
     */
    private fun createText(
        content: LinearLayout,
        entity: ContractViewModel.ContractViewType.Text
    ) {
        val htmlText = StringBuilder()
        entity.items?.forEachIndexed { index, text ->
            if (index < entity.items.lastIndex) {
                htmlText.append("${text.replace("\n", "<br/>")}<br/><br/>")
            } else {
                htmlText.append(text.replace("\n", "<br/>"))
            }
        }
        val textCard = ViewCard(this).apply {
            setShowDividers(LinearLayout.SHOW_DIVIDER_NONE)
        }.apply {
            val fromHtml = link.general.utils.TextUtils.fromHtml(htmlText.toString())
            addSpannedText(fromHtml)
        }
        makeMarginAfterSession(content)
        content.addView(textCard)
    }

    private fun createTitle(
        content: LinearLayout,
        entity: ContractViewModel.ContractViewType.Title
    ) {
        // A title with a null value adds nothing.
        entity.value?.let {
            content.addView(ViewCard(this).apply {
                removeBottomCardPadding()
                setShowDividers(LinearLayout.SHOW_DIVIDER_NONE)
                addSpannedColoredTitle(it)
            })
        }
    }

    /**
     * Adds a card only when at least one of title, description or value is present.
     */
    private fun createGroup(
        content: LinearLayout,
        entity: ContractViewModel.ContractViewType.Group,
        isOnlyOneItem: Boolean = true
    ) {
        var show = false
        val groupViewCard = ViewCard(this).apply {
            setShowDividers(LinearLayout.SHOW_DIVIDER_NONE)
            // This tag is set on the shared content container, not on the group card.
            content.setTag(R.id.helpData, "group")
        }
        entity.title?.let {
            show = true
            groupViewCard.addSpannedColoredTitle(it)
            // The title's bottom padding is removed when more text follows in the same card or
            // when isOnlyOneItem is false.
            if (!isOnlyOneItem || entity.description != null || entity.value != null)
                groupViewCard.removeBottomCardPadding()
        }
        entity.description?.let {
            show = true
            groupViewCard.addSpannedColoredItalicTitle(it)
        }
        entity.value?.let {
            show = true
            groupViewCard.addSpannedText(it)
        }
        if (show) content.addView(groupViewCard)
    }

    /**
     * Builds a session as its own collapsible block that holds a weekday grid. The block is tagged
     * "session" so that the next session or builder can detect it.
     */
    private fun createSession(
        content: LinearLayout,
        entity: ContractViewModel.ContractViewType.Session,
        nextDiffThanSession: Boolean = false
    ) {
        LogApp.debug("Contracts", "nextDiffThanSession $nextDiffThanSession")
        val sessionItemEm = View.inflate(this, R.layout.layout_contract_view_session_item, null)
        val spoilerItemEm = View.inflate(this, R.layout.layout_contract_view_spoiler_item, null)
        val llSpoilerContent =
            spoilerItemEm.findViewById<LinearLayout>(R.id.llSpoilerContent)
        // True when the previous card in content is also a session. Only the first session in a
        // run gets the small top margin on its header.
        val isElementHasElements = (content.getChildAt(content.childCount - 1)
            .getTag(R.id.helpData)?.toString() == "session")
        val spoilerItem = spoilerItemEm.findViewById<LeftIconSpoiler>(R.id.contract_view_spoiler_item_lis)
        spoilerItem.addExpandCollapseButton().isClickable = false
        val img = spoilerItem.iconView
        // mutate keeps the tint from changing other users of the same drawable.
        val calendarIcon = ImageUtils.getDrawableCompat(this, R.drawable.ic_calendar7)
        calendarIcon?.mutate()
            ?.setTint(
                ImageUtils.getThemeColor(this@ContractViewActivity, R.attr._Brand_accent)
            )
        img.setImageDrawable(calendarIcon)
        val header = spoilerItem.titleView
        llSpoilerContent.addView(sessionItemEm)
        val llpSpoilerContent =
            llSpoilerContent.layoutParams as? LinearLayout.LayoutParams
        // Session content never has a top margin; its bottom margin is also cleared when the next
        // item is not a session.
        llpSpoilerContent?.topMargin = 0
        if (!isElementHasElements) {
            val llpSpoilerItem =
                spoilerItem.layoutParams as? LinearLayout.LayoutParams
            llpSpoilerItem?.topMargin = resources.getDimensionPixelSize(R.dimen.figma_margin_4)
        }
        if (nextDiffThanSession) {
            llpSpoilerContent?.bottomMargin = 0
        }
        spoilerItem.setOnClickListener {
            changeVisibility(llSpoilerContent)
            spoilerItem.setExpanded(llSpoilerContent.visibility == View.VISIBLE)
        }
        header.text = entity.title
        spoilerItemEm.setTag(R.id.helpData, "session")
        // Each session item is matched to a day column by comparing its title with that column's
        // day label, ignoring case. A title that matches no label is dropped, and a later item for
        // the same day overwrites an earlier one.
        entity.items?.forEach { sessionItem ->
            when (sessionItem.title?.lowercase()) {
                (sessionItemEm.findViewById<SessionView>(R.id.sessionMon).findViewById<TextView>(R.id.tvDay)
                    .text.toString()).lowercase() -> {
                    setDataSession(sessionItemEm.findViewById(R.id.sessionMon), sessionItem)
                }
                (sessionItemEm.findViewById<SessionView>(R.id.sessionTue).findViewById<TextView>(R.id.tvDay)
                    .text.toString()).lowercase() -> {
                    setDataSession(sessionItemEm.findViewById(R.id.sessionTue), sessionItem)
                }
                (sessionItemEm.findViewById<SessionView>(R.id.sessionWed).findViewById<TextView>(R.id.tvDay)
                    .text.toString()).lowercase() -> {
                    setDataSession(sessionItemEm.findViewById(R.id.sessionWed), sessionItem)
                }
                (sessionItemEm.findViewById<SessionView>(R.id.sessionThu).findViewById<TextView>(R.id.tvDay)
                    .text.toString()).lowercase() -> {
                    setDataSession(sessionItemEm.findViewById(R.id.sessionThu), sessionItem)
                }
                (sessionItemEm.findViewById<SessionView>(R.id.sessionFri).findViewById<TextView>(R.id.tvDay)
                    .text.toString()).lowercase() -> {
                    setDataSession(sessionItemEm.findViewById(R.id.sessionFri), sessionItem)
                }
                (sessionItemEm.findViewById<SessionView>(R.id.sessionSat).findViewById<TextView>(R.id.tvDay)
                    .text.toString()).lowercase() -> {
                    setDataSession(sessionItemEm.findViewById(R.id.sessionSat), sessionItem)
                }
                (sessionItemEm.findViewById<SessionView>(R.id.sessionSun).findViewById<TextView>(R.id.tvDay)
                    .text.toString()).lowercase() -> {
                    setDataSession(sessionItemEm.findViewById(R.id.sessionSun), sessionItem)
                }
            }
        }
        content.addView(spoilerItemEm)
        // Only a block whose title contains the text "Session 2" gets a trailing divider here.
        if (entity.title?.contains("Session 2") == true)
            makeMarginAfterSession(content)
    }

    /**
     * A missing start or finish time shows the n_a string.
     */
    private fun setDataSession(view: View, model: ContractViewModel.SessionModel) {
        view.findViewById<TextInputField>(R.id.edtStart).apply {
            setText(model.start ?: getString(R.string.n_a))
        }
        view.findViewById<TextInputField>(R.id.edtFinish).apply {
            setText(model.end ?: getString(R.string.n_a))
        }
    }

    /**
     * Chooses one of three signature blocks and tags each container "signature", which keeps
     * showResult from adding a bottom margin after it.
     */
    private fun createSignature(
        content: LinearLayout,
        entity: ContractViewModel.ContractViewType.Signature
    ) {
        // With no signature yet, shows an editable field prefilled with the current user's name
        // and tagged with their id; a drawn signature is reported back through onSignatureAdded.
        val signatureItemEm: View = if (entity.value == null) {
            // ADD SIGNATURE
            val signatureNotSecuredItemEm =
                View.inflate(this, R.layout.layout_contract_view_signature_item, null)
            signatureNotSecuredItemEm.findViewById<SignatureManageView>(R.id.contract_signature_view)
                .apply {
                    setHint(R.string.edt_fullName)
                    setText(TotalApp.FirstName + " " + TotalApp.LastName)
                    tag = TotalApp.AID
                    signatureNotSecuredItemEm.tag = "signature"
                    setEditMode(this@ContractViewActivity)
                }
            signatureNotSecuredItemEm
        } else if (entity.value.userId == null || entity.value.userId.toString() == TotalApp.AID
            || entity.value.isParent != true
        ) {
            // READ-ONLY SIGNATURE
            val signatureNotSecuredItemEm =
                View.inflate(this, R.layout.layout_contract_view_signature_item, null)
            // The read-only block is used when the signer id is missing, matches the current user,
            // or the signer is not marked as a parent; the stored image is shown when it has a
            // path.
            signatureNotSecuredItemEm.findViewById<SignatureManageView>(R.id.contract_signature_view)
                .apply {
                    setHint(R.string.edt_fullName)
                    setText(entity.value.name ?: "")
                    tag = entity.value.userId
                    signatureNotSecuredItemEm.tag = "signature"
                    setReadOnlyMode()
                    entity.value.imagePath?.let {
                        loadSignature(it)
                    }
                }
            signatureNotSecuredItemEm
        } else {
            // SIGN SECURED: another parent's signature
            val signatureSecuredItemEm =
                View.inflate(this, R.layout.layout_contract_view_signature_secured_item, null)
            // A signature by another parent shows only the name and a signed state, never the
            // image.
            signatureSecuredItemEm.tag = "signature"
            signatureSecuredItemEm.findViewById<TitleValueCard>(R.id.signature_secured_card).apply {
                addTitleAndValue(
                    R.string.contracts_overview_item_name,
                    entity.value.name ?: ""
                )
                // A null or empty image path gives the word for no. Otherwise the value is left
                // empty and a green check icon is drawn beside it instead.
                val signed =
                    if (entity.value.imagePath.isNullOrEmpty())
                        getString(R.string.word_no)
                    else ""
                val view = addTitleAndValue(
                    R.string.ps_contracts_overview_item_signed,
                    signed
                )
                if (signed.isEmpty()) {
                    val drawable = getDrawable(R.drawable.ic_check)
                    drawable?.setTint(resources.getColor(R.color.status_green))
                    view.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                }
            }
            signatureSecuredItemEm
        }
        makeMarginAfterSession(content)
        content.addView(signatureItemEm)
    }

    private fun createTextView(
        text: String,
        typeface: Typeface,
        textColor: Int,
        textSize: Float = resources.getDimension(R.dimen.figma_text_13)
    ): TextView {
        return TextView(this).apply {
            setTypeface(typeface)
            setTextColor(textColor)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            setText(text)
        }
    }

    private fun createLayoutParamsStartEnd(): LinearLayout.LayoutParams {
        val rowLayoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        rowLayoutParams.marginStart = resources.getDimensionPixelSize(R.dimen.figma_margin_16)
        rowLayoutParams.marginEnd = resources.getDimensionPixelSize(R.dimen.figma_margin_16)
        return rowLayoutParams
    }

    private fun createLayoutParams(): LinearLayout.LayoutParams {
        val rowLayoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        rowLayoutParams.marginStart = resources.getDimensionPixelSize(R.dimen.figma_margin_16)
        rowLayoutParams.marginEnd = resources.getDimensionPixelSize(R.dimen.figma_margin_16)
        rowLayoutParams.topMargin = resources.getDimensionPixelSize(R.dimen.figma_margin_16)
        return rowLayoutParams
    }

    private fun makeMarginAfterSession(content: LinearLayout) {
        // a divider separates a session block from the element that follows it
        val childAt = content.getChildAt(content.childCount - 1)
        // On empty content getChildAt returns null and nothing is added. Only a session block,
        // tagged in createSession, triggers the divider.
        childAt?.let {
            val tag = it.getTag(R.id.helpData)
            if (tag != null && tag.toString() == "session") {
                View.inflate(this, R.layout.layout_overview_item_divider_new, content)
            }
        }
    }

    private fun showTextViewInTable(content: LinearLayout, action: (TextView) -> Unit) {
        val childCount = content.childCount
        for (i in 0 until childCount) {
            val childAt: View = content.getChildAt(i)
            if (childAt is TableLayout) {
                for (j in 0 until childAt.childCount) {
                    action((childAt.getChildAt(j) as TableRow).getChildAt(0) as TextView)
                }
            }
        }
    }

    /**
     * A failed check leaves the screen by going back.
     */
    override fun showSignaturesError(error: String?) = onBackPressed()

    /**
     * The previous global flag is kept when the data is null. super.navigateToMain is called
     * directly, because this class's own override would start another check.
     */
    override fun showSignaturesResult(signaturesData: ChildSignaturesData?) {
        signaturesData?.let {
            TotalApp.areSignaturesRequired = it.amountFromParents > 0
        }
        if (TotalApp.areSignaturesRequired) onBackPressed()
        else super.navigateToMain()
    }

    override fun navigateToMain() {
        // When access is blocked, leaving is deferred until the signatures presenter answers.
        if (isBlockingParentAccess) signaturePresenter.areRequiredSignatures()
        else super.navigateToMain()
    }

    /**
     * Submits only when a drawn image exists. The name comes from the field's text, which must be
     * non-null, and a blank AID is sent as user id 0.
     */
    override fun onSignatureAdded(view: SignatureManageView) {
        val imageString = view.imageBase64
        if (!imageString.isNullOrEmpty())
            presenter.signContract(
                contractId,
                view.text!!,
                if (TotalApp.AID.isNullOrBlank()) 0L else TotalApp.AID.toLong(),
                imageString,
                gson
            )
    }

    override fun onSignatureRemoved(view: SignatureManageView) {}

    /**
     * Intent extra keys for the contract id and the view-only flag; a push payload overrides both.
     */
    companion object {
        const val EXTRAS_CONTRACT_ID = "id"
        const val EXTRAS_IS_VIEW = "isView"
    }
}
