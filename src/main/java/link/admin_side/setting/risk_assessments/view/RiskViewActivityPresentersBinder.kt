/*
 * Gives Moxy the activity's single presenter field. It names the field "presenter" with no tag,
 * creates a new RiskViewPresenter through providePresenter when one is needed, and assigns the
 * presenter it receives into the activity's presenter property.
 */
package link.admin_side.setting.risk_assessments.view

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `RiskViewActivity$$PresentersBinder` : moxy.PresenterBinder<RiskViewActivity>() {
    override fun getPresenterFields(): MutableList<PresenterField<in RiskViewActivity>> {
        return mutableListOf<PresenterField<in RiskViewActivity>>(PresenterBinder())
    }

    inner class PresenterBinder : PresenterField<RiskViewActivity>("presenter", null, RiskViewPresenter::class.java) {
        override fun bind(activity: RiskViewActivity, presenter: MvpPresenter<*>) {
            activity.presenter = presenter as RiskViewPresenter
        }

        override fun providePresenter(activity: RiskViewActivity): MvpPresenter<*> {
            return RiskViewPresenter()
        }
    }
}
