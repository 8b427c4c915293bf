/*
 * Moxy presenter binder for MovingChildScheduleActivity. getPresenterFields returns one
 * PresenterField describing the activity's "presenter" field. That field creates a new
 * MovingChildSchedulePresenter on request and writes the instance Moxy supplies straight into
 * target.presenter. Because it assigns the field directly, the activity field must stay
 * non-private and keep its name and type.
 */
package link.admin_side.children.moving.manage;

public class MovingChildScheduleActivity$$PresentersBinder extends moxy.PresenterBinder<link.admin_side.children.moving.manage.MovingChildScheduleActivity> {

    public MovingChildScheduleActivity$$PresentersBinder() {
        super();
    }

    @Override
    public java.util.List<moxy.presenter.PresenterField<? super link.admin_side.children.moving.manage.MovingChildScheduleActivity>> getPresenterFields() {
        // The list is sized for its single entry, since the activity declares only one injected
        // presenter.
        java.util.List<moxy.presenter.PresenterField<? super link.admin_side.children.moving.manage.MovingChildScheduleActivity>> result = new java.util.ArrayList<moxy.presenter.PresenterField<? super link.admin_side.children.moving.manage.MovingChildScheduleActivity>>(1);

        result.add(new PresenterBinder());
        return result;
    }

    public class PresenterBinder extends moxy.presenter.PresenterField<link.admin_side.children.moving.manage.MovingChildScheduleActivity> {

        public PresenterBinder() {
            // Registers the field tag "presenter" and the presenter class that Moxy will create
            // and bind.
            super("presenter", null, link.admin_side.children.moving.manage.MovingChildSchedulePresenter.class);
        }

        @Override
        public void bind(link.admin_side.children.moving.manage.MovingChildScheduleActivity target, moxy.MvpPresenter presenter) {
            // Moxy passes the presenter as the generic MvpPresenter type, so it is cast back to
            // the concrete class before assignment.
            target.presenter = (link.admin_side.children.moving.manage.MovingChildSchedulePresenter) presenter;
        }

        @Override
        public moxy.MvpPresenter<?> providePresenter(link.admin_side.children.moving.manage.MovingChildScheduleActivity delegate) {
            // Returns a fresh presenter each time it is called; the constructor takes no arguments
            // from the activity.
            return new link.admin_side.children.moving.manage.MovingChildSchedulePresenter();
        }

    }

}
