/*
 * Records each call made on the progress-management view and passes it on to every attached view,
 * so that a view attaching later can be brought up to date. Each contract method wraps its
 * arguments in a command object and hands it to the inherited command queue through beforeApply.
 * It then calls the same method directly on each attached view, and finally calls afterApply. Each
 * command class keeps the arguments as public final fields and repeats the call in apply, which
 * the queue uses when it replays stored commands to a view. Every command here uses
 * AddToEndSingleStrategy, so the queue keeps only the newest command of each kind, at the end.
 */
package link.admin_side.progress.progress_new.manage;

import java.util.List;

import link.admin_side.children.data.Child;
import link.admin_side.galleries.imagegallery.overview.model.ImageSteps;
import link.admin_side.galleries.videogallery.overview.VideoItem;
import link.admin_side.progress.progress_new.data.ProgressManageModel;
import link.admin_side.progress.progress_new.data.ProgressOverviewModel;
import link.general.models.Admin;
import link.general.models.BaseChild;
import link.general.models.BaseRoom;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

/**
 * The presenter calls these methods as if talking to one view. The views collection and the
 * viewCommands queue are inherited from MvpViewState and hold the attached views and the stored
 * command history.
 */
public class ProgressManageContract$$State extends MvpViewState<link.admin_side.progress.progress_new.manage.ProgressManageContract> implements link.admin_side.progress.progress_new.manage.ProgressManageContract {
    @Override
    public void showChildrenResult(List<BaseChild> children) {
        // The command is built before the view check so the call is remembered even while no view
        // is attached.
        ShowChildrenResultCommand command = new ShowChildrenResultCommand(children);

        // Stores the command according to its strategy. With AddToEndSingleStrategy, an earlier
        // stored children result is dropped and this one is appended, so a view that attaches
        // later sees only the latest list.
        viewCommands.beforeApply(command);

        // With no view attached the method stops here, but the call is not lost, because it is
        // already in the queue. The skipped afterApply is the only difference from the attached
        // case.
        if (hasNotView()) {
            return;
        }

        // Delivery goes straight to each view with the original arguments rather than through
        // command.apply, although both make the same call.
        for (link.admin_side.progress.progress_new.manage.ProgressManageContract view : views) {
            view.showChildrenResult(children);
        }

        // Reached only after delivery to the attached views, so the strategy's post-delivery step
        // never runs for a call made while no view was attached.
        viewCommands.afterApply(command);
    }

    /**
     * The replay form of showChildrenResult. The first argument to super is the command's tag, and
     * the second selects the strategy that beforeApply uses.
     */
    public class ShowChildrenResultCommand extends ViewCommand<link.admin_side.progress.progress_new.manage.ProgressManageContract> {
        /**
         * The list is assigned, not copied, so changes the caller later makes to it show up when
         * the command is replayed.
         */
        public final List<BaseChild> result;

        ShowChildrenResultCommand(List<BaseChild> result) {
            super("showChildrenResult", AddToEndSingleStrategy.class);

            this.result = result;
        }

        @Override
        public void apply(link.admin_side.progress.progress_new.manage.ProgressManageContract view) {
            view.showChildrenResult(this.result);
        }
    }

    @Override
    public void showAdminsResult(List<Admin> admins) {
        // Follows the same sequence as showChildrenResult: the newest admins list replaces any
        // stored one, then it goes to the attached views.
        ShowAdminsResultCommand command = new ShowAdminsResultCommand(admins);

        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (link.admin_side.progress.progress_new.manage.ProgressManageContract view : views) {
            view.showAdminsResult(admins);
        }

        viewCommands.afterApply(command);
    }

    public class ShowAdminsResultCommand extends ViewCommand<link.admin_side.progress.progress_new.manage.ProgressManageContract> {
        /**
         * Kept by reference, like the children list, so the replayed admins are whatever the list
         * holds at replay time.
         */
        public final List<Admin> result;

        ShowAdminsResultCommand(List<Admin> result) {
            super("showAdminsResult", AddToEndSingleStrategy.class);

            this.result = result;
        }

        @Override
        public void apply(link.admin_side.progress.progress_new.manage.ProgressManageContract view) {
            view.showAdminsResult(this.result);
        }
    }

