/*
 * Connects DuplicatedActivity's presenter field to Moxy: getPresenterFields returns a single
 * PresenterField named "presenter" with no tag. Its providePresenter creates a new
 * DuplicatedPresenter, and its bind casts the supplied presenter into the activity's lateinit
 * field, which stays uninitialised until bind runs.
 */
package link.admin_side.accounts.yearly_income.deleted_duplicated

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `DuplicatedActivity$$PresentersBinder` : moxy.PresenterBinder<DuplicatedActivity>() {

    inner class PresenterBinder : PresenterField<DuplicatedActivity>(
        "presenter", null, DuplicatedPresenter::class.java
    ) {

        override fun bind(target: DuplicatedActivity, presenter: MvpPresenter<*>) {
            target.presenter = presenter as DuplicatedPresenter
        }

        override fun providePresenter(delegateTarget: DuplicatedActivity): MvpPresenter<*> {
            return DuplicatedPresenter()
        }

    }

    override fun getPresenterFields(): MutableList<PresenterField<in DuplicatedActivity>> {
        val presenters = mutableListOf<PresenterField<in DuplicatedActivity>>()
        presenters.add(PresenterBinder())
        return presenters
    }

}
