/*
 * A card-style selector that opens a child-picker activity on tap and shows whatever result comes
 * back by local broadcast. Each instance makes a random uuid in init and passes it to the picker
 * as SELECTOR_NOTIFY_CHILD_NUMBER, and its receiver ignores any broadcast that doesn't carry the
 * same value, so several selectors on one screen keep separate state. A broadcast with a
 * serialized "child" extra goes to onReceiveOne and sets single-child state. Any other matching
 * broadcast goes to onReceive, which stores id and name lists in the view tags, rebroadcasts the
 * ids and rewrites the labels. The ids tag is sent back to the picker as "chosenChildren" on the
 * next tap, and clearSelection resets all of it.
 */
package link.general.ui.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import link.admin_side.children.data.Child;
import link.admin_side.parent.parentalAccess.manage.ActivitySwipeDetector;
import link.babysdays.R;
import link.general.LogApp;
import link.general.selectors.children.ChildrenDeselectActivity;
import link.general.selectors.children.ChildrenSelectActivity;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.utils.DateUtils;
import link.general.utils.ImageUtils;

public class ChildSelectorView extends SelectorView implements View.OnClickListener {

    /**
     * Action the receiver listens on, together with ChildrenSelectActivity.PARENT_CHILD_CHOSEN.
     */
    public static final String SELECTOR_NOTIFY = "notify_ChildSelectorView";
    /**
     * Action onReceive rebroadcasts the chosen ids on, tagged with this selector's uuid.
     */
    public static final String SELECTOR_NOTIFY_CHILDREN = "notify_AOLSelectorChildren";
    /**
     * Extra key for a selector's uuid, used both in the picker intent and in result broadcasts.
     */
    public static final String SELECTOR_NOTIFY_CHILD_NUMBER = "ChildSelectorView_Number";
    /**
     * Sent to the picker and used by clearSelection to choose between the singular and plural
     * placeholder.
     */
    public boolean isMultiSelect = true;
    /**
     * Replaced wholesale by each list result rather than merged.
     */
    public List<String> childrenIds;
    public List<String> childrenName;
    @NonNull
    public Handler handler = new Handler();
    /**
     * Matched against SELECTOR_NOTIFY_CHILD_NUMBER on every incoming broadcast.
     */
    private String uuid;
    private BroadcastReceiver receiver;
    public LocalBroadcastManager broadcastManager;
    private boolean isForDailyNotes;
    private ChildExcluded exclude = ChildExcluded.None;
    /**
     * onClick and setExcludeIds depend on this being an ArrayList, because onClick casts it for
     * the intent extra.
     */
    private List<String> excludeIds = new ArrayList<>();
    public boolean isParent;
    private String infocellText;
    public boolean isParentDiary = false;
    private boolean isRequired;
    @Nullable
    private ChildSelectionListener childSelectionListener;
    private boolean isDeselectMode = false;
    @Nullable
    private Child child = null;

    public ChildSelectorView(Context context) {
        super(context);
        init(context);
    }

    public ChildSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChildSelectorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The picker gets the uuid when it is launched, so replace it before the tap that opens the
     * picker or later results won't match.
     */
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUuid() {
        return uuid;
    }

