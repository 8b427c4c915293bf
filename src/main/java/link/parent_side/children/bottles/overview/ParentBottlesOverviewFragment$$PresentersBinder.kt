/*
 * Lets Moxy put a BottlesCalendarPresenter into the presenter field of
 * ParentBottlesOverviewFragment. The fragment's own providePresenter() creates the instance, and
 * bind() casts it and assigns it. getPresenterFields lists this field first and then adds the base
 * fragment binder's fields, so presenters declared in the parent class are bound too.
 */
package link.parent_side.children.bottles.overview

import link.admin_side.daily.bottles.calendar.BottlesCalendarPresenter
import link.parent_side.children.base.`ParentBaseDailyCalendarOverviewFragment$$PresentersBinder`
import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `ParentBottlesOverviewFragment$$PresentersBinder` : moxy.PresenterBinder<ParentBottlesOverviewFragment>() {

    inner class PresenterBinder :
        PresenterField<ParentBottlesOverviewFragment>("presenter", null, BottlesCalendarPresenter::class.java) {
        override fun bind(target: ParentBottlesOverviewFragment?, presenter: MvpPresenter<*>?) {
            // Moxy hands back the presenter made for this field, so the cast matches what
            // providePresenter returns. A null target throws here.
            target!!.presenter = presenter as BottlesCalendarPresenter
        }

        override fun providePresenter(delegated: ParentBottlesOverviewFragment?): MvpPresenter<*> {
            return delegated!!.providePresenter()
        }

    }

    override fun getPresenterFields(): MutableList<PresenterField<in ParentBottlesOverviewFragment>> {
        val presenterFields: MutableList<PresenterField<in ParentBottlesOverviewFragment>> = mutableListOf()
        presenterFields.add(PresenterBinder())
        presenterFields.addAll(`ParentBaseDailyCalendarOverviewFragment$$PresentersBinder`().presenterFields)
        return presenterFields
    }
}
