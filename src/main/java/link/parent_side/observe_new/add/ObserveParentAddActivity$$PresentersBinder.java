/*
 * Moxy-generated binder for the observation screen's one presenter field, tagged "presenter" with
 * a null id. Moxy gets the field list, asks the activity to build the presenter through
 * providePresenter, then bind casts the instance and assigns it to the activity's package-visible
 * field.
 */
package link.parent_side.observe_new.add;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

// Generated code from Moxy. Do not modify!
public class ObserveParentAddActivity$$PresentersBinder extends moxy.PresenterBinder<ObserveParentAddActivity> {
  @Override
  public List<PresenterField<? super ObserveParentAddActivity>> getPresenterFields() {
    // The capacity of one matches the single injected presenter field.
    List<PresenterField<? super ObserveParentAddActivity>> $$result = new ArrayList<>(1);
    $$result.add(new PresenterBinder());
    return $$result;
  }

  public class PresenterBinder extends PresenterField<ObserveParentAddActivity> {
    public PresenterBinder() {
      super("presenter", null, ObserveParentAddPresenter.class);
    }

    @Override
    public void bind(ObserveParentAddActivity target, MvpPresenter presenter) {
      target.presenter = (ObserveParentAddPresenter) presenter;
    }

    @Override
    public MvpPresenter<?> providePresenter(ObserveParentAddActivity target) {
      return target.providePresenter();
    }
  }
}
