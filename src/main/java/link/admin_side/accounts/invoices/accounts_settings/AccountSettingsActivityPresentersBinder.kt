/*
 * Lets Moxy create an AccountSettingsPresenter for AccountSettingsActivity and assign it to the
 * activity's presenter field. getPresenterFields returns the single field descriptor, which
 * supplies a new presenter and later binds it.
 */
package link.admin_side.accounts.invoices.accounts_settings

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `AccountSettingsActivity$$PresentersBinder` : moxy.PresenterBinder<AccountSettingsActivity>() {
    inner class PresenterBinder :
            PresenterField<AccountSettingsActivity>("presenter", null, AccountSettingsPresenter::class.java) {

        override fun bind(target: AccountSettingsActivity, presenter: MvpPresenter<*>) {
            // The cast holds because this field is registered with
            // AccountSettingsPresenter::class.
            target.presenter = presenter as AccountSettingsPresenter
        }

        override fun providePresenter(delegateProvider: AccountSettingsActivity): MvpPresenter<*> = AccountSettingsPresenter()
    }

    override fun getPresenterFields(): MutableList<PresenterField<in AccountSettingsActivity>> {
        val presenters = ArrayList<PresenterField<in AccountSettingsActivity>>(1)
        presenters.add(PresenterBinder())
        return presenters
    }
}
