/*
 * Lists possible recipients for a new private message and lets the user pick one. The presenter
 * loads the data once in onCreate, and onComplete parses the response into privateMsgManageModel,
 * which both list builders read and sort in place. fillParents groups parents under expandable
 * room rows and fillAdmins builds a flat admin list. The two toggle buttons switch the adapter
 * between these lists and update the search hint through isAdminList. In parent mode the toggle is
 * hidden and only admins are shown.
 */
package link.admin_side.parent.private_msg.add;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import link.admin_side.parent.private_msg.PrivateMsgContract;
import link.admin_side.parent.private_msg.models.PrivateMsgManageModel;
import link.admin_side.parent.private_msg.presenter.PrivateMsgPresenter;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.activity.BaseOverviewActivity;
import link.general.ui.adapter.ExpandableRoomItem;
import link.general.ui.view.PrivateMessagesElementItem;
import link.general.utils.ToastUtilsKt;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivateMsgChooseActivity extends BaseOverviewActivity implements PrivateMsgContract {
    PrivateMsgPresenter privateMsgPresenter;
    PrivateMsgManageModel privateMsgManageModel;
    /**
     * True while the admin list is showing; together with isParent it decides the search hint.
     */
    private boolean isAdminList = false;
    private PrivateMessagesElementItem parentSelectorBtn, adminSelectorBtn;

    boolean isParent = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        setTextToActionBar(getString(R.string.privateMessage_personFilter_view_toolbar_message));

        // Any exception during setup is shown as an error toast rather than ending the activity.
        try {

            privateMsgPresenter = new PrivateMsgPresenter(this, this);

            isParent = getIntent().getBooleanExtra("parent", isParent);
            if (isParent) {
                setTextToActionBar(getString(R.string.ps_privateMessage_personFilter_view_toolbar_message));
            }

            toolbar.getSearchField().setHint(getSearchHint());

            init();

            // Data is requested once at creation; the list stays empty until onComplete runs.
            privateMsgPresenter.getPrivateMsgData(isParent);
        } catch (Exception e) {
            ToastUtilsKt.showErrorToast(this, "" + e.getMessage());
        }
    }

    private String getSearchHint() {
        return getString(isParent || isAdminList ? R.string.privateMessage_personFilter_view_edittext_admin : R.string.privateMessage_personFilter_view_edittext_parentOrChild);
    }

    @Override
    public boolean isSearchEnabled() {
        return true;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_pm_choice;
    }


    private void init() {
        initAdapter();
        parentSelectorBtn = findViewById(R.id.pm_choice_parent_element);
        // The parent list starts checked, which matches what onComplete shows outside parent mode.
        parentSelectorBtn.setChecked(true);
        adminSelectorBtn = findViewById(R.id.pm_choice_admin_element);
        adminSelectorBtn.setChecked(false);
        if (isParent) {
            findViewById(R.id.frameSegment).setVisibility(View.GONE);
        }
        parentSelectorBtn.setOnClickListener(v -> {
            // Tapping the button that is already selected returns early, so the list is not
            // rebuilt.
            if (parentSelectorBtn.isChecked())
                return;
            parentSelectorBtn.setChecked(true);
            adminSelectorBtn.setChecked(false);
            isAdminList = false;
            LogApp.debug("SwipePm", "parentRadioButton");
            updateAdapter(fillParents());
            toolbar.getSearchField().setHint(getSearchHint());
        });
        adminSelectorBtn.setOnClickListener(v -> {
            if (adminSelectorBtn.isChecked())
                return;
            adminSelectorBtn.setChecked(true);
            parentSelectorBtn.setChecked(false);
            isAdminList = true;
            LogApp.debug("SwipePm", "adminRadioButton");
            updateAdapter(fillAdmins());
            toolbar.getSearchField().setHint(getSearchHint());
        });
    }

    @Override
    public void onComplete(String response) {
        disProgressDialog();
        Gson gson = new GsonBuilder()
                .create();
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Parent mode reads the model from the "data" key and admin mode from "result"; a
            // missing or null key leaves the previous model in place.
            if (isParent) {
                if (!jsonObject.isNull("data")) {
                    privateMsgManageModel = gson.fromJson(jsonObject.getJSONObject("data").toString(), PrivateMsgManageModel.class);
                }
            } else {
                if (!jsonObject.isNull("result")) {
                    privateMsgManageModel = gson.fromJson(jsonObject.getJSONObject("result").toString(), PrivateMsgManageModel.class);
                }
            }
        } catch (JSONException e) {
            LogApp.debug("SwipePm", "onComplete e " + e.getMessage());
            e.printStackTrace();
        }
        if (isParent) {
            updateAdapter(fillAdmins());
        } else {
            updateAdapter(fillParents());
        }
    }

    @Override
    public void onRemove(String msgId, int position) {

    }

    @Override
    public void hideProgress() {
        disProgressDialog();
    }

    private List<AbstractFlexibleItem<?>> fillParents() {
        List<AbstractFlexibleItem<?>> items = new ArrayList<>();
        if (privateMsgManageModel != null && privateMsgManageModel.getRooms() != null) {
            // Sorting happens in place on the model's lists, so the order persists when switching
            // between tabs.
            Collections.sort(privateMsgManageModel.getRooms(), (o1, o2) -> o1.getTitle().compareToIgnoreCase(o2.getTitle()));
            for (int i = 0; i < privateMsgManageModel.getRooms().size(); i++) {
                PrivateMsgManageModel.PrivateMsgRoom privateMsgRoom = privateMsgManageModel.getRooms().get(i);
                // Item ids encode the loop indexes, e.g. the third parent of the second room gets
                // "PrivateMsgParentItem 1/2", which keeps ids distinct across rooms.
                ExpandableRoomItem roomItem = new ExpandableRoomItem("PrivateMsgRoomItem " + i, privateMsgRoom.getImage());
                roomItem.setTitle(privateMsgRoom.getTitle());
                roomItem.setId("PrivateMsgRoomItem " + i);
                roomItem.setImage(privateMsgRoom.getImage());
                Collections.sort(privateMsgRoom.getParents(), (o1, o2) -> (o1.getFirst_name() + " " + o1.getLast_name()).compareToIgnoreCase(o2.getFirst_name() + " " + o2.getLast_name()));
                for (int j = 0; j < privateMsgRoom.getParents().size(); j++) {
                    PrivateMsgParentItem privateMsgParentItem = new PrivateMsgParentItem("PrivateMsgParentItem " + i + "/" + j, this, privateMsgRoom.getParents().get(j));
                    // A parent's title is their full name followed by each child's full name, e.g.
                    // "Ann Lee" with one child "Tom Lee" becomes "Ann Lee Tom Lee".
                    privateMsgParentItem.setTitle(privateMsgRoom.getParents().get(j).getFirst_name() + " " + privateMsgRoom.getParents().get(j).getLast_name());
                    if (privateMsgRoom.getParents().get(j).getChildren() != null) {
                        for (int k = 0; k < privateMsgRoom.getParents().get(j).getChildren().size(); k++) {
                            privateMsgParentItem.setTitle(privateMsgParentItem.getTitle() + " " + privateMsgRoom.getParents().get(j).getChildren().get(k).getFirst_name() + " " + privateMsgRoom.getParents().get(j).getChildren().get(k).getLast_name());
                        }
                    }
                    roomItem.addSubItem(privateMsgParentItem);
                }
                // Rooms without any parent are left out of the list.
                if (privateMsgRoom.getParents().size() > 0) {
                    items.add(roomItem);
                }
            }
        }
        return items;
    }

    private List<AbstractFlexibleItem<?>> fillAdmins() {
        List<AbstractFlexibleItem<?>> items = new ArrayList<>();
        try {
            // In parent mode the admin list is taken from the model's result field before
            // filtering.
            if (isParent) {
                privateMsgManageModel.setAdmins(privateMsgManageModel.getResult());
            }

            LogApp.debug("SwipePm", "getAdmins " + privateMsgManageModel.getAdmins().size());
            // Entries with an empty first name are removed, and stepping i back after a removal
            // re-checks the element that shifted into that slot, so [A, "", "", B] ends as [A, B].
            for (int i = 0; i < privateMsgManageModel.getAdmins().size(); i++) {
                if (TextUtils.isEmpty(privateMsgManageModel.getAdmins().get(i).getFirst_name())) {
                    privateMsgManageModel.getAdmins().remove(i);
                    i--;
                }
            }
            Collections.sort(privateMsgManageModel.getAdmins(), (o1, o2) -> (o1.getFirst_name() + " " + o1.getLast_name()).compareToIgnoreCase(o2.getFirst_name() + " " + o2.getLast_name()));
            for (int i = 0; i < privateMsgManageModel.getAdmins().size(); i++) {
                PrivateMsgAdminItem privateMsgParentItem = new PrivateMsgAdminItem("PrivateMsgAdminItem" + i, this, privateMsgManageModel.getAdmins().get(i));
                LogApp.debug("SwipePm", "Admin " + i + " - " + privateMsgManageModel.getAdmins().get(i));
                privateMsgParentItem.setId("PrivateMsgAdminItem " + i);
                privateMsgParentItem.setTitle(privateMsgManageModel.getAdmins().get(i).getFirst_name() + " " + privateMsgManageModel.getAdmins().get(i).getLast_name());
                items.add(privateMsgParentItem);
            }
        } catch (Exception e) {
            LogApp.debug("SwipePm", "fillAdmins e " + e.getMessage());
        }
        return items;
    }
}
