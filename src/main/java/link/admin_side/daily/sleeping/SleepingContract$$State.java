/*
 * Moxy view state for SleepingContract: each call is wrapped in a command object and queued, then
 * forwarded to every attached view. All commands use AddToEndSingleStrategy, so the queue keeps
 * only the latest command of each kind, added at the end. A view that attaches later gets that
 * queue replayed through each command's apply method, so it catches up on what it missed.
 */
package link.admin_side.daily.sleeping;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

/**
 *  Viewstate class for {@link SleepingContract}
 */

public class SleepingContract$$State extends MvpViewState<SleepingContract> implements SleepingContract {

    /**
     * The same order holds in every method here. beforeApply records the command before anything
     * else, so it stays queued even when no view is attached and the early return is taken. The
     * call is then forwarded to each attached view, and afterApply runs only after that dispatch.
     */
    @Override
    public void onGotOverviewData(String data) {
        OnGotOverviewDataCommand command = new OnGotOverviewDataCommand(data);
        this.viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (SleepingContract sleepingContract: this.views) {
            sleepingContract.onGotOverviewData(data);
        }

        this.viewCommands.afterApply(command);
    }

    /**
     * The arguments are stored by position: code goes into type, id into response, and
     * additionalData into idElement. apply passes them back in that order, so the view still
     * receives the original values.
     */
    @Override
    public void addSleeping(int code, String id, String additionalData) {
        AddSleepingCommand command = new AddSleepingCommand(code, id, additionalData);
        this.viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (SleepingContract sleepingContract: this.views) {
            sleepingContract.addSleeping(code, id, additionalData);
        }

        this.viewCommands.afterApply(command);
    }

    /**
     * The no-argument overload has its own command class, AddSleeping1Command, so it is queued
     * apart from the three-argument form.
     */
    @Override
    public void addSleeping() {
        AddSleeping1Command command = new AddSleeping1Command();
        this.viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (SleepingContract sleepingContract: this.views) {
            sleepingContract.addSleeping();
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public void noteEdited() {
        NoteEditedCommand command = new NoteEditedCommand();
        this.viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (SleepingContract sleepingContract: this.views) {
            sleepingContract.noteEdited();
        }

        this.viewCommands.afterApply(command);
    }

    /**
     * The host argument is kept in the command field named response and passed back unchanged on
     * replay.
     */
    @Override
    public void onComplete(String host) {
        OnCompleteCommand command = new OnCompleteCommand(host);
        this.viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (SleepingContract sleepingContract: this.views) {
            sleepingContract.onComplete(host);
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public void onStartRequest() {
        OnStartRequestCommand command = new OnStartRequestCommand();
        this.viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (SleepingContract sleepingContract: this.views) {
            sleepingContract.onStartRequest();
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public void showError(String message) {
        ShowErrorCommand command = new ShowErrorCommand(message);
        this.viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (SleepingContract sleepingContract: this.views) {
            sleepingContract.showError(message);
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public void onRemove(String id) {
        OnRemoveCommand command = new OnRemoveCommand(id);
        this.viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (SleepingContract sleepingContract: this.views) {
            sleepingContract.onRemove(id);
        }

        this.viewCommands.afterApply(command);
    }

    /**
     * Each nested command holds its call's arguments in final fields and repeats the same view
     * call in apply. The first constructor argument names the call and the second picks the
     * queueing strategy.
     */
    public class OnRemoveCommand extends ViewCommand<SleepingContract> {
        public final String id;

        OnRemoveCommand(String id) {
            super("onRemove", AddToEndSingleStrategy.class);
            this.id = id;
        }

        @Override
        public void apply(SleepingContract mvpView) {
            mvpView.onRemove(id);
        }
    }



    public class ShowErrorCommand extends ViewCommand<SleepingContract> {
        public final String response;

        ShowErrorCommand(String response) {
            super("showError", AddToEndSingleStrategy.class);
            this.response = response;
        }

        @Override
        public void apply(SleepingContract mvpView) {
            mvpView.showError(response);
        }
    }



    public class OnStartRequestCommand extends ViewCommand<SleepingContract> {
        OnStartRequestCommand() {
            super("onStartRequest", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(SleepingContract mvpView) {
            mvpView.onStartRequest();
        }
    }



    public class OnCompleteCommand extends ViewCommand<SleepingContract> {
        public final String response;

        OnCompleteCommand(String response) {
            super("onComplete", AddToEndSingleStrategy.class);
            this.response = response;
        }

        @Override
        public void apply(SleepingContract mvpView) {
            mvpView.onComplete(response);
        }
    }



    public class NoteEditedCommand extends ViewCommand<SleepingContract> {
        NoteEditedCommand() {
            super("noteEdited", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(SleepingContract mvpView) {
            mvpView.noteEdited();
        }
    }



    public class AddSleeping1Command extends ViewCommand<SleepingContract> {
        AddSleeping1Command() {
            super("addSleeping", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(SleepingContract mvpView) {
            mvpView.addSleeping();
        }
    }



    /**
     * Field names differ from the contract's parameter names, but the constructor and apply keep
     * the same order: the int first, then the two strings.
     */
    public class AddSleepingCommand extends ViewCommand<SleepingContract> {
        public final int type;
        public final String response;
        public final String idElement;

        AddSleepingCommand(int type, String response, String idElement) {
            super("addSleeping", AddToEndSingleStrategy.class);
            this.type = type;
            this.response = response;
            this.idElement = idElement;
        }

        @Override
        public void apply(SleepingContract mvpView) {
            mvpView.addSleeping(type, response, idElement);
        }
    }



    /**
     * Holds the overview payload exactly as received; nothing is parsed at this stage.
     */
    public class OnGotOverviewDataCommand extends ViewCommand<SleepingContract> {
        public final String rawJsonData;

        OnGotOverviewDataCommand(String rawJsonData) {
            super("onGotOverviewData", AddToEndSingleStrategy.class);
            this.rawJsonData = rawJsonData;
        }

        @Override
        public void apply(SleepingContract mvpView) {
            mvpView.onGotOverviewData(rawJsonData);
        }
    }
}
