/*
 * Moxy reads getPresenterFields to learn the activity's two presenter fields. It creates each
 * presenter through its field's providePresenter when it needs a new one, then hands it to that
 * field's bind, which stores it in the matching activity property. The view presenter and the
 * signatures check presenter are created and bound separately, each through its own field.
 */
package link.parent_side.questionnaires.view

import moxy.MvpPresenter
import moxy.presenter.PresenterField
import link.parent_side.signatures_required.SignaturesRequiredCheckPresenter

/**
 * Moxy binder for QuestionnairesViewActivity: lists its presenter fields and tells Moxy how to create and assign them.
 */
class `QuestionnairesViewActivity$$PresentersBinder` : moxy.PresenterBinder<QuestionnairesViewActivity>() {
    inner class PresenterBinder :
        PresenterField<QuestionnairesViewActivity>("presenter", null, QuestionnaireViewPresenter::class.java) {
        override fun bind(target: QuestionnairesViewActivity, presenter: MvpPresenter<*>) {
            target.presenter = presenter as QuestionnaireViewPresenter
        }

        override fun providePresenter(delegated: QuestionnairesViewActivity): MvpPresenter<*> {
            return QuestionnaireViewPresenter()
        }
    }

    inner class SignaturePresenterBinder :
        PresenterField<QuestionnairesViewActivity>("signaturePresenter", null, SignaturesRequiredCheckPresenter::class.java) {
        override fun bind(target: QuestionnairesViewActivity, presenter: MvpPresenter<*>) {
            target.signaturePresenter = presenter as SignaturesRequiredCheckPresenter
        }

        override fun providePresenter(delegated: QuestionnairesViewActivity): MvpPresenter<*> {
            return SignaturesRequiredCheckPresenter()
        }
    }

    override fun getPresenterFields(): MutableList<PresenterField<in QuestionnairesViewActivity>> {
        // Capacity 2 matches the two fields added below, and the list hands them to Moxy in this
        // order.
        val presenters = ArrayList<PresenterField<in QuestionnairesViewActivity>>(2)
        presenters.add(PresenterBinder())
        presenters.add(SignaturePresenterBinder())
        return presenters
    }
}
