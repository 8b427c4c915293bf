/*
 * Connects the activity's @InjectPresenter field to Moxy. getPresenterFields returns a single
 * PresenterField named "presenter". providePresenter creates a new ControlCentrePresenter, and
 * bind casts that presenter and assigns it to the activity's lateinit field.
 */
package link.admin_side.mainmenu.quick_access

import link.admin_side.mainmenu.control_centre.ControlCentrePresenter

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `QuickAccessManageActivity$$PresentersBinder` : moxy.PresenterBinder<QuickAccessManageActivity>() {

    override fun getPresenterFields(): MutableList<PresenterField<in QuickAccessManageActivity>> {
        val target = ArrayList<PresenterField<in QuickAccessManageActivity>>(1)
        target.add(PresenterBinder())
        return target
    }

    inner class PresenterBinder : PresenterField<QuickAccessManageActivity>("presenter", null, ControlCentrePresenter::class.java) {

        override fun bind(target: QuickAccessManageActivity, presenter: MvpPresenter<*>) {
            // Other presenter types fail this cast with a ClassCastException.
            target.presenter = presenter as ControlCentrePresenter
        }

        override fun providePresenter(delegateTag: QuickAccessManageActivity): MvpPresenter<*> {
            return ControlCentrePresenter()
        }
    }
}
