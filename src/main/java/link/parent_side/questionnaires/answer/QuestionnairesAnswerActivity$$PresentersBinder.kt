/*
 * Moxy reads getPresenterFields to learn the activity's single presenter field. When it needs a
 * new QuestionnaireAnswerPresenter it calls providePresenter, and it passes the presenter it holds
 * to bind, which stores it in the activity's presenter property.
 */
package link.parent_side.questionnaires.answer

import moxy.MvpPresenter
import moxy.presenter.PresenterField

/**
 * Moxy binder for QuestionnairesAnswerActivity: lists its presenter fields and tells Moxy how to create and assign them.
 */
class `QuestionnairesAnswerActivity$$PresentersBinder` : moxy.PresenterBinder<QuestionnairesAnswerActivity>() {
    inner class PresenterBinder :
        PresenterField<QuestionnairesAnswerActivity>("presenter", null, QuestionnaireAnswerPresenter::class.java) {
        override fun bind(target: QuestionnairesAnswerActivity, presenter: MvpPresenter<*>) {
            // The cast throws ClassCastException if Moxy passes any other presenter type.
            target.presenter = presenter as QuestionnaireAnswerPresenter
        }

        override fun providePresenter(delegated: QuestionnairesAnswerActivity): MvpPresenter<*> {
            return QuestionnaireAnswerPresenter()
        }
    }

    override fun getPresenterFields(): MutableList<PresenterField<in QuestionnairesAnswerActivity>> {
        val presenters = ArrayList<PresenterField<in QuestionnairesAnswerActivity>>(1)
        presenters.add(PresenterBinder())
        return presenters
    }
}
