/*
 * Tells Moxy which presenter field GlobalSettingsActivity has, how to build its
 * GlobalSettingsPresenter and how to store that presenter back into target.presenter.
 */
package link.admin_side.app_settings.global_settings

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `GlobalSettingsActivity$$PresentersBinder` : PresenterBinder<GlobalSettingsActivity>() {
    override fun getPresenterFields(): MutableList<PresenterField<in GlobalSettingsActivity>> {
        // Capacity 1 matches the single presenter field added below.
        val presenters: ArrayList<PresenterField<in GlobalSettingsActivity>> = ArrayList(1)

        presenters.add(PresenterBinder())

        return presenters
    }

    inner class PresenterBinder : PresenterField<GlobalSettingsActivity>("presenter", null, GlobalSettingsPresenter::class.java) {

        override fun bind(target: GlobalSettingsActivity, presenter: MvpPresenter<*>) {
            target.presenter = presenter as GlobalSettingsPresenter
        }

        override fun providePresenter(delegateTag: GlobalSettingsActivity): MvpPresenter<*> {
            // Built with no arguments; the activity passed in is not used.
            return GlobalSettingsPresenter()
        }
    }
}
