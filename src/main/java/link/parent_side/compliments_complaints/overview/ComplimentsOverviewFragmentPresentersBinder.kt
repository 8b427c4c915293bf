/*
 * Lets Moxy manage the fragment's presenter. It reports a single field named "presenter" with no
 * tag and creates a new ComplimentsOverviewPresenter whenever Moxy asks for one.
 */
package link.parent_side.compliments_complaints.overview

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `ComplimentsOverviewFragment$$PresentersBinder` : moxy.PresenterBinder<ComplimentsOverviewFragment>() {
    override fun getPresenterFields(): List<PresenterField<in ComplimentsOverviewFragment>> {
        val fields = ArrayList<PresenterField<in ComplimentsOverviewFragment>>(1)
        val field = PresenterBinder()
        fields.add(field)
        return fields
    }

    inner class PresenterBinder : PresenterField<ComplimentsOverviewFragment>("presenter", null, ComplimentsOverviewPresenter::class.java) {
        override fun bind(target: ComplimentsOverviewFragment, presenter: MvpPresenter<*>) {
            // The cast holds because providePresenter only ever returns a
            // ComplimentsOverviewPresenter.
            target.presenter = presenter as ComplimentsOverviewPresenter
        }

        override fun providePresenter(delegateTag: ComplimentsOverviewFragment): MvpPresenter<*> {
            return ComplimentsOverviewPresenter()
        }
    }
}
