/*
 * Tells Moxy how to fill ViewPermissionGroupFragment's presenter field. The one descriptor
 * returned lets Moxy create a PermissionGroupPresenter through the fragment. Moxy then passes it
 * to bind, which stores it on the fragment.
 */
package link.admin_side.legal.permissions.group.view;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

/**
 * Binds the presenter fields of ViewPermissionGroupFragment for Moxy, creating each through providePresenter.
 */
public class ViewPermissionGroupFragment$$PresentersBinder extends PresenterBinder<ViewPermissionGroupFragment> {

    @Override
    public List<PresenterField<? super ViewPermissionGroupFragment>> getPresenterFields() {
        List<PresenterField<? super ViewPermissionGroupFragment>> presenters = new ArrayList<>(1);
        PresenterField presenterField;

        // The tag "presenter" matches the field bind writes, and the declared class matches its
        // cast.
        presenterField = new PresenterField<ViewPermissionGroupFragment>("presenter", null, PermissionGroupPresenter.class) {
            @Override
            public void bind(ViewPermissionGroupFragment target, MvpPresenter presenter) {
                // The cast throws ClassCastException if a presenter of another type is passed.
                target.presenter = (PermissionGroupPresenter) presenter;
            }

            @Override
            public MvpPresenter<?> providePresenter(ViewPermissionGroupFragment target) {
                // The fragment's own providePresenter decides how the presenter is built.
                return target.providePresenter();
            }
        };
        presenters.add(presenterField);

        return presenters;
    }
}
