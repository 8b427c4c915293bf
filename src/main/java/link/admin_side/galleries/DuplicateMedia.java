/*
 * Builds removable input rows for a container layout and later reads them back as a list of
 * DuplicateModel key, tab and value triples. initViewDuplicateReady inflates one row, wires its
 * remove button and keeps references to the row's views for the caller. The two list readers walk
 * the container's children, take each row's inner addOutcome layout and read the values stored as
 * view tags. They differ only in which child they skip: getListDuplicate leaves out the last child
 * and getListDuplicateRe leaves out the first.
 */
package link.admin_side.galleries;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import link.babysdays.R;
import link.general.TotalApp;

public class DuplicateMedia {
    private Activity context;
    private boolean isFullName;
    private LinearLayout currLayout;
    private LinearLayout globCurrLay;
    EditText currEditText;
    private RelativeLayout currRelative;
    Button currButtonRemove;
    View currView;
    long chid;
    private View currViewLine;
    int code = 2001;

    public DuplicateMedia(Activity context, long chid) {
        this.context = context;
        this.chid = chid;
    }

    public LinearLayout getCurrLayout() {
        return currLayout;
    }

    public void setCurrLayout(LinearLayout currLayout) {
        this.currLayout = currLayout;
    }

    public View getCurrViewLine() {
        return currViewLine;
    }

    public RelativeLayout getCurrRelative() {
        return currRelative;
    }

    public void setFullName() {
        isFullName = true;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Button getCurrButtonRemove() {
        return currButtonRemove;
    }

    public LinearLayout getGlobCurrLay() {
        return globCurrLay;
    }

    public View getCurrView() {
        return currView;
    }

    public void initViewDuplicateReady(final LinearLayout globCurrLay) {
        Button buttonRemoveCurrent;
        // The inflated row is not attached here; the caller gets it from getCurrView and must add
        // it to globCurrLay, the same layout the remove button later detaches it from.
        View viewDuplicate = View.inflate(context, R.layout.diary_new_outcome, null);
        this.currLayout = viewDuplicate.findViewById(R.id.addOutcome);
        buttonRemoveCurrent = viewDuplicate.findViewById(R.id.buttonRemove);
        buttonRemoveCurrent.setOnClickListener(v -> globCurrLay.removeView(viewDuplicate));
        this.globCurrLay = globCurrLay;
        this.currView = viewDuplicate;
        this.currButtonRemove = buttonRemoveCurrent;
    }

    public List<DuplicateModel> getListDuplicate(LinearLayout globCurrLay, boolean isInformFeed) {
        // With a null container, or with one child or none, the method returns null instead of an
        // empty list, so callers must check for null.
        if (globCurrLay != null && globCurrLay.getChildCount() > 1) {
            List<DuplicateModel> duplicateModels = new ArrayList<>();
            // The loop stops one short of the last child, so with three children only indexes 0
            // and 1 are read.
            for (int i = 0; i < globCurrLay.getChildCount() - 1; i++) {
                LinearLayout currLayout = globCurrLay.getChildAt(i).findViewById(R.id.addOutcome);
                String key = null;
                String value = null;
                String tab = null;
                // In the British region a row holds three tagged children, key, tab and value, at
                // positions 0, 1 and 2. Elsewhere it holds key and value at positions 0 and 1, and
                // the tab is fixed to "tab1". Each of these children must carry a tag, because a
                // null tag throws on toString.
                if (TotalApp.isRegionBritish()) {
                    View keyView = null;
                    if (globCurrLay.getChildAt(i) != null && globCurrLay.getChildAt(i).findViewById(R.id.addOutcome) != null) {
                        keyView = ((LinearLayout) globCurrLay.getChildAt(i).findViewById(R.id.addOutcome)).getChildAt(0);
                    }
                    // A child with no addOutcome layout has no key view, so key and value stay
                    // null and the row is left out below.
                    if (keyView != null) {//Key
                        key = keyView.getTag().toString().toLowerCase();
                        tab = currLayout.getChildAt(1).getTag().toString();
                        value = currLayout.getChildAt(2).getTag().toString();
                    }

                } else {
                    View keyView = null;
                    if (globCurrLay.getChildAt(i) != null && globCurrLay.getChildAt(i).findViewById(R.id.addOutcome) != null) {
                        keyView = ((LinearLayout) globCurrLay.getChildAt(i).findViewById(R.id.addOutcome)).getChildAt(0);
                    }
                    if (keyView != null) {//Key
                        key = keyView.getTag().toString().toLowerCase();
                        value = currLayout.getChildAt(1).getTag().toString();
                        tab = "tab1";
                    }
                }
                if (key != null && value != null) {
                    // Outside the inform feed the triple is rewritten. Key tag "Name", tab "tab2"
                    // and value "3" become ("name-x", "name-tab2", "3"); for the inform feed they
                    // stay ("name", "tab2", "3").
                    if (!isInformFeed)
                        duplicateModels.add(new DuplicateModel(key + "-x", key + "-" + tab, value));
                    else
                        duplicateModels.add(new DuplicateModel(key, tab, value));
                }

            }
            return duplicateModels;
        }
        return null;
    }

    public List<DuplicateModel> getListDuplicateRe(LinearLayout globCurrLay, boolean isInformFeed) {
        if (globCurrLay != null && globCurrLay.getChildCount() > 1) {
            List<DuplicateModel> duplicateModels = new ArrayList<>();
            // Starts at index 1, so the first child is never read and the last one is; with three
            // children, indexes 1 and 2 are read.
            for (int i = 1; i < globCurrLay.getChildCount(); i++) {
                LinearLayout currLayout = globCurrLay.getChildAt(i).findViewById(R.id.addOutcome);
                View keyView = null;
                String key = null;
                String value = null;
                String tab = null;
                // A child with no addOutcome layout leaves key and value null and is left out of
                // the result.
                if (currLayout != null) {
                    if (TotalApp.isRegionBritish()) {
                        if (currLayout.getChildAt(0) != null)
                            keyView = currLayout.getChildAt(0);
                        if (keyView != null) {//Key
                            key = keyView.getTag().toString().toLowerCase();
                            tab = currLayout.getChildAt(1).getTag().toString();
                            value = currLayout.getChildAt(2).getTag().toString();
                        }
                    } else {
                        if (currLayout.getChildAt(0) != null)
                            keyView = currLayout.getChildAt(0);
                        if (keyView != null) {//Key
                            key = keyView.getTag().toString().toLowerCase();
                            value = currLayout.getChildAt(1).getTag().toString();
                            tab = "tab1";
                        }
                    }
                }

                if (key != null && value != null) {
                    if (!isInformFeed)
                        duplicateModels.add(new DuplicateModel(key + "-x", key + "-" + tab, value));
                    else
                        duplicateModels.add(new DuplicateModel(key, tab, value));
                }

            }
            return duplicateModels;
        }
        return null;
    }
}
