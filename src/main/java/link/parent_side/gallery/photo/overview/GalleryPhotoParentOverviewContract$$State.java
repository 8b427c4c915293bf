/*
 * Records and forwards calls meant for the parent-side photo gallery overview screen, using Moxy's
 * view-state queue. Each contract method wraps its arguments in a matching ViewCommand and hands
 * it to viewCommands, where AddToEndSingleStrategy keeps only the newest command of that class. If
 * any views are attached, it then calls the same method on each of them. When a view attaches
 * later, the framework replays the queued commands to it through their apply methods, so the view
 * still gets the latest data, progress and error state without the caller sending them again.
 */
package link.parent_side.gallery.photo.overview;

import java.util.List;

import link.admin_side.children.data.Child;
import link.general.models.Admin;
import link.general.models.BaseChild;
import link.general.models.BaseRoom;
import link.parent_side.gallery.data.GalleriesPhotoItems;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

/**
 * Callers use this object as if it were the view. The inherited views set decides who receives a
 * call now, and the viewCommands queue decides what a view attaching later is given.
 */
public class GalleryPhotoParentOverviewContract$$State extends MvpViewState<GalleryPhotoParentOverviewContract> implements GalleryPhotoParentOverviewContract {
    public GalleryPhotoParentOverviewContract$$State() {
        super();
    }

    /**
     * Reports the result of a date check for a gallery. The two string lists and typeGallery pass
     * through unchanged, so their meaning is set only by the receiving view.
     */
    public void onDateChecked(long galleryId, int type, List<String> list, List<String> types, String typeGallery) {
        OnDateCheckedCommand onDateCheckedCommand = new OnDateCheckedCommand(galleryId, type, list, types, typeGallery);
        // The command is queued before the view check on purpose, so it is stored even when no
        // view is attached. AddToEndSingleStrategy also drops any earlier OnDateCheckedCommand, so
        // only the most recent date check is replayed.
        viewCommands.beforeApply(onDateCheckedCommand);
        // With no attached views nothing is delivered now and afterApply is skipped. Delivery
        // happens only when a view attaches and the queue is replayed.
        if (hasNotView()) return;

        // Live delivery calls the view directly rather than through the command's apply. Both
        // paths pass the same arguments, so a live call and a replay look the same to the view.
        for(GalleryPhotoParentOverviewContract view : views) {
            view.onDateChecked(galleryId, type, list, types, typeGallery);
        }
        // Gives the strategy its hook once every attached view has received the call.
        viewCommands.afterApply(onDateCheckedCommand);
    }

    /**
     * Holds a snapshot of one onDateChecked call. The command keeps its arguments plus a tag, and
     * apply replays them on a view.
     */
    public class OnDateCheckedCommand extends ViewCommand<GalleryPhotoParentOverviewContract> {
        public final long galleryId;

        public final int type;

        /**
         * Stores the caller's list reference, not a copy, so changes made to the list after the
         * call show up in a later replay.
         */
        public final List<String> list;

        public final List<String> types;

        public final String typeGallery;

        OnDateCheckedCommand(long galleryId, int type, List<String> list, List<String> types, String typeGallery) {
            // The tag names the view method, and the strategy class tells viewCommands how this
            // command replaces older ones in the queue.
            super("onDateChecked", AddToEndSingleStrategy.class);
            this.galleryId = galleryId;
            this.type = type;
            this.list = list;
            this.types = types;
            this.typeGallery = typeGallery;
        }

        /**
         * The framework calls this when replaying the queue to a view that attaches after the
         * original call.
         */
        @Override
        public void apply(GalleryPhotoParentOverviewContract mvpView) {
            mvpView.onDateChecked(galleryId, type, list, types, typeGallery);
        }
    }

    /**
     * Carries only the raw JSON text; any parsing is left to the view.
     */
    public void onPhotoChecked(String rawJsonResponse) {
        OnPhotoCheckedCommand onPhotoCheckedCommand = new OnPhotoCheckedCommand(rawJsonResponse);
        viewCommands.beforeApply(onPhotoCheckedCommand);
        if (hasNotView()) return;

        for(GalleryPhotoParentOverviewContract view : views) {
            view.onPhotoChecked(rawJsonResponse);
        }
        viewCommands.afterApply(onPhotoCheckedCommand);
    }

