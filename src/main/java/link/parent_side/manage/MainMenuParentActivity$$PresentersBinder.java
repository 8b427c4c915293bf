/*
 * Supplies Moxy with the two presenter fields of MainMenuParentActivity. getPresenterFields
 * returns one descriptor per @InjectPresenter field; each descriptor creates its presenter with a
 * no-argument constructor in providePresenter and writes it back into the activity field in bind.
 * Those fields are therefore package-visible rather than private.
 */
package link.parent_side.manage;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.mainmenu.control_centre.ControlCentrePresenter;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class MainMenuParentActivity$$PresentersBinder extends moxy.PresenterBinder<MainMenuParentActivity> {
    @Override
    public List<PresenterField<? super MainMenuParentActivity>> getPresenterFields() {
        // Sized for the two descriptors added below, one per injected field.
        List list = new ArrayList(2);
        
        list.add(new PresenterBinder());
        list.add(new ControlCentrePresenterBinder());
        
        return list;
    }

    
    public class PresenterBinder extends PresenterField<MainMenuParentActivity> {
        public PresenterBinder() {
            super("presenter", null, MainMenuPresenter.class);
        }

        @Override
        public void bind(MainMenuParentActivity target, MvpPresenter presenter) {
            // The cast holds because providePresenter below only returns a MainMenuPresenter.
            target.presenter = (MainMenuPresenter)presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(MainMenuParentActivity target) {
            return new MainMenuPresenter();
        }
    }
    public class ControlCentrePresenterBinder extends PresenterField<MainMenuParentActivity> {
        public ControlCentrePresenterBinder() {
            super("controlCentrePresenter", null, ControlCentrePresenter.class);
        }

        @Override
        public void bind(MainMenuParentActivity target, MvpPresenter presenter) {
            // The cast holds because providePresenter below only returns a ControlCentrePresenter.
            target.controlCentrePresenter = (ControlCentrePresenter)presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(MainMenuParentActivity target) {
            return new ControlCentrePresenter();
        }
    }
}