    @Override
    public void showRoomsResult(List<BaseRoom> rooms) {
        // The rooms result is stored and delivered in the same order: queue first, then views,
        // then afterApply.
        ShowRoomsResultCommand command = new ShowRoomsResultCommand(rooms);

        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (link.admin_side.progress.progress_new.manage.ProgressManageContract view : views) {
            view.showRoomsResult(rooms);
        }

        viewCommands.afterApply(command);
    }

    public class ShowRoomsResultCommand extends ViewCommand<link.admin_side.progress.progress_new.manage.ProgressManageContract> {
        public final List<BaseRoom> result;

        ShowRoomsResultCommand(List<BaseRoom> result) {
            super("showRoomsResult", AddToEndSingleStrategy.class);

            this.result = result;
        }

        @Override
        public void apply(link.admin_side.progress.progress_new.manage.ProgressManageContract view) {
            view.showRoomsResult(this.result);
        }
    }

    @Override
    public void onGotRooms(String error) {
        // The only argument is a string named error. It is stored and replayed the same way as the
        // list results, so a later view receives the last value passed.
        OnGotRoomsCommand command = new OnGotRoomsCommand(error);

        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (link.admin_side.progress.progress_new.manage.ProgressManageContract view : views) {
            view.onGotRooms(error);
        }

        viewCommands.afterApply(command);
    }

    public class OnGotRoomsCommand extends ViewCommand<link.admin_side.progress.progress_new.manage.ProgressManageContract> {
        /**
         * The field is named result although it holds the value passed as error.
         */
        public final String result;

        OnGotRoomsCommand(String result) {
            super("onGotRooms", AddToEndSingleStrategy.class);

            this.result = result;
        }

        @Override
        public void apply(link.admin_side.progress.progress_new.manage.ProgressManageContract view) {
            view.onGotRooms(this.result);
        }
    }

    @Override
    public void onGotChildren(String error) {
        // OnGotChildren1Command is a separate class from OnGotChildrenCommand, which serves the
        // three-list overload, but both pass the tag onGotChildren to super.
        OnGotChildren1Command command = new OnGotChildren1Command(error);

        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (link.admin_side.progress.progress_new.manage.ProgressManageContract view : views) {
            // Only the single-string overload is called on the views here. The list overload is
            // never triggered by this path.
            view.onGotChildren(error);
        }

        viewCommands.afterApply(command);
    }

    public class OnGotChildren1Command extends ViewCommand<link.admin_side.progress.progress_new.manage.ProgressManageContract> {
        public final String result;

        OnGotChildren1Command(String result) {
            super("onGotChildren", AddToEndSingleStrategy.class);

            this.result = result;
        }

        @Override
        public void apply(link.admin_side.progress.progress_new.manage.ProgressManageContract view) {
            view.onGotChildren(this.result);
        }
    }

    @Override
    public void onGotChildren(final List<Child> activeChildren, List<Child> archivedChildren, List<Child> deletedChildren) {
        // The three lists travel together in one command, so a replay restores the active,
        // archived and deleted lists together, never one without the others.
        OnGotChildrenCommand command = new OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren);

        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (link.admin_side.progress.progress_new.manage.ProgressManageContract view : views) {
            view.onGotChildren(activeChildren, archivedChildren, deletedChildren);
        }

