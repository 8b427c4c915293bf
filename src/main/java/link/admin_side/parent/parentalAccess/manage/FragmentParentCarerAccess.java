/*
 * Shows and edits per-section access rights for up to two parents or carers, as two columns of 27
 * checkboxes, each with its own select-all box. newInstance packs a Parents.Parent and an
 * MDparents into the argument bundle, and onCreate unpacks them. onCreateView inflates the layout
 * and calls init, which binds every box, ticks it from the MDparents options at positions 0 and 1,
 * syncs each select-all box, and then shows or hides column 1 according to the host activity's
 * isCheckAccess flag. While the screen is up, a tap on an item re-runs checkParent1 or
 * checkParent2, and a tap on a select-all box runs checkBox or checkBox2. The host then calls
 * getValuesTo to collect the ticked sections as "on" entries under p1_ and p2_ keys.
 */
package link.admin_side.parent.parentalAccess.manage;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.HashMap;

import link.admin_side.parent.parentalAccess.data.MDparents;
import link.admin_side.parent.parentalAccess.data.Parents;
import link.babysdays.R;
import link.general.TotalApp;
import link.general.ui.view.InfocellHelperView;
import link.general.utils.TextUtils;

/**
 * Must be built with newInstance and hosted by ParentalAccessAddEditActivity. onCreate reads the
 * argument bundle without a null check, and init, getValuesTo and its overload cast getActivity()
 * to that class, which throws ClassCastException under any other host.
 */
public class FragmentParentCarerAccess extends Fragment {
    /**
     * Column 1 boxes are the diary box, checkBox2_1 to checkBox17_1 and the ten cb...1 boxes, 27
     * items in all, plus the select-all checkAll1. They are loaded from options entry 0, written
     * under p1_ keys, and hidden together with textViewSign1 by setGoneSecondParent.
     */
    private CheckBox checkBoxDiary1, checkBox2_1, checkBox3_1, checkBox4_1,
            checkBox5_1, checkBox6_1, checkBox7_1, checkBox8_1, checkBox9_1,
            checkBox10_1, checkBox11_1, checkBox12_1, checkBox13_1, checkBox14_1, checkBox15_1, checkBox16_1, checkBox17_1, cbSleep1,
            cbBottle1, cbDailyNotes1, cbCalendar1, cbLiveFeed1, cbLocalAuth1, cbStartPoint1, cbSunCream1, cbBodyTemp1, cbGeneralSignatures1, checkAll1;
    /**
     * Column 2 mirrors column 1 item for item and is loaded from options entry 1. Nothing in this
     * class hides it, and its p2_ keys are written only while the host's isCheckAccess is true.
     */
    private CheckBox checkBoxDiary2,
            checkBox2_2, checkBox3_2, checkBox4_2, checkBox5_2, checkBox6_2, checkBox7_2,
            checkBox8_2, checkBox9_2, checkBox10_2, checkBox11_2, checkBox12_2, checkBox13_2,
            checkBox14_2, checkBox15_2, checkBox16_2, checkBox17_2,
            cbSleep2, cbBottle2, cbDailyNotes2, cbCalendar2, cbLiveFeed2, cbLocalAuth2, cbStartPoint2, cbSunCream2, cbBodyTemp2, cbGeneralSignatures2, checkAll2;
    /**
     * Parent read from the "par" argument. Only its first name is used, for the header, and a null
     * value leaves the header text as the layout set it.
     */
    private Parents.Parent parent;
    /**
     * Info cell at the top of the layout whose text init replaces when a parent is present.
     */
    private InfocellHelperView textHead;
    /**
     * Column labels; textViewSign2 reads "2" when column 1 is shown and "1" when it is hidden.
     */
    private TextView textViewSign1, textViewSign2;
    /**
     * Stored access options read from the "mad" argument. setCheckedFirstParent and
     * setCheckedSecondParent read its options at positions 0 and 1, so both entries must exist or
     * get throws.
     */
    private MDparents mDparents;
    public boolean checkSecPar;
    /**
     * Set true in onActivityCreated and never reset in this class, so it only records that that
     * step has run at least once.
     */
    public boolean isShow;
    /**
     * checkSecond is written by checkParent2 with an inverted sense: false when every column-2
     * item is ticked, true when at least one is clear.
     */
    boolean checkFirst, checkSecond;

    final CompoundButton.OnCheckedChangeListener checkedChangeListener2 = (compoundButton, b) -> checkParent2();

    final CompoundButton.OnCheckedChangeListener checkedChangeListener = (compoundButton, b) -> checkParent1();

    /**
     * The items get a click listener rather than a checked-change listener because OnClickListener
     * fires only on a user tap. As a result, setChecked calls made by checkBox and by the loaders
     * do not run checkParent1 once per box.
     */
    final View.OnClickListener listenerParent1 = view -> checkParent1();

    /**
     * Column-2 counterpart, attached to all 27 column-2 items; a tap re-evaluates checkAll2 and
     * checkSecond.
     */
    final  View.OnClickListener listenerParent2 = view -> checkParent2();

    /**
     * Factory that stores both objects in the arguments bundle so that onCreate can read them
     * back, including after the system recreates the fragment from saved state. Both must be
     * Serializable. mDparents must not be null, because init reads its options without a check.
     */
    public static FragmentParentCarerAccess newInstance(Parents.Parent parent, MDparents mDparents) {

        Bundle args = new Bundle();
        // The keys "par" and "mad" must match the ones read in onCreate.
        args.putSerializable("par", parent);
        args.putSerializable("mad", mDparents);
        FragmentParentCarerAccess fragment = new FragmentParentCarerAccess();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads the two objects back under the same keys. getArguments() is non-null only when the
     * fragment was created by newInstance, so constructing it directly makes this throw.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Casts back to the types stored by newInstance; any other type under these keys throws
        // ClassCastException.
        parent = (Parents.Parent) getArguments().getSerializable("par");
        mDparents = (MDparents) getArguments().getSerializable("mad");
    }

