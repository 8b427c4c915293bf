/*
 * Shows a child's vaccination status as two expandable groups, not vaccinated and vaccinated, and
 * lets the user record, edit or delete a vaccination. onCreate reads the child id, builds the
 * header and adapter, then asks StatusVaccinationPresenter for the list. The presenter answers
 * through the StatusVaccinationView callbacks with raw JSON. showResult parses that JSON into
 * modelsDto, rebuilds the adapter items and passes the same DTO to the header. Swipe, menu and
 * bottom-sheet clicks lead to a date picker or a removal dialog whose results go back to the
 * presenter, and each change or removal callback reloads the whole list.
 */
package link.admin_side.medical.vaccination.status

import android.content.Intent
import android.os.Bundle

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import java.io.Serializable
import java.util.ArrayList
import java.util.Calendar

import link.admin_side.medical.vaccination.data.StatusVaccinationModelsDto
import link.admin_side.medical.vaccination.status.models.StatusVaccinationOverviewHead
import link.admin_side.medical.vaccination.status.models.StatusVaccinationOverviewItem
import link.babysdays.R
import link.general.LogApp
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.models.TitleValuePair
import link.general.ui.activity.AlertType
import link.general.ui.activity.BaseOverviewActivity
import link.general.ui.activity.BottomSheetFragment
import link.general.ui.activity.DialogItemClickListener
import link.general.ui.adapter.BaseExpandableSpoilerItem
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.general.utils.DateCallback2
import link.general.utils.DateUtils
import link.general.utils.NetworkUtils
import link.general.utils.showSuccessSave

