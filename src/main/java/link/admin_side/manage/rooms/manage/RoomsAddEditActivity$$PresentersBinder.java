/*
 * Moxy binder for RoomsAddEditActivity. It declares one presenter field, which takes its presenter
 * from the activity's providePresenter method and binds it by assigning to the activity's
 * presenter field.
 */
package link.admin_side.manage.rooms.manage;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class RoomsAddEditActivity$$PresentersBinder extends moxy.PresenterBinder<RoomsAddEditActivity> {

    public class PresenterBinder extends PresenterField<RoomsAddEditActivity> {
        public PresenterBinder() {

            super("presenter", null, RoomsAddEditPresenter.class);
        }

        @Override
        public MvpPresenter<?> providePresenter(RoomsAddEditActivity delegated) {
            return delegated.providePresenter();
        }

        @Override
        public void bind(RoomsAddEditActivity view, MvpPresenter presenter) {
            // The cast holds because providePresenter builds a RoomsAddEditPresenter.
            view.presenter = (RoomsAddEditPresenter) presenter;
        }
    }

    @Override
    public List<PresenterField<? super RoomsAddEditActivity>> getPresenterFields() {
        List<PresenterField<? super RoomsAddEditActivity>> presenters = new ArrayList<>(1);


        presenters.add(new PresenterBinder());
        return presenters;
    }
}
