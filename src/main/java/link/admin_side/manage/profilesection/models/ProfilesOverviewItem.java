/*
 * Builds the list card for one profile section and routes each tap on it back to a listener. When
 * the card is bound, it shows the title with a fixed icon and an "order" subtitle. The card's
 * avatar, menu and three swipe buttons each call one listener method with the profile, a CardInfo
 * built in the same bind, and the bound position. filter() decides whether the card stays visible
 * for a search string.
 */
package link.admin_side.manage.profilesection.models;

import android.content.res.Resources;
import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.manage.profilesection.data.Profile;
import link.admin_side.manage.profilesection.overview.ProfileSectionsOverviewPresenter;
import link.babysdays.R;
import link.general.models.CardInfo;
import link.general.models.TitleValuePair;
import link.general.ui.adapter.BaseCardViewHolder;
import link.general.ui.adapter.BaseLeftAvatarCardListItem;
import link.general.ui.interfaces.SwipeCardButtonsListener;

public class ProfilesOverviewItem extends BaseLeftAvatarCardListItem {

    List<String> orders;
    Profile profile;
    ProfileSectionsOverviewPresenter overviewPresenter;
    /**
     * Receives every click from this card. The card only forwards clicks and does no work of its
     * own on them.
     */
    private final SwipeCardButtonsListener<Profile> listener;

    public ProfilesOverviewItem(ProfileSectionsOverviewPresenter overviewPresenter, String id, Profile profile, List<String> orders, SwipeCardButtonsListener<Profile> listener) {
        super(id);
        this.profile = profile;
        this.overviewPresenter = overviewPresenter;
        this.orders = orders;
        this.listener = listener;
    }

    @Override
    public BaseCardViewHolder createViewHolder(View v, FlexibleAdapter adapter) {
        return new BaseCardViewHolder(v, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, BaseCardViewHolder holder, int position, List payloads) {

        // Resources come from the bound view, so the subtitle label uses the view's current
        // locale.
        Resources res = holder.getContentView().getResources();

        holder.card.setLeftImageIcon(R.drawable.ic_helpers);
        holder.card.setTitle(profile.getTitle());
        // Positional format of label, space and ordering; for ordering 3 the subtitle reads
        // "<order label> 3".
        holder.card.setSubTitle(String.format("%1$s %2$s", res.getString(R.string.profileSections_overview_item_order), profile.getOrdering()));

        ArrayList<TitleValuePair> list = new ArrayList<>();
        list.add(new TitleValuePair(R.string.profileSections_overview_item_order, String.valueOf(profile.getOrdering())));

        // Rebuilt on every bind, so it carries the profile's title and ordering as they are at
        // this bind.
        CardInfo info = new CardInfo(profile.getTitle(), list, R.drawable.ic_helpers);

        // The position is captured at bind time, so the listener receives the position from the
        // last bind of this holder.
        holder.card.setCardListener(leftImageButton -> listener.onLACButton1Clicked(profile, info, position));

        holder.btnMenu.setOnClickListener(view -> listener.onLACMenuClicked(profile, info, position));

        // Only the first swipe button gets an icon set here; the other two keep whatever icon the
        // holder layout gives them.
        holder.setListener(holder.swipeBtn1, R.drawable.ic_list, view -> listener.onSwipeBtn1Clicked(profile, info, position));
        holder.setListener(holder.swipeBtn2, view -> listener.onSwipeBtn2Clicked(profile, info, position));
        holder.setListener(holder.swipeBtnDel, view -> listener.onSwipeBtnDelClicked(profile, info, position));
    }


    @Override
    public String toString() {
        return "ProfilesOverviewItem[" + super.toString() + "]";
    }

    @Override
    public boolean filter(String constraint) {
        // A null title never matches. The title is lowercased and trimmed, but the constraint is
        // used as passed. For example, title " Allergies " matches "allerg" and does not match
        // "Allerg", so callers must lowercase the constraint themselves.
        return getTitle() != null && getTitle().toLowerCase().trim().contains(constraint);
    }
}