class StatusVaccinationOverviewActivity : BaseOverviewActivity(), StatusVaccinationView,
        SwipeCardButtonsListener<StatusVaccinationModelsDto.VaccinationModelItemDto>,
        DialogItemClickListener<StatusVaccinationModelsDto.VaccinationModelItemDto> {

    /**
     * The presenter is created in onCreate, and the later calls use !!, so they assume onCreate
     * got that far.
     */
    var vaccinationPresenter: StatusVaccinationPresenter? = null
    /**
     * The child id comes from the "childId" intent extra and goes unchanged into every presenter
     * request.
     */
    var childId: String? = null

    /**
     * This is the last successfully parsed response, and the header shares the same reference.
     */
    var modelsDto: StatusVaccinationModelsDto? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The base onCreate may already have finished the activity, so setup and the network
        // request are skipped in that case.
        if (isFinishing) {
            return
        }

        setTextToActionBar(getString(R.string.vaccinationStatus_view_toolbar))

        childId = intent.getStringExtra("childId")
        // The header and adapter are built before the presenter is created and the request is
        // sent, so showResult always has an adapter to fill.
        initUI()
        vaccinationPresenter = StatusVaccinationPresenter(this)
        vaccinationPresenter!!.showChildList(NetworkUtils.getAsyncHttp(this), childId)
    }

    private fun initUI() {
        typesSetting.clear()
        typesSetting.add(getString(R.string.vaccinationStatus_view_helper_inSetting))
        typesSetting.add(getString(R.string.vaccinationStatus_view_helper_beforeSetting))
        // At this point modelsDto is still null, and showResult hands the header its data later.
        listHeader = StatusVaccinationOverviewHead(this, modelsDto)
        initAdapter()
    }

    /**
     * Shared across all instances; initUI refills it with the two entries on every onCreate, so
     * it holds exactly those two.
     */
    companion object {
        @JvmField
        var typesSetting: MutableList<String> = ArrayList()
    }


    override fun onAlertDialogBtnPositiveClick(alertType: AlertType) {
        super.onAlertDialogBtnPositiveClick(alertType)
        // Only the network-connection alert retries, by sending the same list request again.
        if (alertType === AlertType.NETWORK_CONNECTION) {
            vaccinationPresenter!!.showChildList(NetworkUtils.getAsyncHttp(this), childId)
        }
    }


    override fun showResult(result: String) {
        try {
            // If parsing throws, modelsDto keeps its previous value, so the list is rebuilt from
            // the last good response; it is skipped only when nothing was ever parsed.
            modelsDto = gson.fromJson<StatusVaccinationModelsDto>(result, StatusVaccinationModelsDto::class.java)
        } catch (e: Exception) {
            LogApp.debug("BottlesOverviewPresenter", "e " + e.message)
        }
        if (modelsDto != null) {
            if (!modelsDto?.vaccinations.isNullOrEmpty()) {
                updateAdapter(createFlexibleList(modelsDto!!.vaccinations))
            } else {
                // When the vaccinations list is null or empty, the adapter is cleared so that old
                // cards do not stay on screen.
                updateAdapter(emptyList<AbstractFlexibleItem<*>>())
            }
            listHeader?.let {
                (it as StatusVaccinationOverviewHead).modelsDto = modelsDto
                // The header is told to redraw because it reads the new modelsDto.
                flexibleAdapter.updateItem(it)
            }
        }
    }

    override fun changeVaccine(result: String) {
        // The local broadcast "changes_happened" tells other listeners in the app that the data
        // changed; it is sent before the reload, and only for changes, not for removals.
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("changes_happened"))
        vaccinationPresenter!!.showChildList(NetworkUtils.getAsyncHttp(this), childId)
        showSuccessSave(this)
    }

    override fun removeVaccine(result: String) {
        // A removal only reloads the list, with no broadcast and no success message.
        vaccinationPresenter!!.showChildList(NetworkUtils.getAsyncHttp(this), childId)
    }


    private fun createFlexibleList(itemDtos: List<StatusVaccinationModelsDto.VaccinationModelItemDto>?
    ): List<AbstractFlexibleItem<*>> {
        val flexibleItems: MutableList<AbstractFlexibleItem<*>> = arrayListOf()
        LogApp.debug("BottlesOverviewPresenter", "itemDtos " + itemDtos)
        if (itemDtos != null) {
            LogApp.debug("BottlesOverviewPresenter", "size " + itemDtos.size)
            // Two spoiler groups: 0 = not vaccinated, 1 = vaccinated
            for (j in 0..1) {
                var title = ""
                var color = 0
                if (j == 0) {
                    color = R.color.status_red
                    title = getString(R.string.vaccinationStatus_view_spoiler_notVaccinates)
                } else {
                    color = R.color.status_green
                    title = getString(R.string.vaccinationStatus_view_spoiler_vaccinates)
                }
                // The spoiler id is "StatusExpandableItem" followed by the group number, for
                // example "StatusExpandableItem1".
                val primaryItem = BaseExpandableSpoilerItem(
                        StringBuilder("StatusExpandableItem").append(j.toString()).toString(),
                        title,
                        R.drawable.ic_vacinate,
                        color
                )
                primaryItem.title = title
                // An item is built for every DTO in both groups, but it is added to a group only
                // when its vaccine state matches that group.
                for (i in itemDtos.indices) {
                    val itemDto = StatusVaccinationOverviewItem(
                            this,
                            vaccinationPresenter,
                            itemDtos[i],
                            Calendar.getInstance(),
                            childId,
                            j,
                            itemDtos[i].vaccine != null,
                            this
                    )
                    itemDto.title = itemDtos[i].name
                    // The id has the form index/VaccinationOverviewItem/group, for example
                    // "2/VaccinationOverviewItem/0", so it stays distinct across both groups.
                    itemDto.setId(StringBuilder()
                            .append(i.toString())
                            .append("/")
                            .append("VaccinationOverviewItem")
                            .append("/")
                            .append(j.toString())
                            .toString())

                    if (j == 0 && itemDtos[i].vaccine == null) {
                        primaryItem.addSubItem(itemDto as AbstractFlexibleItem<*>)
                    } else if (j == 1 && itemDtos[i].vaccine != null) {
                        primaryItem.addSubItem(itemDto as AbstractFlexibleItem<*>)
                    }
                }
                // A group with no matching DTOs is left out, so the screen may show one group,
                // both or none.
                if (primaryItem.subItems != null && primaryItem.subItems.size > 0) {
                    flexibleItems.add(primaryItem as AbstractFlexibleItem<*>)
                }
            }
        }
        LogApp.debug("BottlesOverviewPresenter", "flexibleItems " + flexibleItems.size)
        return flexibleItems
    }


    fun showSettingPopup(vaccineItem: StatusVaccinationModelsDto.VaccinationModelItemDto) {
        // Each of the two options uses its string resource as the id that onItemClicked switches
        // on to pick the date-picker mode.
        BottomSheetFragment.newInstance(
                arrayListOf(
                        BottomSheetDialogItem(
                                R.drawable.ic_vacinate,
                                R.string.vaccinationStatus_view_helper_inSetting,
                                R.string.vaccinationStatus_view_helper_inSetting
                        ),
                        BottomSheetDialogItem(
                                R.drawable.ic_vacinate,
                                R.string.vaccinationStatus_view_helper_beforeSetting,
                                R.string.vaccinationStatus_view_helper_beforeSetting
                        )
                ),
                this, vaccineItem,
                CardInfo(
                        this.getString(R.string.vaccinationStatus_view_helper_title),
                        ArrayList<TitleValuePair>(),
                        R.drawable.ic_vacinate
                )
        ).show(supportFragmentManager, "BottomDialogFragment")
    }

    override fun onLACButton1Clicked(item: StatusVaccinationModelsDto.VaccinationModelItemDto, cardInfo: CardInfo?, itemPosition: Int) {
        notifyVisibleItems()
        showSettingPopup(item)
    }

    override fun onLACMenuClicked(item: StatusVaccinationModelsDto.VaccinationModelItemDto, cardInfo: CardInfo?, itemPosition: Int) {
        notifyVisibleItems()
        val isVaccinated = item.vaccine != null
        // The card tag is cast to Int, and the value 1 together with an existing vaccine is the
        // only case that offers edit and delete.
        val isInSetting = cardInfo?.tag as Int == 1
        val subItems = ArrayList<BottomSheetDialogItem>().apply {
            when {
                isVaccinated && isInSetting -> {
                    add(BottomSheetDialogItem.edit)
                    add(BottomSheetDialogItem.delete)
                }
                else -> {//for not vaccinate
                    // This item uses the ic_vacinate drawable, which onItemClicked routes to the
                    // settings popup.
                    add(BottomSheetDialogItem(R.drawable.ic_vacinate, "Vaccinate"))
                }
            }
        }

        BottomSheetFragment.newInstance(
                subItems,
                this, item,
                cardInfo
        ).show(supportFragmentManager, "BottomDialogFragment")
    }


    override fun onItemClicked(subItemId: Int, data: StatusVaccinationModelsDto.VaccinationModelItemDto?, cardInfo: CardInfo?, position: Int) {
        // Bottom-sheet items are told apart by their resource ids: drawable ids come from the card
        // menu and string ids come from the settings popup.
        when (subItemId) {
            R.drawable.ic_delete -> showDialogRemove(data!!.id)
            R.drawable.ic_edit -> showSettingPopup(data!!)
            R.drawable.ic_vacinate -> showSettingPopup(data!!)
            // The in-setting option passes false and the before-setting option passes true as the
            // isSetting flag sent to the presenter.
            R.string.vaccinationStatus_view_helper_inSetting -> showVaccinationDatePicker(data!!, false)
            R.string.vaccinationStatus_view_helper_beforeSetting -> showVaccinationDatePicker(data!!, true)
        }
    }

    override fun delete(id: String?) {
        // The delete call sends the removal request for this child, and the list is refreshed when
        // the presenter calls removeVaccine.
        vaccinationPresenter!!.removeVaccination(NetworkUtils.getAsyncHttp(this), childId, id)
    }

    private fun showVaccinationDatePicker(item: StatusVaccinationModelsDto.VaccinationModelItemDto, isSetting: Boolean) {
        DateUtils.showDateDialogFormat(this, getDateCallback(item, isSetting), false, true)
    }

    private fun getDateCallback(itemDto: StatusVaccinationModelsDto.VaccinationModelItemDto, isSettings: Boolean): DateCallback2 {
        return object : DateCallback2 {
            /**
             * The picked date string is sent together with the flag chosen in onItemClicked, and
             * changeVaccine then reloads the list.
             */
            override fun setOk(date: String) {
                vaccinationPresenter!!.changeVaccination(NetworkUtils.getAsyncHttp(this@StatusVaccinationOverviewActivity),
                        childId, itemDto.id, date, isSettings
                )
            }

            override fun setClear() {
                // Clearing the date does not send an empty date; it opens the removal dialog for
                // the same vaccination.
                showDialogRemove(itemDto.id)
            }

            override fun setCancel() {}
        }
    }


    override fun onSwipeBtn1Clicked(item: StatusVaccinationModelsDto.VaccinationModelItemDto, cardInfo: CardInfo?, itemPosition: Int) {
        // Both swipe buttons open the same settings popup.
        showSettingPopup(item)
    }

    override fun onSwipeBtn2Clicked(item: StatusVaccinationModelsDto.VaccinationModelItemDto, cardInfo: CardInfo?, itemPosition: Int) {
        showSettingPopup(item)
    }

    override fun onSwipeBtnDelClicked(item: StatusVaccinationModelsDto.VaccinationModelItemDto, cardInfo: CardInfo?, itemPosition: Int) {
        // The delete swipe opens the confirmation dialog and does not remove the vaccination right
        // away.
        showDialogRemove(item.id)
    }
}
