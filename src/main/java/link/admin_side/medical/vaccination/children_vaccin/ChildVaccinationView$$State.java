/*
 * Sits between the presenter and its views. Every ChildVaccinationView call is wrapped in a
 * command object, recorded in viewCommands, and then run on each attached view. When no view is
 * attached the call is only recorded, so Moxy can replay the recorded commands when a view
 * attaches later. Every command uses AddToEndSingleStrategy, which keeps the newest command of
 * each kind in the recorded state. The nested command classes hold the call's arguments and repeat
 * the call in apply.
 */
package link.admin_side.medical.vaccination.children_vaccin;

import java.util.List;

import link.admin_side.children.data.Child;
import link.general.models.Admin;
import link.general.models.BaseChild;
import link.general.models.BaseRoom;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

public class ChildVaccinationView$$State extends MvpViewState<link.admin_side.medical.vaccination.children_vaccin.ChildVaccinationView> implements link.admin_side.medical.vaccination.children_vaccin.ChildVaccinationView {

    /**
     * The command is recorded before the check for views. That is what lets a result sent while no
     * view is attached still be shown once a view attaches.
     */
    @Override
    public void showResult(String result) {
        ShowResultCommand showResultCommand = new ShowResultCommand(result);
        viewCommands.beforeApply(showResultCommand);

        // With no attached view the method stops here: the command stays recorded and afterApply
        // is not called.
        if (hasNotView()) {
            return;
        }

        // Each attached view gets the call directly; the recorded command is used only for replay.
        for (link.admin_side.medical.vaccination.children_vaccin.ChildVaccinationView view : views) {
            view.showResult(result);
        }

        // afterApply lets the strategy adjust the recorded state once the views have been updated.
        viewCommands.afterApply(showResultCommand);
    }

    /**
     * Holds the JSON text so that a replay passes the same string to showResult.
     */
    public class ShowResultCommand extends ViewCommand<link.admin_side.medical.vaccination.children_vaccin.ChildVaccinationView> {
        public final String result;

