/*
 * Shows a dialog for writing a note, optionally with number pickers for an hour, a second value
 * and a minute supplied as AdditionalElement entries, and reports the result through a local
 * broadcast. newInstanceDialog puts the child id, title, note and elements into the arguments;
 * onViewCreated reads them back, fills the views and wires the pickers, whose selections update
 * the summary texts shown in collapsed rows. Save broadcasts NOTES_DIALOG_ACTION carrying a
 * PositiveNotesEvent under NOTES_POSITIVE_ACTION. Cancel, back press, and a touch-down while the
 * keyboard is hidden broadcast the same action with no extra. A keyboard visibility listener
 * collapses open pickers and is unregistered in dismiss.
 */
package link.admin_side.daily.common;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import link.babysdays.R;
import link.general.LogApp;
import link.general.utils.OtherUtils;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar;

public class NotesDialog extends DialogFragment implements MotionEventListener {

    /**
     * Extra key for the PositiveNotesEvent; since save and cancel both send NOTES_DIALOG_ACTION,
     * receivers tell them apart by whether this extra is present.
     */
    public static final String NOTES_POSITIVE_ACTION = "NOTES_POSITIVE_ACTION";
    public static final String NOTES_DIALOG_ACTION = "NOTES_DIALOG_ACTION";
    private static final String ARG_TITLE = "ARG_TITLE";
    private static final String ARG_NOTE = "ARG_NOTE";
    private static final String ARG_CHILD_ID = "ARG_CHILD_ID";

    private static final String ARG_ADDITIONAL_SHOW = "ARG_ADDITIONAL_SHOW";
    private static final String ARG_ADDITIONAL = "ARG_ADDITIONAL";
    private static final String STATE_VALUE_TYPE = "STATE_VALUE_TYPE";

    /**
     * isEditMode and extraData are not put in the arguments or the saved state, so the caller must
     * set them on each instance and they are lost if the fragment is recreated; both are copied
     * into the event on save.
     */
    public boolean isEditMode = false;

    public String extraData;
    /**
     * Initial text of the second summary value, and the only field that onSaveInstanceState keeps.
     */
    public String valueType = "";

    /**
     * Assigned in onViewCreated and invoked by back press and by onMotionEvent, so those paths
     * rely on the view having been created.
     */
    View cancel;
    private Unregistrar unregistrar;

    /**
     * Kept current by the keyboard listener; onMotionEvent uses it to choose between hiding the
     * keyboard and cancelling.
     */
    private boolean isKeyboardVisible;

    /**
     * Creates a notes dialog with the given child, title, note and additional picker elements.
     */
    public static NotesDialog newInstanceDialog(@NonNull String childId,
                                                @NonNull String title,
                                                @Nullable String note,
                                                boolean showAdditional,
                                                @Nullable final AdditionalElement... elements) {
        NotesDialog dialog = new NotesDialog();
        // The second element's current value is taken only when at least two elements are given.
        if (elements != null && elements.length > 1) {
            // Only stored on this instance, not in the arguments bundle; it is kept across
            // recreation through the saved instance state.
            dialog.valueType = elements[1].getCurrValue();
            LogApp.debug("notesDialog", " Curr Value Weak Create " + elements[1].getCurrValue());
        }
        Bundle arguments = new Bundle();
        arguments.putString(ARG_CHILD_ID, childId);
        arguments.putString(ARG_TITLE, title);
        arguments.putString(ARG_NOTE, note);
        arguments.putBoolean(ARG_ADDITIONAL_SHOW, showAdditional);
        // The array is stored as given, including null when no elements are passed.
        arguments.putParcelableArray(ARG_ADDITIONAL, elements);
        dialog.setArguments(arguments);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The current value is the fallback, so a missing key keeps whatever newInstanceDialog
            // assigned.
            valueType = savedInstanceState.getString(STATE_VALUE_TYPE, valueType);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_VALUE_TYPE, valueType);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The background is made transparent so only the layout's own shapes show, then the window
        // is set to full width with height wrapped to content. The dialog exists by onStart, which
        // getDialogWindow requires.
        getDialogWindow().setBackgroundDrawable(new ColorDrawable(0));
        getDialogWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        LogApp.debug("notesDialog", " onCreateView " + getDialog() + " / " + getView());
        View view = View.inflate(getActivity(), R.layout.layout_dialog_notes, container);
        return view;
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final WeakReference<AdditionalElement[]> additionalElements;
        if (getArguments() != null) {
            // Null when no elements were stored; the later checks on get() cover that case.
            additionalElements = new WeakReference<>((AdditionalElement[]) getArguments().getParcelableArray(ARG_ADDITIONAL));
        } else {
            additionalElements = null;
        }

