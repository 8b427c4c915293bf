/*
 * Stands between the presenter and its views. Every view method becomes a command object tagged
 * with the method name and handled by AddToEndSingleStrategy. Each call follows the same order:
 * build the command, put it in the queue, return early if no view is attached, call every attached
 * view, then call afterApply. A view that attaches later gets the queued commands replayed through
 * each command's apply. Results and errors have different tags, so both can sit in the queue at
 * once. Their replay follows the order in which they were called.
 */
package link.admin_side.medical.medical_sections.accident;

import link.admin_side.children.data.Child;
import link.admin_side.medical.medical_sections.data.Accident;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

/**
 * Moxy view state: every call is queued as a command and replayed on views that attach later.
 */
public class AccidentMedicalOverviewView$$State extends MvpViewState<AccidentMedicalOverviewView> implements AccidentMedicalOverviewView {

    /**
     * The error text is kept in the command so that a replay shows the same message.
     */
    @Override
    public void showAccidentError(String error) {
        ShowAccidentErrorCommand command = new ShowAccidentErrorCommand(error);
        // Under AddToEndSingleStrategy, any earlier queued command with the same tag is dropped
        // and this one is added at the end. The queue keeps at most one entry per method name.
        viewCommands.beforeApply(command);
        // With no view attached the method stops here. The command stays queued and is applied
        // when a view attaches.
        if (hasNotView()) {
            return;
        }
        // Every attached view gets the call, not just one.
        for (AccidentMedicalOverviewView view : views) {
            view.showAccidentError(error);
        }
        // Runs only after the views were called. Under this strategy the command stays queued for
        // views that attach later.
        viewCommands.afterApply(command);
    }

    /**
     * One instance is captured per call. Its tag must match the method name for the same-tag
     * replacement to work.
     */
    public class ShowAccidentErrorCommand extends ViewCommand<AccidentMedicalOverviewView> {
        public final String error;

        ShowAccidentErrorCommand(String error) {
            super("showAccidentError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(AccidentMedicalOverviewView mvpView) {
            mvpView.showAccidentError(error);
        }
    }

    /**
     * Example: two list loads before any view attaches queue only the second reply. The first is
     * replaced because both share the tag "showAccidentResult".
     */
    @Override
    public void showAccidentResult(String json) {
        // Both the success path and the error path build their own command first. This keeps the
        // replay order the same as the call order.
        ShowAccidentResultCommand command = new ShowAccidentResultCommand(json);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (AccidentMedicalOverviewView view : views) {
            view.showAccidentResult(json);
        }
        viewCommands.afterApply(command);
    }

    public class ShowAccidentResultCommand extends ViewCommand<AccidentMedicalOverviewView> {
        public final String json;

        ShowAccidentResultCommand(String json) {
            super("showAccidentResult", AddToEndSingleStrategy.class);
            this.json = json;
        }

        @Override
        public void apply(AccidentMedicalOverviewView mvpView) {
            mvpView.showAccidentResult(json);
        }
    }

    /**
     * Replies to delete requests pass through here unchanged. This state holds only the raw error
     * text.
     */
    @Override
    public void showDeleteError(String error) {
        ShowDeleteErrorCommand command = new ShowDeleteErrorCommand(error);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (AccidentMedicalOverviewView view : views) {
            view.showDeleteError(error);
        }
        viewCommands.afterApply(command);
    }

    public class ShowDeleteErrorCommand extends ViewCommand<AccidentMedicalOverviewView> {
        public final String error;

        ShowDeleteErrorCommand(String error) {
            super("showDeleteError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(AccidentMedicalOverviewView mvpView) {
            mvpView.showDeleteError(error);
        }
    }

    /**
     * A delete result stays queued. A view that attaches later, such as after a configuration
     * change, receives it again through replay.
     */
    @Override
    public void showDeleteResult(String json) {
        ShowDeleteResultCommand command = new ShowDeleteResultCommand(json);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (AccidentMedicalOverviewView view : views) {
            view.showDeleteResult(json);
        }
        viewCommands.afterApply(command);
    }

    public class ShowDeleteResultCommand extends ViewCommand<AccidentMedicalOverviewView> {
        public final String json;

        ShowDeleteResultCommand(String json) {
            super("showDeleteResult", AddToEndSingleStrategy.class);
            this.json = json;
        }

        @Override
        public void apply(AccidentMedicalOverviewView mvpView) {
            mvpView.showDeleteResult(json);
        }
    }

    /**
     * Failed location lookups are kept separately from list errors because their tags differ.
     */
    @Override
    public void showLocationError(String error) {
        ShowLocationErrorCommand command = new ShowLocationErrorCommand(error);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (AccidentMedicalOverviewView view : views) {
            view.showLocationError(error);
        }
        viewCommands.afterApply(command);
    }

    public class ShowLocationErrorCommand extends ViewCommand<AccidentMedicalOverviewView> {
        public final String error;

