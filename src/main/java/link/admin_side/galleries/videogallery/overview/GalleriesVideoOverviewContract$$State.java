/*
 * Records each call made on the gallery-video view contract as a command object and forwards it to
 * whichever views are attached. Because the command is queued first, a view that attaches later or
 * is recreated can be brought up to date by replaying the queue. Each interface method builds its
 * matching inner command and registers it in the inherited viewCommands queue with beforeApply. If
 * at least one view is attached, it then calls the same method on every view and finishes with
 * afterApply. The inner command classes hold the call's arguments, and their apply methods repeat
 * that call on one view during replay. Every command uses AddToEndSingleStrategy, which keeps only
 * the newest command of each class, moved to the end of the queue.
 */
package link.admin_side.galleries.videogallery.overview;

import java.util.Iterator;
import java.util.List;

import link.admin_side.children.data.Child;
import link.general.models.Admin;
import link.general.models.BaseChild;
import link.general.models.BaseRoom;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

public class GalleriesVideoOverviewContract$$State extends MvpViewState<GalleriesVideoOverviewContract> implements GalleriesVideoOverviewContract {
    /**
     * Queues the result of a video check (child id, type, db, date and raw JSON) and then delivers
     * it live. The command keeps the arguments unchanged, so a replay passes exactly the same
     * values.
     */
    @Override
    public void onVideoChecked(long chid, int type, String db, String date, String rawJsonResponse) {
        GalleriesVideoOverviewContract$$State.OnVideoCheckedCommand onVideoCheckedCommand = new GalleriesVideoOverviewContract$$State.OnVideoCheckedCommand(chid, type, db, date, rawJsonResponse);
        // Registration has to happen before the view check. With no view attached, the command
        // still stays queued and is applied when a view attaches, so the call is not lost. Under
        // AddToEndSingleStrategy, any earlier OnVideoCheckedCommand is removed first, so only the
        // latest video result survives.
        this.viewCommands.beforeApply(onVideoCheckedCommand);
        // hasNotView is true when no view is attached; the call then ends here, and the queued
        // command is its only record.
        if (this.hasNotView()) {
            return;
        }

        // Every attached view gets the call in the order the inherited views collection iterates.
        // If a view throws, the exception leaves the loop and afterApply is not reached.
        Iterator<GalleriesVideoOverviewContract> iterator = this.views.iterator();

        while(iterator.hasNext()) {
            GalleriesVideoOverviewContract view = iterator.next();
            view.onVideoChecked(chid, type, db, date, rawJsonResponse);
        }

        // afterApply lets the strategy adjust the queue once the views have the call.
        // AddToEndSingleStrategy leaves the command in place, which is what lets it be replayed
        // later.
        this.viewCommands.afterApply(onVideoCheckedCommand);
    }

    /**
     * Takes the same queue-then-deliver path for a failure tied to a child id and db. Its command
     * class differs from OnVideoCheckedCommand, so an error does not displace a queued video
     * result; both are replayed, in the order they last arrived.
     */
    @Override
    public void onError(long chid, String db, String rawJsonResponse) {
        GalleriesVideoOverviewContract$$State.OnErrorCommand onErrorCommand = new GalleriesVideoOverviewContract$$State.OnErrorCommand(chid, db, rawJsonResponse);
        this.viewCommands.beforeApply(onErrorCommand);
        if (this.hasNotView()) {
            return;
        }

        Iterator<GalleriesVideoOverviewContract> iterator = this.views.iterator();

        while(iterator.hasNext()) {
            GalleriesVideoOverviewContract view = iterator.next();
            view.onError(chid, db, rawJsonResponse);
        }

        this.viewCommands.afterApply(onErrorCommand);
    }

    /**
     * The list and years references are stored in the command as given, without a copy. Changes a
     * caller makes to those lists after this call therefore also appear when the command is
     * replayed.
     */
    @Override
    public void onDateChecked(long chid, int type, List<String> list, List<String> years, String db) {
        GalleriesVideoOverviewContract$$State.OnDateCheckedCommand onDateCheckedCommand = new GalleriesVideoOverviewContract$$State.OnDateCheckedCommand(chid, type, list, years, db);
        this.viewCommands.beforeApply(onDateCheckedCommand);
        if (this.hasNotView()) {
            return;
        }

        Iterator<GalleriesVideoOverviewContract> iterator = this.views.iterator();

        while(iterator.hasNext()) {
            GalleriesVideoOverviewContract view = iterator.next();
            view.onDateChecked(chid, type, list, years, db);
        }

        this.viewCommands.afterApply(onDateCheckedCommand);
    }

