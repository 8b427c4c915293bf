/*
 * Links Moxy to the fragment's presenter field: getPresenterFields lists one PresenterField, whose
 * providePresenter creates a GeneralSetupPresenter and whose bind assigns it to target.presenter.
 */
package link.admin_side.accounts.generalsetup

import java.util.ArrayList

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `GeneralSetupFragment$$PresentersBinder` : moxy.PresenterBinder<GeneralSetupFragment>() {

    inner class PresenterBinder : PresenterField<GeneralSetupFragment>("presenter", null, GeneralSetupPresenter::class.java) {
        override fun bind(target: GeneralSetupFragment, presenter: MvpPresenter<*>) {
            target.presenter = presenter as GeneralSetupPresenter
        }

        /**
         * Each call returns a new presenter instance.
         */
        override fun providePresenter(delegateTag: GeneralSetupFragment): MvpPresenter<*> {
            return GeneralSetupPresenter()
        }
    }

    override fun getPresenterFields(): MutableList<PresenterField<in GeneralSetupFragment>> {
        val binders = ArrayList<PresenterField<in GeneralSetupFragment>>(1)
        binders.add(PresenterBinder())
        return binders
    }
}
