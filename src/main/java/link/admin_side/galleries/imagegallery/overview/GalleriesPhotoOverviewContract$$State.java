/*
 * Records each call on the gallery photo overview contract as a command object and then forwards
 * it to every attached view. Each public method builds a command and passes it to
 * viewCommands.beforeApply so the replay queue is updated. It returns early when no view is
 * attached. Otherwise it calls the same method on each view and finishes with afterApply. Because
 * the command is queued before the view check, a view that attaches later still receives the
 * queued calls when the state is restored.
 */
package link.admin_side.galleries.imagegallery.overview;

import java.util.List;

import link.admin_side.children.data.Child;
import link.general.models.Admin;
import link.general.models.BaseChild;
import link.general.models.BaseRoom;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

/**
 * The views set and viewCommands are inherited from MvpViewState. This subclass only adds one
 * forwarding method and one command class per contract call.
 */
public class GalleriesPhotoOverviewContract$$State extends MvpViewState<GalleriesPhotoOverviewContract> implements GalleriesPhotoOverviewContract {

    @Override
    public void onPhotoChecked(long id, int numericType, String type, String response) {
        // The command keeps the arguments by reference, so a replay hands the view the same
        // objects that were passed here.
        OnPhotoCheckedCommand command
                = new OnPhotoCheckedCommand(id, numericType, type, response);
        // Queuing has to come before the view check. Placed after the early return, it would lose
        // every call made while no view is attached.
        viewCommands.beforeApply(command);

        // When no view is attached, the command stays queued and is delivered only on a later
        // attach.
        if (hasNotView()) {
            return;
        }

        // Views attached now get the call directly here. The queued command is replayed only to
        // views that attach afterwards.
        for (GalleriesPhotoOverviewContract view : views) {
            view.onPhotoChecked(id, numericType, type, response);
        }

        // afterApply runs only when at least one view was present, because the early return above
        // skips it.
        viewCommands.afterApply(command);
    }

