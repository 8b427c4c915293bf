/*
 * Lets Moxy fill the fragment's presenter field with an AuthChildrenOverviewPresenter.
 * getPresenterFields returns a one-entry list whose field builds the presenter with its
 * no-argument constructor and stores it in the fragment.
 */
package link.admin_side.parent.auth.overview;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

/**
 * Binds the presenter fields of AuthChildrenOverviewFragment for Moxy, creating each through providePresenter.
 */
public class AuthChildrenOverviewFragment$$PresentersBinder extends PresenterBinder<AuthChildrenOverviewFragment> {

    @Override
    public List<PresenterField<? super AuthChildrenOverviewFragment>> getPresenterFields() {
        List<PresenterField<? super AuthChildrenOverviewFragment>> presenters = new ArrayList<>(1);
        PresenterField presenterField;

        // The tag "presenter" is the key Moxy keeps the instance under, so a recreated fragment
        // gets the same presenter back.
        presenterField = new PresenterField<AuthChildrenOverviewFragment>("presenter", null, AuthChildrenOverviewPresenter.class) {
            @Override
            public void bind(AuthChildrenOverviewFragment target, MvpPresenter presenter) {
                target.presenter = (AuthChildrenOverviewPresenter) presenter;
            }

            @Override
            public MvpPresenter<?> providePresenter(AuthChildrenOverviewFragment target) {
                // Returns a new instance each time Moxy asks, which happens when none is stored
                // under the tag.
                return new AuthChildrenOverviewPresenter();
            }
        };
        presenters.add(presenterField);

        return presenters;
    }
}
