/*
 * Links the fragment's adminPresenter field to Moxy. getPresenterFields returns one entry, and
 * that entry's providePresenter delegates to the fragment's @ProvidePresenter method. Its bind
 * stores the presenter it is given in the lateinit field.
 */
package link.admin_side.staff.administartors.overview

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `AdministratorsOverviewFragment$$PresentersBinder` : PresenterBinder<AdministratorsOverviewFragment>() {
    override fun getPresenterFields(): MutableList<PresenterField<in AdministratorsOverviewFragment>> {
        val definition: ArrayList<PresenterField<in AdministratorsOverviewFragment>> = ArrayList(1)

        definition.add(AdminPresenterBinder())

        return definition
    }

    inner class AdminPresenterBinder : PresenterField<AdministratorsOverviewFragment>(
        "adminPresenter",
        null,
        AdminOverviewPresenter::class.java
    ) {

        override fun bind(target: AdministratorsOverviewFragment, presenter: MvpPresenter<*>) {
            // The cast throws ClassCastException if the presenter is not an
            // AdminOverviewPresenter.
            target.adminPresenter = presenter as AdminOverviewPresenter
        }

        override fun providePresenter(delegateTarget: AdministratorsOverviewFragment): MvpPresenter<*> =
            delegateTarget.providePresenter()
    }

}
