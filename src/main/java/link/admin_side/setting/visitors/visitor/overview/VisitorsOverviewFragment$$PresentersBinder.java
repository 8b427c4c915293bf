/*
 * Tells Moxy how to fill VisitorsOverviewFragment's presenter field. getPresenterFields returns
 * one PresenterField. Its providePresenter builds a new VisitorsOverviewPresenter, and its bind
 * casts whatever presenter it is handed and assigns it to the fragment's package-visible presenter
 * field.
 */
package link.admin_side.setting.visitors.visitor.overview;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class VisitorsOverviewFragment$$PresentersBinder extends moxy.PresenterBinder<VisitorsOverviewFragment> {
    @Override
    public List<PresenterField<? super VisitorsOverviewFragment>> getPresenterFields() {

        List<PresenterField<? super VisitorsOverviewFragment>> list = new ArrayList<PresenterField<? super VisitorsOverviewFragment>>(1);
        list.add(new PresenterBinder());
        return list;
    }

    public class PresenterBinder extends PresenterField<VisitorsOverviewFragment> {
        public PresenterBinder() {
            // "presenter" is the field name being bound. The null tag and the presenter class are
            // handed to PresenterField unchanged.
            super("presenter", null, VisitorsOverviewPresenter.class);
        }

        @Override
        public void bind(VisitorsOverviewFragment delegated, MvpPresenter presenter) {
            // The cast assumes Moxy passes back the instance that providePresenter created for
            // this field.
            delegated.presenter = (VisitorsOverviewPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(VisitorsOverviewFragment delegated) {
            return new VisitorsOverviewPresenter();
        }
    }
}
