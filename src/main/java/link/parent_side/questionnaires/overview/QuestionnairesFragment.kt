/*
 * Lists the questionnaires of one child and lets the user switch children. The child comes from
 * the "childId" argument, from a local broadcast sent when a child is picked, or else from the
 * youngest child in the presenter's result. initData asks the presenter for the list, and the
 * answer flows through showResult, setAdapter and createFlexibleList. createFlexibleList also
 * writes the child into the QuestionnairesHead header and turns on the picker mode. Card and sheet
 * actions open the view or answer screens just as the details activity does, but here childId can
 * be null.
 */
package link.parent_side.questionnaires.overview

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import link.admin_side.children.data.Child
import link.babysdays.R
import link.general.models.BaseChild
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.selectors.children.ChildrenSelectActivity
import link.general.ui.activity.BaseOverviewFragment
import link.general.ui.activity.BottomSheetFragment
import link.general.ui.activity.DialogItemClickListener
import link.general.ui.adapter.BaseFlexibleAdapter
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.parent_side.questionnaires.answer.QuestionnairesAnswerActivity
import link.parent_side.questionnaires.data.Questionnaire
import link.parent_side.questionnaires.data.QuestionnaireStatus
import link.parent_side.questionnaires.overview.model.QuestionnairesHead
import link.parent_side.questionnaires.overview.model.QuestionnairesOverviewItem
import link.parent_side.questionnaires.view.QuestionnairesViewActivity

import moxy.presenter.InjectPresenter

class QuestionnairesFragment : BaseOverviewFragment(), QuestionnairesOverviewContract, SwipeCardButtonsListener<Questionnaire>, DialogItemClickListener<Questionnaire> {

	@InjectPresenter
	internal lateinit var presenter: QuestionnairesOverviewPresenter

	/**
	 * Holds the child chosen through the broadcast; the receiver copies it into the header.
	 */
	private var child: BaseChild<*>? = null

	/**
	 * Null means no child has been chosen yet, and createFlexibleList then picks one and stores
	 * its id here.
	 */
	private var childId: Long? = null

    override fun initData() {
        presenter.getQuestionnairesList()
    }

    override fun initBroadcastReceiver() {
		broadcastReceiver = object : BroadcastReceiver() {
			override fun onReceive(context: Context, intent: Intent) {
				// This Child is the admin_side type, not the data Child in showResult, so its
				// fields are copied into a BaseChild. If the extra is missing, every copied field
				// is null.
				val selectedChild = intent.getSerializableExtra("child") as Child?
				child = BaseChild<Any>().apply {
					id = selectedChild?.id
					firstName = selectedChild?.first_name
					lastName = selectedChild?.last_name
					image = selectedChild?.image
					birth = selectedChild?.birth
				}
				(listHeader as QuestionnairesHead?)?.apply {
					child = this@QuestionnairesFragment.child
					(flexibleAdapter as BaseFlexibleAdapter).updateItem(this)
				}
				// After a broadcast this is never null, so the youngest-child fallback no longer
				// applies. A missing id becomes 0, which matches no child unless one has id 0.
				childId = selectedChild?.id ?: 0L
				initData()
			}
		}
		// The receiver fires only for the PARENT_CHILD_CHOSEN action sent on the local broadcast
		// manager.
		localBroadcastManager.registerReceiver(broadcastReceiver, IntentFilter(ChildrenSelectActivity.PARENT_CHILD_CHOSEN))
	}

	override fun showResult(childrenList: List<link.parent_side.questionnaires.data.Child>) {
		setAdapter(childrenList)
	}

	override fun getToolbarTitleRes(): Int = R.string.questionnaires_overview_toolbar

	override fun getInitialData() {
		arguments?.let {
			// Without the key, childId stays at whatever it already held.
			if (it.containsKey("childId")) childId = it.getLong("childId")
		}
	}

	private fun setAdapter(childrenList: List<link.parent_side.questionnaires.data.Child>?) {
		// A null or empty result hides the child picker and clears the list.
		if (childrenList.isNullOrEmpty()) {
			listHeader?.setChildPickerVisible(false)
			flexibleAdapter.updateDataSet(emptyList<AbstractFlexibleItem<*>>())
		} else flexibleAdapter.updateDataSet(createFlexibleList(childrenList))
	}

