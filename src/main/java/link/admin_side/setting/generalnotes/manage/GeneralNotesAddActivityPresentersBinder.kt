/*
 * Supplies Moxy with the one presenter field of GeneralNotesAddActivity. getPresenterFields
 * returns a single binder, which creates a GeneralNotesPresenter on request, and bind stores the
 * presenter Moxy hands back into the activity's lateinit generalNotesPresenter property.
 */
package link.admin_side.setting.generalnotes.manage

import link.admin_side.setting.generalnotes.GeneralNotesPresenter
import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `GeneralNotesAddActivity$$PresentersBinder`: PresenterBinder<GeneralNotesAddActivity>() {
    override fun getPresenterFields(): MutableList<PresenterField<in GeneralNotesAddActivity>> {
        val list = ArrayList<PresenterField<in GeneralNotesAddActivity>>(1)
        list += GeneralNotesPresenterBinder()
        return list
    }

    /**
     * The field is identified by its name, a null tag and the presenter class, and
     * providePresenter builds a new instance each time it is called.
     */
    inner class GeneralNotesPresenterBinder: PresenterField<GeneralNotesAddActivity>("generalNotesPresenter",null, GeneralNotesPresenter::class.java){
        public override fun providePresenter(view: GeneralNotesAddActivity ): MvpPresenter<*> {
            return GeneralNotesPresenter()
        }

        public override fun bind(view: GeneralNotesAddActivity, presenter:MvpPresenter<*>) {
            view.generalNotesPresenter = presenter as GeneralNotesPresenter
        }


    }
}
