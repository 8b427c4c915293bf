package link.parent_side.questionnaires.overview

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `QuestionnairesFragment$$PresentersBinder` : moxy.PresenterBinder<QuestionnairesFragment>() {

	inner class PresenterBinder :
		PresenterField<QuestionnairesFragment>("presenter", null, QuestionnairesOverviewPresenter::class.java) {
		override fun bind(target: QuestionnairesFragment, presenter: MvpPresenter<*>) {
			target.presenter = presenter as QuestionnairesOverviewPresenter
		}

		override fun providePresenter(delegateTag: QuestionnairesFragment): MvpPresenter<*> {
            return QuestionnairesOverviewPresenter()
		}
	}

	override fun getPresenterFields(): List<PresenterField<in QuestionnairesFragment>> {
		return listOf(PresenterBinder())
	}
}
