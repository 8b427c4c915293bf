/*
 * Lets the user add a new location or, when a LocationItem arrives in the "location" extra, rename
 * that one. Each edit of the text field fetches the full location list and compares the typed name
 * case-insensitively. That comparison sets isCurrActive, the field's coloured hint and whether the
 * save button is enabled, and the save click checks isCurrActive before posting. Both requests
 * read only the boolean "complete" from the JSON reply. A completed save sets RESULT_OK when a
 * caller waits for a result, then closes the screen.
 */
package link.admin_side.medical.medical_sections.accident.accidents.location;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.widget.Button;

import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.admin_side.medical.medical_sections.accident.accidents.view.Locations;
import link.admin_side.medical.medical_sections.accident.accidents.view.Locations.LocationItem;
import link.babysdays.R;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.TextInputField;
import link.general.ui.activity.BaseViewActivity;
import link.general.ui.view.InfocellHelperView;
import link.general.utils.NetworkUtils;
import link.general.utils.TextUtils;
import link.general.utils.ToastUtilsKt;

import org.apache.http.Header;
import org.json.JSONObject;

public class LocationAddActivity extends BaseViewActivity {
    private TextInputField editText;
    private LocationItem locationItem;
    /**
     * True while the last checked name matches an existing location; it keeps its previous value
     * when the fetched list is empty, since the loop then never runs.
     */
    boolean isCurrActive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops setup when the activity is already finishing after the base setup, so no layout or
        // extras are touched.
        if (isFinishing()) return;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.medical_location_add);

        try {
            setTextToActionBar(getString(R.string.locations_add_toolbar));
            // Null means add mode; a non-null item switches the screen to editing and later sends
            // its id with the save.
            locationItem = (LocationItem) getIntent().getSerializableExtra("location");
            init();
        }catch (Exception ex){
            ToastUtilsKt.showErrorToast(this, ""+ex.getMessage());
        }
    }

    public void init() {
        final Button button = findViewById(R.id.buttonAdd);
        editText =
                findViewById(R.id.medical_location_add_tif);
        editText.setRequired(true);
        if(locationItem != null){
            // Prefilled before the TextWatcher is attached below, so the existing name does not
            // trigger a duplicate check when the screen opens.
            editText.setText(locationItem.name);
        }

        InfocellHelperView topInfocell = findViewById(R.id.medical_location_add_top_infocell);
        topInfocell.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(getString(R.string.locations_add_infocell))));

        InfocellHelperView middleInfocell =
                findViewById(R.id.medical_location_add_spoiler_infocell);

        addInfoCellHelper(topInfocell);
        addInfoCellHelper(middleInfocell);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every non-empty change issues one request; an empty field gets the placeholder
                // hint back instead of a lookup.
                if (!android.text.TextUtils.isEmpty(editable.toString())) getLocation(editable.toString(), button);
                else editText.setSecondaryHint(R.string.locations_add_edittext_locationPlaceholder);
            }
        });

        // Edit mode overrides the add-mode title and infocell texts set earlier.
        if(locationItem != null){
            setTextToActionBar(getString(R.string.locations_edit_toolbar));
            topInfocell.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(
                    getString(R.string.locations_edit_infocell))));
            middleInfocell.setText(R.string.locations_edit_spoiler_infocell);
        }

        button.setOnClickListener(view -> {
            // A non-empty name is saved only when the last lookup found no clash; an empty name
            // shows the validation error and an alert. A non-empty clashing name does nothing
            // here, and the button is disabled in that state.
            if (!isCurrActive && !android.text.TextUtils.isEmpty(editText.getText().toString())) {
                addLocation(editText.getText().toString());
            } else if (android.text.TextUtils.isEmpty(editText.getText().toString())) {
                editText.validateInput();
                showAlertDialog(getString(R.string.locations_add_alert_empty));
            }
        });
    }

    private void getLocation(final String s, Button btn) {
        NetworkUtils.getAsyncHttp(this).get(TotalApp.getBaseUrl()
                + "/index.php?option=com_sted_mobile&controller=medical&task=locations"
                + TotalApp.getAuthToken(), new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response, Boolean complete) {
                super.onSuccess(statusCode, headers, response, complete);

                // Ignore responses for text the user has already changed
                if (!android.text.TextUtils.equals(s, editText.getText()))
                    return;

                // Example: with locations "Hall" and "Garden", typing "hall" matches index 0, so
                // the hint turns red and the button is disabled. Typing "Yard" reaches the last
                // index without a match, which turns the hint green and enables the button.
                if (complete) {
                    Locations locations = new GsonBuilder().create().fromJson(response, Locations.class);

                    for (int i = 0; i < locations.locations.size(); i++) {
                        if (locations.locations.get(i).name.equalsIgnoreCase(s)) {
                            isCurrActive = true;
                            editText.setSecondaryHint(getString(R.string.accidents_add_edittext_setLocation), R.color.status_red);
                            btn.setEnabled(false);
                            return;
                        } else if (i == locations.locations.size() - 1) {
                            editText.setSecondaryHint(getString(R.string.accidents_add_edittext_availableLocation), R.color.status_green);
                            btn.setEnabled(true);
                            isCurrActive = false;
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String s, Boolean complete) {
                super.onFailure(statusCode, headers, throwable, s, complete);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                JSONObject mJSON = new JSONObject(rawJsonData);
                return mJSON.getBoolean("complete");
            }
        });
    }

    private void addLocation(String title) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();
        params.add("name", title);
        // The id is sent only in edit mode; in add mode only the name goes out.
        if(locationItem != null) {
            params.add("id", locationItem.id);
        }
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical"
                + "&task=locationsave" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response, Boolean complete) {
                super.onSuccess(statusCode, headers, response, complete);

                if (complete) {
                    // RESULT_OK is set only when the screen was started for a result; the success
                    // toast and finish happen either way.
                    if(getCallingActivity() !=null) {
                        setResult(RESULT_OK);
                    }
                    ToastUtilsKt.showSuccessSave(LocationAddActivity.this);
                    finish();
                }else {
                    ToastUtilsKt.showErrorToast(LocationAddActivity.this, "Error");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String s, Boolean complete) {
                super.onFailure(statusCode, headers, throwable, s, complete);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                JSONObject mJSON = new JSONObject(rawJsonData);
                return mJSON.getBoolean("complete");
            }
        });
    }
}
