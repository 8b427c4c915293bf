/*
 * Binds the fragment's presenter for Moxy. getPresenterFields returns a single field named
 * "presenter". For that field, providePresenter delegates to the fragment's own providePresenter,
 * which reads the policies flag. bind then casts the created presenter to
 * ParentPermissionPresenter and stores it in the fragment's lateinit property.
 */
package link.parent_side.permissions.overview

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `ParentPermissionsOverviewFragment$$PresentersBinder` : moxy.PresenterBinder<ParentPermissionsOverviewFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<in ParentPermissionsOverviewFragment>> {
        return mutableListOf<PresenterField<in ParentPermissionsOverviewFragment>>().apply {
            add(PresenterBinder())
        }
    }

    inner class PresenterBinder : PresenterField<ParentPermissionsOverviewFragment>("presenter", null, ParentPermissionPresenter::class.java) {
        override fun bind(target: ParentPermissionsOverviewFragment, presenter: MvpPresenter<*>) {
            target.presenter = presenter as ParentPermissionPresenter
        }

        override fun providePresenter(delegateTag: ParentPermissionsOverviewFragment) = delegateTag.providePresenter()
    }
}