    private void init(Context context) {
        // A fresh value per instance is what keeps results from reaching the wrong selector.
        uuid = UUID.randomUUID().toString();
        childrenIds = new ArrayList<>();
        setIcon(R.drawable.ic_children);
        setOnClickListener(this);
        setBackgroundColor(ImageUtils.getThemeColor(this, R.attr._Main_background));
        getCard().setCardBackground(R.drawable.background_card_rounded_w_border);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // only react to results addressed to this selector instance
                String number = intent.getStringExtra(SELECTOR_NOTIFY_CHILD_NUMBER);
                if(number != null && number.equals(uuid)) {
                    // A serialized child marks a single-pick result, and anything else is read as
                    // id and name lists.
                    if(intent.getSerializableExtra("child") != null) {
                        onReceiveOne(intent);
                    } else {
                        ChildSelectorView.this.onReceive(context, intent);
                    }
                    // The listener runs after the view state is updated, so it can read
                    // getSelectedChild or the tags right away.
                    if(childSelectionListener != null) {
                        childSelectionListener.onSelection(ChildSelectorView.this);
                    }
                }
            }
        };
        // Registering here means the view listens from construction, before it is ever attached.
        broadcastManager = LocalBroadcastManager.getInstance(context);
        broadcastManager.registerReceiver(receiver, new IntentFilter(SELECTOR_NOTIFY));
        broadcastManager.registerReceiver(receiver, new IntentFilter(ChildrenSelectActivity.PARENT_CHILD_CHOSEN));
    }

    public void setRequired(boolean required) {
        isRequired = required;
    }

    public void setDeselectMode(boolean deselectMode) {
        isDeselectMode = deselectMode;
    }

    public void setChildSelectionListener(ChildSelectionListener childSelectionListener) {
        this.childSelectionListener = childSelectionListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Unregistering first drops every earlier filter for this receiver, so after any sequence
        // of init, detach and attach it holds exactly these two filters.
        broadcastManager.unregisterReceiver(receiver);
        broadcastManager.registerReceiver(receiver, new IntentFilter(SELECTOR_NOTIFY));
        broadcastManager.registerReceiver(receiver, new IntentFilter(ChildrenSelectActivity.PARENT_CHILD_CHOSEN));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The receiver stays off until the next attach registers it again.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
    }

    public void setInfocellText(String infocellText) {
        this.infocellText = infocellText;
    }

    public void setForDailyNotes(boolean forDailyNotes) {
        isForDailyNotes = forDailyNotes;
    }

    /**
     * The launching context must be an ActivityNavigateMoxy, because the start call casts it.
     * Deselect mode opens ChildrenDeselectActivity with the same extras.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        if(isDeselectMode) {
            intent = new Intent(v.getContext(), ChildrenDeselectActivity.class);
        } else {
            intent = new Intent(v.getContext(), ChildrenSelectActivity.class);
        }
        intent.putExtra("isMultiSelect", isMultiSelect);
        intent.putExtra("isOnlyActive", true);
        intent.putExtra("isForDailyNotes", isForDailyNotes);
        intent.putExtra("exclude", exclude);
        intent.putExtra("isParent", isParent);
        intent.putStringArrayListExtra("excludeIds", (ArrayList<String>) excludeIds);
        intent.putExtra(SELECTOR_NOTIFY_CHILD_NUMBER, uuid);
        intent.putExtra("infocellText", infocellText);

        // The tag holds the id list from the last onReceive, so the picker opens with that choice
        // preselected. After a clear or an empty result it is null and nothing is preselected.
        if(getTag() != null) {
            intent.putStringArrayListExtra("chosenChildren", (ArrayList<String>) getTag());
        }

        ((ActivityNavigateMoxy)v.getContext()).startActivityForResult(intent, ChildrenSelectActivity.CHILDREN_SELECTION_REQUEST_CODE);
    }

    public void onReceiveOne(Intent intent) {
        onReceiveOne(intent, true);
    }

    /**
     * With isAnimated the avatar and full name are shown. Without it the default icon and a
     * generic "selected" text are shown, though the child is still stored.
     */
    public void onReceiveOne(Intent intent, boolean isAnimated) {
        child = (Child) intent.getSerializableExtra("child");
        if(isAnimated) {
            loadAvatar(child.getImage());
        } else {
            setIcon(R.drawable.ic_children);
        }
        setText(isAnimated ? String.format("%s %s", child.getFirst_name(), child.getLast_name()) : getContext().getString(R.string.application_selectChild_selected_text));
        // The age line appears only in parent-diary mode and only when a birth date exists. The
        // number serves both as the value and as the plural quantity, so 1 gets the singular month
        // word and 5 the plural one.
        if(isParentDiary) {
            if(child.getBirth() != null) {
                int ageInMonths = DateUtils.getAge(child.getBirth());
                setSelectLabelText(String.format("%s %s %s", getContext().getString(R.string.child_manage_age), ageInMonths, getContext().getResources().getQuantityString(R.plurals.Months_type, ageInMonths)));
            }
        }
        LogApp.debug("ChildSelector", "child " + child);
    }

    public void onReceive(Context context, Intent intent) {
        childrenIds = intent.getStringArrayListExtra("selectedChildren");
        childrenName = intent.getStringArrayListExtra("selectedChildrenNames");
        LogApp.debug("ChildSelector", "onReceive " + childrenIds.size());

        // The id list goes in the plain tag, which onClick reads back, and the names go under
        // R.id.miscData.
        setTag(childrenIds);
        setTag(R.id.miscData, childrenName);
        // The uuid travels with the rebroadcast so listeners can tell which selector changed.
        broadcastManager.sendBroadcast(new Intent(SELECTOR_NOTIFY_CHILDREN)
                .putStringArrayListExtra("childrenIds", (ArrayList<String>) childrenIds)
                .putExtra(SELECTOR_NOTIFY_CHILD_NUMBER, uuid));

        // For example, names ["Ann", "Ben"] build ", Ann, Ben", and substring(2) drops the leading
        // separator to give "Ann, Ben".
        if (childrenIds.size() > 1) {
            StringBuilder sbText = new StringBuilder();
            for (int i = 0; i < childrenName.size(); i++) {
                sbText.append(", ").append(childrenName.get(i));
            }

            int resId = isDeselectMode ? R.string.application_spoiler_childrenUnselected_android : R.string.application_spoiler_childrenSelected_android;

            // The update runs 100 ms later. The lambda reads the childrenIds field when it runs,
            // so the count shown is from whatever list is current then, while the joined names are
            // fixed now.
            handler.postDelayed(() -> {
                setSelectLabelText(sbText.toString().substring(2));
                // The second format argument adds "*" only when setRequired(true) was called.
                setText(getResources().getString(resId, childrenIds.size(), isRequired ? "*" : ""));
            }, 100);

        } else if (childrenIds.size() == 1) {
            // With one child the label shows just that name, and the count argument is always 1.
            int resId = isDeselectMode ? R.string.application_spoiler_childUnselected_android : R.string.application_spoiler_childSelected;
            setSelectLabelText(childrenName.get(0));
            setText(getResources().getString(resId, childrenIds.size()));
        } else {
            // An empty result clears the ids tag so the next picker opens with nothing
            // preselected.
            setTag(null);
            setText(getResources().getString(R.string.application_selectChild_toolbar));
            hideSubTitle();
        }
    }

    /**
     * Estimates wrapping by spreading the single-line text width over maxLines. For example, 600
     * px of text with 2 lines in a 250 px view gives 300 > 250, so it is too large. Before layout
     * the measured width is 0, so any non-empty text counts as too large.
     */
    private boolean isTooLarge(@NonNull TextView text, @NonNull String newText) {
        float textWidth = text.getPaint().measureText(newText);
        float viewWidth = text.getMeasuredWidth();
        int maxLines = text.getMaxLines();

        LogApp.debug("ChildSelector", "textWidth " + textWidth + " / " + viewWidth);
        return ((textWidth / maxLines) > viewWidth);
    }

    public ChildExcluded getExclude() {
        return exclude;
    }

    public void setExclude(ChildExcluded exclude) {
        this.exclude = exclude;
    }

    public List<String> getExcludeIds() {
        return excludeIds;
    }

    /**
     * Must be given an ArrayList, because onClick casts it.
     */
    public void setExcludeIds(List<String> excludeIds) {
        this.excludeIds = excludeIds;
    }

    /**
     * Non-null only after a single-child result, and null after list results or a clear.
     */
    @Nullable
    public Child getSelectedChild() {
        return child;
    }

    /**
     * The context must be an Activity. A swipe clears the selection and notifies the listener, and
     * onUp calls performClick, which reaches onClick through the listener set in init, so a plain
     * tap still opens the picker.
     */
    public void enableSwipeToClear() {
        setOnTouchListener(new ActivitySwipeDetector((Activity) getContext(), new ActivitySwipeDetector.Swipeable() {
                @Override
                public void onSwipe(int direction) {
                    clearSelection();
                    if(childSelectionListener != null) {
                        childSelectionListener.onSelection(ChildSelectorView.this);
                    }
                }

                @Override
                public void onUp() {
                    performClick();
                }
            }));
    }

    /**
     * Resets the selection and both tags, so the next picker starts with nothing chosen.
     */
    public void clearSelection() {
        child = null;
        childrenIds = new ArrayList<>();
        childrenName = new ArrayList<>();
        // The exclusions are reset too, so the next picker shows every child again.
        excludeIds = new ArrayList<>();
        setTag(null);
        setTag(R.id.miscData, null);
        setIcon(R.drawable.ic_children);
        setSelectLabelText(isMultiSelect ? R.string.application_selector_selectChildren : R.string.application_selector_selectChild);
        setText("");
    }

    public static interface ChildSelectionListener {
        void onSelection(ChildSelectorView childSelector);
    }

    /**
     * Sent to the picker as the serializable "exclude" extra, and None is the default.
     */
    public static enum ChildExcluded {
        None,
        Food,
        Sleeps,
        Bottles,
        Toileting,
        Register,
        Progress;
    }
}
