/*
 * Records every call made on the video overview contract as a command object and forwards it to
 * each attached view, so a view that attaches later can be brought up to date by replaying the
 * recorded commands. Each public method follows the same order. It builds a command holding the
 * arguments, hands it to viewCommands.beforeApply, and returns early if no view is attached.
 * Otherwise it calls the same method on every view in views and then hands the command to
 * viewCommands.afterApply. Every command is built with AddToEndSingleStrategy, so the queue keeps
 * only the newest command of each kind rather than a growing history. Each command's apply method
 * replays its stored arguments on one view.
 */
package link.parent_side.gallery.video.overview;

import java.util.List;

import link.admin_side.children.data.Child;
import link.general.models.Admin;
import link.general.models.BaseChild;
import link.general.models.BaseRoom;
import link.parent_side.gallery.data.GalleriesPhotoItems;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

public class GalleryVideoParentOverviewContract$$State extends MvpViewState<GalleryVideoParentOverviewContract> implements GalleryVideoParentOverviewContract {

    /**
     * Wraps the raw JSON string in an OnGotDataCommand before any view is touched; the same string
     * reference is stored and replayed unchanged, so a null argument is kept and delivered as null
     * both now and on replay.
     */
    @Override
    public void onGotData(String rawJsonResponse) {
        OnGotDataCommand onGotDataCommand = new OnGotDataCommand(rawJsonResponse);
        // Registering the command first is what lets a view that is not attached yet still receive
        // this data: under AddToEndSingleStrategy an earlier OnGotDataCommand is dropped from the
        // queue and this one is appended at the end, so a later attach sees only the latest
        // response.
        viewCommands.beforeApply(onGotDataCommand);

        // With no attached view the method stops here, after the command has been queued but
        // before afterApply; the queued command is what a view receives when it attaches.
        if (hasNotView()) {
            return;
        }
        // Every attached view gets the call directly, in the iteration order of views; the queued
        // command is not applied to them in this method.
        for (GalleryVideoParentOverviewContract view : views) {
            view.onGotData(rawJsonResponse);
        }
        // afterApply runs only when at least one view was attached, letting the strategy adjust
        // the queue after delivery; with AddToEndSingleStrategy the command stays queued for
        // replay.
        viewCommands.afterApply(onGotDataCommand);
    }

    /**
     * Snapshot of one onGotData call; its field is final and set once in the constructor, so every
     * replay delivers the same argument.
     */
    public class OnGotDataCommand extends ViewCommand<GalleryVideoParentOverviewContract> {
        public final String rawJsonResponse;

        OnGotDataCommand(String rawJsonResponse) {
            // The first argument is the command tag and the second the strategy class that
            // viewCommands consults when this command is queued; each other command here passes
            // its own method name the same way.
            super("onGotData", AddToEndSingleStrategy.class);
            this.rawJsonResponse = rawJsonResponse;
        }

        /**
         * Replays the stored string on a single view; viewCommands uses this for views that attach
         * after the command was queued.
         */
        @Override
        public void apply(GalleryVideoParentOverviewContract mvpView) {
            mvpView.onGotData(rawJsonResponse);
        }
    }

    /**
     * Same record-then-forward sequence as onGotData, carrying four values; galleryType is a
     * primitive int, so unlike the boxed Long galleryId it can never be null in the command.
     */
    @Override
    public void onVideoChecked(String result, Long galleryId, int galleryType, String task) {
        OnVideoCheckedCommand onVideoCheckedCommand = new OnVideoCheckedCommand(result, galleryId, galleryType, task);
        viewCommands.beforeApply(onVideoCheckedCommand);

        if (hasNotView()) {
            return;
        }
        for (GalleryVideoParentOverviewContract view : views) {
            view.onVideoChecked(result, galleryId, galleryType, task);
        }
        viewCommands.afterApply(onVideoCheckedCommand);
    }

    public class OnVideoCheckedCommand extends ViewCommand<GalleryVideoParentOverviewContract> {
        /**
         * Holds the result argument of onVideoChecked under the name rawJsonResponse; apply passes
         * it back as the first parameter, so the name difference does not change what the view
         * receives.
         */
        public final String rawJsonResponse;
        public final Long galleryId;
        public final int galleryType;
        public final String task;

        OnVideoCheckedCommand(String rawJsonResponse, Long galleryId, int galleryType, String task) {
            super("onVideoChecked", AddToEndSingleStrategy.class);
            this.rawJsonResponse = rawJsonResponse;
            this.galleryId = galleryId;
            this.galleryType = galleryType;
            this.task = task;
        }

