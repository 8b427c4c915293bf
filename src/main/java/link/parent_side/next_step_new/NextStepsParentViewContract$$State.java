/*
 * Records and forwards every call of the next-steps parent view so that Moxy can replay it. Each
 * method wraps its arguments in a matching inner command and hands it to viewCommands.beforeApply.
 * It returns if no view is attached; otherwise it calls the same method on each attached view and
 * then calls viewCommands.afterApply. Each command keeps the arguments in final fields, and its
 * apply repeats the call on one view, which is how a view that attaches later receives it. Every
 * command uses AddToEndSingleStrategy, so a new command replaces an earlier one of its kind and
 * goes to the end of the queue.
 */
package link.parent_side.next_step_new;

import java.util.List;
import link.admin_side.children.data.Child;
import link.general.models.Admin;
import link.general.models.BaseChild;
import link.general.models.BaseRoom;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

/**
 * Moxy view state for NextStepsParentViewContract: each call is recorded as a command first, so a view that
 * attaches later gets it replayed.
 */
public class NextStepsParentViewContract$$State extends MvpViewState<NextStepsParentViewContract> implements NextStepsParentViewContract {

    /**
     * Passes the loaded next-steps data to the views as a String. A null value is forwarded
     * unchanged, because nothing checks it here.
     */
    @Override
    public void showDataResult(String result) {
        ShowDataResultCommand command = new ShowDataResultCommand(result);
        // Queueing comes before the view check, so a result that arrives while no view is attached
        // is still kept and is replayed when a view attaches.
        viewCommands.beforeApply(command);

        // With no views the method stops here: the command stays queued and afterApply is skipped.
        if (hasNotView()) {
            return;
        }

        // Calls each attached view in turn; with two views, both get the same String reference.
        for (NextStepsParentViewContract view : views) {
            view.showDataResult(result);
        }

        // Runs only after every attached view has handled the call, so the strategy's after-step
        // comes once the command has reached all views.
        viewCommands.afterApply(command);
    }

    /**
     * Uses the same record, check, forward and afterApply sequence as showDataResult, here for a
     * load failure message. It is queued under its own command, separate from showError.
     */
    @Override
    public void showDataError(String error) {
        ShowDataErrorCommand command = new ShowDataErrorCommand(error);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (NextStepsParentViewContract view : views) {
            view.showDataError(error);
        }

        viewCommands.afterApply(command);
    }

    /**
     * Reports the outcome of a delete as a String. Its command kind differs from showDataResult's,
     * so a delete result does not replace a loaded data result in the queue.
     */
    @Override
    public void showDeleteResult(String result) {
        ShowDeleteResultCommand command = new ShowDeleteResultCommand(result);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (NextStepsParentViewContract view : views) {
            view.showDeleteResult(result);
        }

        viewCommands.afterApply(command);
    }

    /**
     * The delete-failure counterpart of showDeleteResult, queued under its own command.
     */
    @Override
    public void showDeleteError(String error) {
        ShowDeleteErrorCommand command = new ShowDeleteErrorCommand(error);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (NextStepsParentViewContract view : views) {
            view.showDeleteError(error);
        }

        viewCommands.afterApply(command);
    }

