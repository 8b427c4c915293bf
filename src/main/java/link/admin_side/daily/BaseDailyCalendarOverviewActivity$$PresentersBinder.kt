package link.admin_side.daily

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

/**
 * Moxy binder that creates a new BaseDailyCalendarPresenter for basePresenter and assigns it to
 * the activity. The calendar screens' own binders add this field to theirs.
 */
class `BaseDailyCalendarOverviewActivity$$PresentersBinder` : PresenterBinder<BaseDailyCalendarOverviewActivity>() {
    inner class BasePresenterBinder : PresenterField<BaseDailyCalendarOverviewActivity>("basePresenter", null, BaseDailyCalendarPresenter::class.java) {
        override fun providePresenter(instance: BaseDailyCalendarOverviewActivity): MvpPresenter<*> {
            return BaseDailyCalendarPresenter()
        }

        override fun bind(target: BaseDailyCalendarOverviewActivity, presenter: MvpPresenter<*>) {
            target.basePresenter = presenter as BaseDailyCalendarPresenter
        }
    }

    override fun getPresenterFields(): MutableList<PresenterField<in BaseDailyCalendarOverviewActivity>> {
        val presenters: MutableList<PresenterField<in BaseDailyCalendarOverviewActivity>> = ArrayList(1)
        presenters.add(BasePresenterBinder())
        return presenters
    }
}
