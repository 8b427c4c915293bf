/*
 * Tells Moxy how to fill ViewCategoryFragment's presenter field. The one descriptor returned lets
 * Moxy create a PermissionCategoryPresenter through the fragment and pass it to bind. This is the
 * same presenter class the category add and edit activity uses.
 */
package link.admin_side.legal.permissions.category;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;
import link.admin_side.legal.permissions.category.view.PermissionCategoryPresenter;

/**
 * Binds the presenter fields of ViewCategoryFragment for Moxy, creating each through providePresenter.
 */
public class ViewCategoryFragment$$PresentersBinder extends PresenterBinder<ViewCategoryFragment> {

    @Override
    public List<PresenterField<? super ViewCategoryFragment>> getPresenterFields() {
        List<PresenterField<? super ViewCategoryFragment>> presenters = new ArrayList<>(1);
        PresenterField presenterField;

        // The tag "presenter" matches the field bind writes, and the declared class matches its
        // cast.
        presenterField = new PresenterField<ViewCategoryFragment>("presenter", null, PermissionCategoryPresenter.class) {
            @Override
            public void bind(ViewCategoryFragment target, MvpPresenter presenter) {
                target.presenter = (PermissionCategoryPresenter) presenter;
            }

            @Override
            public MvpPresenter<?> providePresenter(ViewCategoryFragment target) {
                // Creation is delegated to the fragment's own providePresenter method.
                return target.providePresenter();
            }
        };
        presenters.add(presenterField);

        return presenters;
    }
}
