/*
 * Tells the Moxy framework how the details activity gets its overview presenter.
 * getPresenterFields returns the field binder declared here, followed by the binders of the base
 * medical section activity, so the presenters of both the subclass and its parent are created and
 * injected. The inner binder builds a new presenter on request, then casts it and stores it in the
 * activity's presenter field.
 */
package link.admin_side.medical.medical_sections.short_long_med;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class ShortLongMedicalDetailsActivity$$PresentersBinder extends moxy.PresenterBinder<link.admin_side.medical.medical_sections.short_long_med.ShortLongMedicalDetailsActivity> {

    /**
     * Store and bind presenters to target class fields
     */
    @Override
    public List<PresenterField<? super link.admin_side.medical.medical_sections.short_long_med.ShortLongMedicalDetailsActivity>> getPresenterFields() {
        List<PresenterField<? super link.admin_side.medical.medical_sections.short_long_med.ShortLongMedicalDetailsActivity>> presenterFields =
                new ArrayList<>(1);

        // This class's own binder is added before the parent's, so it comes first in the list; the
        // initial capacity of 1 only sizes the array, which grows when the parent's binders are
        // appended.
        presenterFields.add(new PresenterBinder());

        presenterFields.addAll(new link.admin_side.medical.medical_sections.BaseMedicalSectionActivity$$PresentersBinder().getPresenterFields());

        return presenterFields;
    }

    /**
     * Presenter binder for field {@link link.admin_side.medical.medical_sections.short_long_med.ShortLongMedicalOverviewPresenter}
     */
    public class PresenterBinder extends PresenterField<link.admin_side.medical.medical_sections.short_long_med.ShortLongMedicalDetailsActivity> {
        public PresenterBinder() {
            // The tag is the same string as the one in the activity's InjectPresenter annotation;
            // the null argument is passed to PresenterField unchanged.
            super("ShortLongMedicalOverviewPresenter", null, link.admin_side.medical.medical_sections.short_long_med.ShortLongMedicalOverviewPresenter.class);
        }

        @Override
        public void bind(link.admin_side.medical.medical_sections.short_long_med.ShortLongMedicalDetailsActivity target, MvpPresenter presenter) {
            // The cast relies on the presenter held under this tag being the type that
            // providePresenter creates.
            target.presenter = (link.admin_side.medical.medical_sections.short_long_med.ShortLongMedicalOverviewPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(link.admin_side.medical.medical_sections.short_long_med.ShortLongMedicalDetailsActivity delegateView) {
            return new link.admin_side.medical.medical_sections.short_long_med.ShortLongMedicalOverviewPresenter();
        }
    }
}
