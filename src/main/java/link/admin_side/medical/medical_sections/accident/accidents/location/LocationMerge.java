/*
 * Merges several locations into one under a new name. The LocationItem list from the "loc" extra
 * is shown as checkboxes, all initially ticked. That same list is the live selection: each
 * checkbox listener adds or removes its item, and the save click sends whatever the list holds at
 * that moment. Saving needs at least one selected item and a non-empty name. It then sends every
 * selected id as ids[] plus the name, and closes with RESULT_OK when the reply's "complete" flag
 * is true.
 */
package link.admin_side.medical.medical_sections.accident.accidents.location;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.LinearLayout;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import link.admin_side.medical.medical_sections.accident.accidents.view.Locations.LocationItem;
import link.babysdays.R;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.TextInputField;
import link.general.ui.activity.BaseViewActivity;
import link.general.ui.view.InfocellHelperView;
import link.general.ui.view.RightCheckboxSpoiler;
import link.general.utils.NetworkUtils;

import org.apache.http.Header;
import org.json.JSONObject;

public class LocationMerge extends BaseViewActivity {
    LinearLayout layoutForFragmentView;
    /**
     * Starts as the full received list and is changed in place by the checkbox listeners, so it
     * tracks the ticked boxes.
     */
    ArrayList<LocationItem> locations;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) return;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.medical_location_merge);
        setTextToActionBar(getString(R.string.locations_merge_toolbar));
        locations = (ArrayList<LocationItem>) getIntent().getSerializableExtra("loc");
        init();
    }

    public void init() {
        InfocellHelperView topInfocell = findViewById(R.id.medical_location_merge_top_infocell);
        InfocellHelperView spoilerInfocell =
                findViewById(R.id.medical_location_merge_spoiler_infocell);
        addInfoCellHelper(topInfocell);
        addInfoCellHelper(spoilerInfocell);

        layoutForFragmentView = findViewById(R.id.layoutForFragmentView);

        final TextInputField tifLocation = findViewById(R.id.medical_location_merge_tif);
        tifLocation.setRequired(true);

        Button btnSave = findViewById(R.id.medical_location_merge_btn_save);
        btnSave.setOnClickListener(view -> {
            // An empty selection is checked first and raises its alert before the name is looked
            // at; only a non-empty name reaches saveMerge.
            if (locations.size() > 0) {
                if (tifLocation.getText().toString().equals("")) {
                    tifLocation.validateInput();
                    showAlertDialog(getString(R.string.locations_merge_alert_empty));
                } else saveMerge(tifLocation.getText().toString());
            } else {
                showAlertDialog(getString(R.string.locations_merge_alert_chooseLocation));
            }
        });

        // Collects each name followed by a newline for the spoiler infocell's format string; for
        // example, "Hall" and "Garden" give "Hall\nGarden\n".
        String spoilerInfocellText = "";

        if (this.locations != null) {
            for (int i = 0; i < this.locations.size(); i++) {
                final RightCheckboxSpoiler spoiler = new RightCheckboxSpoiler(this);
                spoiler.setText(this.locations.get(i).name);
                spoilerInfocellText += this.locations.get(i).name + "\n";
                // The item is stored on the view's tag so the listener below can read it back.
                spoiler.setTag(this.locations.get(i));
                spoiler.setChecked(true);

                // Keep the selected list in sync with the checkbox state
                spoiler.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    if (isChecked) {
                        // On an empty list the item is added, and the loop then finds it at index
                        // 0 and breaks. Otherwise the item is appended only when the scan reaches
                        // the last index without an id match. Example: with list [A, B], ticking C
                        // checks A, then B, which is last, so C is appended and the next pass
                        // breaks on it.
                        if (this.locations.isEmpty())
                            this.locations.add((LocationItem) spoiler.getTag());
                        for (int j = 0; j < this.locations.size(); j++) {
                            if (!this.locations.get(j).id.equals(((LocationItem) spoiler.getTag()).id)) {
                                if (j == this.locations.size() - 1)
                                    this.locations.add((LocationItem) spoiler.getTag());
                            } else break;
                        }
                    } else {
                        // Unticking removes entries whose id equals the id of the view's item.
                        for (int j = 0; j < this.locations.size(); j++) {
                            if (this.locations.get(j).id.equals(((LocationItem) spoiler.getTag()).id))
                                this.locations.remove(j);
                        }
                    }
                });
                layoutForFragmentView.addView(spoiler);
            }
        }
        // Both branches feed the same string resource; the empty case passes an empty string when
        // no locations were received.
        if (!TextUtils.isEmpty(spoilerInfocellText)) {
            spoilerInfocell.setText(getString(R.string.locations_merge_spoiler_infocell_android, spoilerInfocellText));
        } else
            spoilerInfocell.setText(getString(R.string.locations_merge_spoiler_infocell_android, ""));
    }

    public void saveMerge(String name) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();
        // Adds one ids[] parameter per selected item, in list order; they are sent with the name
        // as query parameters of a GET.
        for (int i = 0; i < locations.size(); i++) {
            params.add("ids[]", locations.get(i).id);
        }
        params.add("name", name);

        client.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical"
                + "&task=locationsavemerge" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response, Boolean complete) {
                super.onSuccess(statusCode, headers, response, complete);
                // A reply without complete set to true leaves the screen open with no message.
                if (complete) {
                    setResult(RESULT_OK);
                    finish();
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
