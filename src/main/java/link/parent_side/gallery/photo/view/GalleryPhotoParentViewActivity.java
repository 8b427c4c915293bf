/*
 * Shows one gallery of a child's photos under a scrollable header, switchable between a
 * three-column grid and a one-column list, and lets the user edit or delete a photo. Photos come
 * from a serialized intent extra, from the presenter on feed launches, or from two presenter calls
 * when opened from a notification, and each path ends in the static items list. fillData turns
 * that list into two parallel item lists, and addChangedAdapter puts one of them into the adapter
 * with a matching span count. A local broadcast, the header's frame clicks and photo removal all
 * redraw through that same pair of calls.
 */
package link.parent_side.gallery.photo.view;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;

import eu.davidea.fastscroller.FastScroller;
import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollGridLayoutManager;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import link.admin_side.staff.administartors.Admins;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.models.BottomSheetDialogItem;
import link.general.models.CardInfo;
import link.general.ui.activity.BaseOverviewActivity;
import link.general.ui.activity.BottomSheetFragment;
import link.general.ui.activity.DialogItemClickListener;
import link.general.ui.interfaces.CardButtonsListener;
import link.general.utils.TextUtils;
import link.parent_side.gallery.data.GalleriesPhotoItemsChanged;
import link.parent_side.gallery.data.NewPhotoParentItems;
import link.parent_side.gallery.models.GalleryPhotoParentGridItem;
import link.parent_side.gallery.models.GalleryPhotoParentListItem;
import link.parent_side.gallery.models.GalleryPhotoParentViewHead;
import link.parent_side.gallery.photo.edit.GalleryPhotoParentEditActivity;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

