/*
 * Tells the Moxy presenter framework how to create the presenter for the add/edit risk screen and
 * how to attach it. getPresenterFields returns a single field descriptor. Moxy asks that
 * descriptor for a presenter through providePresenter and then hands the presenter back through
 * bind, which stores it in the activity's presenter field.
 */
package link.admin_side.daily.dailychecklist.risks;

import java.util.ArrayList;
import java.util.List;

import moxy.presenter.PresenterField;

public class SettingsAddEditRiskActivity$$PresentersBinder extends moxy.PresenterBinder<link.admin_side.daily.dailychecklist.risks.SettingsAddEditRiskActivity> {

    @Override
    public List<PresenterField<? super link.admin_side.daily.dailychecklist.risks.SettingsAddEditRiskActivity>> getPresenterFields() {
        List<PresenterField<? super SettingsAddEditRiskActivity>> list = new ArrayList<>(1);
        list.add(new SettingsAddEditRiskActivity$$PresentersBinder.PresenterBinder());
        return list;
    }


    public class PresenterBinder extends PresenterField<link.admin_side.daily.dailychecklist.risks.SettingsAddEditRiskActivity> {
        public PresenterBinder() {
            // The "presenter" tag names the field that this descriptor fills, and the class
            // argument tells Moxy which presenter type it manages.
            super("presenter", null, SettingsAddEditRiskPresenter.class);
        }

        @Override
        public void bind(link.admin_side.daily.dailychecklist.risks.SettingsAddEditRiskActivity target, moxy.MvpPresenter presenter) {
            target.presenter = (SettingsAddEditRiskPresenter) presenter;
        }

        @Override
        public moxy.MvpPresenter<?> providePresenter(link.admin_side.daily.dailychecklist.risks.SettingsAddEditRiskActivity delegate) {
            // Each call builds a presenter with no arguments, unlike the list fragment, whose
            // presenter is given an HTTP client.
            return new SettingsAddEditRiskPresenter();
        }
    }
}
