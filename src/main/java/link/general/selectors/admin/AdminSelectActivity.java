/*
 * Shows a searchable list of administrators for the user to pick, then hands the choice back
 * through a local broadcast and closes. onCreate reads the isParent extra and asks the presenter
 * for one of two lists, and the presenter answers through showResult or showError on this view.
 * isParent is set once in onCreate and decides both which request is sent and how showResult
 * parses the reply, so the two must stay paired.
 */
package link.general.selectors.admin;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import link.admin_side.parent.private_msg.add.PrivateMsgAdminItem;
import link.admin_side.parent.private_msg.models.PrivateMsgManageModel;
import link.admin_side.staff.administartors.AdminModelTemp;
import link.babysdays.R;
import link.general.ui.activity.BaseOverviewActivity;
import link.general.utils.NetworkUtils;
import link.general.utils.ToastUtilsKt;

import moxy.presenter.InjectPresenter;

import org.json.JSONObject;

public class AdminSelectActivity extends BaseOverviewActivity implements AdminSelectView {

    /**
     * Broadcast action and extra key that receivers of the chosen admin must use; adminSelected
     * sends the AdminModelTempItem under ADMIN_ITEM.
     */
    public static final String ADMIN_SELECTED = "adminSelected";
    public static final String ADMIN_ITEM = "admin_item";

    @InjectPresenter
    AdminSelectPresenter presenter;

    /**
     * Holds the last parsed reply in staff mode and is set to null when the body cannot be parsed.
     */
    AdminModelTemp adminModelTemp;
    private boolean isParent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base onCreate may already have finished the activity, and returning here keeps a
        // closing screen from sending a request.
        if (isFinishing()) return;

        setTextToActionBar(getString(R.string.application_selectAdmin_toolbar));

        // Defaults to false, so a caller that omits the extra gets the staff list request and
        // AdminModelTemp parsing in showResult.
        isParent = getIntent().getBooleanExtra("isParent", false);
        // The adapter is set up before the request so the reply has a list to fill.
        initAdapter();

        if (isParent) {
            presenter.getParentList(NetworkUtils.getAsyncHttp(this));
        } else {
            presenter.getList(NetworkUtils.getAsyncHttp(this));
        }
    }

    @Override
    public boolean isSearchEnabled() {
        return true;
    }

    @Override
    public void showError(String bodyText) {
        // Null or blank text shows no toast but still empties the list, which lets showResult
        // clear the rows silently by passing null.
        if (bodyText != null && !TextUtils.isEmpty(bodyText)) {
            ToastUtilsKt.showErrorToast(this, bodyText);
        }
        updateAdapter(Collections.emptyList());
    }

    @Override
    public void showResult(String bodyText) {
        Gson gson = new GsonBuilder().create();
        // Parent mode expects a JSON object whose "data" member holds the model, while staff mode
        // maps the whole body straight onto AdminModelTemp.
        if (isParent) {

            PrivateMsgManageModel privateMsgLists = null;

            // Malformed JSON or a null "data" member leaves privateMsgLists null.
            try {
                JSONObject object = new JSONObject(bodyText);
                if (!object.isNull("data")) {
                    privateMsgLists = gson.fromJson(object.getJSONObject("data").toString(), PrivateMsgManageModel.class);
                }

            } catch (Exception e) {

            }

            List<AbstractFlexibleItem<?>> selections = new ArrayList<>();

            // Any exception while building rows is swallowed, so the adapter receives the rows
            // added before it, possibly none.
            try {
                // Rows are built from getResult, which is copied into the admins slot before
                // sorting.
                privateMsgLists.setAdmins(privateMsgLists.getResult());
                // Sorts case-insensitively on "first last", so "anna Smith" comes before "Ben
                // Jones".
                Collections.sort(privateMsgLists.getAdmins(), (o1, o2) -> (o1.getFirst_name() + " " + o1.getLast_name()).compareToIgnoreCase((o2.getFirst_name() + " " + o2.getLast_name())));

                for (int i = 0; i < privateMsgLists.getAdmins().size(); i++) {
                    PrivateMsgAdminItem item = new PrivateMsgAdminItem("PrivateMsgAdminItem" + i, this, privateMsgLists.getAdmins().get(i));
                    item.setId("PrivateMsgAdminItem " + i);
                    item.setTitle(privateMsgLists.getAdmins().get(i).getFirst_name() + " " + privateMsgLists.getAdmins().get(i).getLast_name());
                    item.setSelectView(this);
                    selections.add(item);
                }
            } catch (Exception e) {

            }

            updateAdapter(selections);

        } else {

            // A parse failure or empty reply clears the list, as in showError.
            try {
                adminModelTemp = gson.fromJson(bodyText, AdminModelTemp.class);
            } catch (JsonParseException e) {
                adminModelTemp = null;
            }
            if (adminModelTemp == null) {
                showError(null);
                return;
            }
            updateAdapter(createFlexibleList(adminModelTemp));

        }
    }

    @Override
    public void adminSelected(AdminModelTemp.AdminModelTempItem adminItem) {
        // Receivers registered for ADMIN_SELECTED read the item under ADMIN_ITEM, and finish
        // closes the picker right after the broadcast is sent.
        Intent i = new Intent(ADMIN_SELECTED);
        i.putExtra(ADMIN_ITEM, adminItem);
        LocalBroadcastManager.getInstance(this).sendBroadcast(i);
        finish();
    }

    /**
     * Builds one AdminSelectItem per admin in the staff reply after sorting the data in place by
     * "first last", ignoring case; a null data list yields an empty list.
     */
    private List<AbstractFlexibleItem<?>> createFlexibleList(AdminModelTemp gallery) {

        List<AbstractFlexibleItem<?>> selections = new ArrayList<>();

        if (gallery.data != null) {

            Collections.sort(gallery.data, (item1, item2) -> (item1.first_name + " " + item1.last_name).compareToIgnoreCase(item2.first_name + " " + item2.last_name));

            for (int i = 0; i < gallery.data.size(); i++) {
                // Ids use the position after sorting, so the third admin in sorted order gets
                // "AdminSelectItem 2".
                AdminSelectItem item = new AdminSelectItem("AdminSelectItem " + i, gallery.data.get(i), this);
                item.setTitle(gallery.data.get(i).first_name + " " + gallery.data.get(i).last_name);
                selections.add(item);
            }
        }

        return selections;
    }

}
