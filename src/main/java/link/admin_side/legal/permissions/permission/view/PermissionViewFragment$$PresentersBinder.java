/*
 * Tells Moxy that PermissionViewFragment has one presenter field and how to fill it.
 * getPresenterFields returns a single PresenterField for the field named presenter: its
 * providePresenter asks the fragment itself for an instance, and its bind stores the instance Moxy
 * settles on in target.presenter.
 */
package link.admin_side.legal.permissions.permission.view;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

/**
 * Binds the presenter fields of PermissionViewFragment for Moxy, creating each through providePresenter.
 */
public class PermissionViewFragment$$PresentersBinder extends PresenterBinder<PermissionViewFragment> {

    @Override
    public List<PresenterField<? super PermissionViewFragment>> getPresenterFields() {
        List<PresenterField<? super PermissionViewFragment>> presenters = new ArrayList<>(1);
        PresenterField presenterField;

        presenterField = new PresenterField<PermissionViewFragment>("presenter", null, PermissionViewPresenter.class) {
            @Override
            public void bind(PermissionViewFragment target, MvpPresenter presenter) {
                // The cast requires the presenter Moxy passes in to be a PermissionViewPresenter.
                target.presenter = (PermissionViewPresenter) presenter;
            }

            @Override
            public MvpPresenter<?> providePresenter(PermissionViewFragment target) {
                // Creation is left to the fragment's own providePresenter, unlike the binders
                // below that construct their presenter directly.
                return target.providePresenter();
            }
        };
        presenters.add(presenterField);

        return presenters;
    }
}
