/*
 * Tells Moxy how to fill the activity's presenter field. Its single listed field has the tag
 * "presenter" and creates a new QuestionnairesOverviewPresenter when Moxy asks for one.
 */
package link.parent_side.questionnaires.overview

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `QuestionnairesDetailsActivity$$PresentersBinder` : moxy.PresenterBinder<QuestionnairesDetailsActivity>() {

	inner class PresenterBinder :
		PresenterField<QuestionnairesDetailsActivity>("presenter", null, QuestionnairesOverviewPresenter::class.java) {
		override fun bind(target: QuestionnairesDetailsActivity, presenter: MvpPresenter<*>) {
			// The cast throws ClassCastException if Moxy hands over a presenter of any other type.
			target.presenter = presenter as QuestionnairesOverviewPresenter
		}

		override fun providePresenter(delegateTag: QuestionnairesDetailsActivity): MvpPresenter<*> {
            return QuestionnairesOverviewPresenter()
		}
	}

	override fun getPresenterFields(): List<PresenterField<in QuestionnairesDetailsActivity>> {
		return listOf(PresenterBinder())
	}

}
