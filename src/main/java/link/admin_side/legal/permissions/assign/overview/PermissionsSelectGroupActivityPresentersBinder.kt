/*
 * Registers the activity's single presenter field with Moxy. The field is named "presenter" and
 * has no tag. Moxy obtains the presenter by calling the activity's providePresenter(). It then
 * assigns the result back through bind, which casts it to PermissionOverviewPresenter.
 */
package link.admin_side.legal.permissions.assign.overview

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `PermissionsSelectGroupActivity$$PresentersBinder` : moxy.PresenterBinder<PermissionsSelectGroupActivity>() {
    override fun getPresenterFields(): MutableList<PresenterField<in PermissionsSelectGroupActivity>> {
        // The capacity of 1 matches the single field added below.
        val presenterFields: MutableList<PresenterField<in PermissionsSelectGroupActivity>> = java.util.ArrayList(1)
        presenterFields.add(PresenterBinder())
        return presenterFields
    }

    inner class PresenterBinder : PresenterField<PermissionsSelectGroupActivity>(
        "presenter",
        null,
        PermissionOverviewPresenter::class.java
    ) {
        override fun bind(target: PermissionsSelectGroupActivity, presenter: MvpPresenter<*>) {
            target.presenter = presenter as PermissionOverviewPresenter
        }

        override fun providePresenter(target: PermissionsSelectGroupActivity): MvpPresenter<*> {
            return target.providePresenter()
        }
    }
}
