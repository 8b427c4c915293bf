/*
 * Shows the questionnaires of one child, whose id arrives in the "id" intent extra. Each onResume
 * asks the presenter for the whole children list, and the presenter replies through showResult.
 * showResult rebuilds the adapter from the questionnaires of the child whose id matches childId.
 * Card buttons, swipe buttons and the bottom sheet menu open either the view screen or the answer
 * screen, and both get the questionnaire id and childId.
 */
package link.parent_side.questionnaires.overview

import android.content.Intent
import android.os.Bundle

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import link.babysdays.R
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.ui.activity.BaseOverviewActivity
import link.general.ui.activity.BottomSheetFragment
import link.general.ui.activity.DialogItemClickListener
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.general.ui.view.BaseCardHead
import link.parent_side.questionnaires.answer.QuestionnairesAnswerActivity
import link.parent_side.questionnaires.data.Child
import link.parent_side.questionnaires.data.Questionnaire
import link.parent_side.questionnaires.data.QuestionnaireStatus
import link.parent_side.questionnaires.overview.model.QuestionnairesOverviewItem
import link.parent_side.questionnaires.view.QuestionnairesViewActivity

import moxy.presenter.InjectPresenter

class QuestionnairesDetailsActivity : BaseOverviewActivity(), QuestionnairesOverviewContract, SwipeCardButtonsListener<Questionnaire>, DialogItemClickListener<Questionnaire> {

	@InjectPresenter
	internal lateinit var presenter: QuestionnairesOverviewPresenter

	/**
	 * Stays 0 when the intent has no "id" extra, and then no child matches unless one really has
	 * id 0.
	 */
	private var childId: Long = 0L

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setTextToActionBar(getString(R.string.questionnaires_overview_toolbar))
		childId = intent.getLongExtra("id", 0L)
		initUI()
	}

	override fun onResume() {
		super.onResume()
		// The list is requested on every return to the foreground, not only on first creation, so
		// it is fetched again after the view or answer screen closes.
		getData()
	}

	private fun initUI() {
		// Casting a missing "cardInfo" extra to the non-null CardInfo throws, so callers must
		// always supply it.
		listHeader = BaseCardHead(this, intent.getSerializableExtra("cardInfo") as CardInfo, R.string.questionnaires_overview_infocell, R.string.questionnaires_overview_empty)
		initAdapter()
	}

	private fun getData() {
		presenter.getQuestionnairesList()
	}

	override fun showResult(childrenList: List<Child>) {
		setAdapter(childrenList)
	}

	private fun setAdapter(childrenList: List<Child>?) {
		// The whole data set is replaced each time rather than merged with the previous items.
		flexibleAdapter.updateDataSet(createFlexibleList(childrenList))
	}

	/**
	 * For example, with children of ids 3 and 7 and childId 7 owning two questionnaires, the
	 * result is two items tagged "..._0" and "..._1". The result is empty if no child matches or
	 * its questionnaires are null.
	 */
	private fun createFlexibleList(childrenList: List<Child>?): List<AbstractFlexibleItem<*>> {
		val list: MutableList<AbstractFlexibleItem<*>> = arrayListOf()
		(childrenList?.firstOrNull { it.id == childId })?.questionnaires?.let {
			if (it.isNotEmpty()) {
				it.forEachIndexed { index, item ->
					list.add(QuestionnairesOverviewItem("QuestionnairesDetailsListItem_$index", this, item, this))
				}
			}
		}
		return list
	}

	override fun onLACButton1Clicked(item: Questionnaire, cardInfo: CardInfo?, itemPosition: Int) {
		notifyVisibleItems()
		onViewClicked(item.id)
	}

	override fun onLACMenuClicked(item: Questionnaire, cardInfo: CardInfo?, itemPosition: Int) {
		notifyVisibleItems()
		BottomSheetFragment.newInstance(
			arrayListOf<BottomSheetDialogItem>().apply {
				add(BottomSheetDialogItem.view)
				// A null or different status fails this case-insensitive comparison, so the sheet
				// then offers only the view entry.
				if (QuestionnaireStatus.initial.value.equals(item.status, ignoreCase = true)) {
					add(BottomSheetDialogItem(R.drawable.ic_edit, R.string.btn_answer))
				}
			}, this, item, cardInfo
		).show(supportFragmentManager, "BottomDialogFragment")
	}

	override fun onItemClicked(id: Int, item: Questionnaire?, cardInfo: CardInfo?, itemPosition: Int) {
		// The id is the drawable resource id of the chosen sheet entry. Any id not listed does
		// nothing, and item!! throws if the sheet passes no item.
		when (id) {
			R.drawable.ic_magnifier -> onViewClicked(item!!.id)
			R.drawable.ic_edit -> {
				val intent = Intent(this, QuestionnairesAnswerActivity::class.java)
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
	 * Unlike the menu, this swipe button opens the answer screen without checking the
	 * questionnaire's status.
	 */
	override fun onSwipeBtn2Clicked(item: Questionnaire, cardInfo: CardInfo?, itemPosition: Int) {
		val intent = Intent(this, QuestionnairesAnswerActivity::class.java)
		intent.putExtra("extrasQuestionnaireId", item.id)
		intent.putExtra("extrasQuestionnaireChildId", childId)
		startActivity(intent)
	}

	override fun onSwipeBtnDelClicked(item: Questionnaire, cardInfo: CardInfo?, itemPosition: Int) {

	}

	/**
	 * Both target screens read the same two extra keys: the questionnaire id and the child id.
	 */
	private fun onViewClicked(itemId: Long) {
		val intent = Intent(this, QuestionnairesViewActivity::class.java)
		intent.putExtra("extrasQuestionnaireId", itemId)
		intent.putExtra("extrasQuestionnaireChildId", childId)
		startActivity(intent)
	}
}
