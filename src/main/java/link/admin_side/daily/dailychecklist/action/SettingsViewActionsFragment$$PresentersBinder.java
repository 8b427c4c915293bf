/*
 * Moxy reads the one descriptor from getPresenterFields, takes a presenter from providePresenter
 * when it needs a new one, and passes it to bind, which writes the fragment's field.
 */
package link.admin_side.daily.dailychecklist.action;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

/**
 * Moxy binder: creates the screen's presenter (through its provider where it has one) and
 * assigns it to the injected field.
 */
public class SettingsViewActionsFragment$$PresentersBinder extends moxy.PresenterBinder<SettingsViewActionsFragment> {

    @Override
    public List<PresenterField<? super SettingsViewActionsFragment>> getPresenterFields() {
        ArrayList list = new ArrayList(1);
        list.add(new PresenterBinder());
        return list;
    }

    public class PresenterBinder extends PresenterField<SettingsViewActionsFragment> {

        public PresenterBinder() {
            super("presenter", null, SettingsViewActionsPresenter.class);
        }

        @Override
        public void bind(SettingsViewActionsFragment target, MvpPresenter presenter) {
            // The field is written directly, so it must not be private, and a presenter of any
            // other class fails here with ClassCastException.
            target.presenter = (SettingsViewActionsPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(SettingsViewActionsFragment target) {
            return target.providePresenter();
        }
    }
}
