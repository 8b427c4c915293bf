/*
 * A Moxy binder for ShortTermOverviewFragment. It lists one untagged presenter field named
 * "presenter". Its provider creates a new ShortTermOverviewPresenter, and its bind step stores
 * that presenter in the fragment's lateinit field.
 */
package link.parent_side.short_term.overview

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `ShortTermOverviewFragment$$PresentersBinder` : moxy.PresenterBinder<ShortTermOverviewFragment>() {
    override fun getPresenterFields(): MutableList<PresenterField<in ShortTermOverviewFragment>> {
        val presenters = ArrayList<PresenterField<in ShortTermOverviewFragment>>(1)

        presenters.add(PresenterBinder())

        return presenters
    }

    inner class PresenterBinder : PresenterField<ShortTermOverviewFragment>("presenter", null
            , ShortTermOverviewPresenter::class.java) {

        override fun bind(target: ShortTermOverviewFragment?, presenter: MvpPresenter<*>?) {
            // A null target throws here, and a presenter of any other type fails the cast.
            target!!.presenter = (presenter as ShortTermOverviewPresenter)
        }

        override fun providePresenter(delegateTag: ShortTermOverviewFragment?): MvpPresenter<*> {
            return ShortTermOverviewPresenter()
        }
    }
}