        ShowLocationErrorCommand(String error) {
            super("showLocationError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(AccidentMedicalOverviewView mvpView) {
            mvpView.showLocationError(error);
        }
    }

    /**
     * The location reply is queued under its own tag. It does not replace the accident list reply.
     */
    @Override
    public void showLocationResult(String json) {
        ShowLocationResultCommand command = new ShowLocationResultCommand(json);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (AccidentMedicalOverviewView view : views) {
            view.showLocationResult(json);
        }
        viewCommands.afterApply(command);
    }

    public class ShowLocationResultCommand extends ViewCommand<AccidentMedicalOverviewView> {
        public final String json;

        ShowLocationResultCommand(String json) {
            super("showLocationResult", AddToEndSingleStrategy.class);
            this.json = json;
        }

        @Override
        public void apply(AccidentMedicalOverviewView mvpView) {
            mvpView.showLocationResult(json);
        }
    }

    /**
     * A failed record view is queued under its own tag, separate from the view result.
     */
    @Override
    public void showAccidentViewError(String error) {
        ShowAccidentViewErrorCommand command = new ShowAccidentViewErrorCommand(error);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (AccidentMedicalOverviewView view : views) {
            view.showAccidentViewError(error);
        }
        viewCommands.afterApply(command);
    }

    public class ShowAccidentViewErrorCommand extends ViewCommand<AccidentMedicalOverviewView> {
        public final String error;

        ShowAccidentViewErrorCommand(String error) {
            super("showAccidentViewError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(AccidentMedicalOverviewView mvpView) {
            mvpView.showAccidentViewError(error);
        }
    }

