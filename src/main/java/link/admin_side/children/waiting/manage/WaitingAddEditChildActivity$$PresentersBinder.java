/*
 * Moxy binding for WaitingAddEditChildActivity. It declares one presenter field tagged "presenter"
 * and supplies a new WaitingAddEditChildPresenter for it. On bind it casts the presenter it is
 * handed and stores it in the activity's presenter field.
 */
package link.admin_side.children.waiting.manage;

public class WaitingAddEditChildActivity$$PresentersBinder extends moxy.PresenterBinder<WaitingAddEditChildActivity> {
  @Override
  public java.util.List<moxy.presenter.PresenterField<? super WaitingAddEditChildActivity>> getPresenterFields() {
    // A capacity of 1 matches the single presenter field added below.
    java.util.List<moxy.presenter.PresenterField<? super WaitingAddEditChildActivity>> result = new java.util.ArrayList<moxy.presenter.PresenterField<? super WaitingAddEditChildActivity>>(1);
    result.add(new PresenterBinder());
    return result;
  }

  public class PresenterBinder extends moxy.presenter.PresenterField<link.admin_side.children.waiting.manage.WaitingAddEditChildActivity> {
    public PresenterBinder() {
      super("presenter", null, link.admin_side.children.waiting.manage.WaitingAddEditChildPresenter.class);
    }

    @Override
    public void bind(link.admin_side.children.waiting.manage.WaitingAddEditChildActivity target, moxy.MvpPresenter presenter) {
      // This writes the field directly, which works only because the activity declares it without
      // private and this class sits in the same package.
      target.presenter = (link.admin_side.children.waiting.manage.WaitingAddEditChildPresenter) presenter;
    }

    @Override
    public moxy.MvpPresenter<?> providePresenter(link.admin_side.children.waiting.manage.WaitingAddEditChildActivity target) {
      return new link.admin_side.children.waiting.manage.WaitingAddEditChildPresenter();
    }
  }
}
