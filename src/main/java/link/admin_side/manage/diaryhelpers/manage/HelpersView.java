/*
 * Wraps one inflated helper row: a checkbox that marks the row for removal and a required text
 * field holding one helper text. Checkbox changes are stored in isFragmentAddHelperCheked and
 * forwarded to the OnHelperCheckedListener, and the owning screen reads the checked state and the
 * text through the getters. Both constructors inflate the same layout and run initView; the second
 * one also tags the view.
 */
package link.admin_side.manage.diaryhelpers.manage;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import link.babysdays.R;
import link.general.ui.TextInputField;

public class HelpersView implements CompoundButton.OnCheckedChangeListener {

    private CheckBox checkBox;
    private View view;
    private String title;
    private String editName;
    private Context context;
    private TextInputField editTextHelper;
    /**
     * Set only by checkbox changes or by the setter, and false until then.
     */
    private boolean isFragmentAddHelperCheked;
    private OnHelperCheckedListener onHelperCheckedListener;

    public HelpersView(Context context, String title, String editName, OnHelperCheckedListener listener) {
        this.title = title;
        this.editName = editName;
        this.context = context;
        this.onHelperCheckedListener = listener;

        view = View.inflate(context, R.layout.fragment_helpers_add, null);

        initView(view);
    }

    /**
     * Tags the row view with the given text, such as the row number.
     */
    public HelpersView(Activity activity, String title, String editName, String tag, OnHelperCheckedListener listener) {
        this.title = title;
        this.editName = editName;

        this.onHelperCheckedListener = listener;

        view = View.inflate(activity, R.layout.fragment_helpers_add, null);
        view.setTag(tag);

        initView(view);
    }

    public View getView() {
        return view;
    }

    private void initView(View view) {
        checkBox = view.findViewById(R.id.checkBoxHelper);
        checkBox.setOnCheckedChangeListener(this);
        // Reports the starting checkbox state to the listener during construction, before the
        // caller has stored or added this row.
        onHelperCheckedListener.onHelperChecked(this, checkBox.isChecked());

        editTextHelper = view.findViewById(R.id.tif_fragment_add_helper);
        editTextHelper.setText(editName);
        editTextHelper.setHint(title);
        editTextHelper.setRequired(true);
        // Adds a colon to the hint while the field has focus, so a hint T shows as "T:".
        editTextHelper.setOnFocusChangeListener((v, hasFocus) -> editTextHelper.setHint(hasFocus ? title + ":" : title));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Stored before the listener is called, so the listener sees the new state when it scans
        // the rows.
        isFragmentAddHelperCheked = isChecked;
        if (onHelperCheckedListener != null)
            onHelperCheckedListener.onHelperChecked(this, isChecked);
    }

    public boolean isFragmentAddHelperCheked() {
        return isFragmentAddHelperCheked;
    }

    public void setFragmentAddHelperCheked(boolean fragmentAddHelperCheked) {
        isFragmentAddHelperCheked = fragmentAddHelperCheked;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the inner EditText, whose text the screen reads when saving.
     */
    public EditText getEditTextHelper() {
        return editTextHelper.getEditText();
    }

    public TextInputField getInputField() {
        return editTextHelper;
    }

    public void setRequired(boolean required) {
        editTextHelper.setRequired(required);
    }

    /**
     * Receives each checked-state change, plus one call with the initial state while a row is
     * being built.
     */
    public interface OnHelperCheckedListener {
        void onHelperChecked(HelpersView helpersView, boolean isChecked);
    }
}