    public class OnPhotoCheckedCommand extends ViewCommand<GalleryPhotoParentOverviewContract> {
        public final String rawJsonResponse;

        OnPhotoCheckedCommand(String rawJsonResponse) {
            super("onPhotoChecked", AddToEndSingleStrategy.class);
            this.rawJsonResponse = rawJsonResponse;
        }

        @Override
        public void apply(GalleryPhotoParentOverviewContract mvpView) {
            mvpView.onPhotoChecked(rawJsonResponse);
        }
    }

    /**
     * Delivers year totals for the item given by id. Because response is a boxed Boolean, a null
     * passes unchanged to the view and into the queued command.
     */
    public void onGotTotalCountYear( Boolean response,  String rawJsonResponse,  String id) {
        OnGotTotalCountYearCommand onGotTotalCountYearCommand = new OnGotTotalCountYearCommand(response, rawJsonResponse, id);
        // A second year-count call replaces the first in the queue, so a view that attaches late
        // sees only the newest counts, not each call in turn.
        viewCommands.beforeApply(onGotTotalCountYearCommand);
        if (hasNotView()) return;

        for(GalleryPhotoParentOverviewContract view : views) {
            view.onGotTotalCountYear(response, rawJsonResponse, id);
        }
        viewCommands.afterApply(onGotTotalCountYearCommand);
    }

    public class OnGotTotalCountYearCommand extends ViewCommand<GalleryPhotoParentOverviewContract> {
        public final Boolean response;

        public final String rawJsonResponse;

        public final String id;

        OnGotTotalCountYearCommand( Boolean response,  String rawJsonResponse,  String id) {
            super("onGotTotalCountYear", AddToEndSingleStrategy.class);
            this.response = response;
            this.rawJsonResponse = rawJsonResponse;
            this.id = id;
        }

        @Override
        public void apply(GalleryPhotoParentOverviewContract mvpView) {
            mvpView.onGotTotalCountYear(response, rawJsonResponse, id);
        }
    }

    /**
     * Has the same shape as onGotTotalCountYear plus a year string, which is stored and replayed
     * together with the counts.
     */
    public void onGotTotalCountMonth( Boolean response,  String rawJsonResponse,  String id, String year) {
        OnGotTotalCountMonthCommand onGotTotalCountMonthCommand = new OnGotTotalCountMonthCommand(response, rawJsonResponse, id, year);
        viewCommands.beforeApply(onGotTotalCountMonthCommand);
        if (hasNotView()) return;

        for(GalleryPhotoParentOverviewContract view : views) {
            view.onGotTotalCountMonth(response, rawJsonResponse, id, year);
        }
        viewCommands.afterApply(onGotTotalCountMonthCommand);
    }

    /**
     * The strategy keeps one command per class, so month counts for two different years do not
     * both survive. After calls for year A and then year B, replay delivers only year B's counts.
     */
    public class OnGotTotalCountMonthCommand extends ViewCommand<GalleryPhotoParentOverviewContract> {
        public final Boolean response;

        public final String rawJsonResponse;

        public final String id;

        public final String year;

        OnGotTotalCountMonthCommand( Boolean response,  String rawJsonResponse,  String id, String year) {
            super("onGotTotalCountMonth", AddToEndSingleStrategy.class);
            this.response = response;
            this.rawJsonResponse = rawJsonResponse;
            this.id = id;
            this.year = year;
        }

        @Override
        public void apply(GalleryPhotoParentOverviewContract mvpView) {
            mvpView.onGotTotalCountMonth(response, rawJsonResponse, id, year);
        }
    }

    /**
     * Carries a gallery item alongside the raw JSON and the year, month and task strings. All six
     * values sit in one command, so a replay gives the view them as one set from the same call.
     */
    public void onGotPhotoGallery( Boolean response, String rawJsonResponse,  GalleriesPhotoItems.ParentPhotoItem gallery, String year, String month, String task) {
        OnGotPhotoGalleryCommand onGotPhotoGalleryCommand = new OnGotPhotoGalleryCommand(response, rawJsonResponse, gallery, year, month, task);
        viewCommands.beforeApply(onGotPhotoGalleryCommand);
        if (hasNotView()) return;

        for(GalleryPhotoParentOverviewContract view : views) {
            view.onGotPhotoGallery(response, rawJsonResponse, gallery, year, month, task);
        }
        viewCommands.afterApply(onGotPhotoGalleryCommand);
    }

