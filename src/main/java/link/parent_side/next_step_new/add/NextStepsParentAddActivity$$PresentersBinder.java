/*
 * Moxy-generated binder that connects the activity's single presenter field to Moxy.
 * getPresenterFields returns one field tagged "presenter" with a null presenter id. That field's
 * providePresenter asks the activity to build the presenter, and its bind casts the result and
 * stores it in the activity's package-visible presenter field.
 */
package link.parent_side.next_step_new.add;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

// Generated code from Moxy. Do not modify!
public class NextStepsParentAddActivity$$PresentersBinder extends moxy.PresenterBinder<NextStepsParentAddActivity> {
  @Override
  public List<PresenterField<? super NextStepsParentAddActivity>> getPresenterFields() {
    // The list is sized for exactly one entry, because the activity has one injected presenter.
    List<PresenterField<? super NextStepsParentAddActivity>> $$result = new ArrayList<>(1);
    $$result.add(new PresenterBinder());
    return $$result;
  }

  public class PresenterBinder extends PresenterField<NextStepsParentAddActivity> {
    public PresenterBinder() {
      super("presenter", null, NextStepsParentAddPresenter.class);
    }

    @Override
    public void bind(NextStepsParentAddActivity target, MvpPresenter presenter) {
      target.presenter = (NextStepsParentAddPresenter) presenter;
    }

    @Override
    public MvpPresenter<?> providePresenter(NextStepsParentAddActivity target) {
      return target.providePresenter();
    }
  }
}
