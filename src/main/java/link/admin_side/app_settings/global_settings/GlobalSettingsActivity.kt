/*
 * Loads the global app settings through the presenter, maps them into one mutable SettingsValues
 * object and shows it as a single editable list item between a scrollable header and a save
 * footer. The flow is getData, then the presenter calls showResult, and the mapper builds settings
 * before the adapter is built. From then on, popup picks, PIN focus loss and the children-selector
 * broadcast all change that same settings object in place. The footer button maps it back and
 * passes it to presenter.saveSettings, and showSaved then updates global state and tells the menu
 * to refresh.
 */
package link.admin_side.app_settings.global_settings

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.EditText

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView

import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import link.admin_side.app_settings.global_settings.data.GlobalSettingsData
import link.admin_side.app_settings.global_settings.data.GlobalSettingsMapper
import link.admin_side.app_settings.global_settings.data.SettingsValues
import link.admin_side.app_settings.global_settings.models.GlobalSettingsHeader
import link.admin_side.app_settings.global_settings.models.GlobalSettingsItem
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.TotalApp
import link.general.models.ApiKeyValue
import link.general.models.BaseChild
import link.general.ui.TextInputField
import link.general.ui.activity.BaseViewActivity
import link.general.ui.activity.BottomListFragment
import link.general.ui.activity.BottomSheetClickListener
import link.general.ui.adapter.BaseFlexibleAdapter
import link.general.ui.adapter.BasePopupAdapter
import link.general.ui.adapter.BaseSaveFooter
import link.general.ui.interfaces.FooterButtonActionable
import link.general.utils.FlexibleAdapterUtils
import link.general.utils.showSuccessSave

import moxy.presenter.InjectPresenter

