/*
 * Shows one document on a card: who it relates to, its folder, expiry, size and description, plus
 * a download button that is enabled only when a file is attached. onCreate picks where the
 * document comes from in the launching intent and asks the presenter for it. The presenter answers
 * through showResult, which fills the card and wires the button.
 */
package link.parent_side.documents.view

import android.os.Bundle
import android.widget.Button

import androidx.core.content.ContextCompat

import link.babysdays.R
import link.general.downloader.download
import link.general.ui.activity.BaseViewActivity
import link.general.ui.view.InfocellHelperView
import link.general.ui.view.LeftAvatarCard
import link.parent_side.documents.DocumentDateFormat
import link.parent_side.documents.overview.models.DocumentItem

import moxy.presenter.InjectPresenter

/**
 * One document shared with the parent: its details and a button that downloads the file. It is
 * opened with the document id, with the feed's JSON under "responseData", or from a push.
 */
class DocumentViewActivity : BaseViewActivity(), DocumentViewContract {

    @InjectPresenter
    internal lateinit var presenter: DocumentViewPresenter

    private lateinit var card: LeftAvatarCard
    private lateinit var infocellHelper: InfocellHelperView
    private lateinit var downloadBtn: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the base onCreate has already finished the activity, the layout setup and the
        // request below are skipped.
        if (isFinishing) return
        setContentView(R.layout.activity_document_view)
        setTextToActionBar(getString(R.string.documents_view_toolbar))
        card = findViewById(R.id.document_view_card)
        infocellHelper = findViewById(R.id.textViewBody)
        addInfoCellHelper(infocellHelper)
        downloadBtn = findViewById(R.id.document_view_download)

        // The first source present wins: an id extra, then the JSON string, then the id in the
        // push option. An intent that carries both an id and JSON therefore loads by id. With none
        // of them, an error is shown and nothing is requested.
        when {
            intent.hasExtra(EXTRAS_DOCUMENT_ID) -> presenter.getDocument(intent.getLongExtra(EXTRAS_DOCUMENT_ID, 0))
            intent.hasExtra(EXTRAS_RESPONSE_DATA) -> presenter.getDocument(intent.getStringExtra(EXTRAS_RESPONSE_DATA))
            pushModel?.option != null -> presenter.getDocument(pushModel.option.id.toLong())
            else -> showError(getString(R.string.error))
        }
    }

    override fun showResult(document: DocumentItem) {
        val noInfo = getString(R.string.n_a)
        // A null or empty title shows the not-available text, and that same value fills both the
        // infocell and the card title.
        val title = if (document.title.isNullOrEmpty()) noInfo else document.title!!
        infocellHelper.text = getString(R.string.documents_view_infocell_android, title)

        card.setTitleMaxLines(3)
        card.setLeftImageIcon(
            document.type?.smallIconRes ?: R.drawable.ic_file_txt,
            document.type?.colorRes ?: R.color.document_icon_grey
        )
        card.showTableView().setTitle(title)
        // Rows are cleared first so that a second showResult, such as one replayed by the view
        // state, does not add duplicate rows.
        card.tableView.removeAllViews()
        val relatedTo = when {
            // The comparison with setting ignores case, so SETTING or Setting also shows the
            // localised label.
            document.userRelatedTo.isNullOrEmpty() -> noInfo
            "setting".equals(document.userRelatedTo, true) -> getString(R.string.documents_user_related_to_the_setting)
            else -> document.userRelatedTo!!
        }
        card.addTitleAndValue(R.string.documents_overview_item_relatedTo, relatedTo)
        card.addTitleAndValue(R.string.documents_view_item_folder, document.folder?.folderName ?: noInfo)
        // The expiry date turns red once the document has expired.
        val expires = if (document.canExpire == true) DocumentDateFormat.getDateFormatted(document.expiredAt)
            else getString(R.string.documents_does_not_expire)
        // A null isExpired counts as not expired, and a null canExpire counts as not expiring.
        if (document.isExpired == true) {
            card.addTitleAndValue(R.string.documents_overview_item_expires, expires, ContextCompat.getColor(this, R.color.status_red))
        } else {
            card.addTitleAndValue(R.string.documents_overview_item_expires, expires)
        }
        card.addTitleAndValue(R.string.documents_overview_item_size, document.file?.formattedSize ?: noInfo)
        if (!document.description.isNullOrEmpty()) {
            card.addDescription(R.string.documents_view_item_description, document.description!!)
        }

        // Without a file there is nothing to download.
        val file = document.file
        // The button state is set in both branches because the same button is reused when
        // showResult runs again. The local file value lets the click lambda use a non-null file.
        if (file == null) {
            downloadBtn.isEnabled = false
        } else {
            downloadBtn.isEnabled = true
            downloadBtn.setOnClickListener { download(this, file.path, file.fileName) }
        }
    }

    companion object {
        const val EXTRAS_DOCUMENT_ID = "documentId"
        const val EXTRAS_RESPONSE_DATA = "responseData"
    }
}