    /**
     * The gallery string is stored in the command's field named response and handed back unchanged
     * by apply.
     */
    @Override
    public void onGalleryReceive(String gallery) {
        GalleriesVideoOverviewContract$$State.OnGalleryReceiveCommand onGalleryReceiveCommand = new GalleriesVideoOverviewContract$$State.OnGalleryReceiveCommand(gallery);
        this.viewCommands.beforeApply(onGalleryReceiveCommand);
        if (this.hasNotView()) {
            return;
        }

        Iterator<GalleriesVideoOverviewContract> iterator = this.views.iterator();

        while(iterator.hasNext()) {
            GalleriesVideoOverviewContract view = iterator.next();
            view.onGalleryReceive(gallery);
        }

        this.viewCommands.afterApply(onGalleryReceiveCommand);
    }

    /**
     * A new raw response replaces any older one still queued. A view attaching after three loads
     * sees only the third.
     */
    @Override
    public void onGalleryItemsSuccess(String response) {
        GalleriesVideoOverviewContract$$State.OnGalleryItemsSuccessCommand onGalleryItemsSuccessCommand = new GalleriesVideoOverviewContract$$State.OnGalleryItemsSuccessCommand(response);
        this.viewCommands.beforeApply(onGalleryItemsSuccessCommand);
        if (this.hasNotView()) {
            return;
        }

        Iterator<GalleriesVideoOverviewContract> iterator = this.views.iterator();
        while(iterator.hasNext()) {
            GalleriesVideoOverviewContract view = iterator.next();
            view.onGalleryItemsSuccess(response);
        }

        this.viewCommands.afterApply(onGalleryItemsSuccessCommand);
    }

    /**
     * Carries the rooms-list response string. onGotRooms and showRoomsResult use their own command
     * classes, so this entry is queued independently of both.
     */
    @Override
    public void onRoomsListSuccess(String response) {
        GalleriesVideoOverviewContract$$State.OnRoomsListSuccessCommand onRoomsListSuccessCommand = new GalleriesVideoOverviewContract$$State.OnRoomsListSuccessCommand(response);
        this.viewCommands.beforeApply(onRoomsListSuccessCommand);
        if (this.hasNotView()) {
            return;
        }

        Iterator<GalleriesVideoOverviewContract> iterator = this.views.iterator();
        while(iterator.hasNext()) {
            GalleriesVideoOverviewContract view = iterator.next();
            view.onRoomsListSuccess(response);
        }

        this.viewCommands.afterApply(onRoomsListSuccessCommand);
    }

    /**
     * Progress commands carry no data; the view needs only the most recent show or hide.
     */
    @Override
    public void showProgress() {
        GalleriesVideoOverviewContract$$State.ShowProgressCommand showProgressCommand = new GalleriesVideoOverviewContract$$State.ShowProgressCommand();
        this.viewCommands.beforeApply(showProgressCommand);
        if (this.hasNotView()) {
            return;
        }

        Iterator<GalleriesVideoOverviewContract> iterator = this.views.iterator();
        while(iterator.hasNext()) {
            GalleriesVideoOverviewContract view = iterator.next();
            view.showProgress();
        }

        this.viewCommands.afterApply(showProgressCommand);
    }

    /**
     * ShowProgressCommand and HideProgressCommand are separate classes, so a hide does not remove
     * a queued show. Trace: show gives [Show]; hide gives [Show, Hide], so replay ends hidden;
     * another show removes the old Show and gives [Hide, Show], so replay ends visible.
     */
    @Override
    public void hideProgress() {
        GalleriesVideoOverviewContract$$State.HideProgressCommand hideProgressCommand = new GalleriesVideoOverviewContract$$State.HideProgressCommand();
        this.viewCommands.beforeApply(hideProgressCommand);
        if (this.hasNotView()) {
            return;
        }

        Iterator<GalleriesVideoOverviewContract> iterator = this.views.iterator();

        while(iterator.hasNext()) {
            GalleriesVideoOverviewContract view = iterator.next();
            view.hideProgress();
        }

        this.viewCommands.afterApply(hideProgressCommand);
    }

