/*
 * Builds a full-width header row for a FlexibleAdapter list that sums up the saved feed filters on
 * a card and opens the filter screen when the card is tapped. The item binds nothing itself. All
 * the work runs once, in the view holder constructor: it reads five string sets from the
 * "prefs_filters" preferences, turns each into a display name and joins them into the card
 * subtitle. The isParent flag goes from the item through createViewHolder into the holder, and
 * from there into the filter activity's Intent.
 */
package link.admin_side.feed.models;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;

import java.util.List;
import java.util.Set;

import link.admin_side.feed.filter.FeedFilterActivity;
import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.ui.adapter.BaseHeadFlexibleViewHolder;
import link.general.ui.view.LeftAvatarCard;
import link.general.utils.TextUtils;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.text.WordUtils;

public class FeedOverviewHead extends AbstractItem<FeedOverviewHead.FeedViewHolder> implements IFilterable<String> {

    /**
     * Only forwarded: into each new holder, then as the "isParent" extra when the filter screen
     * opens.
     */
    boolean isParent;

    public FeedOverviewHead(boolean isParent) {
        super("FeedOverviewHead");
        this.isParent = isParent;
    }

    @Override
    public void setTitle(String title) {
        super.setTitle(title);
    }

    @Override
    public FeedViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new FeedViewHolder(view, adapter, isParent);
    }

    /**
     * Left empty because the card is filled in the holder constructor, so rebinding a recycled
     * holder does not reread the preferences.
     */
    @Override
    public void bindViewHolder(FlexibleAdapter adapter, FeedViewHolder holder, int position, List payloads) {
    }

    @Override
    public boolean filter(String constraint) {
        // Matches when the lower-cased, trimmed title contains the constraint; the constraint is
        // used as given, so it must already be lower case to match.
        return getTitle() != null && getTitle().toLowerCase().trim().contains(constraint);
    }

    @Override
    public String toString() {
        return "FeedOverviewHead[" + super.toString() + "]";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_feed_overview_head;
    }

    @Override
    public String getBubbleText(int position) {
        return "no_bottom_margin_item";
    }

    @Override
    public int getSpanSize(int spanCount, int position) {
        // Returning the full span count makes this header take a whole row in a grid layout.
        return spanCount;
    }

    public static class FeedViewHolder extends BaseHeadFlexibleViewHolder {

        final LeftAvatarCard filtersCard;
        RelativeLayout spoilChildSelect;
        TextView tvFilters;

        public FeedViewHolder(View view, FlexibleAdapter adapter, boolean isParent) {
            super(view, adapter);

            filtersCard = view.findViewById(R.id.feed_overview_head_card);
            filtersCard.showButton1();

            // A key that is absent yields null, which setFiltersNames turns into that filter's
            // default label; the section key is "pref_section_values", unlike the other four.
            SharedPreferences prefs = view.getContext().getSharedPreferences("prefs_filters", Context.MODE_PRIVATE);

            Set<String> pref_action = prefs.getStringSet("pref_action", null);
            Set<String> pref_section = prefs.getStringSet("pref_section_values", null);
            Set<String> pref_child = prefs.getStringSet("pref_child", null);
            Set<String> pref_admin = prefs.getStringSet("pref_admin", null);
            Set<String> pref_room = prefs.getStringSet("pref_room", null);


            // Actions go through getActionName so that a stored value is mapped onto one of the
            // fixed action labels instead of being shown raw.
            String actionName = getActionName(view.getContext(), pref_action);
            String sectionName = setFiltersNames(pref_section, view.getContext().getString(R.string.livefeed_overview_selector_sections));
            String childrenName = setFiltersNames(pref_child, view.getContext().getString(R.string.livefeed_overview_selector_children));
            String adminName = setFiltersNames(pref_admin, view.getContext().getString(R.string.livefeed_overview_selector_admins));
            String roomName = setFiltersNames(pref_room, view.getContext().getString(R.string.livefeed_overview_selector_rooms));

            LogApp.debug("FeedSection", "roomName " + roomName);

            filtersCard.setTitle(R.string.feed_filters_title);
            // Parts run in the order action, section, children, rooms and admins, joined by ", ";
            // the rooms part is added only for admins. Only the action and section are capitalized
            // here; the others are already capitalized by setFiltersNames.
            filtersCard.setSubTitle(
                    "".concat(
                            StringUtils.capitalize(actionName).concat(", ")
                                    .concat(StringUtils.capitalize(sectionName)).concat(", ")
                                    .concat(childrenName)
                                    .concat(TotalApp.isAdmin() ? ", " + roomName : "").concat(", ")
                                    .concat(adminName)

                    ));

            // Tapping anywhere the card listener covers opens FeedFilterActivity, passing isParent
            // along.
            filtersCard.setCardListener(v -> {
                Intent mainActionLogActivity = new Intent(v.getContext(), FeedFilterActivity.class);
                mainActionLogActivity.putExtra("isParent", isParent);
                v.getContext().startActivity(mainActionLogActivity);
            });


        }

        /**
         * Shows only the first element the set's iterator returns, so with several values stored
         * just one is named. If that value contains "/setBabySpace/", the text before the marker
         * is trimmed and used: "anna lee /setBabySpace/7" gives "Anna Lee". capitalizeFully also
         * lowercases the rest of each word, so "ROOM A" becomes "Room A". A null or empty set
         * returns defaultName.
         */
        private String setFiltersNames(Set<String> filterSet, String defaultName) {
            String name;

            if (filterSet != null && filterSet.size() > 0 && filterSet.iterator().hasNext()) {
                String firstName = filterSet.iterator().next();
                if (firstName.contains("/setBabySpace/")) {
                    name = WordUtils.capitalizeFully(firstName.substring(0, firstName.indexOf("/setBabySpace/")).trim());
                } else {
                    name = WordUtils.capitalizeFully(filterSet.iterator().next());
                }
            } else {
                name = defaultName;
            }
            return name;
        }

        /**
         * Substring checks run in a fixed order (add, edit, delete, commented, emotions), and the
         * first hit wins, so a value containing both "add" and "delete" gets the add label. With
         * no match, including when no action is saved, the generic actions label is used.
         */
        private String getActionName(Context context, Set<String> actionFilters) {
            String filterAction = setFiltersNames(actionFilters, context.getString(R.string.livefeed_overview_selector_actions));
            String action = context.getString(R.string.livefeed_overview_selector_actions);

            if (!TextUtils.isEmpty(filterAction)) {
                if (filterAction.toLowerCase().contains("add")) {
                    action = context.getString(R.string.livefeed_filter_item_addAction);
                } else if (filterAction.toLowerCase().contains("edit")) {
                    action = context.getString(R.string.livefeed_filter_item_editAction);
                } else if (filterAction.toLowerCase().contains("delete")) {
                    action = context.getString(R.string.livefeed_filter_item_deleteAction);
                } else if (filterAction.toLowerCase().contains("commented")) {
                    action = context.getString(R.string.livefeed_filter_item_commentAction);
                } else if (filterAction.toLowerCase().contains("emotions")) {
                    action = context.getString(R.string.livefeed_filter_item_emotionAction);
                }
            }
            return WordUtils.capitalizeFully(action);
        }
    }
}
