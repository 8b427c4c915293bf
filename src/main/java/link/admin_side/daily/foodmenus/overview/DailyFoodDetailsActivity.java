/*
 * Shows the food-plan entries of one week of a month and routes card actions to view, edit, copy
 * or delete screens. onCreate reads the month, year and week extras, stores month and year in the
 * base calendar, builds the header and adapter, then asks the presenter for that month's data.
 * showResult picks the requested week from the result, turns its plan entries into list items, and
 * keeps that week in a field. The click handlers read that field and weekNum to fill the intents
 * they start. After a deletion, deleteItem reloads the whole month.
 */
package link.admin_side.daily.foodmenus.overview;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import link.admin_side.daily.foodmenus.data.DailyFoodOverviewModel;
import link.admin_side.daily.foodmenus.manage.DailyFoodManageActivity;
import link.admin_side.daily.foodmenus.overview.models.DailyFoodOverviewSubItem;
import link.admin_side.daily.foodmenus.view.DailyFoodViewActivity;
import link.babysdays.R;
import link.general.models.BottomSheetDialogItem;
import link.general.models.CardInfo;
import link.general.ui.activity.BaseOverviewActivity;
import link.general.ui.activity.BottomSheetFragment;
import link.general.ui.activity.DialogItemClickListener;
import link.general.ui.interfaces.SwipeCardButtonsListener;
import link.general.ui.view.BaseCardHead;

import moxy.presenter.InjectPresenter;

