/*
 * Lets Moxy create and inject ShortTermViewActivity's presenter. Moxy reads the one descriptor
 * from getPresenterFields, calls providePresenter for a new ShortTermViewPresenter when it holds
 * none for that descriptor, and then calls bind to cast it and store it in the activity.
 */
package link.parent_side.short_term.view

import moxy.MvpPresenter
import moxy.presenter.PresenterField

/**
 * Moxy binder: fills ShortTermViewActivity's presenter field by name.
 */
class `ShortTermViewActivity$$PresentersBinder` : moxy.PresenterBinder<ShortTermViewActivity>() {

    override fun getPresenterFields(): MutableList<PresenterField<in ShortTermViewActivity>> =
        mutableListOf(PresenterBinder())

    inner class PresenterBinder : PresenterField<ShortTermViewActivity>(
        "presenter",
        null,
        ShortTermViewPresenter::class.java
    ) {
        override fun bind(target: ShortTermViewActivity, presenter: MvpPresenter<*>?) {
            target.presenter = presenter as ShortTermViewPresenter
        }

        override fun providePresenter(target: ShortTermViewActivity) = ShortTermViewPresenter()
    }
}
