/*
 * Loads a questionnaire for a child, shows it as an expandable list for answering, and saves the
 * answers. The questionnaire comes back from the saved-instance bundle, or else the presenter
 * loads it from the launch extras or the push model and calls showResult(questionnaire). A
 * questionnaire whose status is not the initial one goes to QuestionnairesViewActivity instead. A
 * JSON snapshot taken when the questionnaire arrives is compared with a fresh serialization when
 * the footer button is pressed, and only a changed questionnaire is mapped by
 * QuestionnaireAnswerMapper and sent to presenter.saveQuestionnaire. The presenter then calls
 * showResult(), which confirms the save and closes the screen.
 */
package link.parent_side.questionnaires.answer

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import link.babysdays.R
import link.general.ui.activity.BaseOverviewActivity
import link.general.utils.showSuccessSave
import link.parent_side.questionnaires.answer.data.QuestionnaireAnswerMapper
import link.parent_side.questionnaires.answer.models.QuestionnaireAnswerExpandableItem
import link.parent_side.questionnaires.answer.models.QuestionnairesAnswerCompletionItem
import link.parent_side.questionnaires.answer.models.QuestionnairesAnswerHeader
import link.parent_side.questionnaires.answer.models.QuestionnairesAnswerListItem
import link.parent_side.questionnaires.data.Questionnaire
import link.parent_side.questionnaires.data.QuestionnaireStatus
import link.parent_side.questionnaires.view.QuestionnairesViewActivity
import link.general.ui.adapter.BaseSaveFooter
import moxy.presenter.InjectPresenter

class QuestionnairesAnswerActivity : BaseOverviewActivity(), QuestionnairesAnswerContract {

    @InjectPresenter
    internal lateinit var presenter: QuestionnaireAnswerPresenter

    /**
     * Gson JSON of the questionnaire as the presenter delivered it, set in
     * showResult(questionnaire). It is the baseline for hasChangesAndInform, so edits count as
     * changes only if the list items change this same Questionnaire instance.
     */
    private var initialQuestionnaireState: String? = null

    /**
     * The instance the list items are built from; it is serialized for the change check, for the
     * saved state and for mapping.
     */
    private var questionnaire: Questionnaire? = null

    companion object {
        const val QUESTIONNAIRE_ANSWER_EXTRAS_KEY = "questionnaireAnswerExtrasKey"
        const val QUESTIONNAIRE_ANSWER_RESPONSE_DATA = "questionnaireAnswerResponseData"
        const val QUESTIONNAIRE_ANSWER_INITIAL_STATE_KEY = "questionnaireAnswerInitialStateKey"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The base onCreate may already have finished the activity; building the UI or loading
        // data would then be wasted.
        if (isFinishing) return
        setTextToActionBar(getString(R.string.questionnaire_answer_toolbar_title))
        initUI()
        // A non-empty saved JSON rebuilds the list with edits in progress and no presenter call; a
        // null or empty string falls through to getData.
        val savedQuestionnaire = savedInstanceState?.getString(QUESTIONNAIRE_ANSWER_EXTRAS_KEY)
        if (!TextUtils.isEmpty(savedQuestionnaire)) {
            val restored = gson.fromJson(savedQuestionnaire, Questionnaire::class.java)
            questionnaire = restored
            setAdapter(restored)
        } else getData()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        questionnaire?.let {
            outState.putString(QUESTIONNAIRE_ANSWER_EXTRAS_KEY, gson.toJson(it))
        }
        // The snapshot is saved only when non-empty, so onRestoreInstanceState leaves the field
        // untouched when it was null or empty.
        if (initialQuestionnaireState?.isNotEmpty() == true) {
            outState.putString(QUESTIONNAIRE_ANSWER_INITIAL_STATE_KEY, initialQuestionnaireState)
        }

        super.onSaveInstanceState(outState)
    }

    /**
     * This restores only the initial snapshot; the saved questionnaire is read back in onCreate,
     * before the list is built.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        // Runs after onCreate, so the snapshot comes back even though showResult(questionnaire) is
        // not called on this path.
        if (savedInstanceState.containsKey(QUESTIONNAIRE_ANSWER_INITIAL_STATE_KEY)) {
            initialQuestionnaireState = savedInstanceState.getString(QUESTIONNAIRE_ANSWER_INITIAL_STATE_KEY)
        }
    }

    private fun initUI() {
        initAdapter()
    }

    /**
     * The sources are checked in order: id extras, then response JSON, then the push model, and
     * the first one present wins. A missing child id extra reads as 0 through getLong.
     */
    private fun getData() {
        val extras = intent.extras
        if (extras == null) {
            showError("No data")
        } else if (extras.containsKey("extrasQuestionnaireId")) {
            val questionnaireId: Long = extras.getLong("extrasQuestionnaireId")
            val childId: Long = extras.getLong("extrasQuestionnaireChildId")
            presenter.getQuestionnaire(questionnaireId, childId)
        } else if (extras.containsKey(QUESTIONNAIRE_ANSWER_RESPONSE_DATA)) {
            val data: String? = extras.getString(QUESTIONNAIRE_ANSWER_RESPONSE_DATA)
            presenter.getQuestionnaire(data)
        } else if (pushModel != null) {
            if (pushModel?.option == null) {
                showError("No data")
            } else {
                // Push option ids are converted to Long for the same id-based presenter call used
                // for the extras.
                val questionnaireId = pushModel!!.option!!.id.toLong()
                val childId = pushModel!!.option!!.childId.toLong()
                presenter.getQuestionnaire(questionnaireId, childId)
            }
        } else {
            showError("No data")
        }
    }

