/*
 * Describes to Moxy the single presenter field of RoomsOverviewFragment. The nested
 * PresenterBinder, returned alone by getPresenterFields, registers the field presenter for
 * RoomsOverviewPresenter, builds that presenter with its default constructor on request, and
 * stores whichever instance Moxy hands back in the fragment.
 */
package link.admin_side.manage.rooms.overview;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

/**
 * Hands the presenter to the view's presenter field, creating a new RoomsOverviewPresenter when none exists
 * yet.
 */
public class RoomsOverviewFragment$$PresentersBinder extends PresenterBinder<RoomsOverviewFragment> {
    @Override
    public List<PresenterField<? super RoomsOverviewFragment>> getPresenterFields() {
        List<PresenterField<? super RoomsOverviewFragment>> presenters = new ArrayList<>(1);
        // The simple name resolves to the nested class below, not to the imported Moxy
        // PresenterBinder.
        presenters.add(new PresenterBinder());
        return presenters;
    }

    public class PresenterBinder extends PresenterField<RoomsOverviewFragment> {
        public PresenterBinder() {
            super("presenter", null, RoomsOverviewPresenter.class);
        }

        @Override
        public void bind(RoomsOverviewFragment target, MvpPresenter presenter) {
            // The cast requires Moxy's instance to be a RoomsOverviewPresenter.
            target.presenter = (RoomsOverviewPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(RoomsOverviewFragment target) {
            // The target fragment is not consulted; a new presenter is built on each call.
            return new RoomsOverviewPresenter();
        }
    }

}
