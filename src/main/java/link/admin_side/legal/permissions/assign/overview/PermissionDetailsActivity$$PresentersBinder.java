/*
 * Tells Moxy that PermissionDetailsActivity has one presenter field, named "presenter" and of type
 * PermissionOverviewPresenter, with a null tag argument. Moxy asks the activity's providePresenter
 * for the instance and assigns it back through bind.
 */
package link.admin_side.legal.permissions.assign.overview;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class PermissionDetailsActivity$$PresentersBinder extends PresenterBinder<PermissionDetailsActivity> {

    @Override
    public List<PresenterField<? super PermissionDetailsActivity>> getPresenterFields() {
        List<PresenterField<? super PermissionDetailsActivity>> presenters = new ArrayList<>(1);
            PresenterField presenterField;

        presenterField = new PresenterField<PermissionDetailsActivity>("presenter", null, PermissionOverviewPresenter.class) {
            @Override
            public void bind(PermissionDetailsActivity target, MvpPresenter presenter) {
                // The cast holds because providePresenter always returns a
                // PermissionOverviewPresenter.
                target.presenter = (PermissionOverviewPresenter)presenter;
            }

            @Override
            public MvpPresenter<?> providePresenter(PermissionDetailsActivity target) {
                return target.providePresenter();
            }
        };

        presenters.add(presenterField);
        return presenters;
    }
}
