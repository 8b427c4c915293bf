/*
 * Tells Moxy which presenter field the short and long medication fragment has and how to fill it.
 * Moxy reads the one field listed by getPresenterFields and looks up a presenter by the field's
 * tag. It calls providePresenter only when none is stored, then passes the result to bind.
 */
package link.admin_side.medical.medical_sections.short_long_med;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

/**
 * Moxy binder: creates the screen's presenter (through its provider where it has one) and
 * assigns it to the injected field.
 */
public class ShortLongMedicalOverviewFragment$$PresentersBinder extends moxy.PresenterBinder<ShortLongMedicalOverviewFragment> {

    @Override
    public List<PresenterField<? super ShortLongMedicalOverviewFragment>> getPresenterFields() {
        ArrayList list = new ArrayList(1);
        list.add(new PresenterBinder());
        return list;
    }

    public class PresenterBinder extends PresenterField<ShortLongMedicalOverviewFragment> {

        public PresenterBinder() {
            super("ShortLongMedicalOverviewPresenter", null, ShortLongMedicalOverviewPresenter.class);
        }

        @Override
        public void bind(ShortLongMedicalOverviewFragment target, MvpPresenter presenter) {
            // The cast requires the presenter stored under this tag to be a
            // ShortLongMedicalOverviewPresenter; any other type fails here with
            // ClassCastException.
            target.presenter = (ShortLongMedicalOverviewPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(ShortLongMedicalOverviewFragment target) {
            return new ShortLongMedicalOverviewPresenter();
        }
    }
}
