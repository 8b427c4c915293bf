/*
 * Tells Moxy how to fill PermissionOverviewFragment's presenter field. A single descriptor is
 * returned, and Moxy creates the presenter through it when needed. Moxy then hands the presenter
 * to bind, which stores it on the fragment.
 */
package link.admin_side.legal.permissions.assign.overview;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

/**
 * Binds the presenter fields of PermissionOverviewFragment for Moxy, creating each through providePresenter.
 */
public class PermissionOverviewFragment$$PresentersBinder extends PresenterBinder<PermissionOverviewFragment> {

    @Override
    public List<PresenterField<? super PermissionOverviewFragment>> getPresenterFields() {
        List<PresenterField<? super PermissionOverviewFragment>> presenters = new ArrayList<>(1);
        PresenterField presenterField;

        // The tag "presenter" matches the fragment field that bind writes, and the declared class
        // matches the cast there.
        presenterField = new PresenterField<PermissionOverviewFragment>("presenter", null, PermissionOverviewPresenter.class) {
            @Override
            public void bind(PermissionOverviewFragment target, MvpPresenter presenter) {
                target.presenter = (PermissionOverviewPresenter) presenter;
            }

            @Override
            public MvpPresenter<?> providePresenter(PermissionOverviewFragment target) {
                // How the presenter is built is decided by the fragment's own providePresenter,
                // not here.
                return target.providePresenter();
            }
        };
        presenters.add(presenterField);

        return presenters;
    }
}