        viewCommands.afterApply(command);
    }

    /**
     * Each of the three list fields is kept by reference. A null list is stored and passed on
     * unchanged, since nothing here checks for it.
     */
    public class OnGotChildrenCommand extends ViewCommand<link.admin_side.progress.progress_new.manage.ProgressManageContract> {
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
        public void apply(link.admin_side.progress.progress_new.manage.ProgressManageContract view) {
            view.onGotChildren(this.activeChildren, this.archivedChildren, this.deletedChildren);
        }
    }

    @Override
    public void showError(String error) {
        // An error message queued this way is shown again to each view that attaches later, as
        // long as the command stays in the queue.
        ShowErrorCommand command = new ShowErrorCommand(error);

        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (link.admin_side.progress.progress_new.manage.ProgressManageContract view : views) {
            view.showError(error);
        }

        viewCommands.afterApply(command);
    }

    public class ShowErrorCommand extends ViewCommand<link.admin_side.progress.progress_new.manage.ProgressManageContract> {
        public final String error;

        ShowErrorCommand(String error) {
            super("showError", AddToEndSingleStrategy.class);

            this.error = error;
        }

        @Override
        public void apply(link.admin_side.progress.progress_new.manage.ProgressManageContract view) {
            view.showError(this.error);
        }
    }

    @Override
    public void showProgress() {
        // The command carries no arguments. Example of replay order: showProgress then
        // hideProgress stores [Show, Hide]. A second showProgress drops the old Show and appends a
        // new one, giving [Hide, Show], so a reattached view ends with progress shown.
        ShowProgressCommand command = new ShowProgressCommand();

        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (link.admin_side.progress.progress_new.manage.ProgressManageContract view : views) {
            view.showProgress();
        }

        viewCommands.afterApply(command);
    }

    /**
     * Its only data is the tag and strategy class given to super.
     */
    public class ShowProgressCommand extends ViewCommand<link.admin_side.progress.progress_new.manage.ProgressManageContract> {
        ShowProgressCommand() {
            super("showProgress", AddToEndSingleStrategy.class);

        }

        @Override
        public void apply(link.admin_side.progress.progress_new.manage.ProgressManageContract view) {
            view.showProgress();
        }
    }

    @Override
    public void hideProgress() {
        // Stored separately from ShowProgressCommand, so hiding does not remove a stored show. The
        // order of the two in the queue decides what a replay leaves on screen.
        HideProgressCommand command = new HideProgressCommand();

        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (link.admin_side.progress.progress_new.manage.ProgressManageContract view : views) {
            view.hideProgress();
        }

        viewCommands.afterApply(command);
    }

    public class HideProgressCommand extends ViewCommand<link.admin_side.progress.progress_new.manage.ProgressManageContract> {
        HideProgressCommand() {
            super("hideProgress", AddToEndSingleStrategy.class);

        }

        @Override
        public void apply(link.admin_side.progress.progress_new.manage.ProgressManageContract view) {
            view.hideProgress();
        }
    }

    @Override
    public void onGotPushChildData(ProgressOverviewModel response, long childId) {
        // childId is a primitive long and is stored by value, while response is kept as the same
        // object reference.
        OnGotPushChildDataCommand command = new OnGotPushChildDataCommand(response, childId);

        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (link.admin_side.progress.progress_new.manage.ProgressManageContract view : views) {
            view.onGotPushChildData(response, childId);
        }

        viewCommands.afterApply(command);
    }

    public class OnGotPushChildDataCommand extends ViewCommand<link.admin_side.progress.progress_new.manage.ProgressManageContract> {
        public final ProgressOverviewModel response;
        /**
         * Replayed exactly as captured, so a later view receives the same childId that accompanied
         * this response.
         */
        public final long childId;

        OnGotPushChildDataCommand(ProgressOverviewModel response, long childId) {
            super("onGotPushChildData", AddToEndSingleStrategy.class);

            this.response = response;
            this.childId = childId;
        }

        @Override
        public void apply(link.admin_side.progress.progress_new.manage.ProgressManageContract view) {
            view.onGotPushChildData(this.response, this.childId);
        }
    }

    @Override
    public void onSnapshotCreated() {
        // The command stays in the queue after delivery, so each view that attaches later receives
        // onSnapshotCreated again until the command is replaced.
        OnSnapshotCreatedCommand command = new OnSnapshotCreatedCommand();

        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (link.admin_side.progress.progress_new.manage.ProgressManageContract view : views) {
            view.onSnapshotCreated();
        }

        viewCommands.afterApply(command);
    }

    public class OnSnapshotCreatedCommand extends ViewCommand<link.admin_side.progress.progress_new.manage.ProgressManageContract> {
        OnSnapshotCreatedCommand() {
            super("onSnapshotCreated", AddToEndSingleStrategy.class);

        }

        @Override
        public void apply(link.admin_side.progress.progress_new.manage.ProgressManageContract view) {
            view.onSnapshotCreated();
        }
    }

    @Override
    public void showChildProgressResult(String id) {
        // This overload takes a string named id. Its command is ShowChildProgressResultCommand,
        // while the model overload below uses ShowChildProgressResult1Command.
        ShowChildProgressResultCommand command = new ShowChildProgressResultCommand(id);

        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (link.admin_side.progress.progress_new.manage.ProgressManageContract view : views) {
            view.showChildProgressResult(id);
        }

        viewCommands.afterApply(command);
    }

    public class ShowChildProgressResultCommand extends ViewCommand<link.admin_side.progress.progress_new.manage.ProgressManageContract> {
        /**
         * Holds the value passed as id, under the field name result.
         */
        public final String result;

        ShowChildProgressResultCommand(String result) {
            super("showChildProgressResult", AddToEndSingleStrategy.class);

            this.result = result;
        }

        @Override
        public void apply(link.admin_side.progress.progress_new.manage.ProgressManageContract view) {
            view.showChildProgressResult(this.result);
        }
    }

    @Override
    public void showChildProgressResult(ProgressManageModel result) {
        // The model overload has its own command class but the same tag, showChildProgressResult,
        // as the string overload.
        ShowChildProgressResult1Command command = new ShowChildProgressResult1Command(result);

        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (link.admin_side.progress.progress_new.manage.ProgressManageContract view : views) {
            view.showChildProgressResult(result);
        }

        viewCommands.afterApply(command);
    }

    public class ShowChildProgressResult1Command extends ViewCommand<link.admin_side.progress.progress_new.manage.ProgressManageContract> {
        /**
         * The model is kept by reference, so a replay hands the view the same instance, including
         * any changes made to it after this call.
         */
        public final ProgressManageModel result;

        ShowChildProgressResult1Command(ProgressManageModel result) {
            super("showChildProgressResult", AddToEndSingleStrategy.class);

            this.result = result;
        }

        @Override
        public void apply(link.admin_side.progress.progress_new.manage.ProgressManageContract view) {
            view.showChildProgressResult(this.result);
        }
    }

    @Override
    public void showChildProgressError(String error) {
        // A child progress error is queued like a result, so a view attaching afterwards receives
        // the last error passed here.
        ShowChildProgressErrorCommand command = new ShowChildProgressErrorCommand(error);

        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (link.admin_side.progress.progress_new.manage.ProgressManageContract view : views) {
            view.showChildProgressError(error);
        }

        viewCommands.afterApply(command);
    }

    public class ShowChildProgressErrorCommand extends ViewCommand<link.admin_side.progress.progress_new.manage.ProgressManageContract> {
        public final String error;

        ShowChildProgressErrorCommand(String error) {
            super("showChildProgressError", AddToEndSingleStrategy.class);

            this.error = error;
        }

        @Override
        public void apply(link.admin_side.progress.progress_new.manage.ProgressManageContract view) {
            view.showChildProgressError(this.error);
        }
    }

    @Override
    public void showNoteRemovedResult(String result, String flexibleItemId, String noteId, String coetlId) {
        // The four-argument overload. Its command is named with a 1 so it is not confused with the
        // three-argument form below. All four strings are passed on in their original order.
        ShowNoteRemovedResult1Command command = new ShowNoteRemovedResult1Command(result, flexibleItemId, noteId, coetlId);

        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (link.admin_side.progress.progress_new.manage.ProgressManageContract view : views) {
            view.showNoteRemovedResult(result, flexibleItemId, noteId, coetlId);
        }

        viewCommands.afterApply(command);
    }

    /**
     * coetlId is kept as it stands, next to the other identifiers, and nothing here checks any of
     * the strings.
     */
    public class ShowNoteRemovedResult1Command extends ViewCommand<link.admin_side.progress.progress_new.manage.ProgressManageContract> {
        public final String result;
        public final String flexibleItemId;
        public final String noteId;
        public final String coetlId;

        ShowNoteRemovedResult1Command(String result, String flexibleItemId, String noteId, String coetlId) {
            super("showNoteRemovedResult", AddToEndSingleStrategy.class);

            this.result = result;
            this.flexibleItemId = flexibleItemId;
            this.noteId = noteId;
            this.coetlId = coetlId;
        }

        @Override
        public void apply(link.admin_side.progress.progress_new.manage.ProgressManageContract view) {
            view.showNoteRemovedResult(this.result, this.flexibleItemId, this.noteId, this.coetlId);
        }
    }

    @Override
    public void showNoteRemovedResult(String flexibleItemId, String noteId, String coetlId) {
        // The three-argument overload differs from the four-argument one only by the missing
        // result string. It uses ShowNoteRemovedResultCommand with the same tag.
        ShowNoteRemovedResultCommand command = new ShowNoteRemovedResultCommand(flexibleItemId, noteId, coetlId);

        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (link.admin_side.progress.progress_new.manage.ProgressManageContract view : views) {
            view.showNoteRemovedResult(flexibleItemId, noteId, coetlId);
        }

        viewCommands.afterApply(command);
    }

    public class ShowNoteRemovedResultCommand extends ViewCommand<link.admin_side.progress.progress_new.manage.ProgressManageContract> {
        public final String flexibleItemId;
        public final String noteId;
        public final String coetlId;

        ShowNoteRemovedResultCommand(String flexibleItemId, String noteId, String coetlId) {
            super("showNoteRemovedResult", AddToEndSingleStrategy.class);

            this.flexibleItemId = flexibleItemId;
            this.noteId = noteId;
            this.coetlId = coetlId;
        }

        @Override
        public void apply(link.admin_side.progress.progress_new.manage.ProgressManageContract view) {
            view.showNoteRemovedResult(this.flexibleItemId, this.noteId, this.coetlId);
        }
    }

    @Override
    public void showNoteRemovedError(String error) {
        // The removal error is queued and replayed like the other error callbacks.
        ShowNoteRemovedErrorCommand command = new ShowNoteRemovedErrorCommand(error);

        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (link.admin_side.progress.progress_new.manage.ProgressManageContract view : views) {
            view.showNoteRemovedError(error);
        }

        viewCommands.afterApply(command);
    }

    public class ShowNoteRemovedErrorCommand extends ViewCommand<link.admin_side.progress.progress_new.manage.ProgressManageContract> {
        public final String error;

        ShowNoteRemovedErrorCommand(String error) {
            super("showNoteRemovedError", AddToEndSingleStrategy.class);

            this.error = error;
        }

        @Override
        public void apply(link.admin_side.progress.progress_new.manage.ProgressManageContract view) {
            view.showNoteRemovedError(this.error);
        }
    }

    @Override
    public void showAchievedResult(String id, String date) {
        // Two strings, id and date, are captured. ShowAchievedResult1Command serves the overload
        // that adds a leading result string.
        ShowAchievedResultCommand command = new ShowAchievedResultCommand(id, date);

        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (link.admin_side.progress.progress_new.manage.ProgressManageContract view : views) {
            view.showAchievedResult(id, date);
        }

        viewCommands.afterApply(command);
    }

    public class ShowAchievedResultCommand extends ViewCommand<link.admin_side.progress.progress_new.manage.ProgressManageContract> {
        public final String id;
        public final String date;

        ShowAchievedResultCommand(String id, String date) {
            super("showAchievedResult", AddToEndSingleStrategy.class);

            this.id = id;
            this.date = date;
        }

        @Override
        public void apply(link.admin_side.progress.progress_new.manage.ProgressManageContract view) {
            view.showAchievedResult(this.id, this.date);
        }
    }

    @Override
    public void showAchievedResult(String result, String id, String date) {
        // The leading result string comes first both in the call to the views and in the stored
        // command.
        ShowAchievedResult1Command command = new ShowAchievedResult1Command(result, id, date);

        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (link.admin_side.progress.progress_new.manage.ProgressManageContract view : views) {
            view.showAchievedResult(result, id, date);
        }

        viewCommands.afterApply(command);
    }

    public class ShowAchievedResult1Command extends ViewCommand<link.admin_side.progress.progress_new.manage.ProgressManageContract> {
        public final String result;
        public final String id;
        public final String date;

        ShowAchievedResult1Command(String result, String id, String date) {
            super("showAchievedResult", AddToEndSingleStrategy.class);

            this.result = result;
            this.id = id;
            this.date = date;
        }

        @Override
        public void apply(link.admin_side.progress.progress_new.manage.ProgressManageContract view) {
            view.showAchievedResult(this.result, this.id, this.date);
        }
    }

    @Override
    public void showAchievedError(String error) {
        // Queued like the other error callbacks, so the last message passed is what a later view
        // sees on replay.
        ShowAchievedErrorCommand command = new ShowAchievedErrorCommand(error);

        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (link.admin_side.progress.progress_new.manage.ProgressManageContract view : views) {
            view.showAchievedError(error);
        }

        viewCommands.afterApply(command);
    }

    public class ShowAchievedErrorCommand extends ViewCommand<link.admin_side.progress.progress_new.manage.ProgressManageContract> {
        public final String error;

        ShowAchievedErrorCommand(String error) {
            super("showAchievedError", AddToEndSingleStrategy.class);

            this.error = error;
        }

        @Override
        public void apply(link.admin_side.progress.progress_new.manage.ProgressManageContract view) {
            view.showAchievedError(this.error);
        }
    }

    @Override
    public void onGotProgressImagesSuccess(ImageSteps images, String type) {
        // The contract calls this second argument progressId. Here it is named type, but it is the
        // same positional value passed straight through.
        OnGotProgressImagesSuccessCommand command = new OnGotProgressImagesSuccessCommand(images, type);

        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (link.admin_side.progress.progress_new.manage.ProgressManageContract view : views) {
            view.onGotProgressImagesSuccess(images, type);
        }

        viewCommands.afterApply(command);
    }

    public class OnGotProgressImagesSuccessCommand extends ViewCommand<link.admin_side.progress.progress_new.manage.ProgressManageContract> {
        /**
         * The ImageSteps object is stored by reference alongside the type string and is replayed
         * as one call.
         */
        public final ImageSteps images;
        public final String type;

        OnGotProgressImagesSuccessCommand(ImageSteps images, String type) {
            super("onGotProgressImagesSuccess", AddToEndSingleStrategy.class);

            this.images = images;
            this.type = type;
        }

        @Override
        public void apply(link.admin_side.progress.progress_new.manage.ProgressManageContract view) {
            view.onGotProgressImagesSuccess(this.images, this.type);
        }
    }

    @Override
    public void onGotProgressVideosSuccess(List<VideoItem> videos, String type) {
        // The video list is kept by reference together with its type string, so a replay delivers
        // both in one call.
        OnGotProgressVideosSuccessCommand command = new OnGotProgressVideosSuccessCommand(videos, type);

        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (link.admin_side.progress.progress_new.manage.ProgressManageContract view : views) {
            view.onGotProgressVideosSuccess(videos, type);
        }

        viewCommands.afterApply(command);
    }

    public class OnGotProgressVideosSuccessCommand extends ViewCommand<link.admin_side.progress.progress_new.manage.ProgressManageContract> {
        public final List<VideoItem> videos;
        public final String type;

        OnGotProgressVideosSuccessCommand(List<VideoItem> videos, String type) {
            super("onGotProgressVideosSuccess", AddToEndSingleStrategy.class);

            this.videos = videos;
            this.type = type;
        }

        @Override
        public void apply(link.admin_side.progress.progress_new.manage.ProgressManageContract view) {
            view.onGotProgressVideosSuccess(this.videos, this.type);
        }
    }

    @Override
    public void onNoteUpdated() {
        // A call with no arguments, stored and replayed like onSnapshotCreated, so each later
        // attaching view is told again until the command is replaced.
        OnNoteUpdatedCommand command = new OnNoteUpdatedCommand();

        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (link.admin_side.progress.progress_new.manage.ProgressManageContract view : views) {
            view.onNoteUpdated();
        }

        viewCommands.afterApply(command);
    }

    public class OnNoteUpdatedCommand extends ViewCommand<link.admin_side.progress.progress_new.manage.ProgressManageContract> {
        OnNoteUpdatedCommand() {
            super("onNoteUpdated", AddToEndSingleStrategy.class);

        }

        @Override
        public void apply(link.admin_side.progress.progress_new.manage.ProgressManageContract view) {
            view.onNoteUpdated();
        }
    }
}
