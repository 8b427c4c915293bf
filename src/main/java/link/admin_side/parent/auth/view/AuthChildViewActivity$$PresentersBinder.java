/*
 * Tells the Moxy presenter machinery how to supply and attach the single presenter of
 * AuthChildViewActivity. getPresenterFields returns one field descriptor, which creates a new
 * AuthChildViewPresenter when asked and writes it into the activity's presenter field.
 */
package link.admin_side.parent.auth.view;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class AuthChildViewActivity$$PresentersBinder extends moxy.PresenterBinder<AuthChildViewActivity> {

    public class PresenterBinder extends moxy.presenter.PresenterField<AuthChildViewActivity> {
        public PresenterBinder() {
            // The first argument matches the name of the activity field that bind assigns.
            super("presenter", null, AuthChildViewPresenter.class);
        }

        @Override
        public void bind(AuthChildViewActivity target, MvpPresenter presenter) {
            // The cast requires the supplied presenter to be an AuthChildViewPresenter; any other
            // type throws ClassCastException here.
            target.presenter = (AuthChildViewPresenter) presenter;
        }


        @Override
        public MvpPresenter<?> providePresenter(AuthChildViewActivity delegate) {
            return new AuthChildViewPresenter();
        }
    }

    @Override
    public List<PresenterField<? super AuthChildViewActivity>> getPresenterFields() {
        ArrayList<PresenterField<? super AuthChildViewActivity>> presenters =
                new ArrayList<>(1);
        // There is exactly one presenter field, so the list is sized to one.
        presenters.add(new PresenterBinder());
        return presenters;
    }
}
