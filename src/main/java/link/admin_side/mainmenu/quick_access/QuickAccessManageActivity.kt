/*
 * Lets an admin choose which control-centre sections appear in quick access, and saves that choice
 * through ControlCentrePresenter. onCreate reads hidden menu items from the intent, sets up the
 * list with a save footer and asks the presenter for data. onGotControlCentreData copies the
 * returned sections into the companion list quickSections before it fills the adapter, so each
 * QuickAccessItem can read and flip its section's inQuickAccess flag there. On save, the keys of
 * the flagged sections are gathered and sent unless more than nine are chosen. The reply is
 * stored, "control_centre_updated" is broadcast and the screen closes.
 */
package link.admin_side.mainmenu.quick_access

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.Window

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import link.admin_side.mainmenu.control_centre.ControlCentreContract
import link.admin_side.mainmenu.control_centre.ControlCentrePresenter
import link.admin_side.mainmenu.data.AdminHiddenMainMenuItem
import link.admin_side.mainmenu.data.ControlCentreResponse
import link.admin_side.mainmenu.data.QuickAccessData
import link.admin_side.mainmenu.data.Section
import link.admin_side.mainmenu.data.SectionKey
import link.babysdays.R
import link.general.TotalApp
import link.general.ui.activity.BaseOverviewActivity
import link.general.ui.adapter.BaseSaveFooter
import link.general.utils.MainMenuUtils
import link.general.utils.showErrorToast
import link.general.utils.showSuccessSave

import moxy.presenter.InjectPresenter

class QuickAccessManageActivity : BaseOverviewActivity(), ControlCentreContract {
    @InjectPresenter
    lateinit var presenter: ControlCentrePresenter

    /**
     * Items from the intent extra, passed to MainMenuUtils.getQuickAccessItems when the list is
     * built; empty if the extra is absent.
     */
    private val hiddenMenuItems: MutableList<AdminHiddenMainMenuItem> = mutableListOf()

    companion object {
        // Kept in the companion so QuickAccessItem can reach it without a reference to the
        // activity, which makes it one list shared by every instance.
        val quickSections = mutableListOf<Section>()

        const val EXTRAS_KEY_HIDDEN_ITEMS = "hiddenItems"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // requestFeature has to run before any content is set, which is why it comes before
        // super.onCreate.
        window.requestFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        intent.getParcelableArrayListExtra<AdminHiddenMainMenuItem>(EXTRAS_KEY_HIDDEN_ITEMS)?.let {
            hiddenMenuItems.addAll(it)
        }

        setTextToActionBar(getString(R.string.quick_access_toolbar))
        initUI()
        getData()
    }

    private fun initUI() {
        setListFooter(BaseSaveFooter(getString(R.string.btn_save), this))
        initAdapter()
    }

    private fun getData() {
        presenter.getControlCentreData()
    }

    override fun isFloatingButtonVisible() = false
    override fun isSearchEnabled() = false

    override fun onFooterButtonClick() {
        val quick = QuickAccessData()
        // A section counts only if it is flagged, has a defined key and is a quick-access section;
        // a section whose key is null adds nothing.
        quickSections.filter {
            it.inQuickAccess &&
                    it.sectionKey != SectionKey.undefined &&
                    it.sectionKey.isQuickAccessSection
        }.forEach {
            it.key?.let { key -> quick.sections.add(key) }
        }

        // For example, ten checked sections show the alert and nothing is sent, while nine are
        // saved.
        if (quick.sections.size > 9) {
            showErrorToast(this, getString(R.string.quick_access_alert))
        } else {
            presenter.saveControlCentreData(quick)
        }
    }

    override fun onGotControlCentreData(response: ControlCentreResponse?) {
        response?.also {
            // A null section list from the server becomes an empty list, so the copy below never
            // fails.
            TotalApp.controlCentreSections = response.sections ?: mutableListOf()
            LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("control_centre_updated"))
        }

        // Clearing first keeps repeated loads from duplicating sections, and this must finish
        // before updateAdapter because items read quickSections when they bind.
        quickSections.clear()
        quickSections.addAll(TotalApp.controlCentreSections)

        this.updateAdapter(MainMenuUtils.getQuickAccessItems(this, hiddenMenuItems).filter { quickItem ->
            quickItem.sectionKey?.isQuickAccessSection == true
        })
    }

    override fun onQuickAccessSaved(response: ControlCentreResponse?) {
        response?.also {
            TotalApp.controlCentreSections = response.sections
            LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("control_centre_updated"))
        }

        showSuccessSave(this)
        finish()
    }
}
