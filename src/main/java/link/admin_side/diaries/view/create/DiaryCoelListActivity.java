/*
 * Shows a searchable list of COEL entries passed in under the "coel" extra and returns the one the
 * user taps. Each group becomes a header row followed by one row per item, all in a single
 * LinearLayout. The filter box hides and shows rows by their position in that layout. A tap both
 * broadcasts the choice locally and sets it as the activity result, then finishes.
 */
package link.admin_side.diaries.view.create;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;

import link.admin_side.diaries.view.model.DiariesCOEL;
import link.babysdays.R;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.COELSelectorView;
import link.general.utils.ImageUtils;

public class DiaryCoelListActivity extends ActivityNavigateMoxy {
    ScrollView scrollView;
    EditText editTextFilter;
    ArrayList<DiariesCOEL.CoelGroup> coelGroups;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the base class's onCreate has already finished the activity, the layout is not built.
        if (isFinishing()) return;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.diary_coel);
        setTextToActionBar(getString(R.string.diary_create_upload_select));
        try {
            // A missing extra leaves coelGroups null, so the loop below throws and the catch shows
            // the error instead of a list.
            coelGroups = (ArrayList<DiariesCOEL.CoelGroup>) getIntent().getSerializableExtra("coel");
            final LinearLayout layoutForView = findViewById(R.id.forFragment);
            scrollView = findViewById(R.id.scrollMain);
            editTextFilter = findViewById(R.id.search);
            editTextFilter.setCursorVisible(false);
            editTextFilter.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Headers carry a "group" tag on their text view, so they never match and are
                    // hidden here. Because a header comes before its items, a later matching item
                    // turns it visible again in the same pass. An empty filter matches every item,
                    // so every row comes back.
                    for (int i = 0; i < layoutForView.getChildCount(); i++) {
                        TextView textView = layoutForView.getChildAt(i).findViewById(androidx.media.R.id.text);
                        if (textView.getText().toString().toLowerCase().contains(s.toString().toLowerCase()) && textView.getTag() == null) {
                            layoutForView.getChildAt(i).setVisibility(View.VISIBLE);
                            // walk back to the group header of this item and keep it visible
                            int n = i;
                            // Stops at the nearest earlier row whose text view is tagged, which is
                            // this item's group header. This relies on every item row having been
                            // added after its group header.
                            while (layoutForView.getChildAt(n).findViewById(androidx.media.R.id.text).getTag() == null) {
                                n--;
                            }
                            layoutForView.getChildAt(n).setVisibility(View.VISIBLE);
                            // The "sticky" tag is set on the header row here; the else branch
                            // clears row tags again.
                            layoutForView.getChildAt(n).setTag("sticky");
                        } else {
                            layoutForView.getChildAt(i).setVisibility(View.GONE);
                            layoutForView.getChildAt(i).setTag(null);
                        }
                    }
                }
            });

            for (int i = 0; i < coelGroups.size(); i++) {

                View groupRow = View.inflate(this, R.layout.diary_coel_text, null);
                final LinearLayout groupBackground = groupRow.findViewById(R.id.textLay);
                TextView groupText = groupRow.findViewById(androidx.media.R.id.text);
                String value = coelGroups.get(i).getGroupName();
                // Splits "A - B" across two lines, keeping the dash. For "PSED - Making
                // relationships", left is "PSED -" and right is "Making relationships". A name
                // with no " - " is shown whole on one line.
                int dash = value.indexOf(" - ");
                String left = dash < 0 ? "" : value.substring(0, dash + 2);
                String right = dash < 0 ? value : value.substring(dash + 3);
                groupText.setText(dash < 0 ? right : left + "\n" + right);
                // This tag marks the row as a header. It keeps the header out of filter matches
                // and ends the backward walk in the filter.
                groupText.setTag("group");
                groupBackground.setBackgroundColor(ImageUtils.getThemeColor(this, R.attr._Main_background));
                groupText.setTextColor(ContextCompat.getColor(this, R.color.white));

                // Header rows start with the same row tag that the filter later gives to shown
                // headers.
                groupRow.setTag("sticky");
                layoutForView.addView(groupRow);

                for (int j = 0; j < coelGroups.get(i).getItems().size(); j++) {
                    final View itemRow = View.inflate(this, R.layout.diary_coel_text, null);
                    TextView itemText = itemRow.findViewById(androidx.media.R.id.text);
                    final LinearLayout itemBackground = itemRow.findViewById(R.id.textLay);
                    itemBackground.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                    itemText.setTextColor(ContextCompat.getColor(this, R.color.dark_grey));
                    // Copied into finals so the click lambda below captures this item's id, name
                    // and group index.
                    final String finalId = coelGroups.get(i).getItems().get(j).getId();
                    final String finalName = coelGroups.get(i).getItems().get(j).getName();
                    itemText.setText(finalName);
                    final int finalI = i;
                    // The listener is on the text view, not the whole row.
                    itemText.setOnClickListener((View v) -> {

                        // The broadcast echoes the COELSelectorView_Number extra from the
                        // launching intent. This lets the receiver match the answer to the
                        // selector that asked. The result intent below carries the same three
                        // values without that number.
                        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(COELSelectorView.SELECTOR_NOTIFY_COEL)
                                .putExtra("groupName", coelGroups.get(finalI).getGroupName())
                                .putExtra("coelName", finalName)
                                .putExtra("index", finalId)
                                .putExtra("COELSelectorView_Number", getIntent().getStringExtra("COELSelectorView_Number")));
                        Intent toActivity = new Intent();
                        toActivity.putExtra("groupName", coelGroups.get(finalI).getGroupName());
                        toActivity.putExtra("coelName", finalName);
                        toActivity.putExtra("index", finalId);
                        setResult(Activity.RESULT_OK, toActivity);
                        finish();
                    });
                    layoutForView.addView(itemRow);

                }

            }
        } catch (Exception e) {
            // Concatenating with an empty string shows the text "null" when the exception has no
            // message, instead of failing again.
            Crouton.makeText(this, "" + e.getMessage(), Style.ALERT).show();
        }

    }
}
