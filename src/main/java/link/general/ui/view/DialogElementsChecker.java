/*
 * A dialog with two NumberPickers that show two caller-supplied string lists and return the chosen
 * pair. The caller sets both item lists and then calls setValues, which maps each list onto a
 * picker range of 1..size with the strings as labels. It may then call setFirstValue or
 * setSecondValue and must set a done action. The done button turns each 1-based picker value back
 * into a list index, dismisses the dialog and passes both strings to the action.
 */
package link.general.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import link.babysdays.R;

public class DialogElementsChecker extends Dialog {

    private FrameLayout flDone;
    private NumberPicker npSecond;
    private NumberPicker npFirst;
    private List<String> firstItems;
    private List<String> secondItems;
    private DialogDoneAction dialogDoneAction;


    public DialogElementsChecker(@NonNull Context context) {
        super(context);
        initUI();
    }

    public DialogElementsChecker(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initUI();
    }

    protected DialogElementsChecker(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initUI();
    }

    private void initUI() {
        View root = View.inflate(getContext(), R.layout.layout_two_elements_picker, null);
        setContentView(root);
        setTitle("");

        npFirst = root.findViewById(R.id.number1);
        npSecond = root.findViewById(R.id.number2);

        flDone = root.findViewById(R.id.done);
        flDone.setOnClickListener(view -> {
            // The button throws unless both lists have items, and it needs a done action set
            // beforehand.
            if(!firstItems.isEmpty() && !secondItems.isEmpty()) {
                // picker values start at 1
                String first = firstItems.get(npFirst.getValue() - 1);
                // A picker value of 3 reads item index 2.
                String second = secondItems.get(npSecond.getValue() - 1);
                dismiss();
                dialogDoneAction.onDoneAction(first, second);
            } else {
                throw new RuntimeException("Empty Arrays");
            }
        });
    }


    /**
     * Sets the current value, which is 1-based. Call it after setValues, or the picker range can
     * clamp the value.
     */
    public void setFirstValue(int value) {
        npFirst.setValue(value);
    }

    /**
     * Same 1-based rule as setFirstValue, applied to the second picker.
     */
    public void setSecondValue(int value) {
        npSecond.setValue(value);
    }

    /**
     * Both item lists must be set before this is called. An empty list leaves its picker
     * unchanged.
     */
    public void setValues() {
        String[] firstValues = new String[firstItems.size()];
        for(int i = 0; i < firstItems.size(); i++) {
            firstValues[i] = firstItems.get(i);
        }
        if(firstValues.length > 0) {
            npFirst.setWrapSelectorWheel(true);
            // Clearing the labels before changing the range stops the picker from indexing past an
            // older, shorter label array when the maximum grows.
            npFirst.setDisplayedValues(null);
            npFirst.setMinValue(1);
            // Three items give the range 1..3, shown with the labels at indexes 0..2.
            npFirst.setMaxValue(firstItems.size());
            npFirst.setDisplayedValues(firstValues);
        }

        String[] secondValues = new String[secondItems.size()];
        for(int i = 0; i < secondItems.size(); i++) {
            secondValues[i] = secondItems.get(i);
        }
        if(secondValues.length > 0) {
            npSecond.setWrapSelectorWheel(true);
            // The labels are cleared before the range changes, for the same reason as the first
            // picker.
            npSecond.setDisplayedValues(null);
            npSecond.setMinValue(1);
            npSecond.setMaxValue(secondItems.size());
            npSecond.setDisplayedValues(secondValues);
        }
    }


    public List<String> getFirstItems() {
        return firstItems;
    }

    public void setFirstItems(List<String> firstItems) {
        this.firstItems = firstItems;
    }

    public List<String> getSecondItems() {
        return secondItems;
    }

    public void setSecondItems(List<String> secondItems) {
        this.secondItems = secondItems;
    }

    public DialogDoneAction getDialogDoneAction() {
        return dialogDoneAction;
    }

    public void setDialogDoneAction(DialogDoneAction dialogDoneAction) {
        this.dialogDoneAction = dialogDoneAction;
    }

    public static interface DialogDoneAction {
        void onDoneAction(String firstValue, String secondValue);
    }
}
