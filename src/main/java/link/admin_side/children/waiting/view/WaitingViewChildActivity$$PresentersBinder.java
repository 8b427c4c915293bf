/*
 * Tells the Moxy framework that WaitingViewChildActivity has exactly one presenter field, tagged
 * "presenter", and makes a new WaitingViewChildPresenter whenever one is needed. It also writes
 * the presenter it is handed into the activity's package-private field.
 */
package link.admin_side.children.waiting.view;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class WaitingViewChildActivity$$PresentersBinder extends moxy.PresenterBinder<WaitingViewChildActivity> {

    @Override
    public List<PresenterField<? super WaitingViewChildActivity>> getPresenterFields() {
        List<PresenterField<? super WaitingViewChildActivity>> result = new ArrayList<>(1);
        result.add(new PresenterBinder());
        return result;
    }

    public class PresenterBinder extends PresenterField<WaitingViewChildActivity> {
        public PresenterBinder() {
            super("presenter", null, WaitingViewChildPresenter.class);
        }

        @Override
        public void bind(WaitingViewChildActivity target, MvpPresenter presenter) {
            // This assignment only compiles because the activity's presenter field is
            // package-private and this binder sits in the same package.
            target.presenter = (WaitingViewChildPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(WaitingViewChildActivity delegateTarget) {
            return new WaitingViewChildPresenter();
        }
    }
}
