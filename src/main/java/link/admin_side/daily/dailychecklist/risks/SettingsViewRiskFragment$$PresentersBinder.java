/*
 * getPresenterFields hands Moxy one descriptor tagged "presenter". Moxy gets the presenter through
 * providePresenter when it needs a new one and then calls bind to store it on the fragment.
 */
package link.admin_side.daily.dailychecklist.risks;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

/**
 * Moxy binder: creates the screen's presenter (through its provider where it has one) and
 * assigns it to the injected field.
 */
public class SettingsViewRiskFragment$$PresentersBinder extends moxy.PresenterBinder<SettingsViewRiskFragment> {

    @Override
    public List<PresenterField<? super SettingsViewRiskFragment>> getPresenterFields() {
        ArrayList list = new ArrayList(1);
        list.add(new PresenterBinder());
        return list;
    }

    public class PresenterBinder extends PresenterField<SettingsViewRiskFragment> {

        public PresenterBinder() {
            super("presenter", null, SettingsViewRisksPresenter.class);
        }

        @Override
        public void bind(SettingsViewRiskFragment target, MvpPresenter presenter) {
            // The cast needs a SettingsViewRisksPresenter, and the field must be visible from this
            // package.
            target.presenter = (SettingsViewRisksPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(SettingsViewRiskFragment target) {
            // Creation is left to the fragment's own providePresenter, so how the presenter is
            // built is decided there.
            return target.providePresenter();
        }
    }
}
