/*
 * Tells Moxy how to create and inject the activity's single presenter. getPresenterFields returns
 * one field, whose providePresenter defers to the activity's providePresenter and whose bind
 * stores the instance in the activity's presenter property.
 */
package link.admin_side.legal.permissions.category

import link.admin_side.legal.permissions.category.view.PermissionCategoryPresenter
import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `PermissionsSelectCategoryActivity$$PresentersBinder` : moxy.PresenterBinder<PermissionsSelectCategoryActivity>() {

    override fun getPresenterFields(): List<PresenterField<in PermissionsSelectCategoryActivity>> {
        val presenters = ArrayList<PresenterField<in PermissionsSelectCategoryActivity>>(1)
        presenters.add(PresenterBinder())
        return presenters
    }

    /**
     * Keyed by "presenter" and typed as PermissionCategoryPresenter, so the cast in bind matches
     * what providePresenter returns.
     */
    inner class PresenterBinder : PresenterField<PermissionsSelectCategoryActivity>("presenter", null, PermissionCategoryPresenter::class.java) {
        override fun bind(activity: PermissionsSelectCategoryActivity, presenter: MvpPresenter<*>) {
            activity.presenter = presenter as PermissionCategoryPresenter
        }

        override fun providePresenter(activity: PermissionsSelectCategoryActivity): MvpPresenter<*> {
            return activity.providePresenter()
        }
    }
}