    override fun showResult() {
        showSuccessSave(this@QuestionnairesAnswerActivity)
        // The 1500 ms delay keeps the success message on screen before the activity closes;
        // Handler() posts to the looper of the calling thread.
        Handler().postDelayed({ finish() }, 1500)
    }

    override fun showResult(questionnaire: Questionnaire?) {
        this.questionnaire = questionnaire
        // The snapshot is taken before any list item exists, so it holds the questionnaire as it
        // was loaded.
        initialQuestionnaireState = gson.toJson(questionnaire)
        if (questionnaire == null) finish()
        else {
            // Questionnaires that left the initial status are opened read-only
            if (!QuestionnaireStatus.initial.value.equals(questionnaire.status)) {
                val intent = Intent(this, QuestionnairesViewActivity::class.java)
                val extras = this.intent.extras
                // The view screen gets the same source this screen was given: the raw response
                // JSON if it came that way, otherwise the questionnaire and child ids.
                if (extras?.containsKey(QUESTIONNAIRE_ANSWER_RESPONSE_DATA) == true) {
                    intent.putExtra("questionnaireViewResponseData", extras.getString(QUESTIONNAIRE_ANSWER_RESPONSE_DATA))
                } else {
                    intent.putExtra("extrasQuestionnaireId", questionnaire.id)
                    intent.putExtra("extrasQuestionnaireChildId", questionnaire.childId)
                }
                startActivity(intent)
                finish()
            } else setAdapter(questionnaire)
        }
    }

    /**
     * Header and footer are assigned here, but the footer is only attached to the adapter when
     * manageFooter runs.
     */
    private fun setAdapter(questionnaire: Questionnaire) {
        val child = questionnaire.child
        listHeader = QuestionnairesAnswerHeader(child)
        flexibleAdapter.addScrollableHeader(listHeader!!)
        val footerCaption = getString(R.string.questionnaire_answer_save_button)
        listFooter = BaseSaveFooter(footerCaption, this)
        val updatedList = createFlexibleList(questionnaire)
        updateAdapter(updatedList)
    }

    /**
     * Builds two sections. Section 0 holds the questions, sorted in place by order, and is left
     * out when there are none. Section 1 always holds the completion item. With three questions
     * the ids are "0_QuestionnairesAnswerListItem_0" to "..._2", the third item gets true as its
     * last flag, and the completion item is "1_QuestionnairesAnswerCompletionItem_0".
     */
    private fun createFlexibleList(questionnaire: Questionnaire): MutableList<AbstractFlexibleItem<*>> {
        val updatedList: MutableList<AbstractFlexibleItem<*>> = ArrayList()
        run {
            var i = 0
            val subHeader = QuestionnaireAnswerExpandableItem("QuestionnaireAnswerExpandableItem" + i)
            val questionnaireTitle = questionnaire.title
            subHeader.title = if (TextUtils.isEmpty(questionnaireTitle)) "" else questionnaireTitle
            val questions = questionnaire.questions
            if (questions.size > 1) questions.sortBy { it.order }

            for (j in 0 until questions.size) {
                val questionItem = QuestionnairesAnswerListItem(this, questions[j], j == questions.size - 1)
                questionItem.id = i.toString() + "_" + "QuestionnairesAnswerListItem" + "_" + j
                questionItem.header = subHeader
                subHeader.addSubItem(questionItem)
            }
            if (subHeader.subItems.isNotEmpty()) updatedList.add(subHeader)
        }
        run {
            var i = 1
            val subHeader = QuestionnaireAnswerExpandableItem("QuestionnaireAnswerExpandableItem" + i)
            subHeader.title = getString(R.string.questionnaire_answer_complete_questionnaire)

            var j = 0
            val questionItem = QuestionnairesAnswerCompletionItem(this, questionnaire)
            questionItem.id = i.toString() + "_" + "QuestionnairesAnswerCompletionItem" + "_" + j
            questionItem.header = subHeader
            subHeader.addSubItem(questionItem)
            updatedList.add(subHeader)
        }

        return updatedList
    }

    override fun onFooterButtonClick() {
        if (currentFocus != null) currentFocus!!.clearFocus()
        // Nothing is sent when no questionnaire is loaded, when its JSON equals the snapshot, or
        // when the mapper returns null.
        if (questionnaire != null && hasChangesAndInform()) {
            val answeredQuestionnaire = QuestionnaireAnswerMapper(questionnaire!!).transform()
            if (answeredQuestionnaire != null) {
                presenter.saveQuestionnaire(answeredQuestionnaire)
            }
        }
    }

    /**
     * Compares the whole JSON text. TextUtils.equals counts two nulls as equal, so a null snapshot
     * with a loaded questionnaire always counts as a change.
     */
    private fun hasChangesAndInform(): Boolean {
        val currentState = gson.toJson(questionnaire)
        return if (TextUtils.equals(initialQuestionnaireState, currentState)) {
            showAlertDialog("No changes to save")
            false
        } else true
    }

    override fun manageFooter() {
        if (listFooter != null) {
            flexibleAdapter.addScrollableFooter(listFooter!!)
        }

    }

    /**
     * Passes the info option flag to each completion item and calls updateItem so the change is
     * rebound on screen.
     */
    override fun manageHelpersVisibility() {
        super.manageHelpersVisibility()
        val currentItems = flexibleAdapter.currentItems
        for (item in currentItems) {
            if (item is QuestionnairesAnswerCompletionItem) {
                item.setInfocellVisible(isInfoOptionSelected)
                flexibleAdapter.updateItem(item)
            }
        }
    }

}
