/*
 * Records every call made on RegisterMonthContract as a command object, so the Moxy view state can
 * forward it to the attached views now and replay it to views that attach later. Each overriding
 * method follows the same three steps: it queues the command through viewCommands.beforeApply,
 * calls each view in views directly if any are attached, and then calls viewCommands.afterApply.
 * Every command class stores its arguments in final fields, names itself with a tag string and
 * uses AddToEndSingleStrategy. Its apply method repeats the original call on whichever view it is
 * replayed to.
 */
package link.admin_side.register.regmonth.month_list;

import java.util.List;

import link.admin_side.children.data.Child;
import link.admin_side.register.regmonth.month_list.data.RegisterMonthItem;
import link.admin_side.register.regmonth.month_list.data.RegisterRoomRelationships;
import link.general.models.Admin;
import link.general.models.BaseChild;
import link.general.models.BaseRoom;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

/**
 * Implements the contract itself, so presenters can call view methods on this state object whether
 * or not a view is attached.
 */
public class RegisterMonthContract$$State extends MvpViewState<RegisterMonthContract> implements RegisterMonthContract {


    /**
     * Template for every method below: wrap the arguments in a command, queue it, forward the call
     * to attached views, then tell the queue the command was applied.
     */
    @Override
    public void showResult(String result) {
        ShowResultCommand showResultCommand = new ShowResultCommand(result);
        // The command is queued before the attached-view check, so it is kept for replay even when
        // no view is attached.
        viewCommands.beforeApply(showResultCommand);

        // With no view attached the call ends here, and the queued command is applied once a view
        // attaches.
        if (hasNotView()) return;

        // Forwards the original arguments to each attached view directly rather than going through
        // the command's apply.
        for (RegisterMonthContract rootView : views) {
            rootView.showResult(result);
        }

        // Lets the strategy adjust the queue after delivery; this step is skipped when the method
        // returned early.
        viewCommands.afterApply(showResultCommand);
    }

    @Override
    public void showDeleteSuccess(String result) {
        ShowDeleteSuccessCommand showDeleteSuccessCommand = new ShowDeleteSuccessCommand(result);
        viewCommands.beforeApply(showDeleteSuccessCommand);

        // Same order as above: the result is queued first, so a view that attaches later still
        // receives it.
        if (hasNotView()) return;

        for (RegisterMonthContract rootView : views) {
            rootView.showDeleteSuccess(result);
        }

        viewCommands.afterApply(showDeleteSuccessCommand);
    }

    @Override
    public void getRegisterWeekSuccess(String content, String childName, String month, String year, boolean isParent, boolean isNewMonth) {
        // Arguments are passed by position, so childName lands in the command's monthData field
        // and month in monthName. apply passes them back in the same order, so the view still
        // receives the original values.
        GetRegisterWeekSuccessCommand getRegisterWeekSuccessCommand = new GetRegisterWeekSuccessCommand(content, childName, month,  year, isParent,  isNewMonth);
        viewCommands.beforeApply(getRegisterWeekSuccessCommand);

        if (hasNotView()) return;

        for (RegisterMonthContract rootView : views) {
            rootView.getRegisterWeekSuccess(content, childName, month,  year, isParent,  isNewMonth);
        }

        viewCommands.afterApply(getRegisterWeekSuccessCommand);
    }

    @Override
    public void showYearResult(List<RegisterMonthItem> monthItem, BaseChild<RegisterRoomRelationships> child) {
        // The month list and child are stored as references, so a replay sees their contents as
        // they are at replay time.
        ShowYearResultCommand showYearResultCommand = new ShowYearResultCommand(monthItem, child);
        viewCommands.beforeApply(showYearResultCommand);

        if (hasNotView()) return;

        for (RegisterMonthContract rootView : views) {
            rootView.showYearResult(monthItem, child);
        }

        viewCommands.afterApply(showYearResultCommand);
    }

    @Override
    public void showProgress() {
        // Commands without arguments are still queued and replayed like the others.
        ShowProgressCommand showProgressCommand = new ShowProgressCommand();
        viewCommands.beforeApply(showProgressCommand);

        if (hasNotView()) return;

        for (RegisterMonthContract rootView : views) {
            rootView.showProgress();
        }

        viewCommands.afterApply(showProgressCommand);
    }