    @Override
    public void onError(String type, String error) {
        // onError carries a type together with the message, while showError carries only the
        // message. They are separate command classes and queue independently.
        OnErrorCommand command
                = new OnErrorCommand(type, error);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (GalleriesPhotoOverviewContract view : views) {
            view.onError(type, error);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void onDateChecked(long id, int type, List<String> list, List<String> types, String typeGallery) {
        // Both lists are held exactly as passed. If the caller changes them after this call, a
        // later replay delivers the changed contents.
        OnDateCheckedCommand command
                = new OnDateCheckedCommand(id, type, list, types, typeGallery);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (GalleriesPhotoOverviewContract view : views) {
            view.onDateChecked(id, type, list, types, typeGallery);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void onGalleryReceive(String gallery) {
        // The gallery argument ends up in the command field named response. It is the same string
        // under a different name.
        OnGalleryReceiveCommand command
                = new OnGalleryReceiveCommand(gallery);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (GalleriesPhotoOverviewContract view : views) {
            view.onGalleryReceive(gallery);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void onGalleryItemsSuccess(String gallery) {
        OnGalleryItemsSuccessCommand command
                = new OnGalleryItemsSuccessCommand(gallery);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (GalleriesPhotoOverviewContract view : views) {
            view.onGalleryItemsSuccess(gallery);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void onRoomsListSuccess(String gallery) {
        OnRoomsListSuccessCommand command
                = new OnRoomsListSuccessCommand(gallery);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (GalleriesPhotoOverviewContract view : views) {
            view.onRoomsListSuccess(gallery);
        }

        viewCommands.afterApply(command);
    }

    /**
     * This and the following methods do not appear in the gallery contract itself and come in
     * through BaseContract, yet they are recorded and forwarded in the same way.
     */
    @Override
    public void showProgress() {
        // Progress commands carry no data, so the queued entry only marks that the call happened.
        ShowProgressCommand command
                = new ShowProgressCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (GalleriesPhotoOverviewContract view : views) {
            view.showProgress();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void hideProgress() {
        // HideProgressCommand is a different class from ShowProgressCommand, so both can sit in
        // the queue at once. Replay follows queue order, so the view's final progress call matches
        // the most recent one.
        HideProgressCommand command
                = new HideProgressCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (GalleriesPhotoOverviewContract view : views) {
            view.hideProgress();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showError(String error) {
        ShowErrorCommand command
                = new ShowErrorCommand(error);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (GalleriesPhotoOverviewContract view : views) {
            view.showError(error);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void onGotChildren(List<Child> activeChildren, List<Child> archivedChildren, List<Child> deletedChildren) {
        // All three lists are stored together in one command, so a replay restores active,
        // archived and deleted children in a single call.
        OnGotChildrenCommand command
                = new OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (GalleriesPhotoOverviewContract view : views) {
            view.onGotChildren(activeChildren, archivedChildren, deletedChildren);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void onGotChildren(String result) {
        // The String overload of onGotChildren needs its own command class, because one class
        // cannot hold two different argument sets.
        OnGotChildren1Command command
                = new OnGotChildren1Command(result);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (GalleriesPhotoOverviewContract view : views) {
            view.onGotChildren(result);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void onGotRooms(String result) {
        // The raw String result is forwarded unparsed. Any interpretation happens in the view.
        OnGotRoomsCommand command
                = new OnGotRoomsCommand(result);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (GalleriesPhotoOverviewContract view : views) {
            view.onGotRooms(result);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showRoomsResult(List<BaseRoom> result) {
        // The typed rooms, admins and children results below each get their own command class, so
        // each kind keeps its own entry in the queue.
        ShowRoomsResultCommand command
                = new ShowRoomsResultCommand(result);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (GalleriesPhotoOverviewContract view : views) {
            view.showRoomsResult(result);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showAdminsResult(List<Admin> result) {
        ShowAdminsResultCommand command
                = new ShowAdminsResultCommand(result);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (GalleriesPhotoOverviewContract view : views) {
            view.showAdminsResult(result);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showChildrenResult(List<BaseChild> result) {
        ShowChildrenResultCommand command
                = new ShowChildrenResultCommand(result);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (GalleriesPhotoOverviewContract view : views) {
            view.showChildrenResult(result);
        }

        viewCommands.afterApply(command);
    }

    /**
     * Captures the four arguments of onPhotoChecked so the call can be repeated on a view that
     * attaches later.
     */
    public class OnPhotoCheckedCommand extends ViewCommand<GalleriesPhotoOverviewContract> {
        public final long id;
        public final int numericType;
        public final String type;
        public final String response;

        OnPhotoCheckedCommand(long id, int numericType, String type, String response) {
            // The tag names the contract method. The strategy class decides how this command
            // replaces earlier ones in the queue.
            super("onPhotoChecked", AddToEndSingleStrategy.class);
            this.id = id;
            this.numericType = numericType;
            this.type = type;
            this.response = response;
        }

        /**
         * apply is the replay path and calls the view exactly as the forwarding method above did.
         */
        @Override
        public void apply(GalleriesPhotoOverviewContract mvpView) {
            mvpView.onPhotoChecked(id, numericType, type, response);
        }
    }

    /**
     * Keeps the type and the message together so a replayed error keeps its category.
     */
    public class OnErrorCommand extends ViewCommand<GalleriesPhotoOverviewContract> {
        public final String type;
        public final String error;

        OnErrorCommand(String type, String error) {
            super("onError", AddToEndSingleStrategy.class);
            this.type = type;
            this.error = error;
        }

        @Override
        public void apply(GalleriesPhotoOverviewContract mvpView) {
            mvpView.onError(type, error);
        }
    }

    /**
     * The id, the int type, both string lists and the gallery type are kept as final fields, so a
     * replay cannot alter them.
     */
    public class OnDateCheckedCommand extends ViewCommand<GalleriesPhotoOverviewContract> {
        public final long id;
        public final int type;
        public final List<String> list;
        public final List<String> types;
        public final String typeGallery;

        OnDateCheckedCommand(long id, int type, List<String> list, List<String> types, String typeGallery) {
            super("onDateChecked", AddToEndSingleStrategy.class);
            this.id = id;
            this.type = type;
            this.list = list;
            this.types = types;
            this.typeGallery = typeGallery;
        }

        @Override
        public void apply(GalleriesPhotoOverviewContract mvpView) {
            mvpView.onDateChecked(id, type, list, types, typeGallery);
        }
    }

    /**
     * One string field is enough, and apply passes it unchanged to onGalleryReceive.
     */
    public class OnGalleryReceiveCommand extends ViewCommand<GalleriesPhotoOverviewContract> {
        public final String response;

        OnGalleryReceiveCommand(String response) {
            super("onGalleryReceive", AddToEndSingleStrategy.class);
            this.response = response;
        }

        @Override
        public void apply(GalleriesPhotoOverviewContract mvpView) {
            mvpView.onGalleryReceive(response);
        }
    }

    /**
     * The structure matches OnGalleryReceiveCommand, but it re-issues onGalleryItemsSuccess, so
     * the two calls stay separate in the queue.
     */
    public class OnGalleryItemsSuccessCommand extends ViewCommand<GalleriesPhotoOverviewContract> {
        public final String response;

        OnGalleryItemsSuccessCommand(String response) {
            super("onGalleryItemsSuccess", AddToEndSingleStrategy.class);
            this.response = response;
        }

        @Override
        public void apply(GalleriesPhotoOverviewContract mvpView) {
            mvpView.onGalleryItemsSuccess(response);
        }
    }

    /**
     * Re-issues onRoomsListSuccess with the stored string. This is separate from the typed
     * showRoomsResult command further down.
     */
    public class OnRoomsListSuccessCommand extends ViewCommand<GalleriesPhotoOverviewContract> {
        public final String response;

        OnRoomsListSuccessCommand(String response) {
            super("onRoomsListSuccess", AddToEndSingleStrategy.class);
            this.response = response;
        }

        @Override
        public void apply(GalleriesPhotoOverviewContract mvpView) {
            mvpView.onRoomsListSuccess(response);
        }
    }

    /**
     * No fields. Applying it only repeats the bare showProgress call.
     */
    public class ShowProgressCommand extends ViewCommand<GalleriesPhotoOverviewContract> {
        ShowProgressCommand() {
            super("showProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(GalleriesPhotoOverviewContract mvpView) {
            mvpView.showProgress();
        }
    }

    /**
     * No fields. Applying it only repeats the bare hideProgress call.
     */
    public class HideProgressCommand extends ViewCommand<GalleriesPhotoOverviewContract> {
        HideProgressCommand() {
            super("hideProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(GalleriesPhotoOverviewContract mvpView) {
            mvpView.hideProgress();
        }
    }

    /**
     * Holds only the message string, unlike OnErrorCommand, which also keeps a type.
     */
    public class ShowErrorCommand extends ViewCommand<GalleriesPhotoOverviewContract> {
        public final String error;

        ShowErrorCommand(String error) {
            super("showError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(GalleriesPhotoOverviewContract mvpView) {
            mvpView.showError(error);
        }
    }

    /**
     * The three lists are stored as given, so a null list reaches the view unchanged on replay.
     */
    public class OnGotChildrenCommand extends ViewCommand<GalleriesPhotoOverviewContract> {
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
        public void apply(GalleriesPhotoOverviewContract mvpView) {
            mvpView.onGotChildren(activeChildren, archivedChildren, deletedChildren);
        }
    }

    public class OnGotChildren1Command extends ViewCommand<GalleriesPhotoOverviewContract> {
        public final String result;

        OnGotChildren1Command(String result) {
            // The tag matches the one used by OnGotChildrenCommand. The distinct class is what
            // keeps the two overloads apart.
            super("onGotChildren", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(GalleriesPhotoOverviewContract mvpView) {
            mvpView.onGotChildren(result);
        }
    }

    /**
     * Stores the raw rooms string and replays it through onGotRooms.
     */
    public class OnGotRoomsCommand extends ViewCommand<GalleriesPhotoOverviewContract> {
        public final String result;

        OnGotRoomsCommand(String result) {
            super("onGotRooms", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(GalleriesPhotoOverviewContract mvpView) {
            mvpView.onGotRooms(result);
        }
    }

    /**
     * Holds the typed room list that showRoomsResult passes to the view.
     */
    public class ShowRoomsResultCommand extends ViewCommand<GalleriesPhotoOverviewContract> {
        public final List<BaseRoom> result;

        ShowRoomsResultCommand(List<BaseRoom> result) {
            super("showRoomsResult", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(GalleriesPhotoOverviewContract mvpView) {
            mvpView.showRoomsResult(result);
        }
    }

    /**
     * Holds the admin list passed to showAdminsResult and hands the same list back on replay.
     */
    public class ShowAdminsResultCommand extends ViewCommand<GalleriesPhotoOverviewContract> {
        public final List<Admin> result;

        ShowAdminsResultCommand(List<Admin> result) {
            super("showAdminsResult", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(GalleriesPhotoOverviewContract mvpView) {
            mvpView.showAdminsResult(result);
        }
    }

    /**
     * Holds the BaseChild list for showChildrenResult. This is distinct from the Child lists kept
     * by OnGotChildrenCommand.
     */
    public class ShowChildrenResultCommand extends ViewCommand<GalleriesPhotoOverviewContract> {
        public final List<BaseChild> result;

        ShowChildrenResultCommand(List<BaseChild> result) {
            super("showChildrenResult", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(GalleriesPhotoOverviewContract mvpView) {
            mvpView.showChildrenResult(result);
        }
    }
}