    public class OnGotPhotoGalleryCommand extends ViewCommand<GalleryPhotoParentOverviewContract> {
        public final Boolean response;

        public final String rawJsonResponse;

        /**
         * Held by reference, so a replayed view sees the item in whatever state it is in at replay
         * time.
         */
        public final GalleriesPhotoItems.ParentPhotoItem gallery;

        public final String year;

        public final String month;

        public final String task;

        OnGotPhotoGalleryCommand( Boolean response, String rawJsonResponse,  GalleriesPhotoItems.ParentPhotoItem gallery, String year, String month, String task) {
            super("onGotPhotoGallery", AddToEndSingleStrategy.class);
            this.response = response;
            this.rawJsonResponse = rawJsonResponse;
            this.gallery = gallery;
            this.year = year;
            this.month = month;
            this.task = task;
        }

        @Override
        public void apply(GalleryPhotoParentOverviewContract mvpView) {
            mvpView.onGotPhotoGallery(response, rawJsonResponse, gallery, year, month, task);
        }
    }

    /**
     * Has the same three parameters as the year-count callback but its own command class, so the
     * two results are queued separately.
     */
    public void onGotAols( Boolean response,  String rawJsonResponse,  String id) {
        OnGotAolsCommand onGotAolsCommand = new OnGotAolsCommand(response, rawJsonResponse, id);
        viewCommands.beforeApply(onGotAolsCommand);
        if (hasNotView()) return;

        for(GalleryPhotoParentOverviewContract view : views) {
            view.onGotAols(response, rawJsonResponse, id);
        }
        viewCommands.afterApply(onGotAolsCommand);
    }

    /**
     * Because this is a separate class, it never displaces OnGotTotalCountYearCommand in the
     * queue, even though the fields are identical.
     */
    public class OnGotAolsCommand extends ViewCommand<GalleryPhotoParentOverviewContract> {
        public final Boolean response;

        public final String rawJsonResponse;

        public final String id;

        OnGotAolsCommand( Boolean response,  String rawJsonResponse,  String id) {
            super("onGotAols", AddToEndSingleStrategy.class);
            this.response = response;
            this.rawJsonResponse = rawJsonResponse;
            this.id = id;
        }

        @Override
        public void apply(GalleryPhotoParentOverviewContract mvpView) {
            mvpView.onGotAols(response, rawJsonResponse, id);
        }
    }

    /**
     * The message is kept for replay like every call here, so a view attaching later still shows
     * the most recent one.
     */
    public void showResult(String result) {
        ShowResultCommand showResultCommand = new ShowResultCommand(result);
        viewCommands.beforeApply(showResultCommand);
        if (hasNotView()) return;

        for(GalleryPhotoParentOverviewContract view : views) {
            view.showResult(result);
        }
        viewCommands.afterApply(showResultCommand);
    }

    public class ShowResultCommand extends ViewCommand<GalleryPhotoParentOverviewContract> {
        public final String result;