    @Override
    public void hideProgress() {
        // Queued and replayed like showProgress, under its own tag hideProgress.
        HideProgressCommand hideProgressCommand = new HideProgressCommand();
        viewCommands.beforeApply(hideProgressCommand);

        if (hasNotView()) return;

        for (RegisterMonthContract rootView : views) {
            rootView.hideProgress();
        }

        viewCommands.afterApply(hideProgressCommand);
    }

    @Override
    public void showError(String error) {
        ShowErrorCommand showErrorCommand = new ShowErrorCommand(error);
        viewCommands.beforeApply(showErrorCommand);

        if (hasNotView()) return;

        for (RegisterMonthContract rootView : views) {
            rootView.showError(error);
        }

        viewCommands.afterApply(showErrorCommand);
    }

    @Override
    public void onGotChildren(List<Child> activeChildren, List<Child> archivedChildren, List<Child> deletedChildren) {
        // The three child lists are kept as separate fields and replayed in the same active,
        // archived, deleted order.
        OnGotChildrenCommand onGotChildrenCommand = new OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren);
        viewCommands.beforeApply(onGotChildrenCommand);

        if (hasNotView()) return;

        for (RegisterMonthContract rootView : views) {
            rootView.onGotChildren(activeChildren, archivedChildren, deletedChildren);
        }

