/*
 * Shows one questionnaire and the signature sections below it, and lets the signed-in user add
 * their own signature. In onCreate, getData picks the questionnaire source from the intent or the
 * push model and hands it to presenter.getQuestionnaire. The presenter answers through showResult.
 * The first answer is kept in questionnaireToView and rendered; later answers only replace its
 * signatures. createFlexibleList turns the questionnaire into expandable sections. A drawn
 * signature goes through QuestionnaireSignMapper to presenter.signQuestionnaire. navigateToMain
 * may first ask signaturePresenter whether signatures are still required, and the answer arrives
 * in showSignaturesResult or showSignaturesError.
 */
package link.parent_side.questionnaires.view

import android.os.Bundle
import android.text.TextUtils
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import link.admin_side.signatures_required.overview.data.ChildSignaturesData
import link.babysdays.R
import link.general.LogApp
import link.general.TotalApp
import link.general.ui.SignatureManageView
import link.general.ui.activity.BaseOverviewActivity
import link.parent_side.questionnaires.answer.models.QuestionnaireAnswerExpandableItem
import link.parent_side.questionnaires.data.Questionnaire
import link.parent_side.questionnaires.data.QuestionnaireStatus
import link.parent_side.questionnaires.data.Signature
import link.parent_side.questionnaires.view.data.QuestionnaireSignMapper
import link.parent_side.questionnaires.view.model.QuestionnairesViewHeader
import link.parent_side.questionnaires.view.model.QuestionnairesViewListItem
import link.parent_side.questionnaires.view.model.QuestionnairesViewSecureSignedItem
import link.parent_side.questionnaires.view.model.QuestionnairesViewSignItem
import link.parent_side.questionnaires.view.model.QuestionnairesViewSignedItem
import link.parent_side.signatures_required.SignaturesRequiredCheckContract
import link.parent_side.signatures_required.SignaturesRequiredCheckPresenter
import moxy.presenter.InjectPresenter

