/*
 * Links MedicalParentViewActivity to Moxy through a single presenter field named "presenter". The
 * field's presenter is created by the activity's providePresenter and written back into that field
 * by a cast.
 */
package link.parent_side.medical.details

import link.parent_side.medical.MedicalParentViewPresenter
import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `MedicalParentViewActivity$$PresentersBinder` : moxy.PresenterBinder<MedicalParentViewActivity>() {
    override fun getPresenterFields(): MutableList<PresenterField<in MedicalParentViewActivity>> {
        return mutableListOf<PresenterField<in MedicalParentViewActivity>>().apply {
            add(PresenterBinder())
        }
    }

    inner class PresenterBinder : PresenterField<MedicalParentViewActivity>("presenter", null, MedicalParentViewPresenter::class.java) {
        override fun bind(target: MedicalParentViewActivity, presenter: MvpPresenter<*>) {
            target.presenter = presenter as MedicalParentViewPresenter
        }

        /**
         * Leaves construction to the activity, which supplies the HTTP client.
         */
        override fun providePresenter(target: MedicalParentViewActivity): MvpPresenter<*> {
            return target.providePresenter()
        }
    }
}
