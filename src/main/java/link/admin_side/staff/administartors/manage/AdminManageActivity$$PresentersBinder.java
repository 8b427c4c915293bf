/*
 * Connects an AdminManagePresenter to AdminManageActivity for Moxy. The single field description
 * builds the presenter without arguments and writes it into the activity's adminManagePresenter
 * field.
 */
package link.admin_side.staff.administartors.manage;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class AdminManageActivity$$PresentersBinder extends moxy.PresenterBinder<AdminManageActivity> {
    @Override
    public List<PresenterField<? super AdminManageActivity>> getPresenterFields() {
        List<PresenterField<? super AdminManageActivity>> presenters = new ArrayList<>(1);

        presenters.add(new AdminManagePresenterBinder());

        return presenters;
    }

    public class AdminManagePresenterBinder extends PresenterField<AdminManageActivity> {
        public AdminManagePresenterBinder() {
            // Here the field is named adminManagePresenter, not presenter, and bind below must
            // write to that same field.
            super("adminManagePresenter", null, AdminManagePresenter.class);
        }

        @Override
        public void bind(AdminManageActivity target, MvpPresenter presenter) {
            // The cast matches the AdminManagePresenter class declared in the constructor.
            target.adminManagePresenter = (AdminManagePresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(AdminManageActivity target) {
            // The activity is not asked for the presenter; a new one is built with no arguments.
            return new AdminManagePresenter();
        }
    }
}
