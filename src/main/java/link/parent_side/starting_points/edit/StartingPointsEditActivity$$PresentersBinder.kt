/*
 * Lets Moxy create and inject StartingPointsEditActivity's presenter. Moxy uses the one descriptor
 * from getPresenterFields, builds a StartingPointsEditPresenter through providePresenter when it
 * holds none, and then calls bind.
 */
package link.parent_side.starting_points.edit

import moxy.MvpPresenter
import moxy.presenter.PresenterField

/**
 * Moxy binder: fills StartingPointsEditActivity's presenter field by name.
 */
class `StartingPointsEditActivity$$PresentersBinder` : moxy.PresenterBinder<StartingPointsEditActivity>() {

    override fun getPresenterFields(): MutableList<PresenterField<in StartingPointsEditActivity>> =
        mutableListOf(PresenterBinder())

    inner class PresenterBinder : PresenterField<StartingPointsEditActivity>(
        "presenter",
        null,
        StartingPointsEditPresenter::class.java
    ) {
        override fun bind(target: StartingPointsEditActivity, presenter: MvpPresenter<*>?) {
            // The activity's lateinit presenter stays unset until this assignment runs.
            target.presenter = presenter as StartingPointsEditPresenter
        }

        override fun providePresenter(target: StartingPointsEditActivity) = StartingPointsEditPresenter()
    }
}