    /**
     * ShowProgressCommand and HideProgressCommand are separate kinds, so both can sit in the queue
     * at once and are replayed in queue order. For example, show and then hide leaves [show,
     * hide]; a further show drops the old show and leaves [hide, show].
     */
    @Override
    public void showProgress() {
        ShowProgressCommand command = new ShowProgressCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (NextStepsParentViewContract view : views) {
            view.showProgress();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void hideProgress() {
        HideProgressCommand command = new HideProgressCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (NextStepsParentViewContract view : views) {
            view.hideProgress();
        }

        viewCommands.afterApply(command);
    }

    /**
     * A general error text; a null passes through unchanged, as it does in showDataError.
     */
    @Override
    public void showError(String error) {
        ShowErrorCommand command = new ShowErrorCommand(error);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (NextStepsParentViewContract view : views) {
            view.showError(error);
        }

        viewCommands.afterApply(command);
    }

    /**
     * Forwards the same three list references, nulls included, and copies nothing. A later change
     * to one of these lists therefore shows up when the command is replayed.
     */
    @Override
    public void onGotChildren(List<Child> activeChildren, List<Child> archivedChildren, List<Child> deletedChildren) {
        OnGotChildrenCommand command = new OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (NextStepsParentViewContract view : views) {
            view.onGotChildren(activeChildren, archivedChildren, deletedChildren);
        }

        viewCommands.afterApply(command);
    }

    /**
     * The String overload has its own class, OnGotChildren1Command, so replay calls this overload
     * and not the list one.
     */
    @Override
    public void onGotChildren(String result) {
        OnGotChildren1Command command = new OnGotChildren1Command(result);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (NextStepsParentViewContract view : views) {
            view.onGotChildren(result);
        }

        viewCommands.afterApply(command);
    }

    /**
     * Carries the rooms reply as a String, while showRoomsResult carries a BaseRoom list; each is
     * queued under its own command.
     */
    @Override
    public void onGotRooms(String result) {
        OnGotRoomsCommand command = new OnGotRoomsCommand(result);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (NextStepsParentViewContract view : views) {
            view.onGotRooms(result);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showRoomsResult(List<BaseRoom> result) {
        ShowRoomsResultCommand command = new ShowRoomsResultCommand(result);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (NextStepsParentViewContract view : views) {
            view.showRoomsResult(result);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showAdminsResult(List<Admin> result) {
        ShowAdminsResultCommand command = new ShowAdminsResultCommand(result);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (NextStepsParentViewContract view : views) {
            view.showAdminsResult(result);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showChildrenResult(List<BaseChild> result) {
        ShowChildrenResultCommand command = new ShowChildrenResultCommand(result);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (NextStepsParentViewContract view : views) {
            view.showChildrenResult(result);
        }

        viewCommands.afterApply(command);
    }

    /**
     * The command for showDataResult. Its final field holds the value to replay, and apply sends
     * that value to the one view Moxy passes in.
     */
    public class ShowDataResultCommand extends ViewCommand<NextStepsParentViewContract> {
        public final String result;

        /**
         * The constructor is package-private, so only code in this package creates the command.
         * The string tag is the command's name, passed with its strategy class.
         */
        ShowDataResultCommand(String result) {
            super("showDataResult", AddToEndSingleStrategy.class);
            this.result = result;
        }

        /**
         * Calls the view directly and does not go through viewCommands, so replaying the command
         * does not queue it again.
         */
        @Override
        public void apply(NextStepsParentViewContract mvpView) {
            mvpView.showDataResult(result);
        }
    }

    public class ShowDataErrorCommand extends ViewCommand<NextStepsParentViewContract> {
        public final String error;

        ShowDataErrorCommand(String error) {
            super("showDataError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(NextStepsParentViewContract mvpView) {
            mvpView.showDataError(error);
        }
    }

    public class ShowDeleteResultCommand extends ViewCommand<NextStepsParentViewContract> {
        public final String result;

        ShowDeleteResultCommand(String result) {
            super("showDeleteResult", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(NextStepsParentViewContract mvpView) {
            mvpView.showDeleteResult(result);
        }
    }

    public class ShowDeleteErrorCommand extends ViewCommand<NextStepsParentViewContract> {
        public final String error;

        ShowDeleteErrorCommand(String error) {
            super("showDeleteError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(NextStepsParentViewContract mvpView) {
            mvpView.showDeleteError(error);
        }
    }

    /**
     * Has no fields because showProgress takes no arguments.
     */
    public class ShowProgressCommand extends ViewCommand<NextStepsParentViewContract> {
        ShowProgressCommand() {
            super("showProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(NextStepsParentViewContract mvpView) {
            mvpView.showProgress();
        }
    }

    public class HideProgressCommand extends ViewCommand<NextStepsParentViewContract> {
        HideProgressCommand() {
            super("hideProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(NextStepsParentViewContract mvpView) {
            mvpView.hideProgress();
        }
    }

    public class ShowErrorCommand extends ViewCommand<NextStepsParentViewContract> {
        public final String error;

        ShowErrorCommand(String error) {
            super("showError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(NextStepsParentViewContract mvpView) {
            mvpView.showError(error);
        }
    }

    /**
     * Keeps the three list references exactly as they were given, nulls included.
     */
    public class OnGotChildrenCommand extends ViewCommand<NextStepsParentViewContract> {
        public final List<Child> activeChildren;
        public final List<Child> archivedChildren;
        public final List<Child> deletedChildren;

        OnGotChildrenCommand(List<Child> activeChildren, List<Child> archivedChildren, List<Child> deletedChildren) {
            super("onGotChildren", AddToEndSingleStrategy.class);
            this.activeChildren = activeChildren;
            this.archivedChildren = archivedChildren;
            this.deletedChildren = deletedChildren;
        }

        @Override
        public void apply(NextStepsParentViewContract mvpView) {
            mvpView.onGotChildren(activeChildren, archivedChildren, deletedChildren);
        }
    }

    /**
     * Carries the same "onGotChildren" tag as OnGotChildrenCommand but is a separate class, and
     * its apply calls the String overload.
     */
    public class OnGotChildren1Command extends ViewCommand<NextStepsParentViewContract> {
        public final String result;

        OnGotChildren1Command(String result) {
            super("onGotChildren", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(NextStepsParentViewContract mvpView) {
            mvpView.onGotChildren(result);
        }
    }

    public class OnGotRoomsCommand extends ViewCommand<NextStepsParentViewContract> {
        public final String result;

        OnGotRoomsCommand(String result) {
            super("onGotRooms", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(NextStepsParentViewContract mvpView) {
            mvpView.onGotRooms(result);
        }
    }

    /**
     * Stores the BaseRoom list reference; apply hands that same list to each view the command is
     * replayed on.
     */
    public class ShowRoomsResultCommand extends ViewCommand<NextStepsParentViewContract> {
        public final List<BaseRoom> result;

        ShowRoomsResultCommand(List<BaseRoom> result) {
            super("showRoomsResult", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(NextStepsParentViewContract mvpView) {
            mvpView.showRoomsResult(result);
        }
    }

    public class ShowAdminsResultCommand extends ViewCommand<NextStepsParentViewContract> {
        public final List<Admin> result;

        ShowAdminsResultCommand(List<Admin> result) {
            super("showAdminsResult", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(NextStepsParentViewContract mvpView) {
            mvpView.showAdminsResult(result);
        }
    }

    public class ShowChildrenResultCommand extends ViewCommand<NextStepsParentViewContract> {
        public final List<BaseChild> result;

        ShowChildrenResultCommand(List<BaseChild> result) {
            super("showChildrenResult", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(NextStepsParentViewContract mvpView) {
            mvpView.showChildrenResult(result);
        }
    }
}
