/*
 * Connects one ProgressManagePresenter to ProgressManageActivity for Moxy. The single field
 * description gets a new instance from the activity's providePresenter and assigns it in bind.
 */
package link.admin_side.progress.progress_new.manage;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

/**
 * Moxy binder: creates the presenter and writes it into ProgressManageActivity's field.
 */
public class ProgressManageActivity$$PresentersBinder extends moxy.PresenterBinder<ProgressManageActivity> {

    public class PresenterBinder extends PresenterField<ProgressManageActivity> {
        public PresenterBinder() {
            // The string "presenter" names the field that bind writes to. The class is the type
            // that bind casts to.
            super("presenter", null, ProgressManagePresenter.class);
        }

        @Override
        public void bind(ProgressManageActivity target, MvpPresenter presenter) {
            // The cast relies on the class declared in the constructor.
            target.presenter = (ProgressManagePresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(ProgressManageActivity target) {
            // Lets the activity build the presenter, so the presenter gets the activity passed to
            // its constructor.
            return target.providePresenter();
        }
    }

    @Override
    public List<PresenterField<? super ProgressManageActivity>> getPresenterFields() {
        List<PresenterField<? super ProgressManageActivity>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterBinder());
        return presenters;
    }
}