class QuestionnairesViewActivity : BaseOverviewActivity(), QuestionnaireViewContract, SignaturesRequiredCheckContract,
    SignatureManageView.ISignatureManageView {

  /**
   * Intent extra keys read by getData; QUESTIONNAIRE_EXTRAS_KEY is the key used only in the
   * saved-instance bundle.
   */
  companion object {
    const val QUESTIONNAIRE_VIEW_RESPONSE_DATA = "questionnaireViewResponseData"
    const val QUESTIONNAIRES_VIEW_EXTRAS_ID = "extrasQuestionnaireId"
    const val QUESTIONNAIRES_VIEW_EXTRAS_CHILD_ID = "extrasQuestionnaireChildId"
    const val QUESTIONNAIRES_VIEW_REQUEST_CODE = 1029
    const val QUESTIONNAIRE_EXTRAS_KEY = "questionnaireExtrasKey"
  }

  @InjectPresenter
  internal lateinit var presenter: QuestionnaireViewPresenter

  @InjectPresenter
  internal lateinit var signaturePresenter: SignaturesRequiredCheckPresenter

  /**
   * Holds the first questionnaire passed to showResult. createFlexibleList reads the child's name
   * from it, so it must be set before any list is built.
   */
  private var questionnaireToView: Questionnaire? = null

  /**
   * The questionnaire is saved as JSON using the base class's gson so it survives recreation;
   * nothing is written while it is still null.
   */
  override fun onSaveInstanceState(outState: Bundle) {
    if (questionnaireToView != null) {
      outState.putString(QUESTIONNAIRE_EXTRAS_KEY, gson.toJson(questionnaireToView))
    }
    super.onSaveInstanceState(outState)
  }

  /**
   * Android calls this after onCreate, so getData has already asked for data. If showResult
   * arrives after this, questionnaireToView is already set and only its signatures get refreshed.
   */
  override fun onRestoreInstanceState(savedInstanceState: Bundle) {
    if (savedInstanceState.containsKey(QUESTIONNAIRE_EXTRAS_KEY)) {
      val questionnaireString = savedInstanceState.getString(QUESTIONNAIRE_EXTRAS_KEY)
      if (!TextUtils.isEmpty(questionnaireString)) {
        questionnaireToView = gson.fromJson(questionnaireString, Questionnaire::class.java)
      }
    }
    super.onRestoreInstanceState(savedInstanceState)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Skips the UI setup and the fetch when super.onCreate has already finished the activity.
    if (isFinishing) return
    setTextToActionBar(getString(R.string.questionnaire_view_toolbar_title))
    initUI()
    getData()
  }

  private fun initUI() {
    // The header starts without a child; setAdapter fills it in once data arrives.
    setListHeader(QuestionnairesViewHeader(null))
    initAdapter()
  }

  /**
   * Sources are tried in order: the id pair, then the raw response string, then pushModel, and the
   * first one present wins. A missing child id reads as 0 from getLong.
   */
  private fun getData() {
    // This flag decides whether navigateToMain runs the required-signatures check first.
    isBlockingParentAccess = intent.getBooleanExtra("isBlockingParentAccess", false)
    val extras = intent.extras
    if (extras == null) {
      showError("No data")
    } else {
      when {
        extras.containsKey(QUESTIONNAIRES_VIEW_EXTRAS_ID) -> {
          presenter.getQuestionnaire(
              extras.getLong(QUESTIONNAIRES_VIEW_EXTRAS_ID),
              extras.getLong(QUESTIONNAIRES_VIEW_EXTRAS_CHILD_ID)
          )
        }
        extras.containsKey(QUESTIONNAIRE_VIEW_RESPONSE_DATA) -> {
          presenter.getQuestionnaire(extras.getString(QUESTIONNAIRE_VIEW_RESPONSE_DATA))
        }
        pushModel != null -> {
          // A push without an option carries no ids, so it is treated the same as missing data.
          if (pushModel.option == null) {
            showError("No data")
          } else {
            presenter.getQuestionnaire(pushModel.option.id.toLong(), pushModel.option.childId.toLong())
          }
        }
        else -> showError("No data")
      }
    }
  }

  override fun showResult(questionnaire: Questionnaire?) {
    when {
      questionnaire == null -> {
        showError(getString(R.string.questionnaire_view_item_empty_questionnaire_message))
        setRequestInProgress(false)
      }
      // Only the first non-null result is stored and rendered in full.
      questionnaireToView == null -> {
        questionnaireToView = questionnaire
        setAdapter(questionnaire)
      }
      else -> {
        // Update questionnaireToView with signatures
        if (questionnaire.signatures != null && !questionnaire.signatures.isEmpty()) {
          // Later results only bring signatures: a null or empty list leaves the view as it is. An
          // existing list is cleared and refilled in place; otherwise the new list object is
          // adopted.
          questionnaireToView?.let { firstQuestionnaire ->
            if (firstQuestionnaire.signatures != null) {
              firstQuestionnaire.signatures.clear()
              firstQuestionnaire.signatures.addAll(questionnaire.signatures)
            } else {
              firstQuestionnaire.signatures = questionnaire.signatures
            }
            setAdapter(firstQuestionnaire)
          }
        }
      }
    }
  }

  /**
   * The cast relies on initUI having set a QuestionnairesViewHeader.
   */
  private fun setAdapter(questionnaire: Questionnaire) {
    (listHeader!! as QuestionnairesViewHeader).child = questionnaire.child
    updateAdapter(createFlexibleList(questionnaire))
  }

  /**
   * Builds the questionnaire section first, then the signature sections, but only for completed
   * questionnaires. Example: signatures [A userId 5, B userId 9] with AID "9". B is pulled out, A
   * becomes guardian section 1 with item id "1_QuestionnairesViewSecureSignedItem_0", and B
   * becomes guardian section 2 as a QuestionnairesViewSignedItem. With no match, section 2 is a
   * sign pad instead.
   */
  private fun createFlexibleList(questionnaire: Questionnaire): List<AbstractFlexibleItem<*>> {
    val items = mutableListOf<AbstractFlexibleItem<*>>()
    val stringBuilder = StringBuilder()
    if (!TextUtils.isEmpty(TotalApp.FirstName)) {
      stringBuilder.append(TotalApp.FirstName)
    }

    if (!TextUtils.isEmpty(TotalApp.LastName)) {
      stringBuilder.append(" ").append(TotalApp.LastName)
    }
    // The name parts are joined with a space and trimmed, so a missing first name leaves no
    // leading space.
    val fullName = stringBuilder.toString().trim()
    var itemCounter = 0
    var guardianCounter = 0
    // itemCounter is built into the item ids, which keeps each section's id distinct.
    val questionnaireItem = QuestionnaireAnswerExpandableItem("QuestionnaireAnswerExpandableItem$itemCounter")
    questionnaireItem.title = if (TextUtils.isEmpty(questionnaire.title)) "" else questionnaire.title
    val questionnairesViewListItem =
      QuestionnairesViewListItem(this, "${itemCounter}_QuestionnairesViewListItem_1", questionnaire)
    questionnairesViewListItem.header = questionnaireItem
    questionnaireItem.addSubItem(questionnairesViewListItem)
    if (questionnaireItem.subItems.isNotEmpty()) {
      items.add(questionnaireItem)
    }
    // Any status other than completed shows only the questionnaire, with no signature sections.
    if (questionnaire.status != QuestionnaireStatus.completed.value) {
      return items
    }
    val existingSignatures = questionnaire.signatures
    // Without any signatures, a single sign section is shown under the plain signature title.
    if (existingSignatures == null || existingSignatures.isEmpty()) {
      val firstLetterItem =
        QuestionnaireAnswerExpandableItem("QuestionnaireAnswerExpandableItem${itemCounter + 1}", true)
      firstLetterItem.title = this.getString(R.string.questionnaire_view_item_signature)
      val questionnairesViewSignItem = QuestionnairesViewSignItem(this, questionnaire, fullName, this)
      questionnairesViewSignItem.id = "${itemCounter + 1}_QuestionnairesViewSignItem_0"
      questionnairesViewSignItem.header = firstLetterItem
      firstLetterItem.addSubItem(questionnairesViewSignItem)
      items.add(firstLetterItem)
      return items
    }
    var parentSign: Signature? = null
    for (it in existingSignatures) {
      // The user's own signature is found by comparing userId, as a string, with TotalApp.AID.
      if (it != null && "${it.userId}" == TotalApp.AID) {
        parentSign = it
        break
      }
    }
    if (parentSign != null) {
      // This removes the user's signature from the questionnaire's own list, so the passed object
      // no longer contains it after this call.
      existingSignatures.remove(parentSign)
    }
    val signaturesAmount = existingSignatures.size
    for (i in 0 until signaturesAmount) {
      // This reads the same list as existingSignatures, so the indexes match after the removal.
      val sign = questionnaire.signatures[i]
      itemCounter++
      val firstLetterItem =
        QuestionnaireAnswerExpandableItem("QuestionnaireAnswerExpandableItem$itemCounter", true)
      guardianCounter++
      firstLetterItem.title = this.getString(R.string.questionnaire_view_item_parent_guardian_format, guardianCounter)
      val questionnairesViewSecureSignedItem =
        QuestionnairesViewSecureSignedItem(
            this,
            sign,
            questionnaireToView!!.child.firstName,
            questionnaireToView!!.child.lastName
        )
      questionnairesViewSecureSignedItem.id = "${itemCounter}_QuestionnairesViewSecureSignedItem_$i"
      questionnairesViewSecureSignedItem.header = firstLetterItem
      firstLetterItem.addSubItem(questionnairesViewSecureSignedItem)
      items.add(firstLetterItem)
    }
    // Both counters are raised once more so the user's own section is numbered after all the
    // others.
    itemCounter++
    guardianCounter++
    if (parentSign != null) {
      val firstLetterItem =
        QuestionnaireAnswerExpandableItem("QuestionnaireAnswerExpandableItem$itemCounter", true)
      firstLetterItem.title = this.getString(R.string.questionnaire_view_item_parent_guardian_format, guardianCounter)
      val questionnairesViewSignedItem =
        QuestionnairesViewSignedItem(
            this,
            parentSign,
            questionnaireToView!!.child.firstName,
            questionnaireToView!!.child.lastName
        )
      questionnairesViewSignedItem.id = "${itemCounter}_QuestionnairesViewSignedItem_0"
      questionnairesViewSignedItem.header = firstLetterItem
      firstLetterItem.addSubItem(questionnairesViewSignedItem)
      items.add(firstLetterItem)
    } else {
      val firstLetterItem =
        QuestionnaireAnswerExpandableItem("QuestionnaireAnswerExpandableItem$itemCounter", true)
      firstLetterItem.title = this.getString(R.string.questionnaire_view_item_parent_guardian_format, guardianCounter)
      val questionnairesViewSignItem = QuestionnairesViewSignItem(this, questionnaire, fullName, this)
      questionnairesViewSignItem.id = "${itemCounter}_QuestionnairesViewSignItem_0"
      questionnairesViewSignItem.header = firstLetterItem
      firstLetterItem.addSubItem(questionnairesViewSignItem)
      items.add(firstLetterItem)
    }
    return items
  }

  /**
   * Any error from the required-signatures check simply goes back.
   */
  override fun showSignaturesError(error: String?) {
    onBackPressed()
  }

  /**
   * Null data keeps the previous flag. A positive amountFromParents means signatures are still
   * required, and the user goes back instead of to main.
   */
  override fun showSignaturesResult(signaturesData: ChildSignaturesData?) {
    if (signaturesData != null) {
      TotalApp.areSignaturesRequired = signaturesData.amountFromParents > 0
    }
    if (TotalApp.areSignaturesRequired) {
      onBackPressed()
    } else {
      // This calls super so the check is not run again through the override.
      super.navigateToMain()
    }
  }

  override fun navigateToMain() {
    // While parent access is blocked, leaving waits for the check's answer in showSignaturesResult
    // or showSignaturesError.
    if (isBlockingParentAccess) {
      signaturePresenter.areRequiredSignatures()
    } else {
      super.navigateToMain()
    }
  }

  override fun onSignatureAdded(view: SignatureManageView) {
    val imageBase64 = view.imageBase64
    // The signature is sent only when an image exists and a questionnaire is loaded; a missing
    // text becomes empty. Only the image length is logged.
    if (imageBase64 != null && !imageBase64.isEmpty() && questionnaireToView != null) {
      LogApp.debug("Tag", "Bitmap to string " + imageBase64.length)
      val questionnairesMapper =
        QuestionnaireSignMapper(questionnaireToView!!, imageBase64, view.text ?: "")
      // When transform returns null, no request is sent.
      questionnairesMapper.transform()?.let { presenter.signQuestionnaire(it) }
    }
  }

  override fun onSignatureRemoved(view: SignatureManageView) {
  }
}
