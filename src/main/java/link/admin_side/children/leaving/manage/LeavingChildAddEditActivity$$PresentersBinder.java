/*
 * Tells the Moxy library how to fill the activity's presenter field. getPresenterFields returns a
 * one-item list holding the nested field binder: its providePresenter creates a new
 * LeavingChildPresenter, and bind stores the instance Moxy hands back into target.presenter.
 */
package link.admin_side.children.leaving.manage;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.children.leaving.overview.LeavingChildPresenter;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class LeavingChildAddEditActivity$$PresentersBinder extends moxy.PresenterBinder<LeavingChildAddEditActivity> {

    public LeavingChildAddEditActivity$$PresentersBinder() {
        super();
    }

    @Override
    public List<PresenterField<? super LeavingChildAddEditActivity>> getPresenterFields() {
        List<PresenterField<? super LeavingChildAddEditActivity>> list =
            new ArrayList<>(1);

        list.add(new PresenterBinder());

        return list;
    }

    public class PresenterBinder extends PresenterField<LeavingChildAddEditActivity> {
        public PresenterBinder() {
            // Registers the field under the tag "presenter" with LeavingChildPresenter as its
            // class. bind casts whatever presenter it receives to that class, so the two must stay
            // in step.
            super("presenter", null, LeavingChildPresenter.class);
        }

        @Override
        public void bind(LeavingChildAddEditActivity target, MvpPresenter presenter) {
            // Direct assignment works only because the activity's presenter field has package
            // access and this binder is in the same package.
            target.presenter = (LeavingChildPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(LeavingChildAddEditActivity target) {
            return new LeavingChildPresenter();
        }
    }
}