	private fun createFlexibleList(childrenList: List<link.parent_side.questionnaires.data.Child>?): List<AbstractFlexibleItem<*>> {
		val list: MutableList<AbstractFlexibleItem<*>> = arrayListOf()
		if (!childrenList.isNullOrEmpty()) {
			// If childId is set but no child has it, the list stays empty and the header is left
			// untouched.
			if (childId != null) {
				childrenList.firstOrNull { it.id == childId }?.let { child ->
					(listHeader as QuestionnairesHead?)?.apply {
						this.child = child
						// For example, two children give true and one child gives false.
						this.setChildPickerMode(childrenList.size > 1)
						(flexibleAdapter as BaseFlexibleAdapter).updateItem(this)
					}
					// Null questionnaires give an empty list, but the header above has still been
					// refreshed.
					child.questionnaires?.forEachIndexed { index, item ->
						list.add(QuestionnairesOverviewItem("QuestionnairesDetailsListItem_$index", requireActivity(), item, this))
					}
				}
			} else {
				// No child chosen yet: take the one with the lowest age
				childrenList.sortedBy { it.ageConvertedFromBirth }[0].let { child ->
					childId = child.id
					(listHeader as QuestionnairesHead?)?.apply {
						this.child = child
						this.setChildPickerMode(childrenList.size > 1)
						(flexibleAdapter as BaseFlexibleAdapter).updateItem(this)
					}
					child.questionnaires?.forEachIndexed { index, item ->
						list.add(QuestionnairesOverviewItem("QuestionnairesDetailsListItem_$index", requireActivity(), item, this))
					}
				}
			}
		}
		return list
	}

	override fun onLACButton1Clicked(item: Questionnaire, cardInfo: CardInfo?, itemPosition: Int) {
		notifyVisibleItems()
		onViewClicked(item.id)
	}

	/**
	 * childFragmentManager is used here, where the activity version uses supportFragmentManager.
	 */
	override fun onLACMenuClicked(item: Questionnaire, cardInfo: CardInfo?, itemPosition: Int) {
		notifyVisibleItems()
		BottomSheetFragment.newInstance(
			arrayListOf<BottomSheetDialogItem>().apply {
				add(BottomSheetDialogItem.view)
				if (QuestionnaireStatus.initial.value.equals(item.status, ignoreCase = true)) {
					add(BottomSheetDialogItem(R.drawable.ic_edit, R.string.btn_answer))
				}
			}, this, item, cardInfo
		).show(childFragmentManager, "BottomDialogFragment")
	}

	/**
	 * The id is the drawable id of the chosen sheet entry. Other ids do nothing, and item!! throws
	 * if no item is passed.
	 */
	override fun onItemClicked(id: Int, item: Questionnaire?, cardInfo: CardInfo?, itemPosition: Int) {
		when (id) {
			R.drawable.ic_magnifier -> onViewClicked(item!!.id)
			R.drawable.ic_edit -> {
				val intent = Intent(requireActivity(), QuestionnairesAnswerActivity::class.java)
				intent.putExtra("extrasQuestionnaireId", item!!.id)
				intent.putExtra("extrasQuestionnaireChildId", childId)
				startActivity(intent)
			}
		}
	}

	override fun onSwipeBtn1Clicked(item: Questionnaire, cardInfo: CardInfo?, itemPosition: Int) {
		onViewClicked(item.id)
	}

	/**
	 * The answer screen opens here without the status check the menu applies.
	 */
	override fun onSwipeBtn2Clicked(item: Questionnaire, cardInfo: CardInfo?, itemPosition: Int) {
		val intent = Intent(requireActivity(), QuestionnairesAnswerActivity::class.java)
		intent.putExtra("extrasQuestionnaireId", item.id)
		intent.putExtra("extrasQuestionnaireChildId", childId)
		startActivity(intent)
	}

	override fun onSwipeBtnDelClicked(item: Questionnaire, cardInfo: CardInfo?, itemPosition: Int) {

	}

	private fun onViewClicked(itemId: Long) {
		val intent = Intent(requireActivity(), QuestionnairesViewActivity::class.java)
		intent.putExtra("extrasQuestionnaireId", itemId)
		intent.putExtra("extrasQuestionnaireChildId", childId)
		startActivity(intent)
	}

    /**
     * Each call returns a new QuestionnairesHead instance.
     */
    override fun getHeader(): QuestionnairesHead = QuestionnairesHead()
}