    /**
     * The error text is replayed to a view that attaches later; only the newest error is kept.
     */
    @Override
    public void showError(String error) {
        GalleriesVideoOverviewContract$$State.ShowErrorCommand showErrorCommand = new GalleriesVideoOverviewContract$$State.ShowErrorCommand(error);
        this.viewCommands.beforeApply(showErrorCommand);
        if (this.hasNotView()) {
            return;
        }

        Iterator<GalleriesVideoOverviewContract> iterator = this.views.iterator();

        while(iterator.hasNext()) {
            GalleriesVideoOverviewContract view = iterator.next();
            view.showError(error);
        }

        this.viewCommands.afterApply(showErrorCommand);
    }

    /**
     * Overload taking the three child lists, queued as OnGotChildrenCommand. The string overload
     * below uses OnGotChildren1Command, so the two overloads are kept separately in the queue even
     * though both commands carry the tag onGotChildren.
     */
    @Override
    public void onGotChildren(List<Child> activeChildren, List<Child> archivedChildren, List<Child> deletedChildren) {
        GalleriesVideoOverviewContract$$State.OnGotChildrenCommand onGotChildrenCommand = new GalleriesVideoOverviewContract$$State.OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren);
        this.viewCommands.beforeApply(onGotChildrenCommand);
        if (this.hasNotView()) {
            return;
        }

        Iterator<GalleriesVideoOverviewContract> iterator = this.views.iterator();

        while(iterator.hasNext()) {
            GalleriesVideoOverviewContract view = iterator.next();
            view.onGotChildren(activeChildren, archivedChildren, deletedChildren);
        }