public class DailyFoodDetailsActivity extends BaseOverviewActivity implements DailyFoodOverviewView,
        SwipeCardButtonsListener<DailyFoodOverviewModel.DailyFoodWeekPlan>,
        DialogItemClickListener<DailyFoodOverviewModel.DailyFoodWeekPlan> {

    @InjectPresenter
    DailyFoodOverviewPresenter presenter;

    /**
     * Set only in showResult. The view, copy and edit handlers read it, so they depend on a result
     * having arrived with a matching week.
     */
    private DailyFoodOverviewModel.DailyFoodOverviewItem week;
    /**
     * Holds the raw "week" extra; showResult compares it with "1" to "5", and the manage intents
     * send it as "week" plus this value.
     */
    private String weekNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setTextToActionBar(getString(R.string.foodMenus_overview_toolbar));
        Intent intent = getIntent();
        String month = intent.getStringExtra("month");
        String year = intent.getStringExtra("year");
        weekNum = intent.getStringExtra("week");

        // The month extra is one-based: "3" sets Calendar.MONTH to 2. If the extra is missing or
        // not numeric, parseInt throws.
        Calendar calendar = getCalendar();
        calendar.set(Calendar.MONTH, Integer.parseInt(month) - 1);
        calendar.set(Calendar.YEAR, Integer.parseInt(year));

        initUI();
        getList();
    }

    @Override
    public boolean isSearchEnabled() {
        return false;
    }

    private void getList() {
        Calendar calendar = getCalendar();
        // Turns the zero-based calendar month back into one-based, so Calendar.MONTH 2 requests
        // month 3.
        presenter.getList(calendar.get(Calendar.YEAR), (calendar.get(Calendar.MONTH) + 1));
    }

    public void initUI() {
        // The header card is built from the CardInfo passed in the "cardInfo" extra.
        CardInfo cardInfo = (CardInfo) getIntent().getSerializableExtra("cardInfo");

        setListHeader(new BaseCardHead(this, cardInfo));
        initAdapter();
    }


    @Override
    public void showResult(DailyFoodOverviewModel result) {
        // A null result, or any exception while picking the week or building items, shows an empty
        // list instead.
        try {

            if (result != null) {

                // A null weekNum makes this switch throw, which the catch below turns into an
                // empty list. Values outside "1" to "5" leave week unchanged.
                switch (weekNum) {
                    case "1":
                        week = result.getWeek1();
                        break;
                    case "2":
                        week = result.getWeek2();
                        break;
                    case "3":
                        week = result.getWeek3();
                        break;
                    case "4":
                        week = result.getWeek4();
                        break;
                    case "5":
                        week = result.getWeek5();
                        break;
                }
                // Only the selected week is used to build the list, not the rest of the result.
                showData(createFlexibleList(result));
            } else {
                showData(Collections.EMPTY_LIST);
            }
        } catch (Exception e) {

            showData(Collections.EMPTY_LIST);
        }
    }

    private void showData(List<DailyFoodOverviewSubItem> result) {
        updateAdapter(result);
    }

    @Override
    public void deleteItem(String id) {
        // The deleted id is ignored; the whole month is fetched again so the list reflects the
        // server state.
        getList();
    }

    /**
     * Builds one item per plan entry, with ids "DailyFoodOverviewSubItem0",
     * "DailyFoodOverviewSubItem1" and so on. A null week gives an empty list.
     */
    private List<DailyFoodOverviewSubItem> createFlexibleList(DailyFoodOverviewModel result) {
        List<DailyFoodOverviewSubItem> mItems = new ArrayList<>();
        if (week == null) {
            return mItems;
        }
        for (int i = 0; i < week.getPlan().size(); i++) {
            mItems.add(new DailyFoodOverviewSubItem("DailyFoodOverviewSubItem" + i, week, week.getPlan().get(i), weekNum, this));
        }
        return mItems;
    }

    @Override
    public void onItemClicked(int actionIconId, DailyFoodOverviewModel.DailyFoodWeekPlan item, CardInfo cardInfo, int position) {
        // actionIconId is the drawable of the chosen bottom-sheet entry, so these cases must match
        // the icons built in onLACMenuClicked.
        switch (actionIconId) {
            case R.drawable.ic_magnifier:
                onViewClicked(item);
                break;
            case R.drawable.ic_edit:
                onEditClicked(item);
                break;
            case R.drawable.ic_copy:
                onCopyClicked(item);
                break;
            case R.drawable.ic_delete:
                showDialogRemove(item.getId());
                break;
        }
    }

    @Override
    public void onLACButton1Clicked(DailyFoodOverviewModel.DailyFoodWeekPlan item, CardInfo cardInfo, int position) {
        notifyVisibleItems();
        onViewClicked(item);
    }

    @Override
    public void onLACMenuClicked(DailyFoodOverviewModel.DailyFoodWeekPlan item, CardInfo cardInfo, int position) {
        notifyVisibleItems();
        // The drawable ids of these entries double as action ids for onItemClicked. The Delete
        // entry carries an extra colour attribute.
        ArrayList<BottomSheetDialogItem> listOfActions = new ArrayList<>();
        listOfActions.add(new BottomSheetDialogItem(R.drawable.ic_magnifier, "View"));
        listOfActions.add(new BottomSheetDialogItem(R.drawable.ic_edit, "Edit"));
        listOfActions.add(new BottomSheetDialogItem(R.drawable.ic_copy, "Copy"));
        listOfActions.add(new BottomSheetDialogItem(R.drawable.ic_delete, "Delete", R.attr._Alert_color));

        BottomSheetFragment.newInstance(listOfActions, this, item, cardInfo).show(getSupportFragmentManager(), "BottomDialogFragment");
    }

    private void onViewClicked(DailyFoodOverviewModel.DailyFoodWeekPlan item) {
        Intent intent = new Intent(this, DailyFoodViewActivity.class);
        intent.putExtra("id", item.getId());
        intent.putExtra("week_info", week);
        startActivity(intent);
    }

    private void onCopyClicked(DailyFoodOverviewModel.DailyFoodWeekPlan item) {
        Intent intent = new Intent(this, DailyFoodManageActivity.class);
        intent.putExtra("id", item.getId());
        // The week is sent as, for example, "week3", and year and month come from the week model
        // rather than from the intent extras. The copy flag is what sets this apart from the edit
        // intent.
        intent.putExtra("week", "week" + weekNum);
        intent.putExtra("year", week.getYear());
        intent.putExtra("month", week.getMonth());
        intent.putExtra("copy", true);
        startActivity(intent);
    }

    private void onEditClicked(DailyFoodOverviewModel.DailyFoodWeekPlan item) {
        // Collects the week's children minus this plan's children. For example, week [a, b, c] and
        // plan [b] give exclude_ids [a, c].
        List<String> excludeIds=new ArrayList<>();
        excludeIds.addAll(week.getChildren_id());
        excludeIds.removeAll(item.getChildrenIds());
        Intent intent = new Intent(this, DailyFoodManageActivity.class);
        intent.putExtra("id", item.getId());
        intent.putExtra("week", "week" + weekNum);
        intent.putExtra("year", week.getYear());
        intent.putExtra("month", week.getMonth());
        // This cast holds because excludeIds was created as an ArrayList.
        intent.putStringArrayListExtra("exclude_ids", (ArrayList<String>) excludeIds);
        startActivity(intent);
    }

    @Override
    public void showDialogRemove(String foodMenuId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        // Deletion runs only after OK and only for a non-null id. With setCancelable(false) and no
        // cancel on outside touch, the dialog closes only through its two buttons.
        builder.setCancelable(false).setPositiveButton(R.string.application_alert_action_ok, (dialog, which) -> {
            dialog.dismiss();
            if (foodMenuId != null) {
                presenter.deleteRecord(foodMenuId);
            }
        }).setNegativeButton(R.string.application_alert_action_cancel, (dialog, which) -> {
            dialog.dismiss();
        });
        AlertDialog alert = builder.create();
        alert.setTitle(getString(R.string.foodMenus_overview_alert_deleteTitle));
        alert.setMessage(getString(R.string.foodMenus_overview_alert_deleteBody));
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    /**
     * Swipe buttons map to the same actions as the menu: 1 views, 2 edits, 3 copies, and delete
     * goes through the confirmation dialog.
     */
    @Override
    public void onSwipeBtn1Clicked(DailyFoodOverviewModel.DailyFoodWeekPlan item, CardInfo cardInfo, int position) {
        onViewClicked(item);
    }

    @Override
    public void onSwipeBtn2Clicked(DailyFoodOverviewModel.DailyFoodWeekPlan item, CardInfo cardInfo, int position) {
        onEditClicked(item);
    }

    @Override
    public void onSwipeBtn3Clicked(DailyFoodOverviewModel.DailyFoodWeekPlan item, CardInfo cardInfo, int position) {
        onCopyClicked(item);
    }

    @Override
    public void onSwipeBtnDelClicked(DailyFoodOverviewModel.DailyFoodWeekPlan item, CardInfo cardInfo, int position) {
        showDialogRemove(item.getId());
    }
}
