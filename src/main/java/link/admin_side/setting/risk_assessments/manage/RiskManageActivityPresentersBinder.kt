/*
 * Connects RiskManageActivity to moxy through one presenter field named "presenter". It supplies a
 * new RiskManagePresenter when one is needed and assigns the bound instance to the activity's
 * field.
 */
package link.admin_side.setting.risk_assessments.manage

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `RiskManageActivity$$PresentersBinder` : moxy.PresenterBinder<RiskManageActivity>() {

	//Count:1
	inner class PresenterBinder : PresenterField<RiskManageActivity>("presenter", null, RiskManagePresenter::class.java) {

        override fun bind(target: RiskManageActivity, presenter: MvpPresenter<*>) {
            // The cast expects the presenter bound to this field to be a RiskManagePresenter.
            target.presenter = presenter as RiskManagePresenter
        }

        override fun providePresenter(delegateTag: RiskManageActivity): MvpPresenter<*> {
            return RiskManagePresenter()
        }
    }

    override fun getPresenterFields(): List<PresenterField<in RiskManageActivity>> {
        val presenters = ArrayList<PresenterField<in RiskManageActivity>>(1)
        presenters.add(PresenterBinder())
        return presenters
    }
}
