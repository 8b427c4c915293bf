/*
 * Connects the activity's presenter field to Moxy. getPresenterFields gives the library one
 * PresenterField tagged "presenter", whose providePresenter builds a new
 * AuthChildrenOverviewPresenter and whose bind stores the presenter it is handed in the activity's
 * field.
 */
package link.admin_side.parent.auth.overview;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class AuthChildrenDetailsActivity$$PresentersBinder extends moxy.PresenterBinder<AuthChildrenDetailsActivity> {

    public class PresenterBinder extends PresenterField<AuthChildrenDetailsActivity> {
        public PresenterBinder() {
            super("presenter", null, AuthChildrenOverviewPresenter.class);
        }

        @Override
        public void bind(AuthChildrenDetailsActivity target, MvpPresenter presenter) {
            // The cast relies on the presenter being of the class named in the constructor above.
            target.presenter = (AuthChildrenOverviewPresenter)presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(AuthChildrenDetailsActivity target) {
            return new AuthChildrenOverviewPresenter();
        }
    }

    @Override
    public List<PresenterField<? super AuthChildrenDetailsActivity>> getPresenterFields() {
        List<PresenterField<? super AuthChildrenDetailsActivity>> list = new ArrayList<>(1);
        list.add(new PresenterBinder());
        return list;
    }
}
