/*
 * Shows the children's video galleries grouped under their rooms, and lets the user upload a video
 * or open a child's parent, diary, general or progress gallery. initData starts the admin,
 * children, rooms and gallery requests. onRoomsListSuccess stores the rooms, and
 * onGalleryItemsSuccess turns the galleries into expandable room groups, so the rooms must already
 * be stored or the list is shown empty. Opening a gallery runs as a chain of callbacks:
 * checkGallery, onVideoChecked, onDateChecked, showDialogBottom or the wheel picker,
 * makeChoiceWithWheel and enterToGallery. Along the way the chain passes state through fields such
 * as currGallery, cardInfo, currentNumericType, currLoop and pickerPopWin.
 */
package link.admin_side.galleries.videogallery.overview;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import link.admin_side.galleries.imagegallery.overview.model.Galleries;
import link.admin_side.galleries.models.ScrollableHeadGalleryOverview;
import link.admin_side.galleries.videogallery.UploadVideoGallery;
import link.admin_side.galleries.videogallery.overview.models.VideoGalleryOverviewItem;
import link.admin_side.manage.rooms.data.RoomItem;
import link.admin_side.manage.rooms.data.RoomList;
import link.admin_side.staff.administartors.Admins;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.models.BottomSheetDialogItem;
import link.general.models.CardInfo;
import link.general.models.SortingType;
import link.general.ui.activity.AlertType;
import link.general.ui.activity.BaseOverviewFragment;
import link.general.ui.activity.BottomSheetFragment;
import link.general.ui.activity.DialogItemClickListener;
import link.general.ui.adapter.BaseExpandableItem;
import link.general.ui.adapter.ExpandableRoomItem;
import link.general.ui.interfaces.ISorted;
import link.general.ui.interfaces.SwipeCardButtonsListener;
import link.general.ui.view.BaseFlexibleHeader;
import link.general.ui.view.GalleryPickerPopWin;
import link.general.utils.ImageUtils;
import link.general.utils.JsonUtils;
import link.general.utils.TextUtils;
import link.general.utils.rest.GeneralRequest;
import link.general.utils.rest.IGeneralAdmins;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.json.JSONObject;

/**
 * Acts as the listener for card swipe buttons, card menus, bottom-sheet choices and the admin list
 * request, as well as the view for the presenter's callbacks.
 */
