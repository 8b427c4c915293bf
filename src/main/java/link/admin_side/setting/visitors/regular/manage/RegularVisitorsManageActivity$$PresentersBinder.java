/*
 * Connects the activity's presenter field to Moxy: getPresenterFields reports a single field,
 * whose binder writes a presenter into the activity and asks the activity to build a new one when
 * none exists.
 */
package link.admin_side.setting.visitors.regular.manage;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class RegularVisitorsManageActivity$$PresentersBinder extends moxy.PresenterBinder<RegularVisitorsManageActivity> {

    @Override
    public List<PresenterField<? super RegularVisitorsManageActivity>> getPresenterFields

                () {
        List<PresenterField<? super RegularVisitorsManageActivity>> presenters
                = new ArrayList<>(1);
        presenters.add(new PresenterBinder());
        return presenters;
    }

    public class PresenterBinder extends PresenterField<RegularVisitorsManageActivity> {
        public PresenterBinder() {
            super("presenter", null, RegularVisitorsManagePresenter.class);
        }

        @Override
        public void bind(RegularVisitorsManageActivity target, MvpPresenter presenter) {
            // The cast relies on the activity's providePresenter returning a
            // RegularVisitorsManagePresenter, the class named in the constructor.
            target.presenter = (RegularVisitorsManagePresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(RegularVisitorsManageActivity target) {
            return target.providePresenter();
        }
    }
}
