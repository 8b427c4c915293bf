/*
 * Tells Moxy how to fill the fragment's one presenter field. getPresenterFields returns a list
 * holding a single field binder. Moxy gets the presenter from that binder's providePresenter and
 * passes it to bind, which stores it in the fragment's package-visible controlCentrePresenter
 * field.
 */
package link.parent_side.manage;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.mainmenu.control_centre.ControlCentrePresenter;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class MainMenuParentFragment$$PresentersBinder extends PresenterBinder<MainMenuParentFragment> {
  @Override
  public List<PresenterField<? super MainMenuParentFragment>> getPresenterFields() {
    List<PresenterField<? super MainMenuParentFragment>> fields = new ArrayList<>(1);
    ControlCentrePresenterBinder presenterBinder = new ControlCentrePresenterBinder();
    fields.add(presenterBinder);
    return fields;
  }

  public class ControlCentrePresenterBinder extends PresenterField<MainMenuParentFragment> {
    public ControlCentrePresenterBinder() {
      // The field name and the presenter class identify this binding, and the middle argument is
      // left null.
      super("controlCentrePresenter", null, ControlCentrePresenter.class);
    }

    @Override
    public void bind(MainMenuParentFragment target, MvpPresenter presenter) {
      // The cast expects the presenter passed in to be one that providePresenter built.
      target.controlCentrePresenter = (ControlCentrePresenter) presenter;
    }

    @Override
    public MvpPresenter<?> providePresenter(MainMenuParentFragment target) {
      // Builds a new presenter each time it is asked, and passes it no fragment state.
      return new ControlCentrePresenter();
    }
  }
}