        @Override
        public void apply(GalleryVideoParentOverviewContract mvpView) {
            mvpView.onVideoChecked(rawJsonResponse, galleryId, galleryType, task);
        }
    }

    /**
     * The error string is queued like any other command, so a view attaching after a failed check
     * still receives this error on replay, unless a newer OnVideoCheckErrorCommand has replaced
     * it.
     */
    @Override
    public void onVideoCheckError(String error) {
        OnVideoCheckErrorCommand onVideoCheckErrorCommand = new OnVideoCheckErrorCommand(error);
        viewCommands.beforeApply(onVideoCheckErrorCommand);

        if (hasNotView()) {
            return;
        }
        for (GalleryVideoParentOverviewContract view : views) {
            view.onVideoCheckError(error);
        }
        viewCommands.afterApply(onVideoCheckErrorCommand);
    }

    public class OnVideoCheckErrorCommand extends ViewCommand<GalleryVideoParentOverviewContract> {
        public final String error;

        OnVideoCheckErrorCommand(String error) {
            super("onVideoCheckError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(GalleryVideoParentOverviewContract mvpView) {
            mvpView.onVideoCheckError(error);
        }
    }

    /**
     * Year totals are forwarded with the id and galleryType; here galleryType is a String, while
     * onVideoChecked takes it as an int.
     */
    @Override
    public void onGotTotalCountYear(String rawJsonResponse, Long id, String galleryType) {
        OnGotTotalCountYearCommand onGotTotalCountYearCommand = new OnGotTotalCountYearCommand(rawJsonResponse, id, galleryType);
        viewCommands.beforeApply(onGotTotalCountYearCommand);

        if (hasNotView()) {
            return;
        }
        for (GalleryVideoParentOverviewContract view : views) {
            view.onGotTotalCountYear(rawJsonResponse, id, galleryType);
        }
        viewCommands.afterApply(onGotTotalCountYearCommand);
    }

    public class OnGotTotalCountYearCommand extends ViewCommand<GalleryVideoParentOverviewContract> {
        public final String rawJsonResponse;
        public final Long id;
        public final String galleryType;

        OnGotTotalCountYearCommand(String rawJsonResponse, Long id, String galleryType) {
            super("onGotTotalCountYear", AddToEndSingleStrategy.class);
            this.rawJsonResponse = rawJsonResponse;
            this.id = id;
            this.galleryType = galleryType;
        }

        @Override
        public void apply(GalleryVideoParentOverviewContract mvpView) {
            mvpView.onGotTotalCountYear(rawJsonResponse, id, galleryType);
        }
    }

    /**
     * The third argument is stored in the field year and replayed in the same position, which the
     * contract names type; positions, not names, decide what the view gets.
     */
    @Override
    public void onGotTotalCountMonth(String rawJsonResponse, Long id, String year, String galleryType) {
        OnGotTotalCountMonthCommand onGotTotalCountMonthCommand = new OnGotTotalCountMonthCommand(rawJsonResponse, id, year, galleryType);
        viewCommands.beforeApply(onGotTotalCountMonthCommand);

        if (hasNotView()) {
            return;
        }
        for (GalleryVideoParentOverviewContract view : views) {
            view.onGotTotalCountMonth(rawJsonResponse, id, year, galleryType);
        }
        viewCommands.afterApply(onGotTotalCountMonthCommand);
    }

    public class OnGotTotalCountMonthCommand extends ViewCommand<GalleryVideoParentOverviewContract> {
        public final String rawJsonResponse;
        public final Long id;
        public final String year;
        public final String galleryType;

        OnGotTotalCountMonthCommand(String rawJsonResponse, Long id, String year, String galleryType) {
            super("onGotTotalCountMonth", AddToEndSingleStrategy.class);
            this.rawJsonResponse = rawJsonResponse;
            this.id = id;
            this.year = year;
            this.galleryType = galleryType;
        }

        @Override
        public void apply(GalleryVideoParentOverviewContract mvpView) {
            mvpView.onGotTotalCountMonth(rawJsonResponse, id, year, galleryType);
        }
    }

