/*
 * Tells Moxy how to fill the activity's one presenter field: it creates a new
 * SignaturesRequiredOverviewPresenter and then assigns it to the activity's presenter property.
 */
package link.parent_side.signatures_required

import moxy.MvpPresenter
import moxy.presenter.PresenterField

// Moxy finds this binder by its class name
class `SignaturesRequiredDetailsActivity$$PresentersBinder` : moxy.PresenterBinder<SignaturesRequiredDetailsActivity>() {
    override fun getPresenterFields(): List<PresenterField<in SignaturesRequiredDetailsActivity>> {
        // The list holds a single entry, matching the one @InjectPresenter field.
        return arrayListOf<PresenterField<in SignaturesRequiredDetailsActivity>>(PresenterBinder())
    }

    inner class PresenterBinder : PresenterField<SignaturesRequiredDetailsActivity>(
        "presenter",
        null,
        SignaturesRequiredOverviewPresenter::class.java
    ) {
        override fun bind(activity: SignaturesRequiredDetailsActivity, presenter: MvpPresenter<*>) {
            // The cast throws if Moxy hands over a presenter of another class.
            activity.presenter = presenter as SignaturesRequiredOverviewPresenter
        }

        override fun providePresenter(activity: SignaturesRequiredDetailsActivity): MvpPresenter<*>? {
            // Returns a fresh presenter with no arguments.
            return SignaturesRequiredOverviewPresenter()
        }
    }
}
