/*
 * Tells Moxy how to fill AddEditCategoryActivity's permissionCategoryPresenter field. The one
 * descriptor returned lets Moxy create the presenter through the activity and then pass it to
 * bind, which stores it on the activity.
 */
package link.admin_side.legal.permissions.category;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;
import link.admin_side.legal.permissions.category.view.PermissionCategoryPresenter;

/**
 * Binds the presenter fields of AddEditCategoryActivity for Moxy, creating each through providePresenter.
 */
public class AddEditCategoryActivity$$PresentersBinder extends PresenterBinder<AddEditCategoryActivity> {

    @Override
    public List<PresenterField<? super AddEditCategoryActivity>> getPresenterFields() {
        List<PresenterField<? super AddEditCategoryActivity>> presenters = new ArrayList<>(1);
        PresenterField presenterField;

        // The tag names the activity field that bind fills, and the declared class must agree with
        // the cast in bind, or binding throws ClassCastException.
        presenterField = new PresenterField<AddEditCategoryActivity>("permissionCategoryPresenter", null, PermissionCategoryPresenter.class) {
            @Override
            public void bind(AddEditCategoryActivity target, MvpPresenter presenter) {
                target.permissionCategoryPresenter = (PermissionCategoryPresenter) presenter;
            }

            @Override
            public MvpPresenter<?> providePresenter(AddEditCategoryActivity target) {
                // The activity decides how its presenter is built; this binder only forwards the
                // request.
                return target.providePresenter();
            }
        };
        presenters.add(presenterField);

        return presenters;
    }
}