class GlobalSettingsActivity : BaseViewActivity(),
    GlobalSettingsView,
    TextInputField.FocusListener,
    FooterButtonActionable {

    @InjectPresenter
    lateinit var presenter: GlobalSettingsPresenter

    private lateinit var localBroadcastManager: LocalBroadcastManager

    lateinit var flexibleAdapter: BaseFlexibleAdapter<AbstractFlexibleItem<*>>
    private lateinit var listLayoutManager: SmoothScrollLinearLayoutManager
    /**
     * This is the one shared model that the receiver, the picker, the focus listener and the save
     * all read or write. It is assigned only in showResult when the data is non-null, so reading
     * it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var settings: SettingsValues

    lateinit var rvList: RecyclerView


    /**
     * These values are compared with the tag stored under R.id.contract_property on the clicked
     * view, to decide which settings field a popup choice writes.
     */
    companion object {
        const val TAG_CURRENCY = "currency"
        const val TAG_PENDING_ALEXA = "pendingAlexa"
        const val TAG_PARENT_PUSH = "parentsPush"
        const val TAG_TEMPERATURE = "temperature"
        const val TAG_CHILDREN_ALERT = "multipleChildrenAlert"
        const val TAG_REGISTER_SIGNATURES = "registerSignatures"
        const val TAG_FORCE_SIGNATURES = "forceSignatures"
        const val ARCHIVED_PROGRESS = "isArchivedProgressVisible"
    }

    /**
     * Replaces both excluded-children lists with the selection carried by the broadcast. For
     * example, extras ["12","15"] leave excludedChildrenIds holding exactly those two entries, and
     * missing or empty extras leave both lists empty.
     */
    private val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent?) {
            if (intent != null) {
                val stringArrayListExtra =intent.getStringArrayListExtra("selectedChildren")
                val stringArrayListNamesExtra =intent.getStringArrayListExtra("selectedChildrenNames")

                // The list is cleared before the add, so an empty selection removes every earlier
                // exclusion instead of keeping old ones.
                settings.excludedChildrenIds.clear()
                if (!stringArrayListExtra.isNullOrEmpty()) {
                    settings.excludedChildrenIds.addAll(stringArrayListExtra)
                }

                settings.excludedChildrenNames.clear()
                if (!stringArrayListNamesExtra.isNullOrEmpty()) {
                    settings.excludedChildrenNames.addAll(stringArrayListNamesExtra)
                }

                // The whole list is redrawn because the settings item shows the excluded
                // children's names.
                flexibleAdapter.notifyDataSetChanged()
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The manager is fetched before the isFinishing check, so onDestroy always has an
        // initialized manager to call unregister on, even when onCreate returns early.
        localBroadcastManager = LocalBroadcastManager.getInstance(this)

        if (isFinishing) {
            return
        }

        setContentView(R.layout.layout_base_list)
        toolbar.setText(R.string.general_settings_edit_toolbar)

        init()
        getData()
    }


    override fun onDestroy() {
        super.onDestroy()
        localBroadcastManager.unregisterReceiver(broadcastReceiver)
    }


    fun init() {
        localBroadcastManager.registerReceiver(broadcastReceiver,IntentFilter("notify_ChildSelectorView"));

        rvList = findViewById(R.id.rvList)
        listLayoutManager = SmoothScrollLinearLayoutManager(this)

        initApiValuesLists()

    }
    fun initApiValuesLists() {
    }

    fun getData() {
        presenter.getSettings()
    }


    /**
     * When settings is null, nothing is mapped and no adapter is set. Every non-null result builds
     * a new adapter around the new settings object.
     */
    override fun showResult(settings: GlobalSettingsData?, children: List<BaseChild<*>>?) {
        if (settings != null) {
            this.settings = GlobalSettingsMapper(applicationContext).transform(settings,children)
            setAdapter()
        }
    }


    override fun showSaved() {
        // The global flag becomes true only when apiValue is exactly "true", so "false" or any
        // other string sets it false. A null choice leaves the flag as it was.
        val isArchivedProgressVisible = settings.archivedProgressVisibility
        if (isArchivedProgressVisible != null) {
            TotalApp.isArchivedProgressVisible = (isArchivedProgressVisible.apiValue == "true")
        }

        localBroadcastManager.sendBroadcast(Intent("menuChanged"))
        showSuccessSave(this)
    }


    /**
     * Both the header and the footer are scrollable, so they move with the list. The footer
     * receives this activity as its FooterButtonActionable, which sends save clicks to
     * onFooterButtonClick.
     */
    fun setAdapter() {
        flexibleAdapter = BaseFlexibleAdapter( createFlexibleList(settings))

        FlexibleAdapterUtils.setNoMarginsAppearance(this@GlobalSettingsActivity, flexibleAdapter, rvList)
        flexibleAdapter.addListener(this@GlobalSettingsActivity)
        flexibleAdapter.addScrollableHeader(GlobalSettingsHeader())
        flexibleAdapter.addScrollableFooter(BaseSaveFooter(getString(R.string.btn_save), this))

        rvList.adapter = flexibleAdapter
    }


    private fun createFlexibleList(settings: SettingsValues): MutableList<AbstractFlexibleItem<*>> {
        val items: MutableList<AbstractFlexibleItem<*>> = mutableListOf()
        // Every setting is shown by this one item. Archived progress is offered only when the app
        // says it is available and the region is not Scottish.
        items.add(GlobalSettingsItem("GlobalSettingsItem_0",this, settings, TotalApp.isArchivedProgressAvailable && !TotalApp.isRegionScottish(), this,showSelectorPopup))
        return items
    }

    /**
     * The settings item calls this with the option list and the field view that was tapped. The
     * options are copied into an ArrayList for the bottom sheet, in the same order, so a clicked
     * position indexes optionList directly.
     */
    val showSelectorPopup = { optionList: List<ApiKeyValue>, view: View, pendingItem: AbstractItem<*>? ->

        BasePopupAdapter(this@GlobalSettingsActivity, optionList, false)

        val optionListItem = ArrayList<ApiKeyValue>()
        optionListItem.addAll(optionList)

        val settingsPicker = BottomListFragment.newInstance(optionListItem, object : BottomSheetClickListener {
            override fun onListItemClicked(position: Int, tag: Int) {
                val selected = optionList[position]
                // The picked field is identified by the tag set on the clicked view
                val contract_property = view.getTag(R.id.contract_property)
                // If the tag matches none of these values, settings is left unchanged but the
                // field text is still replaced with the choice.
                if (contract_property == TAG_CURRENCY) {
                    settings.currency = selected
                } else if (contract_property == TAG_PENDING_ALEXA) {
                    settings.pendingAlexa = selected
                } else if (contract_property == TAG_PARENT_PUSH) {
                    settings.parentsPush = selected
                } else if (contract_property == TAG_TEMPERATURE) {
                    settings.temperature = selected
                } else if (contract_property == TAG_CHILDREN_ALERT) {
                    settings.multipleChildrenAlert = selected
                } else if (contract_property == TAG_REGISTER_SIGNATURES) {
                    settings.registerSignatures = selected
                }else if (contract_property == TAG_FORCE_SIGNATURES) {
                    settings.forceSignatures = selected
                    // Turning forced signatures off also drops every excluded child, because those
                    // exclusions no longer apply.
                    if (selected.apiValue == "false"){
                        settings.excludedChildrenIds.clear()
                        settings.excludedChildrenNames.clear()
                    }
                }else if (contract_property == ARCHIVED_PROGRESS) {
                    settings.archivedProgressVisibility = selected
                }

                (view as EditText).setText(selected.userValue)

                if (pendingItem != null) {updateItem(pendingItem)}
            }
        })
        settingsPicker.show(supportFragmentManager, "SettingsPicker")

    }


    /**
     * Focus is cleared before mapping so that focus-lost handling, such as onFocusLost storing the
     * PIN, can run before settings is read.
     */
    override fun onFooterButtonClick() {
        val currentFocus = this.currentFocus
        if (currentFocus != null) {
            currentFocus.clearFocus()
        }
        val data = GlobalSettingsMapper(applicationContext).transformToGlobalSettingsData(settings)
        presenter.saveSettings(data)
    }


    fun updateItem(pendingItem: AbstractItem<*>?){
        if (pendingItem != null) {
            this@GlobalSettingsActivity.hideSoftKeyboard()
            rvList.requestFocusFromTouch()
            // The global position includes the scrollable header. With the header present, the
            // first settings item is at position 1, not 0.
            flexibleAdapter.notifyItemChanged(flexibleAdapter.getGlobalPositionOf(pendingItem))
        }
    }


    override fun onFocusLost(view: TextInputField) {
        if (view.text != null) {
            // Any TextInputField that reports lost focus writes here, and the text is trimmed
            // first, so "  1234 " is stored as "1234".
            settings.selfRegisterPin = view.text.toString().trim()
        }
    }

    override fun manageHelpersVisibility() {
        super.manageHelpersVisibility()
        // This can be called before the data arrives, so the loop runs only once setAdapter has
        // built the adapter.
        if (!::flexibleAdapter.isInitialized) {
            return
        }
        for (abstractItem in flexibleAdapter.currentItems!!) {
            if (abstractItem is GlobalSettingsItem) {
                // The item's helper visibility follows the toolbar info toggle, and the header
                // runs its own info-click handling, then each is redrawn.
                abstractItem.isHelperVisible = isInfoOptionSelected
                flexibleAdapter.updateItem(abstractItem)
            }
            if (abstractItem is GlobalSettingsHeader) {
                abstractItem.onToolBarInfoButtonClick()
                flexibleAdapter.updateItem(abstractItem)
            }
        }
    }


}
