/*
 * Lets the user choose which admin account on the current domain may sign in with a fingerprint,
 * and records that choice in the babysfingerprint shared preferences. A CursorLoader over the
 * admins table feeds onLoadFinished, which inflates one row per account whose system equals
 * TotalApp.getDomain(). Each row is tagged with its UserLoginModel, has its checkbox ticked from
 * the stored preference, and gets its role line from getAdmin. The save button then walks the
 * rows: unticked accounts are stored as "none", the current account copies its own stored value,
 * and any other ticked account goes through a password dialog and checkUserHost, which stores a
 * newly registered id. Preference keys are "babysfingerprint_user" followed by system and id.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayInputStream;
import java.util.UUID;

import link.babysdays.R;
import link.general.AppConfig;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.database.BabysContentProvider;
import link.general.database.BabysDataBaseQueryHandler;
import link.general.remote.BaseResponseHandler;
import link.general.signmenu.data.UserLoginModel;
import link.general.signmenu.fingerprint.FPHelper;
import link.general.ui.activity.BaseViewActivity;
import link.general.ui.view.InfocellHelperView;
import link.general.utils.ImageUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.TextUtils;
import link.general.utils.ToastUtilsKt;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FingerprintActivity extends BaseViewActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    private InfocellHelperView textInfocell;
    /**
     * One fingerprint_item view per listed account; the save handler and the checkbox listener
     * read the checkBox inside each child and its UserLoginModel tag.
     */
    private LinearLayout llListUsers;
    private Button btnSave;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A finishing activity builds no views and starts no loader.
        if (isFinishing()) return;

        setContentView(R.layout.activity_fingerprint_settings);
        toolbar.setText(R.string.appSettings_fingerprint_view_toolbar_android);
        textInfocell = findViewById(R.id.txt_fingerprint_settings_infocell);
        addInfoCellHelper(textInfocell);

        llListUsers = findViewById(R.id.llListUsers);
        btnSave = findViewById(R.id.btnSave);

        textInfocell.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(getString(R.string.appSettings_fingerprint_view_infoсell_android))));

        // Loader id 0 with no arguments; rows appear only once onLoadFinished runs.
        getLoaderManager().initLoader(0, null, this);

        if (AppConfig.isWebViewMode(this)&&!TotalApp.COLOR.isEmpty()) {
            findViewById(R.id.background).setBackgroundColor(ImageUtils.parseColor(TotalApp.COLOR));
        }
        // Rows are handled in list order. An unticked row gets "none" under its key. A ticked row
        // needs checkFingerprintAccess to pass, otherwise it is skipped without a write. With
        // several rows, ticking an account other than TotalApp.AID opens the password dialog and
        // returns, so rows after it are not processed. Ticking TotalApp.AID, or having a single
        // row, copies the value stored for domain + AID to this row's key and finishes.
        btnSave.setOnClickListener(view -> {
            CheckBox favoriteBox;

            for (int i = 0; i < llListUsers.getChildCount(); i++) {
                favoriteBox = llListUsers.getChildAt(i).findViewById(R.id.checkBox);
                UserLoginModel userLoginModel = (UserLoginModel) llListUsers.getChildAt(i).getTag();
                // The key suffix is system followed by id, e.g. system "s" and id "12" give
                // babysfingerprint_users12. Only rows whose system equals the domain are listed,
                // so this matches the domain + id suffix used elsewhere.
                String user = userLoginModel.getSystem() + userLoginModel.getId();

                if (favoriteBox.isChecked()) {
                    if (checkFingerprintAccess()) {
                        if (llListUsers.getChildCount() > 1) {
                            if (!TotalApp.AID.equals(userLoginModel.getId())) {
                                showDialogPassword(userLoginModel.getName().toLowerCase(), userLoginModel.getId());
                                return;
                            } else {
                                // For the current account both keys have the same suffix, so this
                                // writes back the value already stored, or "" when there was none.
                                String strUUID = getSharedPreferences("babysfingerprint", MODE_PRIVATE).getString("babysfingerprint_user" + TotalApp.getDomain() + TotalApp.AID, "");
                                getSharedPreferences("babysfingerprint", MODE_PRIVATE).edit().putString("babysfingerprint_user" + user, strUUID).apply();
                                finish();
                            }
                        } else {
                            // With a single row the copied value still comes from the current
                            // account's key, even when that row's id differs from TotalApp.AID.
                            String strUUID = getSharedPreferences("babysfingerprint", MODE_PRIVATE).getString("babysfingerprint_user" + TotalApp.getDomain() + TotalApp.AID, "");
                            getSharedPreferences("babysfingerprint", MODE_PRIVATE).edit().putString("babysfingerprint_user" + user, strUUID).apply();
                            finish();
                        }
                    }
                } else {
                    LogApp.debug("Touchprint", getClass() + " userLoginModel.getId() " + userLoginModel.getId());
                    getSharedPreferences("babysfingerprint", MODE_PRIVATE).edit().putString("babysfingerprint_user" + user, "none").apply();
                    // Closing is tied to the last index, so a save with every row unticked
                    // finishes only after all rows hold "none"; finish only requests closing, and
                    // the loop carries on in every case.
                    if (i == llListUsers.getChildCount()  - 1) {
                        finish();
                    }
                }
            }
        });
    }

    /**
     * Posts the id to the deleteId task, showing a progress dialog on start, and on success chains
     * into createFingerprintServer with the same arguments; on failure the throwable is only
     * logged after the base handling.
     */
    private void deleteFingerprintServer(final String userId, final String user) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();
        params.add("id", userId);
        String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=touch&task=deleteId";
        LogApp.debug("Touchprint", "createFingerprintServer " + url + "&" + params.toString());
        client.post(url, params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean isSuccessLoading) {
                super.onSuccess(statusCode, headers, rawJsonData, isSuccessLoading);
                createFingerprintServer(userId, user);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean isSuccessLoading) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, isSuccessLoading);
                LogApp.debug("pinCheck", "throwable " + throwable);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("Touchprint", "createFingerprintServer Response " + rawJsonData);
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete");
            }
        });
    }

    /**
     * Posts user_id and touch_id to pin_create. Any success callback hides the progress dialog and
     * closes the activity without reading the parsed flag, while a failure is only logged.
     */
    private void createFingerprintServer(final String userId, final String user) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();
        params.add("user_id", userId);
        params.add("touch_id", user);
        String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=touch&task=pin_create";
        LogApp.debug("Touchprint", "createFingerprintServer " + url + "&" + params.toString());

        client.post(url, params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean isSuccessLoading) {
                super.onSuccess(statusCode, headers, rawJsonData, isSuccessLoading);
                disProgressDialog();
                finish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean isSuccessLoading) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, isSuccessLoading);
                LogApp.debug("pinCheck", "throwable " + throwable);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("Touchprint", "createFingerprintServer Response " + rawJsonData);
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete");
            }
        });
    }

    /**
     * Returns true only when the device reports fingerprint support and FPHelper grants access.
     * When support exists but access is missing, informWhatsWrong runs before false is returned;
     * without support, false is returned with no message.
     */
    private boolean checkFingerprintAccess() {
        if (FPHelper.isFingerPrintAvailable(this)) {
            FPHelper fpHelper = new FPHelper(this);
            if (fpHelper.hasAccess()) {
                return true;
            } else {
                fpHelper.informWhatsWrong(this);
            }
        }
        return false;
    }

    @Override
    public Loader<Cursor> onCreateLoader(final int id, final Bundle args) {
        // Loads every admin row ordered by admin_id ascending; filtering by domain happens in
        // onLoadFinished.
        return new CursorLoader(this, BabysContentProvider.CONTENT_URI_ADMINS, null, null, null, "admin_id ASC");
    }

    @Override
    public void onLoadFinished(final Loader<Cursor> loader, final Cursor data) {
        View view;
        LogApp.debug("Touchprint", "data " + data.getCount());
        // A closed cursor adds no rows; on an empty cursor moveToFirst leaves it after the last
        // row, so the loop never runs.
        if (!data.isClosed()) {
            data.moveToFirst();
            while (!data.isAfterLast()) {
                final UserLoginModel userLoginModel = BabysDataBaseQueryHandler
                        .getUserLoginModel(data);
                String user = userLoginModel.getSystem() + userLoginModel.getId();
                // android.text.TextUtils.equals tolerates null, so a null system simply fails the
                // match and the row is skipped.
                if (android.text.TextUtils.equals(userLoginModel.getSystem(), TotalApp.getDomain())) {
                    view = View.inflate(this, R.layout.fingerprint_item, null);
                    final View background = view.findViewById(R.id.fingerprint_item_bg);
                    // Clips the row's drawing to its background outline.
                    background.setClipToOutline(true);
                    TextView textName = view.findViewById(R.id.textName);
                    TextView textType = view.findViewById(R.id.txtType);
                    ImageView image = view.findViewById(R.id.image);
                    CheckBox active = view.findViewById(R.id.checkBox);

                    view.setTag(userLoginModel);
                    // An absent key reads as "", while "none" is what save writes for unticked
                    // rows.
                    String strUserId = getSharedPreferences("babysfingerprint", MODE_PRIVATE).getString("babysfingerprint_user" + user, "");
                    LogApp.debug("Touchprint", "strUserId set " + !android.text.TextUtils.isEmpty(strUserId));
                    // This is set before the listener is attached, so restoring the saved state
                    // does not untick other rows. A row is ticked only when its stored value is
                    // neither "" nor "none".
                    active.setChecked(!android.text.TextUtils.isEmpty(strUserId) && !strUserId.equals("none"));
                    // only one user can have fingerprint login enabled at a time
                    active.setOnCheckedChangeListener((buttonView, isChecked) -> {
                        // Unticking needs no action here; save later writes "none" for that row.
                        if (!isChecked) return;
                        CheckBox favoriteBox;

                        for (int i = 0; i < llListUsers.getChildCount(); i++) {
                            favoriteBox = llListUsers.getChildAt(i).findViewById(R.id.checkBox);
                            // Unchecking the other boxes from inside this listener fires their
                            // listeners too, but those do nothing when unchecked, so the cascade
                            // ends.
                            if (favoriteBox != buttonView) {
                                favoriteBox.setChecked(false);
                            }
                        }
                    });
                    // Stored bytes are shown only when present, non-empty and the URL lacks the
                    // default admin icon path. Otherwise ImageUtils supplies a default drawable:
                    // the parent path when acl is "4", and the admin path in every other case,
                    // including a null acl.
                    if (userLoginModel.getImgArray() != null && userLoginModel.getImgArray().length > 0 && !userLoginModel.getUrl().contains("components/com_sted/images/default_icons/admin")) {
                        image.setImageBitmap(BitmapFactory.decodeStream(new ByteArrayInputStream(userLoginModel.getImgArray())));
                    } else {
                        if (userLoginModel.getAcl() != null && userLoginModel.getAcl().equals("4")) {
                            image.setImageDrawable(ImageUtils.getDefaultIconDrawable(image, "components/com_sted/images/default_icons/parent"));
                        } else {
                            image.setImageDrawable(ImageUtils.getDefaultIconDrawable(image, "components/com_sted/images/default_icons/admin"));
                        }
                    }

                    textName.setText(userLoginModel.getFirst() + " " + userLoginModel.getLast());
                    // The role line stays empty until this row's getAdmin reply is handled.
                    getAdmin(userLoginModel.getId(), textType);

                    llListUsers.addView(view);
                }
                data.moveToNext();
            }
        }
    }

    /**
     * The rows keep the models built from the cursor rather than the cursor, so nothing is
     * released here.
     */
    @Override
    public void onLoaderReset(final Loader<Cursor> loader) {

    }

    /**
     * Fetches getAdminById for userId and, when result.complete is true, writes the role into
     * viewSubTitle. Acl "1" through "5" map in that order to fingerprint_admin1, admin2, admin3,
     * admin5 and admin4, and any other acl leaves the text unset. A position_title other than
     * "default" is appended after ", ", e.g. acl "2" with title "Lead" gives the
     * fingerprint_admin2 text followed by ", Lead". Missing JSON keys end in the JSONException
     * branch with no change.
     */
    public void getAdmin(final String userId, TextView viewSubTitle) {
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
                                viewSubTitle.setText(getString(R.string.fingerprint_admin1) + positionSuffix);
                                break;
                            case "2":
                                viewSubTitle.setText(getString(R.string.fingerprint_admin2) + positionSuffix);
                                break;
                            case "3":
                                viewSubTitle.setText(getString(R.string.fingerprint_admin3) + positionSuffix);
                                break;
                            case "4":
                                viewSubTitle.setText(getString(R.string.fingerprint_admin5) + positionSuffix);
                                break;
                            case "5":
                                viewSubTitle.setText(getString(R.string.fingerprint_admin4) + positionSuffix);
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
                return jsonObject.getJSONObject("result").getBoolean("complete");
            }
        });
    }

    /**
     * Asks for the chosen account's password. A non-empty entry is sent with the lowercased login
     * to checkUserHost, an empty one shows an error toast, and either button closes the dialog.
     * Cancel stores nothing and leaves the activity open.
     */
    private void showDialogPassword(String login, String userId) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        View dialogView = View.inflate(this, R.layout.dialog_fingerprint_password, null);

        EditText edtConfirmPassword = dialogView.findViewById(R.id.edtConfirmPassword);

        alertDialogBuilder.setView(dialogView);
        alertDialogBuilder.setMessage(getString(R.string.application_alert_passReply_msg));
        alertDialogBuilder
                .setPositiveButton(getString(R.string.application_alert_action_confirm),
                        (dialog, id) -> {
                            if (!android.text.TextUtils.isEmpty(edtConfirmPassword.getText().toString())) {
                                checkUserHost(login, userId, edtConfirmPassword.getText().toString());
                            } else {
                                ToastUtilsKt.showErrorToast(this, getString(R.string.appSettings_fingerprint_alert_passEmpty));
                            }
                            dialog.dismiss();
                        })
                .setNegativeButton(getString(R.string.application_alert_action_cancel),
                        (dialog, which) -> dialog.dismiss());
        alertDialogBuilder.show();
    }

    public void checkUserHost(String login, final String userId, String password) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();
        // A random UUID string has 36 characters in 8-4-4-4-12 hex groups. Keeping the first 18
        // leaves the first three groups and their two hyphens, and this value is both sent as
        // touch_id and later stored locally.
        final String uuid = UUID.randomUUID().toString().substring(0, 18);
        params.add("touch_id", uuid);
        params.add("login", login);
        params.add("pass", password);

        // Posts the login and password to createTouchIdWithoutAccess, and parseResponse reduces
        // the reply to result.complete. On failure nothing is stored and the activity stays open.
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=touch&task=createTouchIdWithoutAccess" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean isSuccessLoading) {
                super.onSuccess(statusCode, headers, rawJsonData, isSuccessLoading);

                if (isSuccessLoading) {
                    LogApp.debug("Touchprint", "uuid stored");
                    // Stored under the chosen account's key (domain + userId), and only when
                    // result.complete is true; the activity then closes.
                    getSharedPreferences("babysfingerprint", MODE_PRIVATE).edit().putString("babysfingerprint_user" + TotalApp.getDomain() + userId, uuid).apply();
                    finish();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean isSuccessLoading) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, isSuccessLoading);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("Touchprint", "rawJsonData " + rawJsonData);
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete");
            }

        });
    }

}