    /**
     * Builds the view, applies the region-specific texts, then binds and fills every checkbox
     * through init before returning the view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With a null parent the inflater does not resolve the root's layout_ attributes against
        // container; the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_parent_carer_access, null);
        // The diary row is hidden in every case. Its two boxes are still bound, loaded from the
        // options, set by the select-all boxes and counted by checkParent1 and checkParent2.
        view.findViewById(R.id.rlDiary).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.tvToiletTitle)).setText(getString(R.string.parentalAccess_edit_checkbox_toileting_title));
        ((TextView) view.findViewById(R.id.tvToiletDesc)).setText(getString(R.string.parentalAccess_edit_checkbox_toileting));
        ((TextView) view.findViewById(R.id.tvAccountTitle)).setText(getString(R.string.parentalAccess_edit_checkbox_accounts_title));

        // In the Scottish region one icon and three labels are swapped for their wellbeing
        // variants; other regions keep the layout's texts.
        if (TotalApp.isRegionScottish()) {
            ((ImageView) view.findViewById(R.id.imageView22)).setImageDrawable(getActivity().getResources().getDrawable(R.drawable.j3_access_wellbeing));
            ((TextView) view.findViewById(R.id.textInside6)).setText(getString(R.string.wellbeing_parentalAccess_edit_checkbox_galleries));
            ((TextView) view.findViewById(R.id.textHead2)).setText(getString(R.string.main_wellbeing_title));
            ((TextView) view.findViewById(R.id.textInside2)).setText(getString(R.string.wellbeing_parentalAccess_edit_checkbox_progress));
        }
        // Runs after onCreate has filled parent and mDparents, which init needs.
        init(view);
        return view;
    }

    /**
     * Runs after onCreateView, so isShow becomes true only once the boxes are bound and loaded.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isShow = true;
    }

    /**
     * Sets all 27 column-1 items to b, which comes from a tap on checkAll1. checkAll1 itself is
     * not touched because the tap has already toggled it. Since setChecked fires no click
     * listener, checkParent1 is not re-run for each box.
     */
    void checkBox(boolean b) {
        checkBoxDiary1.setChecked(b);
        checkBox2_1.setChecked(b);
        checkBox3_1.setChecked(b);
        checkBox4_1.setChecked(b);
        checkBox5_1.setChecked(b);
        checkBox6_1.setChecked(b);
        checkBox7_1.setChecked(b);
        checkBox8_1.setChecked(b);
        checkBox9_1.setChecked(b);
        checkBox10_1.setChecked(b);
        checkBox11_1.setChecked(b);
        checkBox12_1.setChecked(b);
        checkBox13_1.setChecked(b);
        checkBox14_1.setChecked(b);
        checkBox15_1.setChecked(b);
        checkBox16_1.setChecked(b);
        checkBox17_1.setChecked(b);
        cbBottle1.setChecked(b);
        cbDailyNotes1.setChecked(b);
        cbSleep1.setChecked(b);
        cbCalendar1.setChecked(b);
        cbLiveFeed1.setChecked(b);
        cbLocalAuth1.setChecked(b);
        cbStartPoint1.setChecked(b);
        cbSunCream1.setChecked(b);
        cbBodyTemp1.setChecked(b);
        cbGeneralSignatures1.setChecked(b);
    }

    /**
     * Column-2 version of checkBox, driven by checkAll2. It does not update checkSecond; only
     * checkParent2 writes that flag.
     */
    void checkBox2(boolean b) {
        checkBoxDiary2.setChecked(b);
        checkBox2_2.setChecked(b);
        checkBox3_2.setChecked(b);
        checkBox4_2.setChecked(b);
        checkBox5_2.setChecked(b);
        checkBox6_2.setChecked(b);
        checkBox7_2.setChecked(b);
        checkBox8_2.setChecked(b);
        checkBox9_2.setChecked(b);
        checkBox10_2.setChecked(b);
        checkBox11_2.setChecked(b);
        checkBox12_2.setChecked(b);
        checkBox13_2.setChecked(b);
        checkBox14_2.setChecked(b);
        checkBox15_2.setChecked(b);
        checkBox16_2.setChecked(b);
        checkBox17_2.setChecked(b);
        cbBottle2.setChecked(b);
        cbDailyNotes2.setChecked(b);
        cbSleep2.setChecked(b);
        cbCalendar2.setChecked(b);
        cbLiveFeed2.setChecked(b);
        cbLocalAuth2.setChecked(b);
        cbStartPoint2.setChecked(b);
        cbSunCream2.setChecked(b);
        cbBodyTemp2.setChecked(b);
        cbGeneralSignatures2.setChecked(b);
    }

    /**
     * Ticks checkAll2 only when all 27 column-2 items are ticked. Example: with 26 items ticked
     * and cbBodyTemp2 clear, the test is false, so checkAll2 is cleared and checkSecond becomes
     * true. Tapping cbBodyTemp2 then runs this method again through listenerParent2 and ticks
     * checkAll2.
     */
    void checkParent2() {
        if (checkBoxDiary2.isChecked() && checkBox2_2.isChecked() && checkBox3_2.isChecked() &&
                checkBox4_2.isChecked() && checkBox5_2.isChecked() && checkBox6_2.isChecked() &&
                checkBox7_2.isChecked() && checkBox8_2.isChecked() && checkBox9_2.isChecked() &&
                checkBox10_2.isChecked() && checkBox11_2.isChecked() && checkBox12_2.isChecked() &&
                checkBox13_2.isChecked() && checkBox14_2.isChecked() && checkBox15_2.isChecked() &&
                checkBox16_2.isChecked() && checkBox17_2.isChecked() &&
                cbBottle2.isChecked()
                && cbDailyNotes2.isChecked() && cbSleep2.isChecked() && cbCalendar2.isChecked()
                && cbLiveFeed2.isChecked() && cbLocalAuth2.isChecked() && cbStartPoint2.isChecked()
                && cbSunCream2.isChecked() && cbBodyTemp2.isChecked() && cbGeneralSignatures2.isChecked()) {


            // setChecked fires no click listener, so ticking checkAll2 here does not call
            // checkBox2 back and start a loop.
            checkAll2.setChecked(true);
            checkSecond = false;
        } else {
            checkAll2.setChecked(false);
            // True means at least one column-2 item is clear.
            checkSecond = true;
        }
    }

