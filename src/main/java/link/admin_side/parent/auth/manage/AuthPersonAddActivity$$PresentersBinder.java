/*
 * Supplies and attaches the activity's presenter for the Moxy library. getPresenterFields returns
 * a single field descriptor. Its providePresenter creates a new AuthChildAddPresenter, and its
 * bind stores the presenter Moxy hands back into the activity's presenter field.
 */
package link.admin_side.parent.auth.manage;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class AuthPersonAddActivity$$PresentersBinder extends moxy.PresenterBinder<AuthPersonAddActivity> {
    @Override
    public List<PresenterField<? super AuthPersonAddActivity>> getPresenterFields() {
        List<PresenterField<? super AuthPersonAddActivity>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterBinder());
        return presenters;
    }

    public class PresenterBinder extends PresenterField<AuthPersonAddActivity> {
        public PresenterBinder() {
            super("presenter", null, AuthChildAddPresenter.class);
        }

        @Override
        public void bind(AuthPersonAddActivity target, MvpPresenter presenter) {
            // The cast holds because the presenter handed in is of the class declared in this
            // descriptor's constructor.
            target.presenter = (AuthChildAddPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(AuthPersonAddActivity target) {
            return new AuthChildAddPresenter();
        }
    }
}
