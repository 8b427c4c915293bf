/*
 * Connects the activity's presenter field to Moxy. getPresenterFields returns one PresenterField
 * for the field named "presenter", with no tag and of type PermissionOverviewPresenter.
 * providePresenter obtains the instance from the activity's own factory method, and bind stores it
 * into the activity's package-visible field.
 */
package link.admin_side.legal.permissions.assign.overview;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class PermissionsAssignActivity$$PresentersBinder extends moxy.PresenterBinder<PermissionsAssignActivity> {

    public class PresenterBinder extends moxy.presenter.PresenterField<PermissionsAssignActivity> {
        public PresenterBinder() {
            super(
                    "presenter",
                    null,
                    PermissionOverviewPresenter.class
            );
        }

        @Override
        public void bind(@NonNull PermissionsAssignActivity target, @NonNull MvpPresenter presenter) {
            // The cast holds because the instance handed in comes from providePresenter below,
            // which returns a PermissionOverviewPresenter.
            target.presenter = (PermissionOverviewPresenter) presenter;
        }

        @NonNull
        @Override
        public MvpPresenter<?> providePresenter(@NonNull PermissionsAssignActivity target) {
            return target.providePresenter();
        }
    }

    @NonNull
    @Override
    public List<PresenterField<? super PermissionsAssignActivity>> getPresenterFields() {
        // The capacity is 1 because the activity has exactly one injected presenter field.
        ArrayList<PresenterField<? super PermissionsAssignActivity>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterBinder());
        return presenters;
    }

}
