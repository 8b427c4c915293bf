/*
 * Lets Moxy fill the activity's presenterByParents field. It lists one presenter field, whose bind
 * assigns the presenter instance and whose providePresenter delegates to the activity's own
 * factory method.
 */
package link.admin_side.progress.progress_new.parents_pending

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `PendingParentsObservationsActivity$$PresentersBinder`() : PresenterBinder<PendingParentsObservationsActivity>() {

    override fun getPresenterFields(): MutableList<PresenterField<in PendingParentsObservationsActivity>> {
        return mutableListOf(PresenterByParentsBinder())
    }

    /**
     * The name must match the activity field; the presenter class given here sets the expected
     * type.
     */
    inner class PresenterByParentsBinder: PresenterField<PendingParentsObservationsActivity>("presenterByParents", null, PendingParentsObservationsPresenter::class.java) {

        override fun bind(activity: PendingParentsObservationsActivity, presenter: MvpPresenter<*>) {
            activity.presenterByParents = presenter as PendingParentsObservationsPresenter
        }

        override fun providePresenter(parentsObservationsActivity: PendingParentsObservationsActivity): MvpPresenter<*> {
            return parentsObservationsActivity.providePresenter()
        }
    }
}