    /**
     * Four values are carried so that a replay opens the same record for the same child with the
     * same view flag.
     */
    @Override
    public void showAccidentViewResult(String json, boolean view, Child child, Accident.AccidentItem item) {
        ShowAccidentViewResultCommand command = new ShowAccidentViewResultCommand(json, view, child, item);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        // The loop variable is named mvpView because the boolean parameter already uses the name
        // view.
        for (AccidentMedicalOverviewView mvpView : views) {
            mvpView.showAccidentViewResult(json, view, child, item);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Holds the four arguments for a later replay.
     */
    public class ShowAccidentViewResultCommand extends ViewCommand<AccidentMedicalOverviewView> {
        public final String json;
        public final boolean view;
        public final Child child;
        /**
         * The command stores the same Child and item references it was given. Any change made to
         * those objects before a replay shows up in the replay.
         */
        public final Accident.AccidentItem item;

        /**
         * All four fields are final, so a queued replay uses the arguments exactly as they were at
         * call time.
         */
        ShowAccidentViewResultCommand(String json, boolean view, Child child, Accident.AccidentItem item) {
            super("showAccidentViewResult", AddToEndSingleStrategy.class);
            this.json = json;
            this.view = view;
            this.child = child;
            this.item = item;
        }

        @Override
        public void apply(AccidentMedicalOverviewView mvpView) {
            mvpView.showAccidentViewResult(json, view, child, item);
        }
    }

    /**
     * Failures of the make-active request are queued here.
     */
    @Override
    public void showCompleteCourseError(String error) {
        ShowCompleteCourseErrorCommand command = new ShowCompleteCourseErrorCommand(error);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (AccidentMedicalOverviewView view : views) {
            view.showCompleteCourseError(error);
        }
        viewCommands.afterApply(command);
    }

    public class ShowCompleteCourseErrorCommand extends ViewCommand<AccidentMedicalOverviewView> {
        public final String error;

        ShowCompleteCourseErrorCommand(String error) {
            super("showCompleteCourseError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(AccidentMedicalOverviewView mvpView) {
            mvpView.showCompleteCourseError(error);
        }
    }

    /**
     * The result of the make-active request is queued under the tag "showCompleteCourseResult".
     */
    @Override
    public void showCompleteCourseResult(String json) {
        ShowCompleteCourseResultCommand command = new ShowCompleteCourseResultCommand(json);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (AccidentMedicalOverviewView view : views) {
            view.showCompleteCourseResult(json);
        }
        viewCommands.afterApply(command);
    }

    public class ShowCompleteCourseResultCommand extends ViewCommand<AccidentMedicalOverviewView> {
        public final String json;

        ShowCompleteCourseResultCommand(String json) {
            super("showCompleteCourseResult", AddToEndSingleStrategy.class);
            this.json = json;
        }

        @Override
        public void apply(AccidentMedicalOverviewView mvpView) {
            mvpView.showCompleteCourseResult(json);
        }
    }

    /**
     * Show and hide progress have different tags, so neither replaces the other. For example,
     * show, hide, show leaves hide then show in the queue, and a new view ends with progress
     * visible.
     */
    @Override
    public void showProgress() {
        ShowProgressCommand command = new ShowProgressCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (AccidentMedicalOverviewView view : views) {
            view.showProgress();
        }
        viewCommands.afterApply(command);
    }

    /**
     * Carries no arguments. The only thing replayed is the call itself.
     */
    public class ShowProgressCommand extends ViewCommand<AccidentMedicalOverviewView> {

        ShowProgressCommand() {
            super("showProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(AccidentMedicalOverviewView mvpView) {
            mvpView.showProgress();
        }
    }

    /**
     * A hide queued after a show is replayed after it, so a new view ends with progress hidden.
     */
    @Override
    public void hideProgress() {
        HideProgressCommand command = new HideProgressCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (AccidentMedicalOverviewView view : views) {
            view.hideProgress();
        }
        viewCommands.afterApply(command);
    }

    /**
     * Has no fields, like the show command.
     */
    public class HideProgressCommand extends ViewCommand<AccidentMedicalOverviewView> {

        HideProgressCommand() {
            super("hideProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(AccidentMedicalOverviewView mvpView) {
            mvpView.hideProgress();
        }
    }

    /**
     * Rooms results use the same queue-then-dispatch order as every other method here.
     */
    @Override
    public void showRoomsResult(String result) {
        ShowRoomsResultCommand command = new ShowRoomsResultCommand(result);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (AccidentMedicalOverviewView view : views) {
            view.showRoomsResult(result);
        }
        viewCommands.afterApply(command);
    }

    public class ShowRoomsResultCommand extends ViewCommand<AccidentMedicalOverviewView> {
        public final String result;

        ShowRoomsResultCommand(String result) {
            super("showRoomsResult", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(AccidentMedicalOverviewView mvpView) {
            mvpView.showRoomsResult(result);
        }
    }

    /**
     * Rooms errors are queued under their own tag, separate from the results.
     */
    @Override
    public void showRoomsError(String error) {
        ShowRoomsErrorCommand command = new ShowRoomsErrorCommand(error);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (AccidentMedicalOverviewView view : views) {
            view.showRoomsError(error);
        }
        viewCommands.afterApply(command);
    }

    public class ShowRoomsErrorCommand extends ViewCommand<AccidentMedicalOverviewView> {
        public final String error;

        ShowRoomsErrorCommand(String error) {
            super("showRoomsError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(AccidentMedicalOverviewView mvpView) {
            mvpView.showRoomsError(error);
        }
    }

    /**
     * Children results are kept as raw strings. Parsing is left to the view.
     */
    @Override
    public void showChildrenResult(String result) {
        ShowChildrenResultCommand command = new ShowChildrenResultCommand(result);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (AccidentMedicalOverviewView view : views) {
            view.showChildrenResult(result);
        }
        viewCommands.afterApply(command);
    }

    public class ShowChildrenResultCommand extends ViewCommand<AccidentMedicalOverviewView> {
        public final String result;

        ShowChildrenResultCommand(String result) {
            super("showChildrenResult", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(AccidentMedicalOverviewView mvpView) {
            mvpView.showChildrenResult(result);
        }
    }

    /**
     * Children errors are queued under their own tag.
     */
    @Override
    public void showChildrenError(String error) {
        ShowChildrenErrorCommand command = new ShowChildrenErrorCommand(error);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (AccidentMedicalOverviewView view : views) {
            view.showChildrenError(error);
        }
        viewCommands.afterApply(command);
    }

    public class ShowChildrenErrorCommand extends ViewCommand<AccidentMedicalOverviewView> {
        public final String error;

        ShowChildrenErrorCommand(String error) {
            super("showChildrenError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(AccidentMedicalOverviewView mvpView) {
            mvpView.showChildrenError(error);
        }
    }

    /**
     * Admins results are queued under "showAdminsResult", one entry at most.
     */
    @Override
    public void showAdminsResult(String result) {
        ShowAdminsResultCommand command = new ShowAdminsResultCommand(result);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (AccidentMedicalOverviewView view : views) {
            view.showAdminsResult(result);
        }
        viewCommands.afterApply(command);
    }

    public class ShowAdminsResultCommand extends ViewCommand<AccidentMedicalOverviewView> {
        public final String result;

        ShowAdminsResultCommand(String result) {
            super("showAdminsResult", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(AccidentMedicalOverviewView mvpView) {
            mvpView.showAdminsResult(result);
        }
    }

    /**
     * Admins errors are queued under their own tag. Like every method here, it is replayed in call
     * order alongside the others.
     */
    @Override
    public void showAdminsError(String error) {
        ShowAdminsErrorCommand command = new ShowAdminsErrorCommand(error);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (AccidentMedicalOverviewView view : views) {
            view.showAdminsError(error);
        }
        viewCommands.afterApply(command);
    }

    public class ShowAdminsErrorCommand extends ViewCommand<AccidentMedicalOverviewView> {
        public final String error;

        ShowAdminsErrorCommand(String error) {
            super("showAdminsError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(AccidentMedicalOverviewView mvpView) {
            mvpView.showAdminsError(error);
        }
    }
}
