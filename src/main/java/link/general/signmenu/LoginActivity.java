/*
 * Runs the sign-in screen: it loads saved users from a content-provider loader into a tappable
 * list, prefills the domain and user name, checks the entered fields, and passes the resolved host
 * to the presenter, which this class uses without declaring. The flow then runs through callbacks:
 * onDomainExists sends the stored name and password, onLoginSuccess asks whether a pin exists, and
 * the pin callbacks either go to the fingerprint check or open PinActivity to create one. Holding
 * the domain field past a time threshold switches to engineer mode, which widens the allowed
 * characters and skips the subdomain pattern check. Each onResume clears session globals and two
 * preference files.
 */
package link.general.signmenu;

import android.app.Dialog;
import android.app.LoaderManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import link.babysdays.R;
import link.general.AppConfig;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.database.BabysContentProvider;
import link.general.database.BabysDataBaseQueryHandler;
import link.general.signmenu.adapter.UserAdapter;
import link.general.signmenu.data.DomainNameModel;
import link.general.signmenu.data.UserLoginModel;
import link.general.ui.TextInputField;
import link.general.utils.CookieStorage;
import link.general.utils.CroutonUtils;
import link.general.utils.LayoutUtils;
import link.general.utils.OtherUtils;
import link.general.utils.PicassoTrustAll;
import link.general.utils.SharedPrefs;

