/*
 * Tells Moxy about the single presenter field this binder declares for MovingChildFragment.
 * getPresenterFields returns one PresenterBinder, which builds MovingChildPresenter objects and
 * writes whichever presenter Moxy supplies into target.presenter.
 */
package link.admin_side.children.moving.overview;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

/**
 * Hands the presenter to the view's presenter field, creating a new MovingChildPresenter when none exists
 * yet.
 */
public class MovingChildFragment$$PresentersBinder extends PresenterBinder<MovingChildFragment> {
    @Override
    public List<PresenterField<? super MovingChildFragment>> getPresenterFields() {
        List<PresenterField<? super MovingChildFragment>> presenters = new ArrayList<>(1);
        // Inside this class body the name resolves to the nested field class below, not to the
        // imported moxy.PresenterBinder.
        presenters.add(new PresenterBinder());
        return presenters;
    }

    public class PresenterBinder extends PresenterField<MovingChildFragment> {
        public PresenterBinder() {
            super("presenter", null, MovingChildPresenter.class);
        }

        @Override
        public void bind(MovingChildFragment target, MvpPresenter presenter) {
            // The cast throws ClassCastException if Moxy passes a presenter of any other class.
            target.presenter = (MovingChildPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(MovingChildFragment target) {
            return new MovingChildPresenter();
        }
    }

}
