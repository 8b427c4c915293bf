/*
 * Edits the text of one progress note. onCreate reads the note's id, date, type, text and a parent
 * flag from the launching intent. It shows the type and date read-only and the text as editable.
 * The save button rejects blank text with an alert; otherwise it hands an UpdatedProgressNote to
 * the presenter. When the presenter calls onNoteUpdated, a local "progress_changed" broadcast is
 * sent and the screen closes.
 */
package link.admin_side.progress.progress_new.manage;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import link.admin_side.progress.progress_new.data.UpdatedProgressNote;
import link.babysdays.R;
import link.general.ui.TextInputField;
import link.general.ui.activity.BaseViewActivity;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.apache.commons.lang3.text.WordUtils;

/**
 * Screen for editing the text of one progress note (an observation, assessment or other record)
 * of a child. Its date and type are shown but not changed; saving sends the note through
 * update_progress_notes and tells the progress screens to reload.
 */
public class ProgressEditItemsActivity extends BaseViewActivity implements ProgressManageContract {

    /**
     * Moxy fills this field through the binder, which calls providePresenter below. It is read
     * only in the save click, after onCreate.
     */
    @InjectPresenter
    ProgressManagePresenter presenter;

    private TextInputField edtText;
    private String itemId;
    private String date;

    @ProvidePresenter
    ProgressManagePresenter providePresenter() {
        return new ProgressManagePresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the base onCreate has already started finishing the activity, no layout is built and
        // no extras are read.
        if (isFinishing()) return;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.progress_edit_item);
        setTextToActionBar(getString(R.string.progress_edit_item_title));

        Intent intent = getIntent();
        itemId = intent.getStringExtra("itemId");
        date = intent.getStringExtra("date");
        String type = intent.getStringExtra("type");
        boolean isParentAdding = intent.getBooleanExtra("isParentAdding", false);

        TextInputField edtType = findViewById(R.id.progress_edit_item_type);
        // A missing type shows as an empty string. Underscores become spaces, so "next_steps"
        // becomes "next steps", which capitalizeFully then turns into "Next Steps".
        String typeText = type != null ? type.replace("_", " ") : "";
        // The parent-only prefix is joined before capitalizeFully runs, so the words of the prefix
        // are recased too.
        edtType.setText(WordUtils.capitalizeFully((isParentAdding ? getString(R.string.progress_create_parent_obs_only) : "") + typeText));
        edtType.getEditField().setEnabled(false);

        TextInputField edtDate = findViewById(R.id.progress_edit_item_date);
        // A missing or invalid date is shown as blank. The raw intent value is still sent
        // unchanged when the note is saved.
        edtDate.setText(DateUtils.isValidDate(date) ? new DateFormat(date).getCurrentDateFormat() : "");
        edtDate.getEditField().setEnabled(false);

        edtText = findViewById(R.id.progress_edit_item_text);
        edtText.setText(intent.getStringExtra("text"));

        Button button = findViewById(R.id.progress_edit_item_save);
        button.setOnClickListener(v -> {
            String text = edtText.getText() != null ? edtText.getText().toString() : "";
            // Text made only of spaces counts as empty, but the untrimmed text is what gets saved.
            if (TextUtils.isEmpty(text.trim())) {
                showAlertDialog(getString(R.string.progress_edit_item_empty));
                return;
            }
            // itemId and date come straight from the intent and may be null when those extras were
            // absent.
            presenter.updateNote(new UpdatedProgressNote(itemId, text, date));
        });
    }

    @Override
    public void onNoteUpdated() {
        // The broadcast is sent before finish so that screens listening for "progress_changed" can
        // reload.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("progress_changed"));
        finish();
    }
}
