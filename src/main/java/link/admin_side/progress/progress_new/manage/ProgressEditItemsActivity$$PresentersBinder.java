/*
 * Connects one ProgressManagePresenter to ProgressEditItemsActivity for Moxy. getPresenterFields
 * returns a single field description. Its providePresenter asks the activity for a new instance,
 * and bind writes the chosen presenter into the activity's presenter field.
 */
package link.admin_side.progress.progress_new.manage;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

/**
 * Moxy binder: creates the presenter and writes it into ProgressEditItemsActivity's field.
 */
public class ProgressEditItemsActivity$$PresentersBinder extends moxy.PresenterBinder<ProgressEditItemsActivity> {

    public class PresenterBinder extends PresenterField<ProgressEditItemsActivity> {
        public PresenterBinder() {
            // The string "presenter" must match the field name that bind assigns. The class
            // argument is the type that bind casts to.
            super("presenter", null, ProgressManagePresenter.class);
        }

        @Override
        public void bind(ProgressEditItemsActivity target, MvpPresenter presenter) {
            // The cast matches the class given to the constructor. A presenter of any other type
            // would fail here with ClassCastException.
            target.presenter = (ProgressManagePresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(ProgressEditItemsActivity target) {
            // Delegates to the activity rather than calling new here, so the presenter is built
            // with the activity passed to its constructor.
            return target.providePresenter();
        }
    }

    @Override
    public List<PresenterField<? super ProgressEditItemsActivity>> getPresenterFields() {
        List<PresenterField<? super ProgressEditItemsActivity>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterBinder());
        return presenters;
    }
}