public class GalleryPhotoParentViewActivity extends BaseOverviewActivity
        implements FlexibleAdapter.OnUpdateListener,
        FastScroller.OnScrollStateChangeListener,
        GalleryPhotoParentViewHead.FrameBinder,
        CardButtonsListener<NewPhotoParentItems.NewPhotoParentItem>,
        DialogItemClickListener<NewPhotoParentItems.NewPhotoParentItem>, GalleryPhotoParentViewContract {
    /**
     * GRID_TYPE's value 3 also serves as the grid's column count, and LIST_TYPE's value 1 as the
     * list's.
     */
    private static final int LIST_TYPE = 1;
    private static final int GRID_TYPE = 3;
    /**
     * Static, so the label set by setTaskDetails is shared by every instance in the process;
     * initUI hands it to the header.
     */
    public static String typeGall = "";
    public static Admins admins;
    /**
     * Static photo list read by fillData; the intent, the feed response and the push response each
     * replace it, and onPhotoRemoved removes from it.
     */
    public static List<NewPhotoParentItems.NewPhotoParentItem> items;
    @InjectPresenter
    GalleryPhotoParentPresenter presenter;

    GalleryPhotoParentViewHead header;
    List<AbstractFlexibleItem<?>> flexibleItems;
    List<AbstractFlexibleItem<?>> flexibleItemsList;
    /**
     * Count of one: counted down in onGotPhotosPushResponse and awaited in
     * onGotGalleriesPushResponse.
     */
    CountDownLatch countDownLatchPush;
    private boolean isFeed;
    private String task;

    @ProvidePresenter
    public GalleryPhotoParentPresenter getPresenter() {
        return new GalleryPhotoParentPresenter(this);
    }


    private String year, month;
    private GalleriesPhotoItemsChanged.ParentPhotoItem parentItem;
    /**
     * Current view mode, compared with the header's frame type in onFrameClick.
     */
    int generalType = LIST_TYPE;

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // On the "babys_photo_gallery" broadcast both lists are rebuilt: mode LIST_TYPE
            // reshows the grid items at three columns, mode 2 the list items at one column, and
            // any other mode leaves the view as it is.
            if (generalType == LIST_TYPE) {
                fillData();
                addChangedAdapter(flexibleItems, GRID_TYPE, false);
            } else if (generalType == 2) {
                fillData();
                addChangedAdapter(flexibleItemsList, LIST_TYPE, false);
            }

        }
    };

    @Override
    public void manageHelpersVisibility() {
        super.manageHelpersVisibility();
        header.onToolBarInfoButtonClick();
        // Position 0 holds the scrollable header, so only that row is redrawn after its info state
        // changes.
        flexibleAdapter.notifyItemChanged(0);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the broadcast no longer reaches a destroyed
        // activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate may already have finished the activity; all setup is skipped then.
        if (isFinishing()) {
            return;
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        isFeed = getIntent().getBooleanExtra("isFeed", false);
        // Created before either push request is made, so the photos response always has a latch to
        // count down.
        countDownLatchPush = new CountDownLatch(1);
        LocalBroadcastManager.getInstance(this).registerReceiver(
                broadcastReceiver, new IntentFilter("babys_photo_gallery"));
        flexibleItems = new ArrayList<>();
        flexibleItemsList = new ArrayList<>();

        if (pushModel != null) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // pushModel is set when the screen is opened from a notification; its message id must
            // parse as an int to cancel that notification.
            manager.cancel(Integer.parseInt(pushModel.getMessageId()));
            if (pushModel.getOption().getGalleryType() != null) {
                task = setTask(pushModel.getOption().getGalleryType());
            } else {
                task = "general";
            }

            // This path has no year or month extras, so the header gets the current ones;
            // Calendar.MONTH is zero-based, hence the +1, so March becomes "3".
            year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
            month = String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1);
            // onGotPhotosPush only stores the photos; the galleries response picks the child and
            // calls initUI, which draws them.
            presenter.getPhotosPush(task, pushModel);
            presenter.getGalleriesPush();
        } else {
            parseIntent();
            initItems();
        }
        // Runs on both paths; task must already be set, because a null task makes the switch
        // throw.
        setTaskDetails();
        initUI();


    }

    private void parseIntent() {
        // The "task" extra must be non-null, since setTask calls equals on it; the child arrives
        // serialized under "chid".
        year = getIntent().getStringExtra("year");
        month = getIntent().getStringExtra("month");
        task = setTask(getIntent().getStringExtra("task"));
        parentItem = (GalleriesPhotoItemsChanged.ParentPhotoItem) getIntent().getSerializableExtra("chid");
    }

    /**
     * Normalizes the task name, stores it in the field and also returns it: "parents" becomes
     * "parent", "progress" becomes "newprogress", and any other name is kept.
     */
    private String setTask(String task) {
        if (task.equals("parents")) {
            this.task = "parent";
        } else if (task.equals("progress")) {
            this.task = "newprogress";
        } else {
            this.task = task;
        }
        return this.task;
    }

    private void initItems() {
        // Feed launches fetch photos for this child, year and month, and onGotPhotoGallery
        // redraws; otherwise the list comes from the "imag" extra and is sorted in place.
        if (isFeed) {
            presenter.getPhotoGallery(task, parentItem.getId().toString(), year, month);
        } else {
            items = (List<NewPhotoParentItems.NewPhotoParentItem>) getIntent().getSerializableExtra("imag");
            // Sorts newest first by comparing datetime keys in reverse, case-insensitively.
            // Dotted "dd.MM.yyyy" datetimes are compared as "yyyy-MM-dd" so both formats sort
            // by date.
            Collections.sort(items, (x, y) -> (sortKey(y.datetime).compareToIgnoreCase(sortKey(x.datetime))));
        }
    }

    /**
     * Dash-style datetimes are returned unchanged; for dotted ones the year comes from characters
     * 6 to 9, then the month and day, and anything after character 10 is appended. "dd.MM.yyyy
     * hh:mm" becomes "yyyy-MM-dd hh:mm", so string order matches date order. A dotted value needs
     * at least six characters.
     */
    private static String sortKey(String datetime) {
        if (!datetime.contains(".")) {
            return datetime;
        }
        int end = Math.min(10, datetime.length());
        return datetime.substring(6, end) + "-" + datetime.substring(3, 5) + "-"
                + datetime.substring(0, 2) + datetime.substring(end);
    }

    /**
     * Sets the toolbar title and the static typeGall label from task; the two progress names also
     * depend on the Scottish region flag, and any unlisted task, such as "parent", gets the parent
     * titles.
     */
    private void setTaskDetails() {
        switch (task) {
            case "diary":
                setTextToActionBar(getString(R.string.gallery_type_title_2));
                typeGall = getString(R.string.gallery_type_title_2_0);
                break;
            case "progress":
            case "newprogress":
                if (TotalApp.isRegionScottish()) {
                    setTextToActionBar(getString(R.string.gallery_type_title_4));
                    typeGall = getString(R.string.gallery_type_title_4_0);
                } else {
                    setTextToActionBar(getString(R.string.ps_photographs_view_toolbar));
                    typeGall = getString(R.string.gallery_type_title_3_0);
                }
                break;
            case "general":
                setTextToActionBar(getString(R.string.ps_photographs_view_toolbar_general));
                typeGall = getString(R.string.gallery_type_title_1_0);
                break;
            default:
                setTextToActionBar(getString(R.string.ps_photographs_view_toolbar_parent));
                typeGall = getString(R.string.gallery_type_title_5_0);
                break;
        }
    }

    public void initUI() {
        // initUI runs again after presenter responses, so it starts from a cleared adapter and a
        // new header, and always opens with the three-column grid items.
        flexibleAdapter.clear();
        initAdapter();

        header = new GalleryPhotoParentViewHead(this, parentItem, typeGall, month,
                year, pushModel, LIST_TYPE);
        flexibleAdapter.addScrollableHeader(header);
        fillData();
        addChangedAdapter(flexibleItems, 3, true);
    }

    private void fillData() {

        // Both lists are cleared first so repeated calls don't duplicate entries; a null items
        // list leaves them both empty.
        flexibleItems.clear();
        flexibleItemsList.clear();

        List<String> imgUrls = new ArrayList<>();
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                // Each URL is the resized path plus the file name, in items order; every list item
                // gets this same list of all the photos.
                imgUrls.add(items.get(i).path.resized + items.get(i).image);
            }

            for (int i = 0; i < items.size(); i++) {
                // Each photo yields one grid item and one list item with the same id, child,
                // photo, year, month and task.
                GalleryPhotoParentGridItem grid = new GalleryPhotoParentGridItem(items.get(i).id, this);
                grid.setId(items.get(i).id);
                grid.setChild(parentItem);
                grid.setImage(items.get(i));
                grid.setYear(year);
                grid.setMonth(month);
                grid.setTask(task);
                flexibleItems.add(grid);

                GalleryPhotoParentListItem list = new GalleryPhotoParentListItem(items.get(i).id, this, this);
                list.setId(items.get(i).id);
                list.setChild(parentItem);
                list.setImage(items.get(i));
                list.setYear(year);
                list.setMonth(month);
                list.setTask(task);
                list.setImgUrls(imgUrls);
                flexibleItemsList.add(list);
            }
        }
    }

    private void addChangedAdapter(List<AbstractFlexibleItem<?>> items, int spanCount, boolean isFirstTime) {
        // A new layout manager is set on each call because the span count differs between modes;
        // fixed size and the item animator are set only on the first call, and updateDataSet then
        // replaces the shown items.
        flexibleAdapter.setAnimateToLimit(Integer.MAX_VALUE).
                setAnimationOnForwardScrolling(true).
                setAnimationOnReverseScrolling(true);

        recyclerView.setLayoutManager(createNewGridLayoutManager(spanCount));
        recyclerView.setAdapter(flexibleAdapter);
        if (isFirstTime) {
            recyclerView.setHasFixedSize(true);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
        }

        flexibleAdapter.updateDataSet(items);

    }

    private GridLayoutManager createNewGridLayoutManager(int spanCount) {
        GridLayoutManager manager = new SmoothScrollGridLayoutManager(this, spanCount);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The header at position 0 fills the whole row and every photo takes one column:
                // with spanCount 3 photos sit three per row under a full-width header, and with 1
                // one per row.
                return (position == 0 ? spanCount : 1);
            }
        });
        return manager;
    }

    @Override
    public void onFrameClick(int type) {
        LogApp.debug("PushBaby", " onFrameClick " + type + " / generalType " + generalType);
        // Clicks on the mode already shown are ignored; type LIST_TYPE shows the grid items at
        // three columns, and any other type shows the list items at one column.
        if (generalType != type) {
            generalType = type;
            header.setType(type);
            addChangedAdapter(type == LIST_TYPE ? flexibleItems : flexibleItemsList,
                    type == LIST_TYPE ? 3 : 1, false);
        }
    }

    @Override
    public void onLACButton1Clicked(NewPhotoParentItems.NewPhotoParentItem object, CardInfo info, int position) {

    }

    @Override
    public void onLACMenuClicked(NewPhotoParentItems.NewPhotoParentItem object, CardInfo info, int position) {
        ArrayList<BottomSheetDialogItem> list = new ArrayList<>();
        list.add(BottomSheetDialogItem.Companion.getEdit());
        list.add(BottomSheetDialogItem.Companion.getDelete());

        // The photo is passed along so that onItemClicked receives it with the chosen option.
        BottomSheetFragment fragment = BottomSheetFragment.newInstance(list, this, object);
        fragment.show(getSupportFragmentManager(), "BottomDialogFragment");
    }

    @Override
    public void onFastScrollerStateChange(boolean scrolling) {

    }

    @Override
    public void onUpdateEmptyView(int size) {

    }

    @Override
    public void onItemClicked(int id, NewPhotoParentItems.NewPhotoParentItem item, CardInfo info, int position) {
        // Any choice other than edit, which here can only be delete, asks for confirmation first.
        if (id == BottomSheetDialogItem.Companion.getEdit().getId()) {
            editItem(item);
        } else {
            showDialogRemovePhoto(item);
        }

    }

    private void editItem(NewPhotoParentItems.NewPhotoParentItem item) {

        // The editor always gets task "parent", the photo's resized image (imagename if set,
        // otherwise image) and the child's details, so parentItem must be set.
        Intent intent = new Intent(this, GalleryPhotoParentEditActivity.class);
        intent.putExtra("task", "parent")
                .putExtra("idUpdate", item.id)
                .putExtra("imagePic", !TextUtils.isEmpty(item.imagename) ? (item.path.resized + item.imagename) : (item.path.resized + item.image))
                .putExtra("chid", String.valueOf(parentItem.getId()))
                .putExtra("age", String.valueOf(parentItem.getAgeInMonths()))
                .putExtra("birth", parentItem.getBirth())
                .putExtra("rTitle", parentItem.getRoomTitle())
                .putExtra("image", parentItem.getImage())
                .putExtra("fName", parentItem.getFirstName())
                .putExtra("lName", parentItem.getLastName())
                .putExtra("child", parentItem);
        String day;
        String month;
        String year;
        // Both datetime styles become "dd.MM.yyyy": dotted values keep the day at 0–2, the month
        // at 3–5 and everything from 6 as the year, so any time part stays attached, while dashed
        // "yyyy-MM-dd" values are read at offsets 0–4, 5–7 and 8–10.
        if (item.datetime.contains(".")) {
            day = item.datetime.substring(0, 2);
            month = item.datetime.substring(3, 5);
            year = item.datetime.substring(6);
        } else {
            day = item.datetime.substring(8, 10);
            month = item.datetime.substring(5, 7);
            year = item.datetime.substring(0, 4);
        }
        LogApp.debug("GalleryList", " date " + item.datetime);
        String date = day + "." + month + "." + year;
        intent.putExtra("date", date);
        intent.putExtra("title", item.title).putExtra("desc", item.description);
        LogApp.debug("GalleryList", " TO date " + date);
        this.startActivity(intent);
    }

    private void showDialogRemovePhoto(NewPhotoParentItems.NewPhotoParentItem item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true)
                .setPositiveButton(getString(R.string.application_alert_action_delete), (dialog, id) -> {
                    // The presenter reports success through onPhotoRemoved, which updates the
                    // screen.
                    presenter.removePhoto(task, item);
                })
                .setNegativeButton(getString(R.string.application_alert_action_cancel), (dialog, which) -> dialog.dismiss());
        AlertDialog alert = builder.create();
        alert.setTitle(getString(R.string.application_alert_warning));
        alert.setMessage(getString(R.string.application_alert_deleting));
        alert.setCanceledOnTouchOutside(true);
        alert.show();
    }

    @Override
    public void onPhotoRemoved(NewPhotoParentItems.NewPhotoParentItem item) {
        // Removing the last photo closes the screen; otherwise both lists are rebuilt and the
        // current mode is reshown with its span count.
        items.remove(item);
        if (items.size() == 0) {
            finish();
        } else {
            fillData();
            addChangedAdapter(generalType == LIST_TYPE ? flexibleItems : flexibleItemsList,
                    generalType == LIST_TYPE ? 3 : 1, false);
        }
    }

    @Override
    public void onGotPhotoGallery(NewPhotoParentItems items) {
        LogApp.debug("Gallery", " images " + items.data);
        // Feed response: the static list is replaced and the whole screen, header included, is
        // rebuilt.
        GalleryPhotoParentViewActivity.items = items.data;
        initUI();
    }

    @Override
    public void onGotGalleriesPush(GalleriesPhotoItemsChanged pushModel) {
        // The child becomes the first entry whose id, as a string, equals the notification's child
        // id; with no match or no children, parentItem keeps its value, and initUI runs in every
        // case.
        if (pushModel != null && pushModel.children != null) {
            for (int i = 0; i < pushModel.children.size(); i++) {
                if (this.pushModel != null) {
                    LogApp.debug("PushBaby", " children " + pushModel.children.get(i).getId() +
                            " / " + this.pushModel.getOption().getChildId());
                    if (this.pushModel.getOption().getChildId().equals(String.valueOf(pushModel.children.get(i).getId()))) {
                        parentItem = pushModel.children.get(i);
                        break;
                    }
                }
            }
        }
        initUI();
    }

    @Override
    public void onGotPhotosPush(NewPhotoParentItems items) {
        // Only stores the photos; nothing is redrawn until initUI next runs, as it does after the
        // galleries response.
        GalleryPhotoParentViewActivity.items = items.data;
    }

    @Override
    public void onGotGalleriesPushResponse() {
        // On the push path this blocks the calling thread until onGotPhotosPushResponse counts the
        // latch down; after that, later calls return at once.
        try {
            if (pushModel != null)
                countDownLatchPush.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onGotPhotosPushResponse() {
        // The latch counts from one, so the first call releases any waiting await, and further
        // calls change nothing.
        countDownLatchPush.countDown();
    }
}