    /**
     * Six values travel together in one command, including the ParentPhotoItem reference; the
     * command keeps that reference rather than a copy, so changes made to the item after this call
     * are visible when the command is replayed.
     */
    @Override
    public void onGotVideoGallery(String rawJsonResponse, GalleriesPhotoItems.ParentPhotoItem gallery, String year, String month, String task, String finalTypeGall) {
        OnGotVideoGalleryCommand onGotVideoGalleryCommand = new OnGotVideoGalleryCommand(rawJsonResponse, gallery, year, month, task, finalTypeGall);
        viewCommands.beforeApply(onGotVideoGalleryCommand);

        if (hasNotView()) {
            return;
        }
        for (GalleryVideoParentOverviewContract view : views) {
            view.onGotVideoGallery(rawJsonResponse, gallery, year, month, task, finalTypeGall);
        }
        viewCommands.afterApply(onGotVideoGalleryCommand);
    }

    public class OnGotVideoGalleryCommand extends ViewCommand<GalleryVideoParentOverviewContract> {
        public final String rawJsonResponse;
        public final GalleriesPhotoItems.ParentPhotoItem gallery;
        public final String year;
        public final String month;
        public final String task;
        public final String finalTypeGall;

        OnGotVideoGalleryCommand(String rawJsonResponse, GalleriesPhotoItems.ParentPhotoItem gallery, String year, String month, String task, String finalTypeGall) {
            super("onGotVideoGallery", AddToEndSingleStrategy.class);
            this.rawJsonResponse = rawJsonResponse;
            this.gallery = gallery;
            this.year = year;
            this.month = month;
            this.task = task;
            this.finalTypeGall = finalTypeGall;
        }

        @Override
        public void apply(GalleryVideoParentOverviewContract mvpView) {
            mvpView.onGotVideoGallery(rawJsonResponse, gallery, year, month, task, finalTypeGall);
        }
    }

    /**
     * The groupId and type arguments are stored in fields named id and galleryType and passed back
     * in the same order by apply.
     */
    @Override
    public void onGotAols(String rawJsonResponse, Long groupId, String type) {
        OnGotAolsCommand onGotAolsCommand = new OnGotAolsCommand(rawJsonResponse, groupId, type);
        viewCommands.beforeApply(onGotAolsCommand);

        if (hasNotView()) {
            return;
        }
        for (GalleryVideoParentOverviewContract view : views) {
            view.onGotAols(rawJsonResponse, groupId, type);
        }
        viewCommands.afterApply(onGotAolsCommand);
    }

    public class OnGotAolsCommand extends ViewCommand<GalleryVideoParentOverviewContract> {
        public final String rawJsonResponse;
        public final Long id;
        public final String galleryType;

        OnGotAolsCommand(String rawJsonResponse, Long id, String galleryType) {
            super("onGotAols", AddToEndSingleStrategy.class);
            this.rawJsonResponse = rawJsonResponse;
            this.id = id;
            this.galleryType = galleryType;
        }

        @Override
        public void apply(GalleryVideoParentOverviewContract mvpView) {
            mvpView.onGotAols(rawJsonResponse, id, galleryType);
        }
    }

    /**
     * Queued under its own command class, so this error does not replace a queued
     * OnGotTotalCountYearCommand; both can be replayed to a newly attached view.
     */
    @Override
    public void onGetTotalCountYearError(String errorMsg) {
        OnGetTotalCountYearErrorCommand onGetTotalCountYearErrorCommand = new OnGetTotalCountYearErrorCommand(errorMsg);
        viewCommands.beforeApply(onGetTotalCountYearErrorCommand);

        if (hasNotView()) {
            return;
        }
        for (GalleryVideoParentOverviewContract view : views) {
            view.onGetTotalCountYearError(errorMsg);
        }
        viewCommands.afterApply(onGetTotalCountYearErrorCommand);
    }

    public class OnGetTotalCountYearErrorCommand extends ViewCommand<GalleryVideoParentOverviewContract> {
        public final String errorMsg;

        OnGetTotalCountYearErrorCommand(String errorMsg) {
            super("onGetTotalCountYearError", AddToEndSingleStrategy.class);
            this.errorMsg = errorMsg;
        }

        @Override
        public void apply(GalleryVideoParentOverviewContract mvpView) {
            mvpView.onGetTotalCountYearError(errorMsg);
        }
    }

