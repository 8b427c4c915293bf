/*
 * Shows a titled wheel of string choices for one child and reports the outcome through local
 * broadcasts rather than callbacks. getInstance packs the child, title and items into the fragment
 * arguments. onViewCreated reads them back, fills the NumberPicker and tracks the selection in
 * pickedIndex and pickedValue. Save dismisses the dialog and broadcasts the pick together with the
 * child and the full item list, while Cancel and back press broadcast the cancel action. Touching
 * outside does not close the dialog, so the user leaves it through Save, Cancel or back.
 */
package link.admin_side.contracts;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import link.babysdays.R;
import link.general.LogApp;
import link.general.models.BaseChild;

public class PickerDialog extends DialogFragment {


    /**
     * Extra keys carried on the positive broadcast; PICKER_ITEMS also keys the item array in the
     * fragment arguments.
     */
    public static final String PICKER_PICKED_INDEX = "PICKER_PICKED_INDEX";
    public static final String PICKER_PICKED_VALUE = "PICKER_PICKED_VALUE";
    public static final String PICKER_CHILD_ID = "PICKER_CHILD_ID";
    public static final String PICKER_ITEMS = "PICKER_ITEMS";
    private static final String ARG_CHILD_ID = "ARG_CHILD_ID";
    private static final String ARG_TITLE = "ARG_TITLE";
    /**
     * Receivers must register for these string values, which are not always the same as the
     * constant names.
     */
    public static final String PICKER_ACTION_CANCEL = "PICKER_ACTION_CANCEL";
    public static final String PICKER_ACTION_POSITIVE = "PICKER_ACTION_SAVE";

    /**
     * Current selection, updated by the picker listener. It starts at item 0 when items exist;
     * otherwise it stays null and 0 and is sent that way.
     */
    String pickedValue;
    int pickedIndex;

    View cancel;


    /**
     * The child travels through the arguments as a Serializable, so any BaseChild subclass passed
     * here must serialize. It is returned unchanged under PICKER_CHILD_ID on save.
     */
    public static PickerDialog getInstance(BaseChild child, String title, String[] items) {
        PickerDialog pickerDialog = new PickerDialog();
        Bundle args = new Bundle();
        args.putSerializable(ARG_CHILD_ID, child);
        args.putString(ARG_TITLE, title);
        args.putSerializable(PICKER_ITEMS, items);
        pickerDialog.setArguments(args);
        return pickerDialog;
    }


    public PickerDialog() {
    }

    @Override
    public void onStart() {
        super.onStart();

        //Needed to remove the white window behind the dialog:
        getDialogWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        // Makes the dialog full width and as tall as its content; this runs here, once the dialog
        // and its window exist.
        getDialogWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogApp.debug("notesDialog", " onCreateView " + getDialog() + " / " + getView());
        return View.inflate(getActivity(), R.layout.layout_dialog_picker, container);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments();
        String[] timings = (String[]) args.getSerializable(PICKER_ITEMS);
        ((TextView) view.findViewById(R.id.tvTitle)).setText(args.getString(ARG_TITLE));

        cancel = view.findViewById(R.id.tvCancel);
        // Cancel broadcasts before dismissing. onBackPressed reuses this listener, so it must be
        // set before back can be pressed.
        cancel.setOnClickListener(v -> {
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent(PICKER_ACTION_CANCEL));
            dismiss();
        });

        View save = view.findViewById(R.id.tvSave);
        // Save dismisses first and then broadcasts the current pickedIndex and pickedValue.
        save.setOnClickListener(v -> {
            dismiss();
            sendPositiveBroadcast();
        });

        // With null or empty items the picker is left unconfigured and the pick stays null.
        // Otherwise indices 0 to length-1 map to the strings, e.g. three items give a max value of
        // 2.
        if (timings != null && timings.length > 0) {
            NumberPicker numberPicker = view.findViewById(R.id.loopSecond);
            numberPicker.setDisplayedValues(timings);
            numberPicker.setWrapSelectorWheel(false);
            numberPicker.setMinValue(0);
            numberPicker.setMaxValue(timings.length - 1);
            numberPicker.setValue(0);
            numberPicker.setFocusable(true);
            numberPicker.setFocusableInTouchMode(true);

            // Scrolling to index 1 of {"5 min","10 min"} sets pickedIndex to 1 and pickedValue to
            // "10 min".
            numberPicker.setOnValueChangedListener((picker, oldVal, newIndex) -> {
                pickedIndex = newIndex;
                pickedValue = timings[newIndex];
            });

            pickedValue = timings[0];
            pickedIndex = 0;
        }


    }


    /**
     * Re-reads the items from the arguments so receivers get the list alongside the index and can
     * resolve it themselves.
     */
    void sendPositiveBroadcast() {
        Bundle args = getArguments();
        String[] timings = (String[]) args.getSerializable(PICKER_ITEMS);

        Intent intent = new Intent(PICKER_ACTION_POSITIVE);
        intent.putExtra(PICKER_PICKED_VALUE, pickedValue);
        intent.putExtra(PICKER_PICKED_INDEX, pickedIndex);
        intent.putExtra(PICKER_CHILD_ID, args.getSerializable(ARG_CHILD_ID));

        intent.putExtra(PICKER_ITEMS, timings);

        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

    }


    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // Back press is routed to the cancel button so it sends the same cancel broadcast; this
        // depends on cancel having been assigned in onViewCreated.
        Dialog dialog = new Dialog(getActivity(), getTheme()) {
            // Back press behaves like the cancel button
            @Override
            public void onBackPressed() {
                cancel.callOnClick();
            }
        };

        //Do not allow to cancel the dialog by the user:
        dialog.setCancelable(false);

        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    /**
     * Throws instead of returning null so callers can use the window directly.
     */
    private Window getDialogWindow() {
        Window window = getDialog().getWindow();
        if (window == null) {
            throw new RuntimeException("dialog window is null");
        }
        return window;
    }

}