    /**
     * The same all-ticked test over the 27 column-1 items, driving checkAll1 only; unlike
     * checkParent2 it sets no flag. It is called from init after loading and from listenerParent1
     * on each item tap.
     */
    void checkParent1() {
        if (checkBoxDiary1.isChecked() && checkBox2_1.isChecked() && checkBox3_1.isChecked() &&
                checkBox4_1.isChecked() && checkBox5_1.isChecked() && checkBox6_1.isChecked() &&
                checkBox7_1.isChecked() && checkBox8_1.isChecked() && checkBox9_1.isChecked() &&
                checkBox10_1.isChecked() && checkBox11_1.isChecked() && checkBox12_1.isChecked() &&
                checkBox13_1.isChecked() && checkBox14_1.isChecked() && checkBox15_1.isChecked() &&
                checkBox16_1.isChecked() && checkBox17_1.isChecked() && cbDailyNotes1.isChecked() &&
                cbSleep1.isChecked() && cbBottle1.isChecked() && cbCalendar1.isChecked() &&
                cbLiveFeed1.isChecked() && cbLocalAuth1.isChecked() && cbStartPoint1.isChecked() && cbSunCream1.isChecked() &&
                cbBodyTemp1.isChecked() && cbGeneralSignatures1.isChecked()) {
            checkAll1.setChecked(true);
        } else {
            checkAll1.setChecked(false);
        }
    }

