/*
 * Wires the fragment's presenter into Moxy. getPresenterFields returns one PresenterField, which
 * gets the presenter from the fragment's providePresenter and assigns it to the fragment's
 * presenter field.
 */
package link.admin_side.daily.bottles.overview;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class BottlesOverviewFragment$$PresentersBinder extends moxy.PresenterBinder<BottlesOverviewFragment> {

    @Override
    public List<PresenterField<? super BottlesOverviewFragment>> getPresenterFields() {
        // A raw list lets the single binder fit the wildcard return type.
        ArrayList list = new ArrayList(1);
        list.add(new PresenterBinder());
        return list;
    }



    public class PresenterBinder extends PresenterField<BottlesOverviewFragment> {

        public PresenterBinder() {
            super("presenter", null, BottlesOverviewPresenter.class);
        }

        @Override
        public void bind(BottlesOverviewFragment target, MvpPresenter presenter) {
            target.presenter = (BottlesOverviewPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(BottlesOverviewFragment target) {
            return target.providePresenter();
        }

    }

}