        ShowResultCommand(String result) {
            super("showResult", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(GalleryPhotoParentOverviewContract mvpView) {
            mvpView.showResult(result);
        }
    }

    /**
     * Takes no arguments, so the queued command holds only its tag and strategy.
     */
    public void showDialogRegisterAccept() {
        ShowDialogRegisterAcceptCommand showDialogRegisterAcceptCommand = new ShowDialogRegisterAcceptCommand();
        viewCommands.beforeApply(showDialogRegisterAcceptCommand);
        // A request made while no view is attached stays queued and is replayed on the next
        // attach. Repeated calls still leave a single entry, so the dialog is requested once on
        // replay.
        if (hasNotView()) return;

        for(GalleryPhotoParentOverviewContract view : views) {
            view.showDialogRegisterAccept();
        }
        viewCommands.afterApply(showDialogRegisterAcceptCommand);
    }

    public class ShowDialogRegisterAcceptCommand extends ViewCommand<GalleryPhotoParentOverviewContract> {
        ShowDialogRegisterAcceptCommand() {
            super("showDialogRegisterAccept", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(GalleryPhotoParentOverviewContract mvpView) {
            mvpView.showDialogRegisterAccept();
        }
    }

    /**
     * showProgress and hideProgress use different command classes, so the queue can hold both at
     * once. Their order in the queue decides the state a reattaching view ends up in.
     */
    public void showProgress() {
        ShowProgressCommand showProgressCommand = new ShowProgressCommand();
        viewCommands.beforeApply(showProgressCommand);
        if (hasNotView()) return;

        for(GalleryPhotoParentOverviewContract view : views) {
            view.showProgress();
        }
        viewCommands.afterApply(showProgressCommand);
    }

    public class ShowProgressCommand extends ViewCommand<GalleryPhotoParentOverviewContract> {
        ShowProgressCommand() {
            super("showProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(GalleryPhotoParentOverviewContract mvpView) {
            mvpView.showProgress();
        }
    }

    /**
     * For example, showProgress then hideProgress leaves the queue as [show, hide], so a late view
     * ends hidden. A further showProgress removes the first entry and appends a new one, giving
     * [hide, show], so the view ends with progress visible.
     */
    public void hideProgress() {
        HideProgressCommand hideProgressCommand = new HideProgressCommand();
        viewCommands.beforeApply(hideProgressCommand);
        if (hasNotView()) return;

        for(GalleryPhotoParentOverviewContract view : views) {
            view.hideProgress();
        }
        viewCommands.afterApply(hideProgressCommand);
    }

    public class HideProgressCommand extends ViewCommand<GalleryPhotoParentOverviewContract> {
        HideProgressCommand() {
            super("hideProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(GalleryPhotoParentOverviewContract mvpView) {
            mvpView.hideProgress();
        }
    }

    /**
     * The error text gets its own queue slot. Later calls to other methods never remove it, so a
     * view attaching later is shown the last error along with the newer results.
     */
    public void showError(String error) {
        ShowErrorCommand showErrorCommand = new ShowErrorCommand(error);
        viewCommands.beforeApply(showErrorCommand);
        if (hasNotView()) return;

        for(GalleryPhotoParentOverviewContract view : views) {
            view.showError(error);
        }
        viewCommands.afterApply(showErrorCommand);
    }

    public class ShowErrorCommand extends ViewCommand<GalleryPhotoParentOverviewContract> {
        public final String error;

        ShowErrorCommand(String error) {
            super("showError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(GalleryPhotoParentOverviewContract mvpView) {
            mvpView.showError(error);
        }
    }

    /**
     * Takes the three child lists together and keeps all of them by reference in one command, so
     * they are always replayed as a set from the same call.
     */
    public void onGotChildren( final List<Child> activeChildren,  final List<Child> archivedChildren,  final List<Child> deletedChildren) {
        OnGotChildrenCommand onGotChildrenCommand = new OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren);
        viewCommands.beforeApply(onGotChildrenCommand);
        if (hasNotView()) return;

        for(GalleryPhotoParentOverviewContract view : views) {
            view.onGotChildren(activeChildren, archivedChildren, deletedChildren);
        }
        viewCommands.afterApply(onGotChildrenCommand);
    }

    public class OnGotChildrenCommand extends ViewCommand<GalleryPhotoParentOverviewContract> {
        public final List<Child> activeChildren;

        public final List<Child> archivedChildren;

        public final List<Child> deletedChildren;

        OnGotChildrenCommand( final List<Child> activeChildren,  final List<Child> archivedChildren,  final List<Child> deletedChildren) {
            super("onGotChildren", AddToEndSingleStrategy.class);
            this.activeChildren = activeChildren;
            this.archivedChildren = archivedChildren;
            this.deletedChildren = deletedChildren;
        }

        @Override
        public void apply(GalleryPhotoParentOverviewContract mvpView) {
            mvpView.onGotChildren(activeChildren, archivedChildren, deletedChildren);
        }
    }

    /**
     * This String overload of onGotChildren shares the tag "onGotChildren" with the list overload
     * above.
     */
    public void onGotChildren(String result) {
        OnGotChildren1Command onGotChildren1Command = new OnGotChildren1Command(result);
        viewCommands.beforeApply(onGotChildren1Command);
        if (hasNotView()) return;

        for(GalleryPhotoParentOverviewContract view : views) {
            view.onGotChildren(result);
        }
        viewCommands.afterApply(onGotChildren1Command);
    }

    /**
     * This is a different class from OnGotChildrenCommand, even though the tag is the same.
     * AddToEndSingleStrategy matches commands by class, so the latest list result and the latest
     * string result are both kept and both replayed.
     */
    public class OnGotChildren1Command extends ViewCommand<GalleryPhotoParentOverviewContract> {
        public final String result;

        OnGotChildren1Command(String result) {
            super("onGotChildren", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(GalleryPhotoParentOverviewContract mvpView) {
            mvpView.onGotChildren(result);
        }
    }

    /**
     * Delivers rooms as a single string. The list form arrives through showRoomsResult, and each
     * form has its own queue entry.
     */
    public void onGotRooms(String result) {
        OnGotRoomsCommand onGotRoomsCommand = new OnGotRoomsCommand(result);
        viewCommands.beforeApply(onGotRoomsCommand);
        if (hasNotView()) return;

        for(GalleryPhotoParentOverviewContract view : views) {
            view.onGotRooms(result);
        }
        viewCommands.afterApply(onGotRoomsCommand);
    }

    public class OnGotRoomsCommand extends ViewCommand<GalleryPhotoParentOverviewContract> {
        public final String result;

        OnGotRoomsCommand(String result) {
            super("onGotRooms", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(GalleryPhotoParentOverviewContract mvpView) {
            mvpView.onGotRooms(result);
        }
    }

    /**
     * Keeps the rooms list by reference for replay. A newer call replaces only an earlier rooms
     * list, never the string result from onGotRooms.
     */
    public void showRoomsResult(List<BaseRoom> result) {
        ShowRoomsResultCommand showRoomsResultCommand = new ShowRoomsResultCommand(result);
        viewCommands.beforeApply(showRoomsResultCommand);
        if (hasNotView()) return;

        for(GalleryPhotoParentOverviewContract view : views) {
            view.showRoomsResult(result);
        }
        viewCommands.afterApply(showRoomsResultCommand);
    }

    public class ShowRoomsResultCommand extends ViewCommand<GalleryPhotoParentOverviewContract> {
        public final List<BaseRoom> result;

        ShowRoomsResultCommand(List<BaseRoom> result) {
            super("showRoomsResult", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(GalleryPhotoParentOverviewContract mvpView) {
            mvpView.showRoomsResult(result);
        }
    }

    /**
     * Delivers the admin list. It replaces only an earlier admin result in the queue, never the
     * rooms or children results.
     */
    public void showAdminsResult(List<Admin> result) {
        ShowAdminsResultCommand showAdminsResultCommand = new ShowAdminsResultCommand(result);
        viewCommands.beforeApply(showAdminsResultCommand);
        if (hasNotView()) return;

        for(GalleryPhotoParentOverviewContract view : views) {
            view.showAdminsResult(result);
        }
        viewCommands.afterApply(showAdminsResultCommand);
    }

    public class ShowAdminsResultCommand extends ViewCommand<GalleryPhotoParentOverviewContract> {
        public final List<Admin> result;

        ShowAdminsResultCommand(List<Admin> result) {
            super("showAdminsResult", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(GalleryPhotoParentOverviewContract mvpView) {
            mvpView.showAdminsResult(result);
        }
    }

    /**
     * Delivers children as BaseChild objects, unlike onGotChildren, which takes Child lists. Each
     * form keeps its own queue slot, so both can be replayed.
     */
    public void showChildrenResult(List<BaseChild> result) {
        ShowChildrenResultCommand showChildrenResultCommand = new ShowChildrenResultCommand(result);
        viewCommands.beforeApply(showChildrenResultCommand);
        if (hasNotView()) return;

        for(GalleryPhotoParentOverviewContract view : views) {
            view.showChildrenResult(result);
        }
        viewCommands.afterApply(showChildrenResultCommand);
    }

    public class ShowChildrenResultCommand extends ViewCommand<GalleryPhotoParentOverviewContract> {
        public final List<BaseChild> result;

        ShowChildrenResultCommand(List<BaseChild> result) {
            super("showChildrenResult", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(GalleryPhotoParentOverviewContract mvpView) {
            mvpView.showChildrenResult(result);
        }
    }
}