        // Single-element arrays let the lambdas below share and change the selected hour and
        // minute, since captured locals must be effectively final.
        final String[] hour = new String[1];
        final String[] minute = new String[1];

        SimpleDateFormat simpleDateFormatHour = new SimpleDateFormat("HH", Locale.getDefault());
        SimpleDateFormat simpleDateFormatMinute = new SimpleDateFormat("mm", Locale.getDefault());
        // Whenever elements are present, elements 0 and 2 get the current time, replacing any
        // value the caller set; at 09:05 they become "09" and "05". Index 2 is read whenever the
        // array is non-empty, so callers passing elements supply at least three.
        if (additionalElements != null && additionalElements.get() != null && additionalElements.get().length != 0) {
            hour[0] = simpleDateFormatHour.format(Calendar.getInstance().getTime());
            minute[0] = simpleDateFormatMinute.format(Calendar.getInstance().getTime());
            additionalElements.get()[0].setCurrValue(hour[0]);
            additionalElements.get()[2].setCurrValue(minute[0]);
        }

        final TextView tvTitle = view.findViewById(R.id.tvTitle);
        final EditText edtNote = view.findViewById(R.id.edtNote);

        final TextView tvFirstKey = view.findViewById(R.id.tvFirstKey);
        final TextView tvSecondKey = view.findViewById(R.id.tvSecondKey);

        final TextView tvFirstValue = view.findViewById(R.id.tvFirstValue);
        final TextView tvSecondValue = view.findViewById(R.id.tvSecondValue);

        final TextView tvFirstName = view.findViewById(R.id.tvFirstName);
        final TextView tvSecondName = view.findViewById(R.id.tvSecondName);

        final RelativeLayout rlFirst = view.findViewById(R.id.rlFirst);
        final RelativeLayout rlSecond = view.findViewById(R.id.rlSecond);

        final NumberPicker npFirst = view.findViewById(R.id.loopFirst);
        final NumberPicker npFirst2 = view.findViewById(R.id.loopFirst_2);
        final NumberPicker npSecond = view.findViewById(R.id.loopSecond);

        final LinearLayout llContent1 = view.findViewById(R.id.llContentFirst);
        final LinearLayout llContent2 = view.findViewById(R.id.llContentSecond);

        cancel = view.findViewById(R.id.tvCancel);
        cancel.setOnClickListener(v -> {
            // A broadcast without the positive extra signals a cancel to receivers.
            LocalBroadcastManager.getInstance(getActivity())
                    .sendBroadcast(new Intent(NOTES_DIALOG_ACTION));
            dismiss();
        });

        view.findViewById(R.id.tvSave).setOnClickListener(v -> {
            // The summary texts supply the first two picker values, for example "09:05" and the
            // chosen second value. The last argument is the current value of a fourth element when
            // one exists, else null.
            PositiveNotesEvent event = new PositiveNotesEvent(isEditMode, edtNote.getText().toString(), extraData, tvFirstValue.getText().toString(), tvSecondValue.getText().toString(),
                    additionalElements != null && (additionalElements.get().length > 3) ? additionalElements.get()[3].getCurrValue() : null);
            event.setChildId(getArguments().getString(ARG_CHILD_ID));
            LocalBroadcastManager.getInstance(getActivity())
                    .sendBroadcast(new Intent(NOTES_DIALOG_ACTION)
                            .putExtra(NOTES_POSITIVE_ACTION, event));
            LogApp.debug("notesDialog", " NOTES_DIALOG_ACTION ");
            dismiss();
        });

