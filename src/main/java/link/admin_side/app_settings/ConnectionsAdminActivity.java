/*
 * Shows each admin account stored in the local admins table as a card and lets the user mark cards
 * for removal. onCreate starts a CursorLoader over the admins content URI, and onLoadFinished
 * rebuilds the list from the cursor. It tags each row view with its UserLoginModel and fires one
 * getAdmin request per row to fill in that card's subtitle. The remove button later walks the same
 * row views, reading the tag and the checkable mark, so the list's children and their tags are the
 * only state the click handler relies on.
 */
package link.admin_side.app_settings;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayInputStream;

import link.babysdays.R;
import link.general.AppConfig;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.database.BabysContentProvider;
import link.general.database.BabysDataBaseQueryHandler;
import link.general.remote.BaseResponseHandler;
import link.general.signmenu.data.UserLoginModel;
import link.general.ui.activity.BaseViewActivity;
import link.general.ui.view.CheckableImageView;
import link.general.ui.view.InfocellHelperView;
import link.general.ui.view.LeftAvatarCard;
import link.general.utils.ImageUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.TextUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ConnectionsAdminActivity extends BaseViewActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    InfocellHelperView infocellView;
    /**
     * Holds one inflated connections_item view per displayed account, each tagged with its
     * UserLoginModel; the remove handler depends on that tag and on the lac_right_btn3 mark inside
     * each child.
     */
    private LinearLayout llListUsers;
    /**
     * Built in onCreate from the content resolver and used only by the remove button to delete
     * rows.
     */
    BabysDataBaseQueryHandler babysDataBaseQueryHandler;
    Button btnRemove;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A finishing activity sets up no layout, loader or listeners.
        if (isFinishing()) return;
        setContentView(R.layout.activity_admin_settings);
        toolbar.setText(R.string.appSettings_connections_view_toolbar);
        // The background tint applies only in web-view mode and only when a color string is set;
        // an empty TotalApp.COLOR keeps the layout's own background.
        if (AppConfig.isWebViewMode(this)&&!TotalApp.COLOR.isEmpty()) {
            findViewById(R.id.background).setBackgroundColor(ImageUtils.parseColor(TotalApp.COLOR));
        }
        infocellView = findViewById(R.id.txt_infocellview_info);
        llListUsers = findViewById(R.id.llListUsers);
        btnRemove = findViewById(R.id.btnSave);

        babysDataBaseQueryHandler = new BabysDataBaseQueryHandler(getContentResolver());

        // The info text is a string resource passed through replaceParagraphCharacter and then
        // parsed as HTML, so markup in the resource is rendered rather than shown literally.
        infocellView.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(getString(R.string.appSettings_connections_view_infoсell))));
        addInfoCellHelper(infocellView);

        // Loader id 0 with no arguments; the list stays empty until onLoadFinished receives the
        // cursor.
        getLoaderManager().initLoader(0, null, this);

        // Each row is checked on click: a marked row whose id differs from TotalApp.AID is passed
        // to the query handler's delete, while a marked row for TotalApp.AID shows an alert
        // instead, so the current account is not deleted from here. Unmarked rows are left alone.
        btnRemove.setOnClickListener(view -> {
            CheckableImageView removeMark;

            for (int i = 0; i < llListUsers.getChildCount(); i++) {
                removeMark = llListUsers.getChildAt(i).findViewById(R.id.lac_right_btn3);
                UserLoginModel userLoginModel = (UserLoginModel) llListUsers.getChildAt(i).getTag();

                if (removeMark.isChecked()) {
                    if (!userLoginModel.getId().equals(TotalApp.AID)) {
                        babysDataBaseQueryHandler.delete(userLoginModel.getId());
                    } else {
                        showAlertDialog(getString(R.string.appSettings_connections_view_alert_delete));
                    }
                }

            }
        });
    }

    @Override
    public Loader<Cursor> onCreateLoader(final int id, final Bundle args) {
        // Loads all columns of every admin row, ordered by admin_id ascending; no selection is
        // applied, so rows are filtered in onLoadFinished.
        return new CursorLoader(this, BabysContentProvider.CONTENT_URI_ADMINS, null, null, null, "admin_id ASC");
    }

    @Override
    public void onLoadFinished(final Loader<Cursor> loader, final Cursor data) {
        View view;
        LogApp.debug("Touchprint", "data " + data.getCount());
        // A closed cursor is skipped and the current list stays as it is. On an empty cursor
        // moveToFirst leaves it after the last row, so the list is cleared and nothing is added.
        if (!data.isClosed()) {
            boolean isRowEven = false;
            data.moveToFirst();
            // Clearing first makes a reload replace the rows instead of appending a second copy of
            // them.
            llListUsers.removeAllViews();
            while (!data.isAfterLast()) {
                final UserLoginModel userLoginModel = BabysDataBaseQueryHandler
                        .getUserLoginModel(data);
                // Rows with a null system are skipped and also do not advance the striping below.
                if (userLoginModel.getSystem() != null) {
                    view = View.inflate(this, R.layout.connections_item, null);

                    LeftAvatarCard connectionsCard = view.findViewById(R.id.connections_card);
                    connectionsCard.showCardStatus();
                    connectionsCard.setBorderBackground();
                    CheckableImageView removeMark = connectionsCard.getButton3View();
                    // The mark only toggles its own checked state; nothing is removed until the
                    // remove button is clicked.
                    removeMark.setOnClickListener(mark -> removeMark.toggle());
                    if (AppConfig.isWebViewMode(this)) {
                        // isRowEven flips before it is read, so in web-view mode the first shown
                        // row is white, the second gets the alternate color, the third is white
                        // again, and so on.
                        isRowEven = !isRowEven;
                        if (isRowEven) {
                            view.findViewById(R.id.linearLay).setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                        } else {
                            view.findViewById(R.id.linearLay).setBackgroundColor(ContextCompat.getColor(this, R.color.color_connections_alternate_row_like_web));
                        }
                    }
                    view.setTag(userLoginModel);

                    // Stored image bytes are used only when present, non-empty and the row's URL
                    // does not contain the default admin icon path; otherwise a built-in icon is
                    // chosen: ic_myprofile for acl "4", and ic_admin for any other or a null acl.
                    if (userLoginModel.getImgArray() != null && userLoginModel.getImgArray().length > 0 && !userLoginModel.getUrl().contains("components/com_sted/images/default_icons/admin")) {
                        connectionsCard.setImageBitmap(BitmapFactory.decodeStream(new ByteArrayInputStream(userLoginModel.getImgArray())));
                    } else {
                        if (userLoginModel.getAcl() != null && userLoginModel.getAcl().equals("4")) {
                            connectionsCard.setLeftImageIcon(R.drawable.ic_myprofile);
                        } else {
                            connectionsCard.setLeftImageIcon(R.drawable.ic_admin);
                        }
                    }

                    connectionsCard.setTitle(userLoginModel.getFirst() + " " + userLoginModel.getLast());
                    // Starts an asynchronous lookup that sets this card's subtitle later; the card
                    // is added to the list right away without one. Each reply writes only to the
                    // card it was given, so the order in which replies arrive does not matter.
                    getAdmin(userLoginModel.getId(), connectionsCard);

                    llListUsers.addView(view);
                }
                data.moveToNext();
            }
        }
    }

    /**
     * Nothing to release here: the rows keep the models built from the cursor, not the cursor
     * itself.
     */
    @Override
    public void onLoaderReset(final Loader<Cursor> loader) {

    }

    /**
     * Requests getAdminById for userId and, when parseResponse reports result.complete as true,
     * sets the card subtitle from admin_info. The acl picks the label: fingerprint_admin1 for "1",
     * fingerprint_admin5 for "4", fingerprint_admin6 for anything else. A position_title other
     * than "default" is appended after a comma, e.g. acl "1" with title "Manager" gives the
     * fingerprint_admin1 text plus ", Manager". A reply missing admin_info or its keys lands in
     * the JSONException branch and leaves the subtitle unchanged.
     */
    public void getAdmin(final String userId, LeftAvatarCard viewSubTitle) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();
        params.add("id", userId);
        client.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=admin&task=getAdminById" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean isSuccessLoading) {
                super.onSuccess(statusCode, headers, rawJsonData, isSuccessLoading);
                String positionSuffix = "";
                if (isSuccessLoading) {
                    try {
                        JSONObject jsonObject = new JSONObject(rawJsonData);
                        JSONObject adminInfo = jsonObject.getJSONObject("admin_info");
                        String acl = adminInfo.getString("acl");
                        String positionTitle = adminInfo.getString("position_title");
                        if (positionTitle.equals("default")) {
                            positionSuffix = "";
                        } else {
                            positionSuffix = ", " + positionTitle;
                        }

                        switch (acl) {
                            case "1":
                                viewSubTitle.setSubTitle(getString(R.string.fingerprint_admin1) + positionSuffix);
                                break;
                            case "4":
                                viewSubTitle.setSubTitle(getString(R.string.fingerprint_admin5) + positionSuffix);
                                break;
                            default:
                                viewSubTitle.setSubTitle(getString(R.string.fingerprint_admin6) + positionSuffix);
                                break;
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean isSuccessLoading) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, isSuccessLoading);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                JSONObject jsonObject = new JSONObject(rawJsonData);
                // Reduces the reply to result.complete; onSuccess re-parses the raw JSON because
                // this flag is all that is kept here.
                return jsonObject.getJSONObject("result").getBoolean("complete");
            }
        });
    }
}
