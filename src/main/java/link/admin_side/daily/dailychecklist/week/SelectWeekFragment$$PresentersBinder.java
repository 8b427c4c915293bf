/*
 * One descriptor goes to Moxy. The presenter comes from providePresenter when Moxy needs a new one
 * and is then handed to bind.
 */
package link.admin_side.daily.dailychecklist.week;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

/**
 * Moxy binder: creates the screen's presenter (through its provider where it has one) and
 * assigns it to the injected field.
 */
public class SelectWeekFragment$$PresentersBinder extends moxy.PresenterBinder<SelectWeekFragment> {

    @Override
    public List<PresenterField<? super SelectWeekFragment>> getPresenterFields() {
        // The capacity is one because the fragment has one injected presenter.
        ArrayList list = new ArrayList(1);
        list.add(new PresenterBinder());
        return list;
    }

    public class PresenterBinder extends PresenterField<SelectWeekFragment> {

        public PresenterBinder() {
            super("presenter", null, SelectWeekPresenter.class);
        }

        @Override
        public void bind(SelectWeekFragment target, MvpPresenter presenter) {
            // The field is written directly, so it cannot be private, and any presenter that is
            // not a SelectWeekPresenter throws ClassCastException.
            target.presenter = (SelectWeekPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(SelectWeekFragment target) {
            return target.providePresenter();
        }
    }
}
