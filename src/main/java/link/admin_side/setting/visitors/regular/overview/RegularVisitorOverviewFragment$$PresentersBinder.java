/*
 * Supplies Moxy with the single presenter field of RegularVisitorOverviewFragment. Moxy calls
 * providePresenter to build a new RegularVisitorsOverviewPresenter, then calls bind to write it
 * into the fragment's presenter field.
 */
package link.admin_side.setting.visitors.regular.overview;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class RegularVisitorOverviewFragment$$PresentersBinder extends moxy.PresenterBinder<RegularVisitorOverviewFragment> {
    @Override
    public List<PresenterField<? super RegularVisitorOverviewFragment>> getPresenterFields() {
        List<PresenterField<? super RegularVisitorOverviewFragment>> list = new ArrayList<>(1);
        // The list holds exactly one descriptor, matching the one presenter field in the fragment.
        list.add(new PresenterBinder());
        return list;
    }

    public class PresenterBinder extends PresenterField<RegularVisitorOverviewFragment> {
        public PresenterBinder() {
            // The tag "presenter" is the name of the field it fills, and the presenter class is
            // given so Moxy can create and cache the right type.
            super("presenter", null, RegularVisitorsOverviewPresenter.class);
        }

        @Override
        public void bind(RegularVisitorOverviewFragment target, MvpPresenter presenter) {
            // The cast works because the presenter passed in is the one that providePresenter
            // below created.
            target.presenter = (RegularVisitorsOverviewPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(RegularVisitorOverviewFragment target) {
            return new RegularVisitorsOverviewPresenter();
        }
    }
}