        this.viewCommands.afterApply(onGotChildrenCommand);
    }

    /**
     * String overload of onGotChildren; its command class keeps it apart from the list overload
     * when the strategy looks for an earlier entry to replace.
     */
    @Override
    public void onGotChildren(String result) {
        GalleriesVideoOverviewContract$$State.OnGotChildren1Command onGotChildren1Command = new GalleriesVideoOverviewContract$$State.OnGotChildren1Command(result);
        this.viewCommands.beforeApply(onGotChildren1Command);
        if (this.hasNotView()) {
            return;
        }

        Iterator<GalleriesVideoOverviewContract> iterator = this.views.iterator();

        while(iterator.hasNext()) {
            GalleriesVideoOverviewContract view = iterator.next();
            view.onGotChildren(result);
        }

        this.viewCommands.afterApply(onGotChildren1Command);
    }

    /**
     * Raw rooms result, distinct in the queue from the parsed list that showRoomsResult carries.
     */
    @Override
    public void onGotRooms(String result) {
        GalleriesVideoOverviewContract$$State.OnGotRoomsCommand onGotRoomsCommand = new GalleriesVideoOverviewContract$$State.OnGotRoomsCommand(result);
        this.viewCommands.beforeApply(onGotRoomsCommand);
        if (this.hasNotView()) {
            return;
        }

        Iterator<GalleriesVideoOverviewContract> iterator = this.views.iterator();

        while(iterator.hasNext()) {
            GalleriesVideoOverviewContract view = iterator.next();
            view.onGotRooms(result);
        }

        this.viewCommands.afterApply(onGotRoomsCommand);
    }

    /**
     * The typed result lists for rooms, admins and children each keep one latest entry in the
     * queue. None of them replaces another, and none replaces its raw-string counterpart.
     */
    @Override
    public void showRoomsResult(List<BaseRoom> result) {
        GalleriesVideoOverviewContract$$State.ShowRoomsResultCommand showRoomsResultCommand = new GalleriesVideoOverviewContract$$State.ShowRoomsResultCommand(result);
        this.viewCommands.beforeApply(showRoomsResultCommand);
        if (this.hasNotView()) {
            return;
        }

        Iterator<GalleriesVideoOverviewContract> iterator = this.views.iterator();

        while(iterator.hasNext()) {
            GalleriesVideoOverviewContract view = iterator.next();
            view.showRoomsResult(result);
        }

        this.viewCommands.afterApply(showRoomsResultCommand);
    }

    @Override
    public void showAdminsResult(List<Admin> result) {
        GalleriesVideoOverviewContract$$State.ShowAdminsResultCommand showAdminsResultCommand = new GalleriesVideoOverviewContract$$State.ShowAdminsResultCommand(result);
        this.viewCommands.beforeApply(showAdminsResultCommand);
        if (this.hasNotView()) {
            return;
        }

        Iterator<GalleriesVideoOverviewContract> iterator = this.views.iterator();

        while(iterator.hasNext()) {
            GalleriesVideoOverviewContract view = iterator.next();
            view.showAdminsResult(result);
        }

        this.viewCommands.afterApply(showAdminsResultCommand);
    }

    @Override
    public void showChildrenResult(List<BaseChild> result) {
        GalleriesVideoOverviewContract$$State.ShowChildrenResultCommand showChildrenResultCommand = new GalleriesVideoOverviewContract$$State.ShowChildrenResultCommand(result);
        this.viewCommands.beforeApply(showChildrenResultCommand);
        if (this.hasNotView()) {
            return;
        }

        Iterator<GalleriesVideoOverviewContract> iterator = this.views.iterator();

        while(iterator.hasNext()) {
            GalleriesVideoOverviewContract view = iterator.next();
            view.showChildrenResult(result);
        }

        this.viewCommands.afterApply(showChildrenResultCommand);
    }

    /**
     * Replay unit for showChildrenResult. The constructor gives ViewCommand the method name as tag
     * and the strategy class, and apply calls the view with the stored list.
     */
    public class ShowChildrenResultCommand extends ViewCommand<GalleriesVideoOverviewContract> {
        public final List<BaseChild> result;

        ShowChildrenResultCommand(List<BaseChild> result) {
            super("showChildrenResult", AddToEndSingleStrategy.class);
            this.result = result;
        }

        public void apply(GalleriesVideoOverviewContract mvpView) {
            mvpView.showChildrenResult(this.result);
        }
    }

    /**
     * Holds the admin list for a later showAdminsResult on a view that attaches after the call.
     */
    public class ShowAdminsResultCommand extends ViewCommand<GalleriesVideoOverviewContract> {
        public final List<Admin> result;

        ShowAdminsResultCommand(List<Admin> result) {
            super("showAdminsResult", AddToEndSingleStrategy.class);
            this.result = result;
        }

        public void apply(GalleriesVideoOverviewContract mvpView) {
            mvpView.showAdminsResult(this.result);
        }
    }

    /**
     * Holds the parsed room list for showRoomsResult replay.
     */
    public class ShowRoomsResultCommand extends ViewCommand<GalleriesVideoOverviewContract> {
        public final List<BaseRoom> result;

        ShowRoomsResultCommand(List<BaseRoom> result) {
            super("showRoomsResult", AddToEndSingleStrategy.class);
            this.result = result;
        }

        public void apply(GalleriesVideoOverviewContract mvpView) {
            mvpView.showRoomsResult(this.result);
        }
    }

    /**
     * Holds the raw onGotRooms result string.
     */
    public class OnGotRoomsCommand extends ViewCommand<GalleriesVideoOverviewContract> {
        public final String result;

        OnGotRoomsCommand(String result) {
            super("onGotRooms", AddToEndSingleStrategy.class);
            this.result = result;
        }

        public void apply(GalleriesVideoOverviewContract mvpView) {
            mvpView.onGotRooms(this.result);
        }
    }

    /**
     * Its tag equals OnGotChildrenCommand's, but AddToEndSingleStrategy matches earlier commands
     * by class. The shared tag alone therefore does not make the two overloads replace each other.
     */
    public class OnGotChildren1Command extends ViewCommand<GalleriesVideoOverviewContract> {
        public final String result;

        OnGotChildren1Command(String result) {
            super("onGotChildren", AddToEndSingleStrategy.class);
            this.result = result;
        }

        public void apply(GalleriesVideoOverviewContract mvpView) {
            mvpView.onGotChildren(this.result);
        }
    }

    /**
     * Keeps the active, archived and deleted lists as three references and passes them back in the
     * same order on replay.
     */
    public class OnGotChildrenCommand extends ViewCommand<GalleriesVideoOverviewContract> {
        public final List<Child> activeChildren;
        public final List<Child> archivedChildren;
        public final List<Child> deletedChildren;

        OnGotChildrenCommand(List<Child> activeChildren, List<Child> archivedChildren, List<Child> deletedChildren) {
            super("onGotChildren", AddToEndSingleStrategy.class);
            this.activeChildren = activeChildren;
            this.archivedChildren = archivedChildren;
            this.deletedChildren = deletedChildren;
        }

        public void apply(GalleriesVideoOverviewContract mvpView) {
            mvpView.onGotChildren(this.activeChildren, this.archivedChildren, this.deletedChildren);
        }
    }

    /**
     * Holds the error text shown by showError.
     */
    public class ShowErrorCommand extends ViewCommand<GalleriesVideoOverviewContract> {
        public final String error;

        ShowErrorCommand(String error) {
            super("showError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        public void apply(GalleriesVideoOverviewContract mvpView) {
            mvpView.showError(this.error);
        }
    }

    /**
     * Carries no fields; apply only calls hideProgress.
     */
    public class HideProgressCommand extends ViewCommand<GalleriesVideoOverviewContract> {
        HideProgressCommand() {
            super("hideProgress", AddToEndSingleStrategy.class);
        }

        public void apply(GalleriesVideoOverviewContract mvpView) {
            mvpView.hideProgress();
        }
    }

    /**
     * Carries no fields; apply only calls showProgress.
     */
    public class ShowProgressCommand extends ViewCommand<GalleriesVideoOverviewContract> {
        ShowProgressCommand() {
            super("showProgress", AddToEndSingleStrategy.class);
        }

        public void apply(GalleriesVideoOverviewContract mvpView) {
            mvpView.showProgress();
        }
    }

    /**
     * Holds the rooms-list response for onRoomsListSuccess replay.
     */
    public class OnRoomsListSuccessCommand extends ViewCommand<GalleriesVideoOverviewContract> {
        public final String response;

        OnRoomsListSuccessCommand(String response) {
            super("onRoomsListSuccess", AddToEndSingleStrategy.class);
            this.response = response;
        }

        public void apply(GalleriesVideoOverviewContract mvpView) {
            mvpView.onRoomsListSuccess(this.response);
        }
    }

    /**
     * Holds the gallery-items response string.
     */
    public class OnGalleryItemsSuccessCommand extends ViewCommand<GalleriesVideoOverviewContract> {
        public final String response;

        OnGalleryItemsSuccessCommand(String response) {
            super("onGalleryItemsSuccess", AddToEndSingleStrategy.class);
            this.response = response;
        }

        public void apply(GalleriesVideoOverviewContract mvpView) {
            mvpView.onGalleryItemsSuccess(this.response);
        }
    }

    /**
     * The field is named response though the view method's parameter is gallery; apply passes it
     * straight through.
     */
    public class OnGalleryReceiveCommand extends ViewCommand<GalleriesVideoOverviewContract> {
        public final String response;

        OnGalleryReceiveCommand(String response) {
            super("onGalleryReceive", AddToEndSingleStrategy.class);
            this.response = response;
        }

        public void apply(GalleriesVideoOverviewContract mvpView) {
            mvpView.onGalleryReceive(this.response);
        }
    }

    /**
     * Keeps all five arguments as public final fields. The two lists are the caller's own
     * instances, so the fields are final but the list contents are not fixed.
     */
    public class OnDateCheckedCommand extends ViewCommand<GalleriesVideoOverviewContract> {
        public final long chid;
        public final int type;
        public final List<String> list;
        public final List<String> years;
        public final String db;

        OnDateCheckedCommand(long chid, int type, List<String> list, List<String> years, String db) {
            super("onDateChecked", AddToEndSingleStrategy.class);
            this.chid = chid;
            this.type = type;
            this.list = list;
            this.years = years;
            this.db = db;
        }

        public void apply(GalleriesVideoOverviewContract mvpView) {
            mvpView.onDateChecked(this.chid, this.type, this.list, this.years, this.db);
        }
    }

    /**
     * Keeps child id, db and raw JSON so a later view receives the same onError call.
     */
    public class OnErrorCommand extends ViewCommand<GalleriesVideoOverviewContract> {
        public final long chid;
        public final String db;
        public final String rawJsonResponse;

        OnErrorCommand(long chid, String db, String rawJsonResponse) {
            super("onError", AddToEndSingleStrategy.class);
            this.chid = chid;
            this.db = db;
            this.rawJsonResponse = rawJsonResponse;
        }

        public void apply(GalleriesVideoOverviewContract mvpView) {
            mvpView.onError(this.chid, this.db, this.rawJsonResponse);
        }
    }

    /**
     * Keeps the five video-check arguments in declaration order, which apply reuses exactly.
     */
    public class OnVideoCheckedCommand extends ViewCommand<GalleriesVideoOverviewContract> {
        public final long chid;
        public final int type;
        public final String db;
        public final String date;
        public final String rawJsonResponse;

        OnVideoCheckedCommand(long chid, int type, String db, String date, String rawJsonResponse) {
            super("onVideoChecked", AddToEndSingleStrategy.class);
            this.chid = chid;
            this.type = type;
            this.db = db;
            this.date = date;
            this.rawJsonResponse = rawJsonResponse;
        }

        public void apply(GalleriesVideoOverviewContract mvpView) {
            mvpView.onVideoChecked(this.chid, this.type, this.db, this.date, this.rawJsonResponse);
        }
    }
}
