/*
 * Connects VisitorsManageActivity to its Moxy presenter. getPresenterFields gives Moxy one field
 * descriptor. Moxy uses it to obtain a presenter through the activity's providePresenter, then
 * writes that presenter into the activity's presenter field.
 */
package link.admin_side.setting.visitors.visitor.manage;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class VisitorsManageActivity$$PresentersBinder extends moxy.PresenterBinder<VisitorsManageActivity> {

    public class PresenterBinder extends PresenterField<VisitorsManageActivity> {
        public PresenterBinder() {
            super("presenter", null, VisitorsManagePresenter.class);
        }

        @Override
        public void bind(VisitorsManageActivity target, MvpPresenter presenter) {
            // The cast matches the class registered in the constructor, VisitorsManagePresenter.
            target.presenter = (VisitorsManagePresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(VisitorsManageActivity target) {
            return target.providePresenter();
        }
    }

    @Override
    public List<PresenterField<? super VisitorsManageActivity>> getPresenterFields() {
        final List<PresenterField<? super VisitorsManageActivity>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterBinder());
        return presenters;
    }
}