    /**
     * The result argument is stored in the field server and replayed unchanged as the single
     * argument of onGotServerSuccess.
     */
    @Override
    public void onGotServerSuccess(String result) {
        OnGotServerSuccessCommand onGotServerSuccessCommand = new OnGotServerSuccessCommand(result);
        viewCommands.beforeApply(onGotServerSuccessCommand);

        if (hasNotView()) {
            return;
        }
        for (GalleryVideoParentOverviewContract view : views) {
            view.onGotServerSuccess(result);
        }
        viewCommands.afterApply(onGotServerSuccessCommand);
    }

    public class OnGotServerSuccessCommand extends ViewCommand<GalleryVideoParentOverviewContract> {
        public final String server;

        OnGotServerSuccessCommand(String server) {
            super("onGotServerSuccess", AddToEndSingleStrategy.class);
            this.server = server;
        }

        @Override
        public void apply(GalleryVideoParentOverviewContract mvpView) {
            mvpView.onGotServerSuccess(server);
        }
    }

    /**
     * showProgress is not declared in the contract itself and reaches this class through
     * BaseContract; the command has no arguments, so each new call just moves the single queued
     * ShowProgressCommand to the end of the queue.
     */
    @Override
    public void showProgress() {
        ShowProgressCommand showProgressCommand = new ShowProgressCommand();
        viewCommands.beforeApply(showProgressCommand);

        if (hasNotView()) {
            return;
        }
        for (GalleryVideoParentOverviewContract view : views) {
            view.showProgress();
        }
        viewCommands.afterApply(showProgressCommand);
    }

    public class ShowProgressCommand extends ViewCommand<GalleryVideoParentOverviewContract> {
        ShowProgressCommand() {
            super("showProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(GalleryVideoParentOverviewContract mvpView) {
            mvpView.showProgress();
        }
    }

    /**
     * HideProgressCommand is a separate class from ShowProgressCommand, so hiding progress does
     * not remove a queued show command; both stay queued, and on replay the one queued later runs
     * last.
     */
    @Override
    public void hideProgress() {
        HideProgressCommand hideProgressCommand = new HideProgressCommand();
        viewCommands.beforeApply(hideProgressCommand);

        if (hasNotView()) {
            return;
        }
        for (GalleryVideoParentOverviewContract view : views) {
            view.hideProgress();
        }
        viewCommands.afterApply(hideProgressCommand);
    }

    public class HideProgressCommand extends ViewCommand<GalleryVideoParentOverviewContract> {
        HideProgressCommand() {
            super("hideProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(GalleryVideoParentOverviewContract mvpView) {
            mvpView.hideProgress();
        }
    }

    @Override
    public void showError(String error) {
        ShowErrorCommand showErrorCommand = new ShowErrorCommand(error);
        viewCommands.beforeApply(showErrorCommand);

        if (hasNotView()) {
            return;
        }
        for (GalleryVideoParentOverviewContract view : views) {
            view.showError(error);
        }
        viewCommands.afterApply(showErrorCommand);
    }

    public class ShowErrorCommand extends ViewCommand<GalleryVideoParentOverviewContract> {
        public final String error;

        ShowErrorCommand(String error) {
            super("showError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(GalleryVideoParentOverviewContract mvpView) {
            mvpView.showError(error);
        }
    }

    /**
     * The three lists are kept by reference in one command; a null list is stored and replayed as
     * null, and a caller that later changes a list changes what a newly attached view receives.
     */
    @Override
    public void onGotChildren(List<Child> activeChildren, List<Child> archivedChildren, List<Child> deletedChildren) {
        OnGotChildrenCommand onGotChildrenCommand = new OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren);
        viewCommands.beforeApply(onGotChildrenCommand);

        if (hasNotView()) {
            return;
        }
        for (GalleryVideoParentOverviewContract view : views) {
            view.onGotChildren(activeChildren, archivedChildren, deletedChildren);
        }
        viewCommands.afterApply(onGotChildrenCommand);
    }

    public class OnGotChildrenCommand extends ViewCommand<GalleryVideoParentOverviewContract> {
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
        public void apply(GalleryVideoParentOverviewContract mvpView) {
            mvpView.onGotChildren(activeChildren, archivedChildren, deletedChildren);
        }
    }

    /**
     * This overload shares its name with the three-list onGotChildren, so its command is named
     * OnGotChildren1Command to get a distinct class; the raw result string is forwarded the same
     * way.
     */
    @Override
    public void onGotChildren(String result) {
        OnGotChildren1Command onGotChildren1Command = new OnGotChildren1Command(result);
        viewCommands.beforeApply(onGotChildren1Command);

        if (hasNotView()) {
            return;
        }
        for (GalleryVideoParentOverviewContract view : views) {
            view.onGotChildren(result);
        }
        viewCommands.afterApply(onGotChildren1Command);
    }