        viewCommands.afterApply(onGotChildrenCommand);
    }

    @Override
    public void onGotChildren(String result) {
        // This overload of onGotChildren has its own command class, OnGotChildren1Command, so
        // replay calls the single-string overload and not the three-list one.
        OnGotChildren1Command onGotChildren1Command = new OnGotChildren1Command(result);
        viewCommands.beforeApply(onGotChildren1Command);

        if (hasNotView()) return;

        for (RegisterMonthContract rootView : views) {
            rootView.onGotChildren(result);
        }

        viewCommands.afterApply(onGotChildren1Command);
    }

    @Override
    public void onGotRooms(String result) {
        OnGotRoomsCommand onGotRoomsCommand = new OnGotRoomsCommand(result);
        viewCommands.beforeApply(onGotRoomsCommand);

        if (hasNotView()) return;

        for (RegisterMonthContract rootView : views) {
            rootView.onGotRooms(result);
        }

        viewCommands.afterApply(onGotRoomsCommand);
    }

    @Override
    public void showRoomsResult(List<BaseRoom> result) {
        ShowRoomsResultCommand showRoomsResultCommand = new ShowRoomsResultCommand(result);
        viewCommands.beforeApply(showRoomsResultCommand);

        if (hasNotView()) return;

        for (RegisterMonthContract rootView : views) {
            rootView.showRoomsResult(result);
        }

        viewCommands.afterApply(showRoomsResultCommand);
    }

    @Override
    public void showAdminsResult(List<Admin> result) {
        ShowAdminsResultCommand showAdminsResultCommand = new ShowAdminsResultCommand(result);
        viewCommands.beforeApply(showAdminsResultCommand);

        if (hasNotView()) return;

        for (RegisterMonthContract rootView : views) {
            rootView.showAdminsResult(result);
        }

        viewCommands.afterApply(showAdminsResultCommand);
    }

    @Override
    public void showChildrenResult(List<BaseChild> result) {
        ShowChildrenResultCommand showChildrenResultCommand = new ShowChildrenResultCommand(result);
        viewCommands.beforeApply(showChildrenResultCommand);

        if (hasNotView()) return;

        for (RegisterMonthContract rootView : views) {
            rootView.showChildrenResult(result);
        }

        viewCommands.afterApply(showChildrenResultCommand);
    }

    public class ShowResultCommand extends ViewCommand<RegisterMonthContract> {
        public final String result;

        ShowResultCommand(String result) {
            // The first constructor argument is the command's tag, which matches the contract
            // method name. The second is the strategy class that decides how the command sits in
            // the queue.
            super("showResult", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(RegisterMonthContract rootView) {
            rootView.showResult(result);
        }
    }

    public class ShowDeleteSuccessCommand extends ViewCommand<RegisterMonthContract> {
        public final String result;

        ShowDeleteSuccessCommand(String result) {
            // Tag showDeleteSuccess, with the same single-latest strategy as every other command
            // here.
            super("showDeleteSuccess", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(RegisterMonthContract rootView) {
            rootView.showDeleteSuccess(result);
        }
    }

    /**
     * Field names differ from the contract's parameter names: monthData carries the child name and
     * monthName carries the month, as the call in getRegisterWeekSuccess above shows.
     */
    public class GetRegisterWeekSuccessCommand extends ViewCommand<RegisterMonthContract> {
        public final String result;
        public final String monthData;
        public final boolean isParent;
        public final String monthName;
        public final String year;
        /**
         * create carries the isNewMonth flag.
         */
        public final boolean create;

        GetRegisterWeekSuccessCommand(String result, String monthData, String monthName, String year, boolean isParent, boolean create) {
            super("getRegisterWeekSuccess", AddToEndSingleStrategy.class);
            this.result = result;
            this.monthData = monthData;
            this.year = year;
            this.monthName = monthName;
            this.isParent = isParent;
            this.create = create;
        }

        @Override
        public void apply(RegisterMonthContract rootView) {
            // Argument order mirrors the constructor, so each value returns to its original
            // contract parameter position.
            rootView.getRegisterWeekSuccess(result, monthData, monthName, year, isParent, create);
        }
    }

    public class ShowYearResultCommand extends ViewCommand<RegisterMonthContract> {
        public final List<RegisterMonthItem> months;
        public final BaseChild<RegisterRoomRelationships> child;

        ShowYearResultCommand(List<RegisterMonthItem> months, BaseChild<RegisterRoomRelationships> child) {
            // Keeps the list and child references as given, and null values are stored and
            // replayed unchanged.
            super("showYearResult", AddToEndSingleStrategy.class);
            this.months = months;
            this.child = child;
        }

        @Override
        public void apply(RegisterMonthContract rootView) {
            rootView.showYearResult(months, child);
        }
    }

    /**
     * Has no fields, because replay needs only the command type.
     */
    public class ShowProgressCommand extends ViewCommand<RegisterMonthContract> {
        ShowProgressCommand() {
            super("showProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(RegisterMonthContract rootView) {
            rootView.showProgress();
        }
    }

    public class HideProgressCommand extends ViewCommand<RegisterMonthContract> {
        HideProgressCommand() {
            super("hideProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(RegisterMonthContract rootView) {
            rootView.hideProgress();
        }
    }

    /**
     * Holds the error message for replay to views that attach after the error occurred.
     */
    public class ShowErrorCommand extends ViewCommand<RegisterMonthContract> {
        public final String error;

        ShowErrorCommand(String error) {
            super("showError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(RegisterMonthContract rootView) {
            rootView.showError(error);
        }
    }

    public class OnGotChildrenCommand extends ViewCommand<RegisterMonthContract> {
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
        public void apply(RegisterMonthContract rootView) {
            rootView.onGotChildren(activeChildren, archivedChildren, deletedChildren);
        }
    }

    /**
     * Shares the tag onGotChildren with OnGotChildrenCommand, although it replays the
     * single-string overload.
     */
    public class OnGotChildren1Command extends ViewCommand<RegisterMonthContract> {
        public final String result;

        OnGotChildren1Command(String result) {
            super("onGotChildren", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(RegisterMonthContract rootView) {
            rootView.onGotChildren(result);
        }
    }

    /**
     * Holds the raw rooms result string passed to onGotRooms.
     */
    public class OnGotRoomsCommand extends ViewCommand<RegisterMonthContract> {
        public final String result;

        OnGotRoomsCommand(String result) {
            super("onGotRooms", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(RegisterMonthContract rootView) {
            rootView.onGotRooms(result);
        }
    }

    /**
     * Replays showRoomsResult with the stored list of BaseRoom.
     */
    public class ShowRoomsResultCommand extends ViewCommand<RegisterMonthContract> {
        public final List<BaseRoom> result;

        ShowRoomsResultCommand(List<BaseRoom> result) {
            super("showRoomsResult", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(RegisterMonthContract rootView) {
            rootView.showRoomsResult(result);
        }
    }

    /**
     * Replays showAdminsResult with the stored list of Admin.
     */
    public class ShowAdminsResultCommand extends ViewCommand<RegisterMonthContract> {
        public final List<Admin> result;

        ShowAdminsResultCommand(List<Admin> result) {
            super("showAdminsResult", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(RegisterMonthContract rootView) {
            rootView.showAdminsResult(result);
        }
    }

    /**
     * Uses the raw BaseChild type, which matches the contract's showChildrenResult parameter.
     */
    public class ShowChildrenResultCommand extends ViewCommand<RegisterMonthContract> {
        public final List<BaseChild> result;

        ShowChildrenResultCommand(List<BaseChild> result) {
            super("showChildrenResult", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(RegisterMonthContract rootView) {
            rootView.showChildrenResult(result);
        }
    }
}
