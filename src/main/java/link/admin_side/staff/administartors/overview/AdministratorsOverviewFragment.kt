/*
 * Drives the administrator list screen. initData asks the presenter for rooms and administrators,
 * and the answer comes back through showAdminsResult, which stores the list, gives each admin a
 * uid from its id, picks the signed-in user's ACL and rebuilds the adapter items. Sorting rebuilds
 * the items from the stored list without a new request. Edit actions open AdminManageActivity with
 * the admin id, and delete(id) hands the id to the presenter. A local broadcast on ADMINMANAGE, or
 * an OK activity result, reloads everything.
 */
package link.admin_side.staff.administartors.overview

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import java.util.Collections
import link.admin_side.staff.administartors.Admins
import link.admin_side.staff.administartors.manage.AdminManageActivity
import link.admin_side.staff.administartors.overview.models.AdminOverviewHeader
import link.admin_side.staff.administartors.overview.models.AdminOverviewItem
import link.babysdays.R
import link.general.TotalApp
import link.general.database.BabysDataBaseQueryHandler
import link.general.models.Admin
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.models.MenuOption
import link.general.models.SortingType
import link.general.ui.activity.BaseOverviewFragment
import link.general.ui.activity.BottomSheetFragment
import link.general.ui.activity.DialogItemClickListener
import link.general.ui.interfaces.ISorted
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.general.ui.view.BaseFlexibleHeader
import link.general.utils.NetworkUtils
import link.general.utils.showSuccessSave
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class AdministratorsOverviewFragment : BaseOverviewFragment(), AdminOverviewContract, SwipeCardButtonsListener<Admin>, DialogItemClickListener<Admin> {

	@InjectPresenter
	lateinit var adminPresenter: AdminOverviewPresenter

	/**
	 * Holds the last result from showAdminsResult, and sort rebuilds from it; createFlexibleList
	 * sorts this list in place.
	 */
	private val adminsList = ArrayList<Admin>()
	/**
	 * ACL of the signed-in admin, starting at 0; it keeps its previous value when TotalApp.AID is
	 * not in a new result.
	 */
	private var currentACL: Int = 0
	/**
	 * Passed to every item and sent as the "admins" extra to AdminManageActivity.
	 */
	private var admins: Admins? = null
	private var babysDataBaseQueryHandler: BabysDataBaseQueryHandler? = null

	override fun initBroadcastReceiver() {
		broadcastReceiver = object : BroadcastReceiver() {
			override fun onReceive(context: Context, intent: Intent) {
				initData()
			}
		}
		// Any broadcast with the ADMINMANAGE action reloads both rooms and administrators.
		localBroadcastManager.registerReceiver(broadcastReceiver, IntentFilter(ADMINMANAGE))
	}

	override fun getHeader(): BaseFlexibleHeader = AdminOverviewHeader(this, this)

	override fun initView(view: View) {
		super.initView(view)

		// Fills the shared companion labels from resources, so they stay null until some instance
		// has run initView.
		ADMIN_ROOM = getString(R.string.admin_room)
		ADMIN_BOOKKEEPING = getString(R.string.admin_book)
		ADMIN_MASTER = getString(R.string.administrators_addEdit_helper_master)
		ADMIN_GENERAL = getString(R.string.admin_general)
		ADMIN_SUPER = getString(R.string.admin_super)
		ALL_ROOM = getString(R.string.admin_all_rooms)

		babysDataBaseQueryHandler = BabysDataBaseQueryHandler(view.context.contentResolver)
	}

	override fun initData() {
		// Both requests are started on each call; their results return through the contract
		// callbacks.
		adminPresenter.getRooms()
		adminPresenter.getAdministrators()
	}

	@ProvidePresenter
	fun providePresenter(): AdminOverviewPresenter {
		val asyncHttpClient = NetworkUtils.getAsyncHttp(activity)
		return AdminOverviewPresenter(asyncHttpClient)
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// Codes 120 and 121 both show the save message, any other OK code only reloads, and a
		// non-OK result does nothing.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 120) {
				showSuccessSave(requireActivity())
			} else if (requestCode == 121) {
				showSuccessSave(requireActivity())
			}
			initData()
		}
	}

	override fun showAdminsResult(result: List<Admin>?) {
		// A null result leaves the list empty without calling updateAdapter.
		adminsList.clear()
		result?.let {
			adminsList.addAll(it)
			for (admin in adminsList) {
				// uid is the decimal text of id, for example id 7 gives "7"; the AID match, edit
				// and delete actions all use this string.
				admin.uid = admin.id.toString()
			}

			// For example, with AID "7" and admins 5 and 7, currentACL becomes admin 7's acl; if
			// that acl is null, the old value stays.
			currentACL = adminsList.find {
				TotalApp.AID == it.uid
			}?.acl ?: currentACL

			updateAdapter(createFlexibleList(adminsList))
		}
	}

	fun createFlexibleList(administrators: List<Admin>?): List<AbstractFlexibleItem<*>> {
		val abstractFlexibleItems = ArrayList<AbstractFlexibleItem<*>>()
		var abstractFlexibleItem: AdminOverviewItem

		if (administrators != null) {

			val sortingType = sortingType
			// An unset sorting type, or a list of 0 or 1 entries, is left in its current order.
			if (sortingType != null && administrators.size > 1) {
				Collections.sort<Admin>(administrators, Admin.getComparator(sortingType))
			}

			for (i in administrators.indices) {
				// The item id is built from the position after sorting, so the third admin gets
				// "AdminOverviewItem2".
				abstractFlexibleItem = AdminOverviewItem(
						"AdminOverviewItem$i",
						administrators[i],
						currentACL,
						admins,
						this
				)
				// The title joins username, first name and last name with no separator, so "u1",
				// "Ann" and "Bo" give "u1AnnBo".
				abstractFlexibleItem.setTitle(administrators[i].username + administrators[i].firstName + administrators[i].lastName)
				abstractFlexibleItems.add(abstractFlexibleItem)
			}
		}
		return abstractFlexibleItems
	}

	override fun deleteAdmin(id: String?) {
		// Removes the local row, then requests the list again; the handler is created in initView,
		// and without it the !! throws.
		babysDataBaseQueryHandler!!.delete(id)
		adminPresenter.getAdministrators()
	}

	override fun onFooterButtonClick() {
		val intent = Intent(activity, AdminManageActivity::class.java)
		intent.putExtra("admins", admins)
		startActivity(intent)
	}

	override fun onLACButton1Clicked(item: Admin, cardInfo: CardInfo?, itemPosition: Int) {
		notifyVisibleItems()
		onEditClicked(item)
	}

	override fun onLACMenuClicked(item: Admin, cardInfo: CardInfo?, itemPosition: Int) {
		notifyVisibleItems()
		// administrators with ACL 1 get no delete option
		val hideDeleteOption = item.acl?.equals(1) ?: false
		val bottomSheetOptions = ArrayList<BottomSheetDialogItem>()
		bottomSheetOptions.add(BottomSheetDialogItem.edit)
		if (!hideDeleteOption) {
			bottomSheetOptions.add(BottomSheetDialogItem.delete)
		}
		val bottomDialogFragment = BottomSheetFragment.newInstance(
				bottomSheetOptions,
				this,
				item,
				cardInfo
		)
		bottomDialogFragment.show(childFragmentManager, "BottomDialogFragment")
	}

	override fun onItemClicked(id: Int, item: Admin?, cardInfo: CardInfo?, position: Int) {
		// The chosen option is identified by its drawable id, and any other id is ignored.
		when (id) {
			R.drawable.ic_edit -> onEditClicked(item)
			// A null item throws here; a null uid skips the dialog.
			R.drawable.ic_delete -> item!!.uid?.let { showDialogRemove(it) }
		}
	}

	private fun onEditClicked(item: Admin?) {
		item?.uid?.also {
			val intent = Intent(context, AdminManageActivity::class.java)
			// uid holds the decimal id set in showAdminsResult, so it parses back to the same Int.
			intent.putExtra("adminId", it.toInt())
			startActivity(intent)
		}
	}

	override fun delete(id: String) {
		adminPresenter.deleteAdministrator(id)
	}

	override fun getOptions(): ArrayList<MenuOption> {
		val options = super.getOptions()
		options.add(MenuOption.sortBy)
		return options
	}

	override fun getSortingOptions(spoiler: ISorted): ArrayList<SortingType> {
		val types = ArrayList<SortingType>()
		types.add(SortingType(R.string.helper_firstNameAsc))
		types.add(SortingType(R.string.helper_firstNameDesc))
		types.add(SortingType(R.string.helper_lastNameAsc))
		types.add(SortingType(R.string.helper_lastNameDesc))
		types.add(SortingType(R.string.helper_roomAsc))
		types.add(SortingType(R.string.helper_roomDesc))
		return types
	}

	override fun sort(selectedSortingType: SortingType, spoiler: ISorted?) {
		// The passed type is not read here: createFlexibleList uses the fragment's sortingType and
		// reorders adminsList itself.
		flexibleAdapter.updateDataSet(createFlexibleList(adminsList))
	}

	override fun onSwipeBtn1Clicked(item: Admin, cardInfo: CardInfo?, itemPosition: Int) {
	}

	override fun onSwipeBtn2Clicked(item: Admin, cardInfo: CardInfo?, itemPosition: Int) {
		onEditClicked(item)
	}

	override fun onSwipeBtnDelClicked(item: Admin, cardInfo: CardInfo?, itemPosition: Int) {
		item.uid?.also {showDialogRemove(it)}
	}

	companion object {
		@JvmField
		var ADMIN_ROOM: String? = null
		@JvmField
		var ADMIN_BOOKKEEPING: String? = null
		@JvmField
		var ADMIN_MASTER: String? = null
		@JvmField
		var ADMIN_GENERAL: String? = null
		@JvmField
		var ADMIN_SUPER: String? = null
		@JvmField
		var ALL_ROOM: String? = null

		/**
		 * Action string that the receiver in initBroadcastReceiver listens for.
		 */
		@JvmField
		var ADMINMANAGE = "admin_manage"
	}

	override fun getToolbarTitleRes(): Int = R.string.administrators_overview_toolbar

	override fun isFloatingButtonVisible(): Boolean = true
}
