/*
 * Gives Moxy the one presenter field of HelpersOverviewFragment. getPresenterFields wraps the
 * nested PresenterBinder in a single-element list. That binder's constructor names the field
 * presenter with HelpersOverviewPresenter as its class, bind writes the instance Moxy settles on
 * into the fragment, and providePresenter supplies a new one.
 */
package link.admin_side.manage.diaryhelpers.overview;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

/**
 * Hands the presenter to the view's presenter field, creating a new HelpersOverviewPresenter when none exists
 * yet.
 */
public class HelpersOverviewFragment$$PresentersBinder extends PresenterBinder<HelpersOverviewFragment> {
    @Override
    public List<PresenterField<? super HelpersOverviewFragment>> getPresenterFields() {
        List<PresenterField<? super HelpersOverviewFragment>> presenters = new ArrayList<>(1);
        // Here new PresenterBinder() creates the nested class below, not Moxy's PresenterBinder
        // named in the extends clause.
        presenters.add(new PresenterBinder());
        return presenters;
    }

    public class PresenterBinder extends PresenterField<HelpersOverviewFragment> {
        public PresenterBinder() {
            super("presenter", null, HelpersOverviewPresenter.class);
        }

        @Override
        public void bind(HelpersOverviewFragment target, MvpPresenter presenter) {
            // The cast requires Moxy's instance to be a HelpersOverviewPresenter.
            target.presenter = (HelpersOverviewPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(HelpersOverviewFragment target) {
            // Takes nothing from the fragment; each call uses the default constructor.
            return new HelpersOverviewPresenter();
        }
    }

}
