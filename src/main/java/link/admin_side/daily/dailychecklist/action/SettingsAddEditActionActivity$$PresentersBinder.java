/*
 * Lets Moxy attach a SettingsAddEditActionsPresenter to SettingsAddEditActionActivity.
 * getPresenterFields lists one PresenterBinder, which gets the presenter and writes it into the
 * activity's presenter field.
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
public class SettingsAddEditActionActivity$$PresentersBinder extends moxy.PresenterBinder<SettingsAddEditActionActivity> {

    @Override
    public List<PresenterField<? super SettingsAddEditActionActivity>> getPresenterFields() {
        ArrayList list = new ArrayList(1);
        list.add(new PresenterBinder());
        return list;
    }

    public class PresenterBinder extends PresenterField<SettingsAddEditActionActivity> {

        public PresenterBinder() {
            // Passes the field name "presenter", no tag, and the class Moxy uses to find the
            // instance.
            super("presenter", null, SettingsAddEditActionsPresenter.class);
        }

        @Override
        public void bind(SettingsAddEditActionActivity target, MvpPresenter presenter) {
            // The cast expects the provided presenter to be of this class; any other type throws
            // here.
            target.presenter = (SettingsAddEditActionsPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(SettingsAddEditActionActivity target) {
            // Unlike the other binders, this one lets the activity build the presenter itself, so
            // whatever the presenter is given comes from providePresenter.
            return target.providePresenter();
        }
    }
}