    /**
     * Order matters here. determineCheckBox must bind and load the boxes before checkParent1 and
     * checkParent2 read them. Both select-all boxes are then synced before column 1 is shown or
     * hidden.
     */
    private void init(View v) {
        textHead = v.findViewById(R.id.textBody2);
        // Without a parent the header keeps its layout text. Otherwise the formatted string
        // containing the first name is passed through TextUtils.replaceParagraphCharacter and then
        // parsed as HTML.
        if (parent != null)
            textHead.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(getString(R.string.parentalAccess_edit_spoiler_parentAccess_infocell_android, parent.getFirst_name()))));
        textViewSign1 = v.findViewById(R.id.textSign1);
        textViewSign2 = v.findViewById(R.id.textSign2);
        checkAll1 = v.findViewById(R.id.checkBox1);
        // A CheckBox toggles itself before its click listener runs, so isChecked() already returns
        // the new state. For example, tapping an unticked checkAll1 passes true and ticks all 27
        // column-1 items.
        checkAll1.setOnClickListener(view -> checkBox(checkAll1.isChecked()));
        checkAll2 = v.findViewById(R.id.checkBox2);
        // Works the same way for column 2, through checkBox2.
        checkAll2.setOnClickListener(view -> checkBox2(checkAll2.isChecked()));
        determineCheckBox(v);
        checkParent1();
        checkParent2();
        // isCheckAccess is read once here to choose the layout; getValuesTo reads it again each
        // time it is called.
        if (((ParentalAccessAddEditActivity) getActivity()).isCheckAccess) setSecondParentVisible();
        else setGoneSecondParent();
    }
    /**
     * Builds a fresh map with one "on" entry per ticked item; a clear box adds no key, so an
     * absent key means off. Example: with only checkBox2_1 and checkBox8_1 ticked and
     * isCheckAccess false, the result is {p1_progress=on, p1_gallery=on}. Call it only while the
     * fragment is attached and after onCreateView, since it reads the bound boxes and casts
     * getActivity().
     */
    public HashMap<String, String> getValuesTo() {
        HashMap<String, String> map = new HashMap<>();
        // Each key pairs with one box by position: checkBox2 is progress, checkBox3 observations,
        // and so on through checkBox17 for short-term planning, followed by the named cb boxes.
        if (checkBox2_1.isChecked()) map.put("p1_progress", "on");
        if (checkBox3_1.isChecked()) map.put("p1_observations", "on");
        if (checkBox4_1.isChecked()) map.put("p1_nextsteps", "on");
        if (checkBox5_1.isChecked()) map.put("p1_policies", "on");
        if (checkBox6_1.isChecked()) map.put("p1_permissions", "on");
        if (checkBox7_1.isChecked()) map.put("p1_medical", "on");
        if (checkBox8_1.isChecked()) map.put("p1_gallery", "on");
        if (checkBox9_1.isChecked()) map.put("p1_register", "on");
        if (checkBox10_1.isChecked()) map.put("p1_bookkeeping", "on");
        if (checkBox11_1.isChecked()) map.put("p1_communicate", "on");
        if (checkBox12_1.isChecked()) map.put("p1_meal_planning", "on");
        if (checkBox13_1.isChecked()) map.put("p1_contracts", "on");
        if (checkBox14_1.isChecked()) map.put("p1_questionnaires", "on");
        if (checkBox15_1.isChecked()) map.put("p1_risk_assessments", "on");
        if (checkBox16_1.isChecked()) map.put("p1_nappies", "on");
        if (checkBox17_1.isChecked()) map.put("p1_short_term_planning", "on");
        if (cbDailyNotes1.isChecked()) map.put("p1_notes", "on");
        if (cbSleep1.isChecked()) map.put("p1_sleeps", "on");
        if (cbBottle1.isChecked()) map.put("p1_bottles", "on");
        if (cbCalendar1.isChecked()) map.put("p1_calendar", "on");
        if (cbLiveFeed1.isChecked()) map.put("p1_livefeed", "on");
        if (cbLocalAuth1.isChecked()) map.put("p1_localauth", "on");
        if (cbCalendar1.isChecked()) map.put("p1_calendar", "on");
        if (cbLiveFeed1.isChecked()) map.put("p1_livefeed", "on");
        if (cbStartPoint1.isChecked()) map.put("p1_starting", "on");
        if (cbSunCream1.isChecked()) map.put("p1_suncream", "on");
        if (cbBodyTemp1.isChecked()) map.put("p1_child_temperatures", "on");
        if (cbGeneralSignatures1.isChecked()) map.put("p1_child_general_signature", "on");
        // Column-2 keys are added only while the host's isCheckAccess is true at call time;
        // otherwise column 2 adds nothing, whatever is ticked.
        if (((ParentalAccessAddEditActivity) getActivity()).isCheckAccess) {
            if (checkBox2_2.isChecked()) map.put("p2_progress", "on");
            if (checkBox3_2.isChecked()) map.put("p2_observations", "on");
            if (checkBox4_2.isChecked()) map.put("p2_nextsteps", "on");
            if (checkBox5_2.isChecked()) map.put("p2_policies", "on");
            if (checkBox6_2.isChecked()) map.put("p2_permissions", "on");
            if (checkBox7_2.isChecked()) map.put("p2_medical", "on");
            if (checkBox8_2.isChecked()) map.put("p2_gallery", "on");
            if (checkBox9_2.isChecked()) map.put("p2_register", "on");
            if (checkBox10_2.isChecked()) map.put("p2_bookkeeping", "on");
            if (checkBox11_2.isChecked()) map.put("p2_communicate", "on");
            if (checkBox12_2.isChecked()) map.put("p2_meal_planning", "on");
            if (checkBox13_2.isChecked()) map.put("p2_contracts", "on");
            if (checkBox14_2.isChecked()) map.put("p2_questionnaires", "on");
            if (checkBox15_2.isChecked()) map.put("p2_risk_assessments", "on");
            if (checkBox16_2.isChecked()) map.put("p2_nappies", "on");
            if (checkBox17_2.isChecked()) map.put("p2_short_term_planning", "on");
            if (cbDailyNotes2.isChecked()) map.put("p2_notes", "on");
            if (cbSleep2.isChecked()) map.put("p2_sleeps", "on");
            if (cbBottle2.isChecked()) map.put("p2_bottles", "on");
            if (cbCalendar2.isChecked()) map.put("p2_calendar", "on");
            if (cbLiveFeed2.isChecked()) map.put("p2_livefeed", "on");
            if (cbLocalAuth2.isChecked()) map.put("p2_localauth", "on");
            if (cbStartPoint2.isChecked()) map.put("p2_starting", "on");
            if (cbSunCream2.isChecked()) map.put("p2_suncream", "on");
            if (cbBodyTemp2.isChecked()) map.put("p2_child_temperatures", "on");
            if (cbGeneralSignatures2.isChecked()) map.put("p2_child_general_signature", "on");
        }
        return map;
    }

    /**
     * Writes the same key set as getValuesTo() into the caller's map instead of a new one.
     * Existing entries are kept, ticked items add or overwrite "on", and clear items remove
     * nothing, so a stale "on" from an earlier call stays in a reused map.
     */
    public void getValuesTo(HashMap<String, String> map) {
        if (checkBox2_1.isChecked()) map.put("p1_progress", "on");
        if (checkBox3_1.isChecked()) map.put("p1_observations", "on");
        if (checkBox4_1.isChecked()) map.put("p1_nextsteps", "on");
        if (checkBox5_1.isChecked()) map.put("p1_policies", "on");
        if (checkBox6_1.isChecked()) map.put("p1_permissions", "on");
        if (checkBox7_1.isChecked()) map.put("p1_medical", "on");
        if (checkBox8_1.isChecked()) map.put("p1_gallery", "on");
        if (checkBox9_1.isChecked()) map.put("p1_register", "on");
        if (checkBox10_1.isChecked()) map.put("p1_bookkeeping", "on");
        if (checkBox11_1.isChecked()) map.put("p1_communicate", "on");
        if (checkBox12_1.isChecked()) map.put("p1_meal_planning", "on");
        if (checkBox13_1.isChecked()) map.put("p1_contracts", "on");
        if (checkBox14_1.isChecked()) map.put("p1_questionnaires", "on");
        if (checkBox15_1.isChecked()) map.put("p1_risk_assessments", "on");
        if (checkBox16_1.isChecked()) map.put("p1_nappies", "on");
        if (checkBox17_1.isChecked()) map.put("p1_short_term_planning", "on");
        if (cbDailyNotes1.isChecked()) map.put("p1_notes", "on");
        if (cbSleep1.isChecked()) map.put("p1_sleeps", "on");
        if (cbBottle1.isChecked()) map.put("p1_bottles", "on");
        if (cbCalendar1.isChecked()) map.put("p1_calendar", "on");
        if (cbLiveFeed1.isChecked()) map.put("p1_livefeed", "on");
        if (cbLocalAuth1.isChecked()) map.put("p1_localauth", "on");
        if (cbCalendar1.isChecked()) map.put("p1_calendar", "on");
        if (cbLiveFeed1.isChecked()) map.put("p1_livefeed", "on");
        if (cbStartPoint1.isChecked()) map.put("p1_starting", "on");
        if (cbSunCream1.isChecked()) map.put("p1_suncream", "on");
        if (cbBodyTemp1.isChecked()) map.put("p1_child_temperatures", "on");
        if (cbGeneralSignatures1.isChecked()) map.put("p1_child_general_signature", "on");
        // Column 2 is again gated on isCheckAccess, read at call time.
        if (((ParentalAccessAddEditActivity) getActivity()).isCheckAccess) {
            if (checkBox2_2.isChecked()) map.put("p2_progress", "on");
            if (checkBox3_2.isChecked()) map.put("p2_observations", "on");
            if (checkBox4_2.isChecked()) map.put("p2_nextsteps", "on");
            if (checkBox5_2.isChecked()) map.put("p2_policies", "on");
            if (checkBox6_2.isChecked()) map.put("p2_permissions", "on");
            if (checkBox7_2.isChecked()) map.put("p2_medical", "on");
            if (checkBox8_2.isChecked()) map.put("p2_gallery", "on");
            if (checkBox9_2.isChecked()) map.put("p2_register", "on");
            if (checkBox10_2.isChecked()) map.put("p2_bookkeeping", "on");
            if (checkBox11_2.isChecked()) map.put("p2_communicate", "on");
            if (checkBox12_2.isChecked()) map.put("p2_meal_planning", "on");
            if (checkBox13_2.isChecked()) map.put("p2_contracts", "on");
            if (checkBox14_2.isChecked()) map.put("p2_questionnaires", "on");
            if (checkBox15_2.isChecked()) map.put("p2_risk_assessments", "on");
            if (checkBox16_2.isChecked()) map.put("p2_nappies", "on");
            if (checkBox17_2.isChecked()) map.put("p2_short_term_planning", "on");
            if (cbDailyNotes2.isChecked()) map.put("p2_notes", "on");
            if (cbSleep2.isChecked()) map.put("p2_sleeps", "on");
            if (cbBottle2.isChecked()) map.put("p2_bottles", "on");
            if (cbCalendar2.isChecked()) map.put("p2_calendar", "on");
            if (cbLiveFeed2.isChecked()) map.put("p2_livefeed", "on");
            if (cbLocalAuth2.isChecked()) map.put("p2_localauth", "on");
            if (cbStartPoint2.isChecked()) map.put("p2_starting", "on");
            if (cbSunCream2.isChecked()) map.put("p2_suncream", "on");
            if (cbBodyTemp2.isChecked()) map.put("p2_child_temperatures", "on");
            if (cbGeneralSignatures2.isChecked()) map.put("p2_child_general_signature", "on");
        }
    }

    /**
     * Binds the 54 item boxes, wires their click listeners, then loads their saved state. Layout
     * ids alternate by column: checkBoxN_1 is checkChild(2N-1) and checkBoxN_2 is checkChild(2N).
     * For example, checkBox5 uses checkChild9 and checkChild10, and the diary boxes take the place
     * of N = 1.
     */
    private void determineCheckBox(View view) {
        checkBoxDiary1 = view.findViewById(R.id.checkChild1);
        checkBoxDiary2 = view.findViewById(R.id.checkChild2);
        checkBox2_1 = view.findViewById(R.id.checkChild3);
        checkBox2_2 = view.findViewById(R.id.checkChild4);
        checkBox3_1 = view.findViewById(R.id.checkChild5);
        checkBox3_2 = view.findViewById(R.id.checkChild6);
        checkBox4_1 = view.findViewById(R.id.checkChild7);
        checkBox4_2 = view.findViewById(R.id.checkChild8);
        checkBox5_1 = view.findViewById(R.id.checkChild9);
        checkBox5_2 = view.findViewById(R.id.checkChild10);
        checkBox6_1 = view.findViewById(R.id.checkChild11);
        checkBox6_2 = view.findViewById(R.id.checkChild12);
        checkBox7_1 = view.findViewById(R.id.checkChild13);
        checkBox7_2 = view.findViewById(R.id.checkChild14);
        checkBox8_1 = view.findViewById(R.id.checkChild15);
        checkBox8_2 = view.findViewById(R.id.checkChild16);
        checkBox9_1 = view.findViewById(R.id.checkChild17);
        checkBox9_2 = view.findViewById(R.id.checkChild18);
        checkBox10_1 = view.findViewById(R.id.checkChild19);
        checkBox10_2 = view.findViewById(R.id.checkChild20);
        checkBox11_1 = view.findViewById(R.id.checkChild21);
        checkBox11_2 = view.findViewById(R.id.checkChild22);
        checkBox12_1 = view.findViewById(R.id.checkChild23);
        checkBox12_2 = view.findViewById(R.id.checkChild24);
        checkBox13_1 = view.findViewById(R.id.checkChild25);
        checkBox13_2 = view.findViewById(R.id.checkChild26);
        checkBox14_1 = view.findViewById(R.id.checkChild27);
        checkBox14_2 = view.findViewById(R.id.checkChild28);
        checkBox15_1 = view.findViewById(R.id.checkChild29);
        checkBox15_2 = view.findViewById(R.id.checkChild30);
        checkBox16_1 = view.findViewById(R.id.checkChild31);
        checkBox16_2 = view.findViewById(R.id.checkChild32);
        checkBox17_1 = view.findViewById(R.id.checkChild33);
        checkBox17_2 = view.findViewById(R.id.checkChild34);
        cbSleep1 = view.findViewById(R.id.cbSleep1);
        cbSleep2 = view.findViewById(R.id.cbSleep2);
        cbBottle1 = view.findViewById(R.id.cbBottle1);
        cbBottle2 = view.findViewById(R.id.cbBottle2);
        cbDailyNotes1 = view.findViewById(R.id.cbDailyNotes1);
        cbDailyNotes2 = view.findViewById(R.id.cbDailyNotes2);
        cbCalendar1 = view.findViewById(R.id.cbCalendar1);
        cbCalendar2 = view.findViewById(R.id.cbCalendar2);
        cbLiveFeed1 = view.findViewById(R.id.cbLiveFeed1);
        cbLiveFeed2 = view.findViewById(R.id.cbLiveFeed2);
        cbLocalAuth1 = view.findViewById(R.id.cbLocalAuthority1);
        cbLocalAuth2 = view.findViewById(R.id.cbLocalAuthority2);
        cbStartPoint1 = view.findViewById(R.id.cbStartPoint1);
        cbStartPoint2 = view.findViewById(R.id.cbStartPoint2);
        cbSunCream1 = view.findViewById(R.id.cbSunCream1);
        cbSunCream2 = view.findViewById(R.id.cbSunCream2);
        cbBodyTemp1 = view.findViewById(R.id.cbBodyTemp1);
        cbBodyTemp2 = view.findViewById(R.id.cbBodyTemp2);
        cbGeneralSignatures1 = view.findViewById(R.id.cbGeneralSignatures1);
        cbGeneralSignatures2 = view.findViewById(R.id.cbGeneralSignatures2);
        // The items in each column share that column's listener, so a tap re-evaluates only its
        // own select-all box.
        checkBoxDiary1.setOnClickListener(listenerParent1);
        checkBoxDiary2.setOnClickListener(listenerParent2);
        checkBox2_1.setOnClickListener(listenerParent1);
        checkBox2_2.setOnClickListener(listenerParent2);
        checkBox3_1.setOnClickListener(listenerParent1);
        checkBox3_2.setOnClickListener(listenerParent2);
        checkBox4_1.setOnClickListener(listenerParent1);
        checkBox4_2.setOnClickListener(listenerParent2);
        checkBox5_1.setOnClickListener(listenerParent1);
        checkBox5_2.setOnClickListener(listenerParent2);
        checkBox6_1.setOnClickListener(listenerParent1);
        checkBox6_2.setOnClickListener(listenerParent2);
        checkBox7_1.setOnClickListener(listenerParent1);
        checkBox7_2.setOnClickListener(listenerParent2);
        checkBox8_1.setOnClickListener(listenerParent1);
        checkBox8_2.setOnClickListener(listenerParent2);
        checkBox9_1.setOnClickListener(listenerParent1);
        checkBox9_2.setOnClickListener(listenerParent2);
        checkBox10_1.setOnClickListener(listenerParent1);
        checkBox10_2.setOnClickListener(listenerParent2);
        checkBox11_1.setOnClickListener(listenerParent1);
        checkBox11_2.setOnClickListener(listenerParent2);
        checkBox12_1.setOnClickListener(listenerParent1);
        checkBox13_1.setOnClickListener(listenerParent1);
        checkBox12_2.setOnClickListener(listenerParent2);
        checkBox13_2.setOnClickListener(listenerParent2);
        checkBox14_1.setOnClickListener(listenerParent1);
        checkBox15_1.setOnClickListener(listenerParent1);
        checkBox14_2.setOnClickListener(listenerParent2);
        checkBox15_2.setOnClickListener(listenerParent2);
        checkBox16_1.setOnClickListener(listenerParent1);
        checkBox17_1.setOnClickListener(listenerParent1);
        checkBox16_2.setOnClickListener(listenerParent2);
        checkBox17_2.setOnClickListener(listenerParent2);
        cbSleep1.setOnClickListener(listenerParent1);
        cbSleep2.setOnClickListener(listenerParent2);
        cbBottle1.setOnClickListener(listenerParent1);
        cbBottle2.setOnClickListener(listenerParent2);
        cbDailyNotes1.setOnClickListener(listenerParent1);
        cbDailyNotes2.setOnClickListener(listenerParent2);
        cbCalendar1.setOnClickListener(listenerParent1);
        cbCalendar2.setOnClickListener(listenerParent2);
        cbLiveFeed1.setOnClickListener(listenerParent1);
        cbLiveFeed2.setOnClickListener(listenerParent2);
        cbLocalAuth1.setOnClickListener(listenerParent1);
        cbLocalAuth2.setOnClickListener(listenerParent2);
        cbStartPoint1.setOnClickListener(listenerParent1);
        cbStartPoint2.setOnClickListener(listenerParent2);
        cbSunCream1.setOnClickListener(listenerParent1);
        cbSunCream2.setOnClickListener(listenerParent2);
        cbBodyTemp1.setOnClickListener(listenerParent1);
        cbBodyTemp2.setOnClickListener(listenerParent2);
        cbGeneralSignatures1.setOnClickListener(listenerParent1);
        cbGeneralSignatures2.setOnClickListener(listenerParent2);
        // Loading runs after the listeners are set, but setChecked does not fire them. That is why
        // init calls checkParent1 and checkParent2 afterwards to bring the select-all boxes in
        // line.
        setCheckedFirstParent();
        setCheckedSecondParent();
    }

    /**
     * Ticks each column-1 box from options entry 0. A value equal to "on" ticks the box, any other
     * non-null value clears it, and null leaves it as the layout set it. The comparison is
     * case-sensitive, so "On" counts as off.
     */
    private void setCheckedFirstParent() {
        if (mDparents.getOptions().get(0).getOptions().getDiaries() != null)
            checkBoxDiary1.setChecked(mDparents.getOptions().get(0).getOptions().getDiaries().equals("on"));
        if (mDparents.getOptions().get(0).getOptions().getProgress() != null)
            checkBox2_1.setChecked(mDparents.getOptions().get(0).getOptions().getProgress().equals("on"));
        if (mDparents.getOptions().get(0).getOptions().getObservation() != null)
            checkBox3_1.setChecked(mDparents.getOptions().get(0).getOptions().getObservation().equals("on"));
        if (mDparents.getOptions().get(0).getOptions().getNextsteps() != null)
            checkBox4_1.setChecked(mDparents.getOptions().get(0).getOptions().getNextsteps().equals("on"));
        if (mDparents.getOptions().get(0).getOptions().getPolicies() != null)
            checkBox5_1.setChecked(mDparents.getOptions().get(0).getOptions().getPolicies().equals("on"));
        if (mDparents.getOptions().get(0).getOptions().getPermissions() != null)
            checkBox6_1.setChecked(mDparents.getOptions().get(0).getOptions().getPermissions().equals("on"));
        if (mDparents.getOptions().get(0).getOptions().getMedical() != null)
            checkBox7_1.setChecked(mDparents.getOptions().get(0).getOptions().getMedical().equals("on"));
        if (mDparents.getOptions().get(0).getOptions().getGallery() != null)
            checkBox8_1.setChecked(mDparents.getOptions().get(0).getOptions().getGallery().equals("on"));
        if (mDparents.getOptions().get(0).getOptions().getRegister() != null)
            checkBox9_1.setChecked(mDparents.getOptions().get(0).getOptions().getRegister().equals("on"));
        if (mDparents.getOptions().get(0).getOptions().getBookkeeping() != null)
            checkBox10_1.setChecked(mDparents.getOptions().get(0).getOptions().getBookkeeping().equals("on"));
        if (mDparents.getOptions().get(0).getOptions().getCommunicate() != null)
            checkBox11_1.setChecked(mDparents.getOptions().get(0).getOptions().getCommunicate().equals("on"));
        if (mDparents.getOptions().get(0).getOptions().getMeal_planning() != null)
            checkBox12_1.setChecked(mDparents.getOptions().get(0).getOptions().getMeal_planning().equals("on"));
        if (mDparents.getOptions().get(0).getOptions().getContracts() != null)
            checkBox13_1.setChecked(mDparents.getOptions().get(0).getOptions().getContracts().equals("on"));
        if (mDparents.getOptions().get(0).getOptions().getQuestionnaires() != null)
            checkBox14_1.setChecked(mDparents.getOptions().get(0).getOptions().getQuestionnaires().equals("on"));
        if (mDparents.getOptions().get(0).getOptions().getRisk_assessments() != null)
            checkBox15_1.setChecked(mDparents.getOptions().get(0).getOptions().getRisk_assessments().equals("on"));
        if (mDparents.getOptions().get(0).getOptions().getNappies() != null)
            checkBox16_1.setChecked(mDparents.getOptions().get(0).getOptions().getNappies().equals("on"));
        if (mDparents.getOptions().get(0).getOptions().getShort_term_planning() != null)
            checkBox17_1.setChecked(mDparents.getOptions().get(0).getOptions().getShort_term_planning().equals("on"));
        if (mDparents.getOptions().get(0).getOptions().getSleeping() != null)
            cbSleep1.setChecked(mDparents.getOptions().get(0).getOptions().getSleeping().equals("on"));
        if (mDparents.getOptions().get(0).getOptions().getBottle_feeds() != null)
            cbBottle1.setChecked(mDparents.getOptions().get(0).getOptions().getBottle_feeds().equals("on"));
        if (mDparents.getOptions().get(0).getOptions().getDaily_notes() != null)
            cbDailyNotes1.setChecked(mDparents.getOptions().get(0).getOptions().getDaily_notes().equals("on"));
        if (mDparents.getOptions().get(0).getOptions().getCalendar() != null)
            cbCalendar1.setChecked(mDparents.getOptions().get(0).getOptions().getCalendar().equals("on"));
        if (mDparents.getOptions().get(0).getOptions().getLiveFeed() != null)
            cbLiveFeed1.setChecked(mDparents.getOptions().get(0).getOptions().getLiveFeed().equals("on"));
        if (mDparents.getOptions().get(0).getOptions().getLocalAuth() != null)
            cbLocalAuth1.setChecked(mDparents.getOptions().get(0).getOptions().getLocalAuth().equals("on"));
        if (mDparents.getOptions().get(0).getOptions().getStarting() != null)
            cbStartPoint1.setChecked(mDparents.getOptions().get(0).getOptions().getStarting().equals("on"));
        if (mDparents.getOptions().get(0).getOptions().getSuncream() != null)
            cbSunCream1.setChecked(mDparents.getOptions().get(0).getOptions().getSuncream().equals("on"));
        if (mDparents.getOptions().get(0).getOptions().getTemperatures() != null)
            cbBodyTemp1.setChecked(mDparents.getOptions().get(0).getOptions().getTemperatures().equals("on"));
        if (mDparents.getOptions().get(0).getOptions().getGeneral_signature() != null)
            cbGeneralSignatures1.setChecked(mDparents.getOptions().get(0).getOptions().getGeneral_signature().equals("on"));
    }

    /**
     * Column-2 counterpart that reads options entry 1 under the same rules. It runs whatever
     * isCheckAccess holds, so position 1 must exist even for a single parent.
     */
    private void setCheckedSecondParent() {
        if (mDparents.getOptions().get(1).getOptions().getDiaries() != null)
            checkBoxDiary2.setChecked(mDparents.getOptions().get(1).getOptions().getDiaries().equals("on"));
        if (mDparents.getOptions().get(1).getOptions().getProgress() != null)
            checkBox2_2.setChecked(mDparents.getOptions().get(1).getOptions().getProgress().equals("on"));
        if (mDparents.getOptions().get(1).getOptions().getObservation() != null)
            checkBox3_2.setChecked(mDparents.getOptions().get(1).getOptions().getObservation().equals("on"));
        if (mDparents.getOptions().get(1).getOptions().getNextsteps() != null)
            checkBox4_2.setChecked(mDparents.getOptions().get(1).getOptions().getNextsteps().equals("on"));
        if (mDparents.getOptions().get(1).getOptions().getPolicies() != null)
            checkBox5_2.setChecked(mDparents.getOptions().get(1).getOptions().getPolicies().equals("on"));
        if (mDparents.getOptions().get(1).getOptions().getPermissions() != null)
            checkBox6_2.setChecked(mDparents.getOptions().get(1).getOptions().getPermissions().equals("on"));
        if (mDparents.getOptions().get(1).getOptions().getMedical() != null)
            checkBox7_2.setChecked(mDparents.getOptions().get(1).getOptions().getMedical().equals("on"));
        if (mDparents.getOptions().get(1).getOptions().getGallery() != null)
            checkBox8_2.setChecked(mDparents.getOptions().get(1).getOptions().getGallery().equals("on"));
        if (mDparents.getOptions().get(1).getOptions().getRegister() != null)
            checkBox9_2.setChecked(mDparents.getOptions().get(1).getOptions().getRegister().equals("on"));
        if (mDparents.getOptions().get(1).getOptions().getBookkeeping() != null)
            checkBox10_2.setChecked(mDparents.getOptions().get(1).getOptions().getBookkeeping().equals("on"));
        if (mDparents.getOptions().get(1).getOptions().getCommunicate() != null)
            checkBox11_2.setChecked(mDparents.getOptions().get(1).getOptions().getCommunicate().equals("on"));
        if (mDparents.getOptions().get(1).getOptions().getMeal_planning() != null)
            checkBox12_2.setChecked(mDparents.getOptions().get(1).getOptions().getMeal_planning().equals("on"));
        if (mDparents.getOptions().get(1).getOptions().getContracts() != null)
            checkBox13_2.setChecked(mDparents.getOptions().get(1).getOptions().getContracts().equals("on"));
        if (mDparents.getOptions().get(1).getOptions().getQuestionnaires() != null)
            checkBox14_2.setChecked(mDparents.getOptions().get(1).getOptions().getQuestionnaires().equals("on"));
        if (mDparents.getOptions().get(1).getOptions().getRisk_assessments() != null)
            checkBox15_2.setChecked(mDparents.getOptions().get(1).getOptions().getRisk_assessments().equals("on"));
        if (mDparents.getOptions().get(1).getOptions().getNappies() != null)
            checkBox16_2.setChecked(mDparents.getOptions().get(1).getOptions().getNappies().equals("on"));
        if (mDparents.getOptions().get(1).getOptions().getShort_term_planning() != null)
            checkBox17_2.setChecked(mDparents.getOptions().get(1).getOptions().getShort_term_planning().equals("on"));
        if (mDparents.getOptions().get(1).getOptions().getSleeping() != null)
            cbSleep2.setChecked(mDparents.getOptions().get(1).getOptions().getSleeping().equals("on"));
        if (mDparents.getOptions().get(1).getOptions().getBottle_feeds() != null)
            cbBottle2.setChecked(mDparents.getOptions().get(1).getOptions().getBottle_feeds().equals("on"));
        if (mDparents.getOptions().get(1).getOptions().getDaily_notes() != null)
            cbDailyNotes2.setChecked(mDparents.getOptions().get(1).getOptions().getDaily_notes().equals("on"));
        if (mDparents.getOptions().get(1).getOptions().getCalendar() != null)
            cbCalendar2.setChecked(mDparents.getOptions().get(1).getOptions().getCalendar().equals("on"));
        if (mDparents.getOptions().get(1).getOptions().getLiveFeed() != null)
            cbLiveFeed2.setChecked(mDparents.getOptions().get(1).getOptions().getLiveFeed().equals("on"));
        if (mDparents.getOptions().get(1).getOptions().getLocalAuth() != null)
            cbLocalAuth2.setChecked(mDparents.getOptions().get(1).getOptions().getLocalAuth().equals("on"));
        if (mDparents.getOptions().get(1).getOptions().getStarting() != null)
            cbStartPoint2.setChecked(mDparents.getOptions().get(1).getOptions().getStarting().equals("on"));
        if (mDparents.getOptions().get(1).getOptions().getSuncream() != null)
            cbSunCream2.setChecked(mDparents.getOptions().get(1).getOptions().getSuncream().equals("on"));
        if (mDparents.getOptions().get(1).getOptions().getTemperatures() != null)
            cbBodyTemp2.setChecked(mDparents.getOptions().get(1).getOptions().getTemperatures().equals("on"));
        if (mDparents.getOptions().get(1).getOptions().getGeneral_signature() != null)
            cbGeneralSignatures2.setChecked(mDparents.getOptions().get(1).getOptions().getGeneral_signature().equals("on"));
    }

    /**
     * Shows column 1, its label and checkAll1 for the two-parent layout; ticked states are left as
     * they are.
     */
    void setSecondParentVisible() {
        // Column 2 is labelled as the second parent while column 1 is visible.
        textViewSign2.setText("2");
        textViewSign1.setVisibility(View.VISIBLE);
        checkBoxDiary1.setVisibility(View.VISIBLE);
        checkBox2_1.setVisibility(View.VISIBLE);
        checkBox3_1.setVisibility(View.VISIBLE);
        checkBox4_1.setVisibility(View.VISIBLE);
        checkBox5_1.setVisibility(View.VISIBLE);
        checkBox6_1.setVisibility(View.VISIBLE);
        checkBox7_1.setVisibility(View.VISIBLE);
        checkBox8_1.setVisibility(View.VISIBLE);
        checkBox9_1.setVisibility(View.VISIBLE);
        checkBox10_1.setVisibility(View.VISIBLE);
        checkBox11_1.setVisibility(View.VISIBLE);
        checkBox12_1.setVisibility(View.VISIBLE);
        checkBox13_1.setVisibility(View.VISIBLE);
        checkBox14_1.setVisibility(View.VISIBLE);
        checkBox15_1.setVisibility(View.VISIBLE);
        checkBox16_1.setVisibility(View.VISIBLE);
        checkBox17_1.setVisibility(View.VISIBLE);
        cbSleep1.setVisibility(View.VISIBLE);
        cbBottle1.setVisibility(View.VISIBLE);
        cbDailyNotes1.setVisibility(View.VISIBLE);
        cbCalendar1.setVisibility(View.VISIBLE);
        cbLiveFeed1.setVisibility(View.VISIBLE);
        cbLocalAuth1.setVisibility(View.VISIBLE);
        cbStartPoint1.setVisibility(View.VISIBLE);
        cbSunCream1.setVisibility(View.VISIBLE);
        cbBodyTemp1.setVisibility(View.VISIBLE);
        cbGeneralSignatures1.setVisibility(View.VISIBLE);
        checkAll1.setVisibility(View.VISIBLE);
    }

    /**
     * Hides column 1, its label and checkAll1 with GONE, so they take up no space, while column 2
     * stays visible. Ticked states are kept, and getValuesTo still reads column 1 for the p1_
     * keys.
     */
    public void setGoneSecondParent() {
        textViewSign1.setVisibility(View.GONE);
        // The remaining visible column is labelled as the first parent.
        textViewSign2.setText("1");
        checkBoxDiary1.setVisibility(View.GONE);
        checkBox2_1.setVisibility(View.GONE);
        checkBox3_1.setVisibility(View.GONE);
        checkBox4_1.setVisibility(View.GONE);
        checkBox5_1.setVisibility(View.GONE);
        checkBox6_1.setVisibility(View.GONE);
        checkBox7_1.setVisibility(View.GONE);
        checkBox8_1.setVisibility(View.GONE);
        checkBox9_1.setVisibility(View.GONE);
        checkBox10_1.setVisibility(View.GONE);
        checkBox11_1.setVisibility(View.GONE);
        checkBox12_1.setVisibility(View.GONE);
        checkBox13_1.setVisibility(View.GONE);
        checkBox14_1.setVisibility(View.GONE);
        checkBox15_1.setVisibility(View.GONE);
        checkBox16_1.setVisibility(View.GONE);
        checkBox17_1.setVisibility(View.GONE);
        cbSleep1.setVisibility(View.GONE);
        cbBottle1.setVisibility(View.GONE);
        cbDailyNotes1.setVisibility(View.GONE);
        cbCalendar1.setVisibility(View.GONE);
        cbLiveFeed1.setVisibility(View.GONE);
        cbLocalAuth1.setVisibility(View.GONE);
        cbStartPoint1.setVisibility(View.GONE);
        cbSunCream1.setVisibility(View.GONE);
        cbBodyTemp1.setVisibility(View.GONE);
        cbGeneralSignatures1.setVisibility(View.GONE);
        checkAll1.setVisibility(View.GONE);
    }
}