        // Opening the hour/minute panel first collapses any open panel, then fades this panel in
        // and its row out. It then copies both pickers' current entries into hour and minute, so a
        // later change to one picker rebuilds the summary with the other's real value.
        rlFirst.setOnClickListener(v -> {
            returnDefault(view);
            OtherUtils.hideKeyboard(edtNote);

            llContent1.animate().alpha(1.0f).setDuration(250).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The panel becomes VISIBLE only when the 250 ms animation ends.
                    llContent1.setVisibility(View.VISIBLE);
                }
            });

            rlFirst.animate().alpha(0f).setDuration(250).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Alpha is restored after hiding so the row is opaque when returnDefault shows
                    // it again.
                    rlFirst.setAlpha(1f);
                    rlFirst.setVisibility(View.GONE);
                }
            });
            hour[0] = additionalElements.get()[0].getContent().get(npFirst.getValue());
            minute[0] = additionalElements.get()[2].getContent().get(npFirst2.getValue());
        });

        if (additionalElements != null && additionalElements.get() != null && additionalElements.get().length != 0) {
            // The second panel can only be opened when the second element has entries; otherwise
            // tapping its row does nothing.
            if (additionalElements.get()[1].getContent().size() > 0) {
                rlSecond.setOnClickListener(v -> {
                    returnDefault(view);
                    OtherUtils.hideKeyboard(edtNote);

                    llContent2.animate().alpha(1.0f).setDuration(250).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            llContent2.setVisibility(View.VISIBLE);
                        }
                    });

                    rlSecond.animate().alpha(0f).setDuration(250).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            rlSecond.setAlpha(1f);
                            rlSecond.setVisibility(View.GONE);
                        }
                    });
                });
            }
        } else {
            // With no elements, the picker area and its dividers are hidden, leaving only the
            // note.
            view.findViewById(R.id.llContent).setVisibility(View.GONE);
            view.findViewById(R.id.viewDivider).setVisibility(View.GONE);
            view.findViewById(R.id.viewDividerLast).setVisibility(View.GONE);
        }

        tvTitle.setOnClickListener(v -> {
            returnDefault(view);
            OtherUtils.hideKeyboard(edtNote);
        });
        // Tapping either picker label only collapses panels and restores both rows; it opens
        // nothing.
        tvFirstName.setOnClickListener(commonListener(view));
        tvSecondName.setOnClickListener(commonListener(view));

        try {
            // A registration failure is only recorded, so the dialog still opens and unregistrar
            // stays null, which dismiss checks. Each time the keyboard opens, the picker panels
            // are collapsed.
            unregistrar = KeyboardVisibilityEvent.registerEventListener(
                    getActivity(),
                    isOpen -> {
                        isKeyboardVisible = isOpen;
                        if (isKeyboardVisible) {
                            returnDefault(view);
                        }
                    });
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }

        if (getArguments() != null) {
            tvTitle.setText(getArguments().getString(ARG_TITLE));

            // A missing or empty note leaves the field untouched.
            if ((getArguments().getString(ARG_NOTE) != null) && !getArguments().getString(ARG_NOTE).isEmpty()) {
                edtNote.setText(getArguments().getString(ARG_NOTE));
            }

            // The flag controls only the save button; the divider is shown either way.
            if (getArguments().getBoolean(ARG_ADDITIONAL_SHOW)) {
                view.findViewById(R.id.tvSave).setVisibility(View.VISIBLE);
                view.findViewById(R.id.viewDivider).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.tvSave).setVisibility(View.GONE);
                view.findViewById(R.id.viewDivider).setVisibility(View.VISIBLE);
            }

            // Without elements the pickers get no values or listeners.
            if (additionalElements == null || (additionalElements.get() == null) || additionalElements.get().length == 0) {
                return;
            }

            tvFirstKey.setText(additionalElements.get()[0].getType());

            // The first summary reads hour:minute, built from the values set to the current time
            // above.
            String value = additionalElements.get()[0].getCurrValue() + ":" + additionalElements.get()[2].getCurrValue();
            tvFirstValue.setText(value);

            tvFirstName.setText(additionalElements.get()[0].getType());

            LogApp.debug("notesDialog", " Curr Value Weak " + valueType);
            if (additionalElements.get().length > 1) {
                String type = additionalElements.get()[1].getType();
                tvSecondKey.setText(type);
                // Shows valueType rather than the element's value, so a recreated dialog keeps the
                // saved text.
                tvSecondValue.setText(valueType);
                tvSecondName.setText(type);
            }

            // Index of the first entry equal to the hour value; stays 0 when none match.
            int btnFirstSelected = 0;

            for (int i = 0; i < additionalElements.get()[0].getContent().size(); i++) {
                if (additionalElements.get()[0].getCurrValue().equals(additionalElements.get()[0].getContent().get(i))) {
                    btnFirstSelected = i;
                    break;
                }
            }

            String[] displayedValuesFirst = new String[additionalElements.get()[0].getContent().size()];
            for (int i = 0; i < additionalElements.get()[0].getContent().size(); i++) {
                displayedValuesFirst[i] = additionalElements.get()[0].getContent().get(i);
            }

            LogApp.debug("notesDialog", " strings " + displayedValuesFirst);
            LogApp.debug("notesDialog", " strings size " + displayedValuesFirst.length);
            LogApp.debug("notesDialog", " initPos " + btnFirstSelected);

            // With the minimum at 0 and the maximum at length-1, picker values map directly to
            // list indexes for the change listener.
            setupLoopView(npFirst);
            npFirst.setDisplayedValues(displayedValuesFirst);
            npFirst.setMaxValue(displayedValuesFirst.length - 1);
            npFirst.setValue(btnFirstSelected);
            npFirst.setOnValueChangedListener((picker, oldVal, newVal) -> {
                LogApp.debug("notesDialog", " newVal " + newVal);
                // Changing the hour rebuilds the summary with the last minute held in minute.
                hour[0] = additionalElements.get()[0].getContent().get(newVal);
                tvFirstValue.setText(hour[0] + ":" + minute[0]);
            });

            if (additionalElements.get().length > 1) {

                String valueOfType = additionalElements.get()[1].getCurrValue();
                List<String> strings = additionalElements.get()[1].getContent();

                int size = strings.size();
                String[] displayedValues = new String[size];
                int initPos = 0;
                for (int i = 0; i < size; i++) {
                    displayedValues[i] = strings.get(i);

                    // TextUtils.equals accepts nulls, and with no break the last equal entry wins,
                    // unlike the hour and minute searches, which stop at the first match.
                    if (TextUtils.equals(valueOfType, displayedValues[i])) {
                        initPos = i;
                    }

                }

                // With an empty list the second picker is left unconfigured.
                if (size > 0) {
                    setupLoopView(npSecond);
                    npSecond.setDisplayedValues(displayedValues);
                    npSecond.setMaxValue(size - 1);
                    npSecond.setValue(initPos);
                }
                // Runs of two or more whitespace characters become one space in the shown value,
                // so "a   b" shows as "a b"; the initial text from valueType is not collapsed this
                // way.
                npSecond.setOnValueChangedListener((picker, oldVal, newVal) -> tvSecondValue.setText(additionalElements.get()[1].getContent().get(newVal).replaceAll("\\s{2,}", " ")));

                // initPos is reused for the minutes. It is reset first, so index 0 is used when
                // no minute matches.
                initPos = 0;
                for (int i = 0; i < additionalElements.get()[2].getContent().size(); i++) {
                    if (additionalElements.get()[2].getCurrValue().equals(additionalElements.get()[2].getContent().get(i))) {
                        initPos = i;
                        break;
                    }
                }

                String[] displayedValuesMinutes = new String[additionalElements.get()[2].getContent().size()];
                for (int i = 0; i < additionalElements.get()[2].getContent().size(); i++) {
                    displayedValuesMinutes[i] = additionalElements.get()[2].getContent().get(i);
                }

                // Minutes use the third element the same way hours use the first, and a change
                // rebuilds the summary with the hour held in hour.
                setupLoopView(npFirst2);
                npFirst2.setDisplayedValues(displayedValuesMinutes);
                npFirst2.setMaxValue(displayedValuesMinutes.length - 1);
                npFirst2.setValue(initPos);
                npFirst2.setOnValueChangedListener((picker, oldVal, newVal) -> {
                    LogApp.debug("notesDialog", " newVal " + newVal);
                    minute[0] = additionalElements.get()[2].getContent().get(newVal);
                    tvFirstValue.setText(hour[0] + ":" + minute[0]);
                });
            }
        }
    }

    /**
     * Stops the wheel at both ends and starts the range at 0; callers set the displayed values and
     * the maximum afterwards.
     */
    private void setupLoopView(NumberPicker picker) {
        picker.setWrapSelectorWheel(false);
        picker.setMinValue(0);
    }

    private OnClickListener commonListener(final View view) {
        return v -> returnDefault(view);
    }

    /**
     * Fades out each visible panel over 250 ms, hiding it and resetting its alpha when the
     * animation ends, while both collapsed rows are shown at once.
     */
    private void returnDefault(final View view) {
        if (view.findViewById(R.id.llContentFirst).getVisibility() == View.VISIBLE) {
            view.findViewById(R.id.llContentFirst).animate().alpha(0.0f).setDuration(250).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    view.findViewById(R.id.llContentFirst).setAlpha(1f);
                    view.findViewById(R.id.llContentFirst).setVisibility(View.GONE);
                }
            });
        }
        if (view.findViewById(R.id.llContentSecond).getVisibility() == View.VISIBLE) {
            view.findViewById(R.id.llContentSecond).animate().alpha(0.0f).setDuration(250).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    view.findViewById(R.id.llContentSecond).setAlpha(1f);
                    view.findViewById(R.id.llContentSecond).setVisibility(View.GONE);
                }
            });
        }
        view.findViewById(R.id.rlFirst).setVisibility(View.VISIBLE);
        view.findViewById(R.id.rlSecond).setVisibility(View.VISIBLE);
    }

    @Override
    public void dismiss() {
        // Unregistering here covers both save and cancel, since each ends by calling dismiss.
        super.dismiss();
        if (unregistrar != null) {
            unregistrar.unregister();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back press is routed to the cancel view so receivers get the cancel broadcast. With
        // cancelling turned off, outside touches do not close the dialog by themselves.
        Dialog dialog = new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                cancel.callOnClick();
            }
        };
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @NonNull
    private Window getDialogWindow() {
        // Throws instead of returning null, so callers can use the window directly.
        Window dialogWindow = getDialog().getWindow();
        if (dialogWindow == null) {
            throw new RuntimeException("dialog window is null");
        }
        return dialogWindow;
    }

    @Override
    public void onMotionEvent(MotionEvent event) {
        // Only a touch-down while the dialog exists counts. With the keyboard open it just hides
        // the keyboard; otherwise it cancels the dialog the same way the cancel view does.
        if ((event.getAction() == MotionEvent.ACTION_DOWN) && (getDialog() != null)) {
            if (isKeyboardVisible) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getDialog().getCurrentFocus().getWindowToken(), 0);
            } else
                cancel.callOnClick();
        }
    }
}
