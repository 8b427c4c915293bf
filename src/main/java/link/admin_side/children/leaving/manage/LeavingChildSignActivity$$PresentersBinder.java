/*
 * Binds the presenter for LeavingChildSignActivity through Moxy. It reports one presenter field,
 * creates a new LeavingChildPresenter whenever Moxy asks for one, and writes the presenter Moxy
 * hands back into the activity's presenter field.
 */
package link.admin_side.children.leaving.manage;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.children.leaving.overview.LeavingChildPresenter;

public class LeavingChildSignActivity$$PresentersBinder extends moxy.PresenterBinder<LeavingChildSignActivity> {
  @Override
  public List<moxy.presenter.PresenterField<? super LeavingChildSignActivity>> getPresenterFields(
      ) {
    List<moxy.presenter.PresenterField<? super LeavingChildSignActivity>> result = new ArrayList<moxy.presenter.PresenterField<? super LeavingChildSignActivity>>(1);
    result.add(new PresenterBinder());
    return result;
  }

  public class PresenterBinder extends moxy.presenter.PresenterField<LeavingChildSignActivity> {
    public PresenterBinder() {
      // The tag string matches the name of the activity field that bind fills.
      super("presenter", null, LeavingChildPresenter.class);
    }

    @Override
    public void bind(LeavingChildSignActivity target, moxy.MvpPresenter presenter) {
      target.presenter = (LeavingChildPresenter) presenter;
    }

    @Override
    public moxy.MvpPresenter<?> providePresenter(
          LeavingChildSignActivity target) {
      return new LeavingChildPresenter();
    }
  }
}