    public class OnGotChildren1Command extends ViewCommand<GalleryVideoParentOverviewContract> {
        public final String result;

        OnGotChildren1Command(String result) {
            // The tag string matches the three-list command's tag; the two are still different
            // command classes, each keeping its own latest entry in the queue.
            super("onGotChildren", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(GalleryVideoParentOverviewContract mvpView) {
            mvpView.onGotChildren(result);
        }
    }

    /**
     * Rooms arrive here as a raw result string, whereas showRoomsResult takes an already built
     * List<BaseRoom>; each has its own command and queue entry.
     */
    @Override
    public void onGotRooms(String result) {
        OnGotRoomsCommand onGotRoomsCommand = new OnGotRoomsCommand(result);
        viewCommands.beforeApply(onGotRoomsCommand);

        if (hasNotView()) {
            return;
        }
        for (GalleryVideoParentOverviewContract view : views) {
            view.onGotRooms(result);
        }
        viewCommands.afterApply(onGotRoomsCommand);
    }

    public class OnGotRoomsCommand extends ViewCommand<GalleryVideoParentOverviewContract> {
        public final String result;

        OnGotRoomsCommand(String result) {
            super("onGotRooms", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(GalleryVideoParentOverviewContract mvpView) {
            mvpView.onGotRooms(result);
        }
    }

    /**
     * The list is stored by reference without copying, like the other list-carrying commands.
     */
    @Override
    public void showRoomsResult(List<BaseRoom> result) {
        ShowRoomsResultCommand showRoomsResultCommand = new ShowRoomsResultCommand(result);
        viewCommands.beforeApply(showRoomsResultCommand);

        if (hasNotView()) {
            return;
        }
        for (GalleryVideoParentOverviewContract view : views) {
            view.showRoomsResult(result);
        }
        viewCommands.afterApply(showRoomsResultCommand);
    }

    public class ShowRoomsResultCommand extends ViewCommand<GalleryVideoParentOverviewContract> {
        public final List<BaseRoom> result;

        ShowRoomsResultCommand(List<BaseRoom> result) {
            super("showRoomsResult", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(GalleryVideoParentOverviewContract mvpView) {
            mvpView.showRoomsResult(result);
        }
    }

    /**
     * Same pattern for admins: the List<Admin> is queued, forwarded to each attached view, and
     * replayed as the same reference.
     */
    @Override
    public void showAdminsResult(List<Admin> result) {
        ShowAdminsResultCommand showAdminsResultCommand = new ShowAdminsResultCommand(result);
        viewCommands.beforeApply(showAdminsResultCommand);

        if (hasNotView()) {
            return;
        }
        for (GalleryVideoParentOverviewContract view : views) {
            view.showAdminsResult(result);
        }
        viewCommands.afterApply(showAdminsResultCommand);
    }

    public class ShowAdminsResultCommand extends ViewCommand<GalleryVideoParentOverviewContract> {
        public final List<Admin> result;

        ShowAdminsResultCommand(List<Admin> result) {
            super("showAdminsResult", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(GalleryVideoParentOverviewContract mvpView) {
            mvpView.showAdminsResult(result);
        }
    }

    /**
     * Takes BaseChild elements, not the Child type used by the three-list onGotChildren, and is
     * tracked as its own command kind.
     */
    @Override
    public void showChildrenResult(List<BaseChild> result) {
        ShowChildrenResultCommand showChildrenResultCommand = new ShowChildrenResultCommand(result);
        viewCommands.beforeApply(showChildrenResultCommand);

        if (hasNotView()) {
            return;
        }
        for (GalleryVideoParentOverviewContract view : views) {
            view.showChildrenResult(result);
        }
        viewCommands.afterApply(showChildrenResultCommand);
    }

    public class ShowChildrenResultCommand extends ViewCommand<GalleryVideoParentOverviewContract> {
        public final List<BaseChild> result;

        ShowChildrenResultCommand(List<BaseChild> result) {
            super("showChildrenResult", AddToEndSingleStrategy.class);
            this.result = result;
        }

        /**
         * Like every other apply here, this replays only the stored argument and leaves the queue
         * itself unchanged.
         */
        @Override
        public void apply(GalleryVideoParentOverviewContract mvpView) {
            mvpView.showChildrenResult(result);
        }
    }
}
