/*
 * Links GeneralNotesOverviewFragment to its presenter for Moxy. getPresenterFields returns a
 * single PresenterField for the "presenter" property. Its providePresenter creates a new
 * GeneralNotesPresenter, and bind casts the presenter it is given and assigns it to the fragment.
 */
package link.admin_side.setting.generalnotes.overview

import java.util.ArrayList

import link.admin_side.setting.generalnotes.GeneralNotesPresenter

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `GeneralNotesOverviewFragment$$PresentersBinder` : moxy.PresenterBinder<GeneralNotesOverviewFragment>() {

    override fun getPresenterFields(): List<PresenterField<in GeneralNotesOverviewFragment>> {
        val presenters = ArrayList<PresenterField<in GeneralNotesOverviewFragment>>(1)
        presenters.add(PresenterBinder())
        return presenters
    }

    inner class PresenterBinder : PresenterField<GeneralNotesOverviewFragment>("presenter", null, GeneralNotesPresenter::class.java) {
        override fun bind(target: GeneralNotesOverviewFragment, presenter: MvpPresenter<*>) {
            // The cast throws if Moxy passes a presenter of any other type.
            target.presenter = presenter as GeneralNotesPresenter
        }

        override fun providePresenter(fragment: GeneralNotesOverviewFragment): MvpPresenter<*> {
            return GeneralNotesPresenter()
        }
    }
}