public class LoginActivity extends BaseAuthActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Threshold in milliseconds, compared in runnable against the time elapsed since the domain
     * field's ACTION_DOWN was recorded in then.
     */
    private final int longClickDuration = 5000;
    public TextInputField edtDomain;
    public TextInputField edtUserName;
    public TextInputField edtPassword;
    public Dialog builder;
    /**
     * Used with String.matches, so the whole subdomain must be letters, digits, hyphens or
     * whitespace: "my-school" passes, "my.school" and "school!" fail.
     */
    private String regex = "[A-Za-z0-9\\-\\s]+$";
    private ListView listViewPopUp;
    private String name;
    private String pass;
    /**
     * Once set by setEngineerMode it is not cleared in this class; it changes suffix handling in
     * setDomainText and skips the regex check in onLoginClick.
     */
    private boolean isEngineerMode;
    private String domain;
    private ListView listView;
    private Handler handler;
    /**
     * Written by the domain field's touch listener and read by runnable; both run on the main
     * thread through handler.
     */
    private boolean isTouched;
    private long then;
    /**
     * Returns the inserted text with every whitespace character dropped, so typing or pasting "a
     * b" yields "ab".
     */
    final InputFilter noSpaceFilter = (source, start, end, dest, dstart, dend) -> {
        StringBuilder myBuilder = new StringBuilder();
        while (start < end) {
            char c = source.charAt(start);
            if (!Character.isWhitespace(c))
                myBuilder.append(c);
            start++;
        }
        return myBuilder.toString();
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initUI();
        // Loader id 0 queries saved admins; the cursor arrives in onLoadFinished, which fills the
        // user list.
        getLoaderManager().initLoader(0, null, this);

        // The "feed" preferences are wiped each time this activity is created.
        SharedPreferences.Editor feedPref = getSharedPreferences("feed", Context.MODE_PRIVATE).edit();
        feedPref.clear().apply();
    }

    @Override
    public void onBackPressed() {
        overridePendingTransition(R.anim.enter_out, R.anim.exit_out);

        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so any earlier session's token, AID, COLOR, image
        // request headers and the manage_parent and manage_admin preferences are gone before the
        // next login.
        TotalApp.token = "";
        TotalApp.AID = "";
        TotalApp.COLOR = "";
        PicassoTrustAll.setLazyHeaders(null);
        SharedPrefs.setLoggedOut(false);
        getSharedPreferences("manage_parent", Context.MODE_PRIVATE).edit().clear().apply();
        getSharedPreferences("manage_admin", Context.MODE_PRIVATE).edit().clear().apply();
    }

    /**
     * runnable calls this every 500 ms while the finger stays down past the threshold, so each
     * step must tolerate repeats, and the success message shows on each call.
     */
    private void setEngineerMode() {
        CroutonUtils.showMsgSuccess(this, getString(R.string.sign_screen_engineer_mde));
        edtDomain.getEditField().setBackground(getResources().getDrawable(R.drawable.edit_text_enginner));
        edtDomain.getEditField().setKeyListener(DigitsKeyListener.getInstance("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890_.:/"));
        edtDomain.setInputType(InputType.TYPE_TEXT_VARIATION_FILTER);

        // initUI made the field non-focusable and opened a picker on tap; this branch undoes both
        // so the domain can be typed freely.
        if (AppConfig.isWLApp()) {
            edtDomain.getEditText().setOnClickListener(null);
            edtDomain.getEditText().setFocusable(true);
            edtDomain.getEditText().setFocusableInTouchMode(true);
            edtDomain.getEditText().setCursorVisible(true);
            edtDomain.setCursorVisible(true);
            edtDomain.setSelection(edtDomain.length());
            edtDomain.requestFocus();
        } else {
            String domainEditField = edtDomain.getText() != null ? edtDomain.getText().toString() : "";
            // The contains check keeps repeated calls from stacking the suffix; "school" becomes
            // "school.kidsportal.example" once.
            if (!domainEditField.contains(".kidsportal.example")) {
                edtDomain.setText(domainEditField.concat(".kidsportal.example"));
            }
        }
        // The wrench button opens EngineerMenuActivity.
        edtDomain.setRightButton(R.drawable.ic_wrench, v -> startActivity(new Intent(LoginActivity.this, EngineerMenuActivity.class)));
        edtDomain.getEditField().setKeyListener(DigitsKeyListener.getInstance("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890_.:/"));
        edtDomain.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        isEngineerMode = true;
    }

    /**
     * Prefill priority for the domain: a "host" extra is applied first, but a list of exactly one
     * known domain overrides it; otherwise a "chosen_user" extra with both name and system wins,
     * then the last logged domain and user name.
     */
    private void initUI() {
        handler = new Handler();
        listView = findViewById(R.id.list);
        // Sizes the list from its children; at this point the adapter from onLoadFinished is not
        // yet set.
        LayoutUtils.setListViewHeightBasedOnChildren(listView);


        edtPassword = findViewById(R.id.edtPassword);
        edtUserName = findViewById(R.id.editTextLogin);
        handler = new Handler();

        Button button = findViewById(R.id.buttonSubmit);
        edtDomain = findViewById(R.id.editTextSubDomain);
        edtPassword.textInputLayout.setBackgroundResource(R.drawable.background_card_rounded);
        edtUserName.textInputLayout.setBackgroundResource(R.drawable.background_card_rounded);
        edtDomain.textInputLayout.setBackgroundResource(R.drawable.background_card_rounded);

        // Tapping a saved user copies its name and system into the fields, hides the list and
        // moves focus to the user name.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                edtUserName.setText(userLoginModels.get(position).getName());
                setDomainText(userLoginModels.get(position).getSystem());
                LogApp.debug("PushBaby", String.valueOf(getClass()) + " editText " + edtDomain.getText());
                listView.setVisibility(View.GONE);
                edtUserName.requestFocus();
            }
        });

        TextView tvVersion = findViewById(R.id.txt_app_version_info);
        // Shows the version and build numbers plus SDK level and tablet and web-view flags as 1 or
        // 0, e.g. "SDK: 30/1/0", followed by device and model.
        tvVersion.setText(getString(R.string.login_view_item_version_android, "2.1.12",
                String.valueOf(1710)).concat(" SDK: " + Build.VERSION.SDK_INT + "/"
                + (AppConfig.isTablet(this) ? 1 : 0) + "/" +
                (AppConfig.isWebViewMode(this) ? 1 : 0) + "\n D: " + Build.DEVICE + " M: " + Build.MODEL));

        // The Go key on the password keyboard submits the same way as the button.
        edtPassword.setImeActionListener(EditorInfo.IME_ACTION_GO, button::callOnClick);
        // In this mode the domain can't be typed; tapping it lists TotalApp.domains by name, and a
        // pick stores the display text and, in the tag, getDomainFull, which onLoginClick prefers.
        if (AppConfig.isWLApp()) {
            edtDomain.getEditText().setFocusable(false);
            edtDomain.getEditText().setFocusableInTouchMode(false);
            edtDomain.getEditText().setCursorVisible(false);
            Log.d("Login", "domains list " + (TotalApp.domains != null) + "size " + (TotalApp.domains != null ? TotalApp.domains.size() : 0));
            if (TotalApp.domains != null && !TotalApp.domains.isEmpty()) {
                edtDomain.getEditText().setOnClickListener(v -> {
                    final List<String> domainsList = new ArrayList<>(TotalApp.domains.size());
                    for (DomainNameModel domain : TotalApp.domains) {
                        domainsList.add(domain.getDomainName());
                    }
                    showPopup(domainsList, getString(R.string.domains));
                    // Set after showPopup so listViewPopUp refers to the list in the shown dialog;
                    // position indexes TotalApp.domains directly because domainsList was built in
                    // the same order.
                    listViewPopUp.setOnItemClickListener((parent, view, position, id) -> {
                        setDomainText(String.valueOf(TotalApp.domains.get(position)));
                        edtDomain.setTag(TotalApp.domains.get(position).getDomainFull());
                        builder.dismiss();
                    });
                });
            }
            // Long-press detection for engineer mode is attached in both modes; the flag only
            // decides whether touch-down clears focus.
            setActionDomain(edtDomain.getEditText(), true);
        } else {
            setActionDomain(edtDomain.getEditText(), false);
        }
        final String lastLoggedDomain = SharedPrefs.getLastLoggedDomain();
        Intent intent = getIntent();
        // A "host" extra also cancels the notification whose id was saved in preferences.
        if (intent.hasExtra("host")) {
            setDomainText(intent.getStringExtra("host"));
            int notificationId = SharedPrefs.getSavedPushId();
            LogApp.debug("PushBaby", String.valueOf(getClass()) + " notificationId " + notificationId);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(notificationId);
        }
        // With exactly one known domain both text and tag are fixed to it, and the cursor is
        // hidden.
        if (TotalApp.domains != null && TotalApp.domains.size() == 1) {
            setDomainText(String.valueOf(TotalApp.domains.get(0)));
            edtDomain.setTag(TotalApp.domains.get(0).getDomainFull());
            edtDomain.setCursorVisible(false);
        } else {
            UserLoginModel user = null;
            if (intent.hasExtra("chosen_user")) {
                user = (UserLoginModel) intent.getSerializableExtra("chosen_user");
            }
            if (user != null && !TextUtils.isEmpty(user.getName()) && !TextUtils.isEmpty(user.getSystem())) {
                edtUserName.setText(user.getName());
                setDomainText(user.getSystem());
            } else {
                if (!TextUtils.isEmpty(lastLoggedDomain)) {
                    setDomainText(lastLoggedDomain);
                }
                edtUserName.setText(SharedPrefs.getLastLoggedUserName());
            }
        }

        // Until engineer mode the key listener omits '.', ':' and '/', so only a bare subdomain
        // can be typed.
        edtDomain.getEditField().setKeyListener(DigitsKeyListener.getInstance("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890_"));
        edtDomain.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);


        button.setOnClickListener(v -> {
            onLoginClick();
        });
    }

    /**
     * Engineer mode outside the WL app turns "school" into "school.kidsportal.example"; input that
     * already contains a dot, such as "a.b", is kept, and in other cases
     * "school.kidsportal.example" is shown as "school"; null or empty clears the field.
     */
    private void setDomainText(String domain) {
        if (!TextUtils.isEmpty(domain)) {
            if (isEngineerMode && !AppConfig.isWLApp()
                    && !domain.contains(".kidsportal.example") && !domain.contains(".")) {
                edtDomain.setText(domain.concat(".kidsportal.example"));
            } else {
                edtDomain.setText(domain.replace(".kidsportal.example", ""));
            }
        } else {
            edtDomain.setText("");
        }
    }

    /**
     * Checks run in order (domain filled, domain pattern, user name, password, host pattern,
     * connectivity) and the first failure shows a dialog and returns without calling the
     * presenter.
     */
    void onLoginClick() {
        // If hideSoftKeyboard returns false, the keyboard is hidden separately for each of the
        // three fields.
        if (!hideSoftKeyboard()) {
            OtherUtils.hideKeyboard(edtDomain);
            OtherUtils.hideKeyboard(edtUserName);
            OtherUtils.hideKeyboard(edtPassword);
        }

        Editable editTextSubDomain = edtDomain.getText();
        if (TextUtils.isEmpty(editTextSubDomain)) {
            showDialogError(
                    getString(R.string.login_error_dialog_title),
                    getString(R.string.login_view_alert_complete_login_fields)
            );
            return;
        }

        // Outside engineer mode, ".school", "school." and "school!" are rejected before any host
        // is built.
        if (!isEngineerMode) {
            if (editTextSubDomain.toString().startsWith(".") || editTextSubDomain.toString().endsWith(".")
                    || !editTextSubDomain.toString().matches(regex)) {
                showDialogError(
                        getString(R.string.login_error_dialog_title),
                        getString(R.string.login_view_alert_personalDomain)
                );
                return;
            }
        }

        if (TextUtils.isEmpty(edtUserName.getText())) {
            showDialogError(
                    getString(R.string.login_error_dialog_title),
                    getString(R.string.login_view_alert_complete_login_fields)
            );
            return;
        }

        if (TextUtils.isEmpty(edtPassword.getText())) {
            showDialogError(
                    getString(R.string.login_error_dialog_title),
                    getString(R.string.login_view_alert_complete_login_fields)
            );
            return;
        }
        if (isEngineerMode) {
            domain = String.valueOf(editTextSubDomain);
        } else {
            LogApp.debug("MainMenuParentActivity", "TotalApp.domains " + TotalApp.domains);
            // When domains are known, non-WL apps append the suffix, while the WL app prefers the
            // tag holding the picked domain's full value over the visible text.
            if (TotalApp.domains != null && !TotalApp.domains.isEmpty()) {
                if (!AppConfig.isWLApp()) {
                    domain = editTextSubDomain + ".kidsportal.example";
                } else {
                    if (edtDomain.getTag() != null) {
                        domain = String.valueOf(edtDomain.getTag());
                    } else {
                        domain = String.valueOf(edtDomain.getText());
                    }
                }
            } else {
                domain = editTextSubDomain + ".kidsportal.example";
            }

        }
        if (domain.contains("://")) {
            domain = domain.substring(domain.indexOf("://") + 3);
        }
        // The resolved host must match Android's domain-name pattern in every mode, including
        // engineer mode.
        if (!Patterns.DOMAIN_NAME.matcher(domain).matches()) {
            showDialogError(
                    getString(R.string.login_error_dialog_title),
                    getString(R.string.login_view_alert_personalDomain)
            );
            return;
        }

        if (!OtherUtils.isOnline(this)) {
            showDialogNoInternetConnection();
            return;
        }

        // Cookies from any earlier session are cleared before the new domain check.
        CookieStorage.getInstance(this).clear();

        name = String.valueOf(edtUserName.getText());
        pass = String.valueOf(edtPassword.getText());

        // nameSubmit keeps the raw text, while TotalApp.UserName is trimmed, so " anna " is stored
        // both ways.
        nameSubmit = name;
        TotalApp.UserName = name.trim();

        // name, pass and domain stay in fields because onDomainExists later sends them to
        // loginWithPassword.
        presenter.checkDomain(domain);

    }

    /**
     * ACTION_DOWN records the time and starts polling through runnable, while ACTION_UP or
     * ACTION_CANCEL stops it; returning false lets the EditText still handle the touch as usual.
     */
    private void setActionDomain(EditText editText, boolean isWl) {
        editText.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                isTouched = true;
                handler.post(runnable);
                then = System.currentTimeMillis();
                if (isWl) {
                    editText.clearFocus();
                }
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                isTouched = false;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                isTouched = false;
                // On release the cursor is placed at the current selection end and the field is
                // made focusable again and focused.
                editText.setSelection(editText.getSelectionEnd());
                editText.setFocusable(true);
                editText.requestFocus();
            }
            return false;
        });
    }

    // Holding the domain field longer than longClickDuration switches to engineer mode.
    final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Removes pending posts so only one poll is queued. While the finger stays down it
            // re-checks every 500 ms and stops after ACTION_UP or ACTION_CANCEL.
            handler.removeCallbacks(runnable);
            if (isTouched) {
                long now = System.currentTimeMillis();
                // With polls at roughly 0, 500, …, 5000 ms after touch-down, 5000 is not greater
                // than the threshold, so engineer mode begins near the 5500 ms poll.
                if ((now - then) > longClickDuration) {
                    setEngineerMode();
                }
                handler.postDelayed(runnable, 500);
            }
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Raw screen coordinates are compared with global visible rectangles, so both checks use
        // screen space.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                // A tap outside the focused EditText closes the soft keyboard.
                if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputManager != null)
                        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            // A tap outside the visible saved-user list hides it; the event is still passed on
            // afterwards.
            if (listView.getVisibility() == View.VISIBLE) {
                Rect outRect = new Rect();
                listView.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) event.getRawX(), (int) event.getRawY()))
                    listView.setVisibility(View.GONE);
            }

        }

        return super.dispatchTouchEvent(event);


    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // Reads every column of the admins table, ordered by admin_id ascending.
        return new CursorLoader(this, BabysContentProvider.CONTENT_URI_ADMINS, null, null, null, "admin_id ASC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> objectLoader, Cursor cursor) {
        // userLoginModels is refilled from the cursor. An exception stops reading, and the rows
        // read so far are kept.
        userLoginModels.clear();
        if (!cursor.isClosed()) {
            cursor.moveToFirst();
            try {
                while (!cursor.isAfterLast()) {
                    UserLoginModel currUserModel = BabysDataBaseQueryHandler.getUserLoginModel(cursor);
                    userLoginModels.add(currUserModel);
                    cursor.moveToNext();
                }
            } catch (Exception e) {
                LogApp.debug("UserPicTag", String.valueOf(getClass()) + " ignored " + e);
            }
        }
        // The cursor is closed here after reading, whether or not rows were added.
        cursor.close();
        // A new adapter is built over userLoginModels on each load, so the list shows the latest
        // query result.
        UserAdapter adapter = new UserAdapter(this, userLoginModels);
        listView.setAdapter(adapter);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> objectLoader) {

    }

    @Override
    public void onPinExists(String aid, UserLoginModel user) {
        // With a pin in place, login continues through the fingerprint check toward the menu
        // intent.
        checkFingerprint(getMenuActivityIntent());
    }

    @Override
    public void onPinDoesNotExist(String token, UserLoginModel user) {
        // PinActivity opens in create-pin mode for this user, and finish keeps the login screen
        // out of the back stack.
        Intent intent = new Intent(this, PinActivity.class);
        intent.putExtra("chosen_user", user);
        intent.putExtra("create_pin", true);
        startActivity(intent);
        finish();
    }

    @Override
    public void onDomainExists() {
        // When the langID preference is 1 the literal "msg_key" is sent; otherwise the default
        // locale tag is sent, such as "en-US".
        int lang = getSharedPreferences("langID", MODE_PRIVATE).getInt("lang", 0);

        // The last argument is true only when the app is not in web-view mode.
        presenter.loginWithPassword(name, pass, fcmToken, lang == 1 ? "msg_key" : Locale.getDefault().toLanguageTag(), !AppConfig.isWebViewMode(this));

    }

    @Override
    protected void onLoginSuccess(UserLoginModel user) {
        // The pin lookup uses TotalApp.AID, which the login step is expected to have filled, since
        // onResume resets it to empty.
        presenter.checkPinExists(TotalApp.AID, user);
    }

    public void showPopup(List<String> lists, String title) {
        // A new dialog is built only when none is showing, so repeated taps don't stack popups;
        // each build replaces listViewPopUp.
        if (builder == null || !builder.isShowing()) {
            builder = new Dialog(this, R.style.AppCompatAlertDialogStyle);
            // Touching outside the dialog closes it without a selection, leaving the domain field
            // unchanged.
            builder.setCanceledOnTouchOutside(true);

            builder.getWindow().getAttributes().windowAnimations = R.style.AppCompatAlertDialogStyle;
            View view = View.inflate(this, R.layout.popup_list, null);
            TextView textView = view.findViewById(R.id.textPopup);
            textView.setText(title);
            listViewPopUp = view.findViewById(R.id.listView);
            ArrayAdapter adapter = new ArrayAdapter<>(this, R.layout.list_item, android.R.id.text1, lists);
            listViewPopUp.setAdapter(adapter);
            builder.setContentView(view);
            builder.show();
        }
    }

}
