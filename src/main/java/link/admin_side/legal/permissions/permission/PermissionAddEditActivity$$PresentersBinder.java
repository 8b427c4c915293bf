/*
 * Tells Moxy how to fill PermissionAddEditActivity's permissionCategoryPresenter field. The one
 * descriptor returned lets Moxy create the presenter through the activity, then hand it to bind,
 * which stores it on the activity. The presenter class is the category presenter, shared with the
 * category screens.
 */
package link.admin_side.legal.permissions.permission;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;
import link.admin_side.legal.permissions.category.view.PermissionCategoryPresenter;

/**
 * Binds the presenter fields of PermissionAddEditActivity for Moxy, creating each through providePresenter.
 */
public class PermissionAddEditActivity$$PresentersBinder extends PresenterBinder<PermissionAddEditActivity> {

    @Override
    public List<PresenterField<? super PermissionAddEditActivity>> getPresenterFields() {
        List<PresenterField<? super PermissionAddEditActivity>> presenters = new ArrayList<>(1);
        PresenterField presenterField;

        // The tag names the activity field that bind fills, and the declared class must agree with
        // the cast in bind.
        presenterField = new PresenterField<PermissionAddEditActivity>("permissionCategoryPresenter", null, PermissionCategoryPresenter.class) {
            @Override
            public void bind(PermissionAddEditActivity target, MvpPresenter presenter) {
                // The cast throws ClassCastException if Moxy passes a presenter of any other type.
                target.permissionCategoryPresenter = (PermissionCategoryPresenter) presenter;
            }

            @Override
            public MvpPresenter<?> providePresenter(PermissionAddEditActivity target) {
                // Creation is left to the activity's providePresenter; this binder only forwards
                // the request.
                return target.providePresenter();
            }
        };
        presenters.add(presenterField);

        return presenters;
    }
}