        ShowResultCommand(String result) {
            // The first argument is the command's tag, taken from the method name. The second
            // names the strategy class that decides how the command is kept.
            super("showResult", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(link.admin_side.medical.vaccination.children_vaccin.ChildVaccinationView mvpView) {
            mvpView.showResult(result);
        }
    }

    /**
     * Follows the same record-then-dispatch steps as showResult; with no argument to carry, the
     * command only repeats the call.
     */
    @Override
    public void showProgress() {
        ShowProgressCommand showProgressCommand = new ShowProgressCommand();
        viewCommands.beforeApply(showProgressCommand);

        if (hasNotView()) {
            return;
        }

        for (link.admin_side.medical.vaccination.children_vaccin.ChildVaccinationView view : views) {
            view.showProgress();
        }

        viewCommands.afterApply(showProgressCommand);
    }

    public class ShowProgressCommand extends ViewCommand<link.admin_side.medical.vaccination.children_vaccin.ChildVaccinationView> {

        ShowProgressCommand() {
            super("showProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(link.admin_side.medical.vaccination.children_vaccin.ChildVaccinationView mvpView) {
            mvpView.showProgress();
        }
    }

    /**
     * showProgress and hideProgress are separate kinds of command, so each stays recorded on its
     * own. For example, showProgress, hideProgress, showProgress leaves hideProgress followed by
     * showProgress, and a replay ends with progress shown.
     */
    @Override
    public void hideProgress() {
        HideProgressCommand hideProgressCommand = new HideProgressCommand();
        viewCommands.beforeApply(hideProgressCommand);

        if (hasNotView()) {
            return;
        }

        for (link.admin_side.medical.vaccination.children_vaccin.ChildVaccinationView view : views) {
            view.hideProgress();
        }

        viewCommands.afterApply(hideProgressCommand);
    }

    /**
     * apply repeats hideProgress on a view that attaches after the call was recorded.
     */
    public class HideProgressCommand extends ViewCommand<link.admin_side.medical.vaccination.children_vaccin.ChildVaccinationView> {

        HideProgressCommand() {
            super("hideProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(link.admin_side.medical.vaccination.children_vaccin.ChildVaccinationView mvpView) {
            mvpView.hideProgress();
        }
    }

    /**
     * The error text goes into the recorded command, so a view that attaches later still receives
     * it.
     */
    @Override
    public void showError(String error) {
        ShowErrorCommand showErrorCommand = new ShowErrorCommand(error);
        viewCommands.beforeApply(showErrorCommand);

        if (hasNotView()) {
            return;
        }

        for (link.admin_side.medical.vaccination.children_vaccin.ChildVaccinationView view : views) {
            view.showError(error);
        }

        viewCommands.afterApply(showErrorCommand);
    }

    public class ShowErrorCommand extends ViewCommand<link.admin_side.medical.vaccination.children_vaccin.ChildVaccinationView> {
        public final String error;

        ShowErrorCommand(String error) {
            super("showError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(link.admin_side.medical.vaccination.children_vaccin.ChildVaccinationView mvpView) {
            mvpView.showError(error);
        }
    }

    /**
     * The three list references are stored as given, not copied. Changing those lists afterwards
     * therefore also changes what a replay delivers.
     */
    @Override
    public void onGotChildren(List<Child> activeChildren,
                              List<Child> archivedChildren,
                              List<Child> deletedChildren) {
        OnGotChildrenCommand onGotChildrenCommand = new OnGotChildrenCommand(activeChildren,
                archivedChildren,
                deletedChildren);
        viewCommands.beforeApply(onGotChildrenCommand);

        if (hasNotView()) {
            return;
        }

        for (link.admin_side.medical.vaccination.children_vaccin.ChildVaccinationView view : views) {
            view.onGotChildren(activeChildren,
                    archivedChildren,
                    deletedChildren);
        }

        viewCommands.afterApply(onGotChildrenCommand);
    }

    public class OnGotChildrenCommand extends ViewCommand<link.admin_side.medical.vaccination.children_vaccin.ChildVaccinationView> {
        public final List<Child> activeChildren;
        public final List<Child> archivedChildren;
        public final List<Child> deletedChildren;

        OnGotChildrenCommand(List<Child> activeChildren,
                             List<Child> archivedChildren,
                             List<Child> deletedChildren) {
            super("onGotChildren", AddToEndSingleStrategy.class);
            this.activeChildren = activeChildren;
            this.archivedChildren = archivedChildren;
            this.deletedChildren = deletedChildren;
        }

        @Override
        public void apply(link.admin_side.medical.vaccination.children_vaccin.ChildVaccinationView mvpView) {
            mvpView.onGotChildren(activeChildren,
                    archivedChildren,
                    deletedChildren);
        }
    }

    /**
     * The string overload has its own command class, OnGotChildren1Command, because the list
     * overload already uses OnGotChildrenCommand. Both carry the tag "onGotChildren".
     */
    @Override
    public void onGotChildren(String response) {
        OnGotChildren1Command onGotChildrenCommand = new OnGotChildren1Command(response);
        viewCommands.beforeApply(onGotChildrenCommand);

        if (hasNotView()) {
            return;
        }

        for (link.admin_side.medical.vaccination.children_vaccin.ChildVaccinationView view : views) {
            view.onGotChildren(response);
        }

        viewCommands.afterApply(onGotChildrenCommand);
    }

    /**
     * Keeps the response under the field name result and hands it back to onGotChildren(String) on
     * replay.
     */
    public class OnGotChildren1Command extends ViewCommand<link.admin_side.medical.vaccination.children_vaccin.ChildVaccinationView> {
        public final String result;

        OnGotChildren1Command(String result) {
            super("onGotChildren", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(link.admin_side.medical.vaccination.children_vaccin.ChildVaccinationView mvpView) {
            mvpView.onGotChildren(result);
        }
    }

    /**
     * The rooms response follows the same pattern under the tag "onGotRooms".
     */
    @Override
    public void onGotRooms(String response) {
        OnGotRoomsCommand onGotRoomsCommand = new OnGotRoomsCommand(response);
        viewCommands.beforeApply(onGotRoomsCommand);

        if (hasNotView()) {
            return;
        }

        for (link.admin_side.medical.vaccination.children_vaccin.ChildVaccinationView view : views) {
            view.onGotRooms(response);
        }

        viewCommands.afterApply(onGotRoomsCommand);
    }

    /**
     * Keeps the rooms response text for replay through onGotRooms(String).
     */
    public class OnGotRoomsCommand extends ViewCommand<link.admin_side.medical.vaccination.children_vaccin.ChildVaccinationView> {
        public final String result;

        OnGotRoomsCommand(String result) {
            super("onGotRooms", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(link.admin_side.medical.vaccination.children_vaccin.ChildVaccinationView mvpView) {
            mvpView.onGotRooms(result);
        }
    }

    /**
     * Parsed rooms, and the admins and children below, are recorded the same way, each with its
     * own command class and tag.
     */
    @Override
    public void showRoomsResult(List<BaseRoom> result) {
        ShowRoomsResultCommand showRoomsResultCommand = new ShowRoomsResultCommand(result);
        viewCommands.beforeApply(showRoomsResultCommand);

        if (hasNotView()) {
            return;
        }

        for (link.admin_side.medical.vaccination.children_vaccin.ChildVaccinationView view : views) {
            view.showRoomsResult(result);
        }

        viewCommands.afterApply(showRoomsResultCommand);
    }

    /**
     * The list reference is kept as passed, so a replay delivers the same list object.
     */
    public class ShowRoomsResultCommand extends ViewCommand<link.admin_side.medical.vaccination.children_vaccin.ChildVaccinationView> {
        public final List<BaseRoom> result;

        ShowRoomsResultCommand(List<BaseRoom> result) {
            super("showRoomsResult", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(link.admin_side.medical.vaccination.children_vaccin.ChildVaccinationView mvpView) {
            mvpView.showRoomsResult(result);
        }
    }

    @Override
    public void showAdminsResult(List<Admin> result) {
        ShowAdminsResultCommand showAdminsResultCommand = new ShowAdminsResultCommand(result);
        viewCommands.beforeApply(showAdminsResultCommand);

        if (hasNotView()) {
            return;
        }

        for (link.admin_side.medical.vaccination.children_vaccin.ChildVaccinationView view : views) {
            view.showAdminsResult(result);
        }

        viewCommands.afterApply(showAdminsResultCommand);
    }

    /**
     * The admins list is kept for replay in the same way; a null list is stored and replayed as
     * null.
     */
    public class ShowAdminsResultCommand extends ViewCommand<link.admin_side.medical.vaccination.children_vaccin.ChildVaccinationView> {
        public final List<Admin> result;

        ShowAdminsResultCommand(List<Admin> result) {
            super("showAdminsResult", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(link.admin_side.medical.vaccination.children_vaccin.ChildVaccinationView mvpView) {
            mvpView.showAdminsResult(result);
        }
    }

    @Override
    public void showChildrenResult(List<BaseChild> result) {
        ShowChildrenResultCommand showChildrenResultCommand = new ShowChildrenResultCommand(result);
        viewCommands.beforeApply(showChildrenResultCommand);

        if (hasNotView()) {
            return;
        }

        for (link.admin_side.medical.vaccination.children_vaccin.ChildVaccinationView view : views) {
            view.showChildrenResult(result);
        }

        viewCommands.afterApply(showChildrenResultCommand);
    }

    /**
     * Carries the children list so that a view attaching later receives the last list sent.
     */
    public class ShowChildrenResultCommand extends ViewCommand<link.admin_side.medical.vaccination.children_vaccin.ChildVaccinationView> {
        public final List<BaseChild> result;

        ShowChildrenResultCommand(List<BaseChild> result) {
            super("showChildrenResult", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(link.admin_side.medical.vaccination.children_vaccin.ChildVaccinationView mvpView) {
            mvpView.showChildrenResult(result);
        }
    }
}