public class GalleriesVideoOverviewFragment extends BaseOverviewFragment implements
        GalleriesVideoOverviewContract,
        IGeneralAdmins,
        DialogItemClickListener<Galleries.Gallery>,
        SwipeCardButtonsListener<Galleries.Gallery> {

    /**
     * Gallery kind codes. checkGallery maps each one to a database name and a date key, and
     * enterToGallery maps it to a "show_" name for the presenter.
     */
    private static final int GALLERY_TYPE_PARENT = 1;
    private static final int GALLERY_TYPE_DIARY = 2;
    private static final int GALLERY_TYPE_PROGRESS = 3;
    private static final int GALLERY_TYPE_GENERAL = 4;


    /**
     * Moxy injects this presenter, taking the instance from getPresenter, which binds it to the
     * hosting activity.
     */
    @InjectPresenter
    GalleriesVideoOverviewPresenter galleriesOverviewPresenter;

    @ProvidePresenter
    public GalleriesVideoOverviewPresenter getPresenter() {
        return new GalleriesVideoOverviewPresenter(getActivity());
    }

    @Override
    public BaseFlexibleHeader getHeader() {
        return new ScrollableHeadGalleryOverview(this, true);
    }

    /**
     * Text form of the admin entry whose uid matches TotalApp.AID. It is sent as the "admin" extra
     * to the upload screen and stays null if no admin matches.
     */
    private String administrator;
    private Galleries.Gallery currGallery;
    private Galleries galleries;
    private GalleryPickerPopWin pickerPopWin;
    private RoomList roomList;
    /**
     * Nothing here sets this to true. While it stays false, progress galleries are opened with the
     * presenter call that takes no month.
     */
    private boolean isOldProgress = false;

    private String yearGallery;
    private String monthGallery;

    /**
     * Year value last chosen on the year wheel. A month-wheel picker created later uses it as its
     * year tag.
     */
    private String currLoop;
    // video
    public File videoFile;
    public ImageUtils imageUtils;

    private CountDownLatch countDownLatch;
    /**
     * Chid from the latest onVideoChecked, or -1000 before any check.
     */
    private long currId = -1000;
    /**
     * Gallery kind from the latest onVideoChecked. makeChoiceWithWheel reads it to choose the
     * "show_" name.
     */
    private int currentNumericType = 0;
    /**
     * Card of the last menu or swipe action. It is handed to each new picker window.
     */
    private CardInfo cardInfo;

    @Override
    public void initData() {
        // The server is requested only when it is not already known.
        if (TotalApp.SERVER == null) {
            galleriesOverviewPresenter.getServer();
        }
        new GeneralRequest().getListAdmins(getActivity(), this, false);
        imageUtils = new ImageUtils(getActivity());

        // The latch starts at a count of 2 and is shared by the three presenter requests below.
        countDownLatch = new CountDownLatch(2);

        galleriesOverviewPresenter.getChildren(countDownLatch);
        galleriesOverviewPresenter.getRooms(countDownLatch);
        galleriesOverviewPresenter.getGalleriesItem(countDownLatch);
    }

    @Override
    public int getToolbarTitleRes() {
        return R.string.videos_overview_toolbar;
    }

    @Override
    public void setAdmins(Admins admins) {
        // Every admin is scanned, so if several uids match, the last one wins.
        for (int i = 0; i < admins.getAdminList().size(); i++) {
            if (TotalApp.AID.equals(admins.getAdminList().get(i).getUid())) {
                administrator = String.valueOf(admins.getAdminList().get(i));
            }
        }
    }

    @Override
    public void onRoomsListSuccess(String response) {
        try {
            // The response is parsed through JSONObject first, so malformed text is caught here
            // and the previous roomList is kept, which is null on the first load.
            roomList = gson.fromJson(new JSONObject(response).toString(), RoomList.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(long chid, String db, String rawJsonResponse) {
        LogApp.debug("Gallery", "showError " + db);
        showError(JsonUtils.getResultMessage(rawJsonResponse));
    }

    @Override
    public void onGalleryItemsSuccess(String result) {

        // Empty text, missing rooms and missing galleries all give the adapter an empty list.
        if (!TextUtils.isEmpty(result)) {
            galleries = gson.fromJson(result, Galleries.class);
            List<Galleries.Gallery> galleriesItems = galleries.video_children;
            if (roomList != null && roomList.getRoomList() != null && !roomList.getRoomList().isEmpty()
                    && galleriesItems != null && !galleriesItems.isEmpty()) {

                //sorting room list
                Collections.sort(roomList.getRoomList(),
                        (lhs, rhs) -> lhs.getTitle().compareToIgnoreCase(rhs.getTitle()));
                //sorting children
                Collections.sort(galleries.video_children,
                        (lhs, rhs) -> lhs.getFirst_name().compareToIgnoreCase(rhs.getFirst_name()));
                // Rooms are sorted by title and children by first name, both ignoring case, so
                // groups and their rows appear in that order.
                List<AbstractFlexibleItem<?>> newList = createFlexibleList(roomList.getRoomList(), galleriesItems);
                updateAdapter(newList);
            } else {
                updateAdapter(Collections.emptyList());
            }
        } else {
            updateAdapter(Collections.emptyList());
        }
    }

    /**
     * Builds one expandable group per room, each holding the galleries whose room_id equals the
     * room id as text. A gallery whose room_id matches no room does not appear at all.
     */
    private List<AbstractFlexibleItem<?>> createFlexibleList(List<RoomItem> roomList, List<Galleries.Gallery> galleries) {

        List<AbstractFlexibleItem<?>> list = new ArrayList<>();
        if (roomList != null) {
            LogApp.debug("Gallery", "roomItems.size() " + roomList.size());
            for (int i = 0; i < roomList.size(); i++) {
                RoomItem room = roomList.get(i);
                // The group id uses the room's index in the sorted list, for example
                // "ExpandableRoomItem0" for the first room.
                ExpandableRoomItem item = new ExpandableRoomItem("ExpandableRoomItem" + i,
                        room.getImage());
                item.setTitle(room.getTitle());
                item.setMenuListener(this);
                LogApp.debug("Gallery", "galleries.size() " + galleries.size());
                for (int j = 0; j < galleries.size(); j++) {
                    Galleries.Gallery gallery = galleries.get(j);
                    if (String.valueOf(room.getId()).equals(gallery.getRoom_id())) {
                        // The row id joins the room index and the gallery index, so room 2 and
                        // gallery 5 give "2_GalleryOverviewItem_5".
                        VideoGalleryOverviewItem newItem = new VideoGalleryOverviewItem(i + "_GalleryOverviewItem_"
                                + String.valueOf(j), gallery, this);
                        newItem.setTitle(gallery.getFirst_name() + " " + gallery.getLast_name());
                        item.addSubItem(newItem);
                    }
                }

                // Rooms without any matching gallery are left out of the list.
                if (item.getSubItems() != null && item.getSubItems().size() > 0) {
                    list.add(item);
                }
            }
        }
        return list;
    }

    @Override
    public void onLACButton1Clicked(Galleries.Gallery gallery, CardInfo cardInfo, int position) {
        notifyVisibleItems();
        currGallery = gallery;
        onUploadClicked();
    }

    @Override
    public void onLACMenuClicked(Galleries.Gallery gallery, CardInfo cardInfo, int position) {
        notifyVisibleItems();
        this.cardInfo = cardInfo;
        ArrayList<BottomSheetDialogItem> list = new ArrayList<>();
        list.add(BottomSheetDialogItem.Companion.getUploadVideo());
        // The diary entry is offered only when the diary count is present and is not "0". Upload,
        // general, parent and progress are always listed, in that order.
        if (gallery.getAmount_of_diary_videos() != null && !"0".equals(gallery.getAmount_of_diary_videos())) {
            list.add(BottomSheetDialogItem.Companion.getDiaryGallery());
        }
        list.add(BottomSheetDialogItem.Companion.getGeneralGallery());
        list.add(BottomSheetDialogItem.Companion.getParentGallery());
        list.add(BottomSheetDialogItem.Companion.getProgressGallery());
        BottomSheetFragment bottom = BottomSheetFragment.newInstance(list, this, gallery, cardInfo);
        bottom.show(getChildFragmentManager(), "BottomDialogFragment");
    }

    @Override
    public void onItemClicked(int itemId, Galleries.Gallery item, CardInfo cardInfo, int position) {
        currGallery = item;

        switch (itemId) {
            case R.drawable.ic_diary:
                checkGallery(item.getChid(), GALLERY_TYPE_DIARY);
                break;
            case R.drawable.ic_parents:
                checkGallery(item.getChid(), GALLERY_TYPE_PARENT);
                break;
            case R.drawable.ic_photos_general:
                checkGallery(item.getChid(), GALLERY_TYPE_GENERAL);
                break;
            case R.drawable.ic_progress:
                checkGallery(item.getChid(), GALLERY_TYPE_PROGRESS);
                break;
            case R.drawable.ic_upload_photo:
                onUploadClicked();
                break;
        }
    }


    @Override
    public void onSwipeBtn1Clicked(Galleries.Gallery item, CardInfo cardInfo, int position) {
        currGallery = item;
        onUploadClicked();
    }

    @Override
    public void onSwipeBtn2Clicked(Galleries.Gallery item, CardInfo cardInfo, int position) {
        this.cardInfo = cardInfo;
        currGallery = item;
        checkGallery(item.getChid(), GALLERY_TYPE_GENERAL);
    }

    @Override
    public void onSwipeBtn3Clicked(Galleries.Gallery item, CardInfo cardInfo, int position) {
        this.cardInfo = cardInfo;
        currGallery = item;
        checkGallery(item.getChid(), GALLERY_TYPE_PARENT);
    }

    @Override
    public void onSwipeBtn4Clicked(Galleries.Gallery item, CardInfo cardInfo, int position) {
        this.cardInfo = cardInfo;
        currGallery = item;
        checkGallery(item.getChid(), GALLERY_TYPE_PROGRESS);
    }

    /**
     * The upload screen gets the current gallery and the administrator text as extras.
     */
    private void onUploadClicked() {
        Intent intent = new Intent(getActivity(), UploadVideoGallery.class);
        // start activity for uploading a new video
        intent.putExtra("gallery", currGallery)
                .putExtra("admin", administrator);
        startActivity(intent);
    }

    /**
     * Turns the gallery kind into the names the presenter needs. For example, the parent kind
     * gives db "parent" and date "year_parent", while progress uses "newprogress" for both. An
     * unknown kind leaves both strings empty.
     */
    public void checkGallery(long chid, int type) {
        LogApp.debug("GalleryWork", " checkGallery " + type);
        String db = "";
        String date = "";
        switch (type) {
            case GALLERY_TYPE_PARENT:
                db = "parent";
                date = "year_parent";
                break;
            case GALLERY_TYPE_PROGRESS:
                db = "newprogress";
                date = db;
                break;
            case GALLERY_TYPE_DIARY:
                db = "diary";
                date = "year_diary";
                break;
            case GALLERY_TYPE_GENERAL:
                db = "general";
                date = "year_general";
                break;
        }

        galleriesOverviewPresenter.isVideoExists(chid, type, db, date);

    }

    @Override
    public void onVideoChecked(long chid, int type, String db, String date, String rawJsonResponse) {
        // Chid and kind are saved because the picker callbacks later in the chain read them rather
        // than receiving them as arguments.
        this.currId = chid;
        currentNumericType = type;
        // Progress galleries ask for their areas through getAols, while the other kinds ask for
        // years in the given db.
        if (type == GALLERY_TYPE_PROGRESS) {
            galleriesOverviewPresenter.getAols(chid);
        } else {
            galleriesOverviewPresenter.getYears(chid, db, date);
        }

    }

    @Override
    public void onDateChecked(long chid, int type, List<String> list, List<String> years, String db) {
        hideProgress();
        LogApp.debug("Gallery", getClass() + " onDateChecked list " + list.size());
        // In the British region, or when type is 1, the list always goes to showDialogBottom.
        // Elsewhere, progress skips the wheel entirely.
        if (TotalApp.isRegionBritish() || type == 1) {
            showDialogBottom(chid, type, list, years, db);
        } else {
            LogApp.debug("GalleryType", getClass() + " typeGallery " + db);
            // For progress outside the British region, the first area is chosen directly: its
            // value and label go into the month wheel tags, and makeChoiceWithWheel opens the
            // gallery without showing the picker.
            if (db.equals("newprogress")) {
                if (pickerPopWin == null) {
                    pickerPopWin = new GalleryPickerPopWin(getContext(), cardInfo, getFirstListener(chid));
                    pickerPopWin.yearLoop.setTag(currLoop);
                }
                pickerPopWin.monthLoop.setTag(years.get(0));
                pickerPopWin.monthLoop.setTag(R.id.dateMonth, list.get(0));
                makeChoiceWithWheel(chid);
            } else {
                showDialogBottom(chid, type, list, years, db);
            }
        }
    }

    public void showDialogBottom(long chid, int type, List<String> list, List<String> years, String db)
    {
        LogApp.debug("GalleryType", getClass() + "showDialogBottom " + db + " / " + type + " / " + pickerPopWin);
        // Type 1 fills the year wheel and then requests the months for the newest year. Type 2
        // fills the month wheel of the picker that is already open, or of a new one. In both cases
        // years holds the values and list holds the matching labels at the same index.
        if (type == 1) {
            // initialize pop up window
            if (pickerPopWin != null) {
                pickerPopWin.dismiss();
            }

            // Any earlier window has been dismissed above, so a fresh picker is built. For
            // progress it confirms through getSecondListener, which copies the year tag into the
            // month tag.
            pickerPopWin = new GalleryPickerPopWin(getActivity(), cardInfo, (db.equals("newprogress"))?getSecondListener(chid):getFirstListener(chid));
            pickerPopWin.monthLoop.setVisibility(View.GONE);
            pickerPopWin.setYearLoopData(list);
            // The wheel starts on the last entry, and its tag and currLoop are set to the matching
            // last value, so a confirm without scrolling still has a year.
            pickerPopWin.yearLoop.setInitPosition(list.size() - 1);

            pickerPopWin.yearLoop.setTag(years.get(years.size() - 1));
            currLoop = years.get(years.size() - 1);
            if (!db.equals("newprogress")) {
                // Months for the default year are requested at once. Progress has no month stage.
                galleriesOverviewPresenter.getMonths(chid, db, years.get(years.size() - 1));
            }


            // Single-element array so the lambda can update the last seen wheel position, starting
            // at the wheel's own; a callback for the position already handled does nothing, which
            // avoids repeat month requests.
            final int[] currPos = {list.size() - 1};
            pickerPopWin.setYearLoopListener(item -> {
                // Example: the wheel starts at index 3, and the user scrolls to index 1. The year
                // tag and currLoop become years[1] and months for that year are requested, while a
                // second callback for index 1 is ignored.
                if (currPos[0] != item) {
                    currPos[0] = item;

                    LogApp.debug("Gallery", getClass() + " setLoopListener item " + item);

                    pickerPopWin.yearLoop.setTag(years.get(item));
                    currLoop = years.get(item);
                    if (!db.equals("newprogress")) {
                        galleriesOverviewPresenter.getMonths(chid, db, years.get(item));
                    }
                }
                return null;
            });
            // Clearing the reference on dismiss makes the next type 1 or progress call build a new
            // window instead of touching a closed one.
            pickerPopWin.setOnDismissListener(() -> {
                LogApp.debug("GalleryType", getClass() + "onDismiss ");
                pickerPopWin = null;
            });
            pickerPopWin.showPopWin(getActivity());
        } else if (type == 2) {
            // A month list that arrives after the year picker was closed gets a new window, whose
            // year tag is taken from currLoop.
            if (pickerPopWin == null) {
                pickerPopWin = new GalleryPickerPopWin(getActivity(), cardInfo, getFirstListener(chid));
                pickerPopWin.setOnDismissListener(() -> {
                    pickerPopWin = null;
                });
                pickerPopWin.yearLoop.setTag(currLoop);
            }
            if (db.equals("newprogress")) {
                pickerPopWin.yearLoop.setVisibility(View.GONE);
            }

            pickerPopWin.monthLoop.setVisibility(View.VISIBLE);

            pickerPopWin.setMonthLoopData(list);
            pickerPopWin.monthLoop.setInitPosition(list.size() - 1);

            // The month wheel keeps two tags, the plain tag holding the value from years and
            // R.id.dateMonth holding the label from list. Both start at the last entry.
            pickerPopWin.monthLoop.setTag(years.get(years.size() - 1));
            pickerPopWin.monthLoop.setTag(R.id.dateMonth, list.get(list.size() - 1));
            pickerPopWin.setMonthLoopListener(item -> {
                pickerPopWin.monthLoop.setTag(years.get(item));
                pickerPopWin.monthLoop.setTag(R.id.dateMonth, list.get(item));
                return null;
            });
            // Only progress shows the window here. For other kinds the month wheel is filled in
            // the window opened by the type 1 call.
            if (db.equals("newprogress")) {
                pickerPopWin.showPopWin(getActivity());
            }
        }
        if (pickerPopWin != null) {
            // The hint asks for an area for progress and for a year otherwise.
            pickerPopWin.updateHint((db.equals("newprogress"))?R.string.photographs_overview_edittext_selectAol:R.string.photographs_overview_edittext_selectYear);
        }
    }

    /**
     * Reads the chosen year and month from the wheel tags, opens the gallery for the stored kind,
     * then drops the picker reference so the next selection builds a new one.
     */
    private void makeChoiceWithWheel(long id) {
        LogApp.debug("GalleryType", getClass() + "onDatePickCompleted ");
        yearGallery = (String) pickerPopWin.yearLoop.getTag();
        monthGallery = (String) pickerPopWin.monthLoop.getTag();

        enterToGallery(id, yearGallery, monthGallery, currentNumericType);
        pickerPopWin = null;
    }


    public void enterToGallery(long id, String year, String month, int num) {
        String show = "";
        // An unknown kind leaves show empty and still reaches the presenter when a year is set.
        switch (num) {
            case GALLERY_TYPE_PARENT:
                show = "show_parent";
                break;
            case GALLERY_TYPE_PROGRESS:
                show = "show_newprogress";
                break;
            case GALLERY_TYPE_DIARY:
                show = "show_diary";
                break;
            case GALLERY_TYPE_GENERAL:
                show = "show_general";
                break;

        }
        // A null year means nothing was chosen, so an error is shown instead. For progress the
        // message names an aspect in the British region and wellbeing elsewhere.
        if (year != null) {
            // All kinds except progress send both year and month. Progress sends only the year
            // tag, which holds the chosen area.
            if (isOldProgress || num != GALLERY_TYPE_PROGRESS) {
                galleriesOverviewPresenter.getVideoGallery(id, year, month, show);
            } else {
                galleriesOverviewPresenter.getVideoGallery(id, year, show);
            }
        } else {
            if (num == GALLERY_TYPE_PROGRESS) {
                if (TotalApp.isRegionBritish()) {
                    showError(getString(R.string.gallery_view_select_aspect));
                } else {
                    showError(getString(R.string.gallery_view_select_wellbeing));
                }
            } else {
                showError(getString(R.string.gallery_view_select_year));
            }
        }
    }

    private Function0<Unit> getSecondListener(long id)
    {
        return () -> {
            LogApp.debug("GalleryType", getClass() + "MONTH ");
            // Progress has no month stage, so the chosen area in the year tag is copied into the
            // month tag before the choice is read.
            pickerPopWin.monthLoop.setTag(pickerPopWin.yearLoop.getTag());
            makeChoiceWithWheel(id);
            return null;
        };
    }

    private Function0<Unit> getFirstListener(long id)
    {
        return () -> {
            makeChoiceWithWheel(id);
            return null;
        };
    }
    /**
     * ON DIALOG POSITIVE BTN CLICKED
     */
    @Override
    public void onAlertDialogBtnPositiveClick(AlertType alertType) {
        // The base class handles the alert, and a network-connection alert needs nothing more
        // here.
        super.onAlertDialogBtnPositiveClick(alertType);
        switch (alertType) {
            case NETWORK_CONNECTION:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The upload intent always carries the current gallery and administrator text, but it is
        // started only on RESULT_OK.
        Intent intent = new Intent(getActivity(), UploadVideoGallery.class);
        intent.putExtra("gallery", currGallery)
                .putExtra("admin", administrator);
        if (resultCode == Activity.RESULT_OK) {
            // 201: video taken into videoFile
            if (requestCode == 201) {
                intent.putExtra("file", videoFile);
                // The captured content URI is passed as text when the result carries one, and null
                // otherwise.
                intent.putExtra("data", data != null ? data.getDataString() : null);
            }
            // The request code travels as "num".
            intent.putExtra("num", requestCode);
            intent.putExtra("isGallery", true);
            startActivity(intent);
        } else {
            // On any result other than RESULT_OK, a file left by request 201 is deleted.
            if (requestCode == 201 && videoFile.isFile()) {
                videoFile.delete();
            }
        }
    }

    @Override
    public void onGalleryReceive(String galleryListStr) {

    }

    @Override
    public void sort(SortingType sortingType, ISorted item) {
        if (item == null) {
            return;
        }
        BaseExpandableItem group = (BaseExpandableItem) item;
        // The group is collapsed before its sub-items change and expanded again afterwards, so the
        // adapter rebuilds its rows in the new order.
        flexibleAdapter.collapse(flexibleAdapter.getGlobalPositionOf(group));

        List<?> subItems = group.getSubItems();
        List<VideoGalleryOverviewItem> subItemList = new ArrayList<>();
        // The rows are copied and sorted, and then written back into the same list object after
        // clearing it, so the group keeps its own list.
        for (IFlexible subItem : (List<IFlexible>)subItems) {
            subItemList.add((VideoGalleryOverviewItem) subItem);
        }
        subItems.clear();
        subItemList.sort(VideoGalleryOverviewItem.Companion.getComparatorForVideo(sortingType));
        @SuppressWarnings("unchecked")
        List<AbstractFlexibleItem> flexibleSubItems = (List<AbstractFlexibleItem>) subItems;
        flexibleSubItems.addAll(subItemList);
        flexibleAdapter.expand(flexibleAdapter.getGlobalPositionOf(group));
    }


    private void showResult() {
    }

}
