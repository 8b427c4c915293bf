/*
 * Moxy presenter binder for PmParentDetailsActivity that declares one presenter field, creates the
 * presenter through the activity's providePresenter and writes it into pmParentPresenter.
 */
package link.parent_side.communicate.pm

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `PmParentDetailsActivity$$PresentersBinder` : PresenterBinder<PmParentDetailsActivity>() {
    override fun getPresenterFields(): List<PresenterField<in PmParentDetailsActivity>> {
        val presenterFields = ArrayList<PresenterField<in PmParentDetailsActivity>>(1)
        presenterFields.add(PmParentPresenterBinder())
        return presenterFields
    }

    /**
     * The "pmParentPresenter" name must match the activity's field, and the null tag leaves tag
     * choice to Moxy.
     */
    inner class PmParentPresenterBinder : PresenterField<PmParentDetailsActivity>("pmParentPresenter", null, PmParentPresenter::class.java) {
        override fun bind(target: PmParentDetailsActivity, presenter: MvpPresenter<*>) {
            target.pmParentPresenter = presenter as PmParentPresenter
        }

        override fun providePresenter(delegated: PmParentDetailsActivity): MvpPresenter<*> {
            return delegated.providePresenter()
        }
    }
}
