/*
 * Tells Moxy that the field "presenter" on BottlesManageActivity holds a BottlesManagePresenter.
 * The library creates it through the activity's providePresenter and hands it back through bind,
 * which assigns it to that field.
 */
package link.admin_side.daily.bottles.manage

import moxy.MvpPresenter
import moxy.presenter.PresenterField

/**
 * Represents [PresenterField] binding for [BottlesManageActivity].
 */
class `BottlesManageActivity$$PresentersBinder`:moxy.PresenterBinder<BottlesManageActivity>() {
    override fun getPresenterFields():List<PresenterField<in BottlesManageActivity>> {
        return mutableListOf<PresenterField<in BottlesManageActivity>>(PresenterBinder())
    }

    inner class PresenterBinder:PresenterField<BottlesManageActivity>("presenter", null, BottlesManagePresenter::class.java) {
        override fun providePresenter(delegate: BottlesManageActivity):MvpPresenter<*> = delegate.providePresenter()
        override fun bind(delegate: BottlesManageActivity, presenter: MvpPresenter<*>) {
            delegate.presenter = presenter as BottlesManagePresenter
        }
    }
}
