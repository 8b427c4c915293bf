/*
 * Renders one IncludedObject.IncludeChild as a left-avatar card in a FlexibleAdapter list. The
 * constructor copies the child's eight section flags, and bindViewHolder counts how many equal "1"
 * to build the subtitle and a details list. The card tap, menu button and first swipe button each
 * pass the child, a CardInfo and the bound position to the SwipeCardButtonsListener. filter and
 * getComparator handle searching and sorting by name or age.
 */
package link.admin_side.children.included.models;

import android.app.Activity;
import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import link.babysdays.R;
import link.general.models.CardInfo;
import link.general.models.SortingType;
import link.general.models.TitleValuePair;
import link.general.ui.adapter.BaseCardViewHolder;
import link.general.ui.adapter.BaseLeftAvatarCardListItem;
import link.general.ui.interfaces.SwipeCardButtonsListener;
import link.general.utils.DateUtils;

/**
 * List card for a child, showing how many sections the child is included in.
 */
public class IncludedOverviewItem extends BaseLeftAvatarCardListItem {
	
	/**
	 * Used for string lookups during binding; the age text uses the item view's own context
	 * instead.
	 */
	Activity context;
	IncludedObject.IncludeChild includeChild;
	/**
	 * The flags are copied once in the constructor, so if the IncludeChild's flags are changed
	 * later through its setters, this card still shows the old values.
	 */
	public String sBottle, sRegister, sNappies, sProgress, sSleep, sFood, sSuncream, sDailyNotes;
	public int num;
	private final SwipeCardButtonsListener<IncludedObject.IncludeChild> listener;

	public IncludedOverviewItem(Activity context, IncludedObject.IncludeChild includeChild, int num, SwipeCardButtonsListener<IncludedObject.IncludeChild> listener) {
		super("");
		this.context = context;
		this.includeChild = includeChild;
		this.sBottle = includeChild.getBottle();
		this.sRegister = includeChild.getRegister();
		this.sNappies = includeChild.getIn_nappies();
		this.sProgress = includeChild.getProgress();
		this.sSleep = includeChild.getSleeps();
		this.sFood = includeChild.getFood();
		this.sSuncream = includeChild.getSuncream();
		this.sDailyNotes = includeChild.getDailynotes();
		this.num = num;
		this.listener = listener;
	}
	
	/*--------------*/
	/* VIEW METHODS */
	/*--------------*/
	
	/**
	 * Create the ViewHolder instance associated to this item.
	 */
	@Override
	public BaseCardViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
		return new BaseCardViewHolder (view, adapter);
	}

	/**
	 * Bind the ViewHolder with this item.
	 *
	 * @param holder  the ViewHolder instance
	 * @param position  the position of this item in the list
	 * @param payloads  a non-null list (maybe empty) of sub-item affected
	 */
	@Override
	public void bindViewHolder (final FlexibleAdapter adapter, final BaseCardViewHolder holder, final int position, List payloads) {

		// Adds one for each of the eight flags whose text is exactly "1"; the null checks ensure a
		// missing flag counts as zero instead of throwing.
		int positiveCount = 0;
		String allAvailableFeatures;
		if (sBottle != null && sBottle.equals("1")) {
			positiveCount++;
		}
		if (sNappies != null && sNappies.equals("1")) {
			positiveCount++;
		}
		if (sSleep != null && sSleep.equals("1")) {
			positiveCount++;
		}
		if (sFood != null && sFood.equals("1")) {
			positiveCount++;
		}
		if (sRegister != null && sRegister.equals("1")) {
			positiveCount++;
		}
		if (sProgress != null && sProgress.equals("1")) {
			positiveCount++;
		}
		if (sSuncream != null && sSuncream.equals("1")) {
			positiveCount++;
		}
		if (sDailyNotes != null && sDailyNotes.equals("1")) {
			positiveCount++;
		}

		// Must equal the number of flags checked above. With bottle and food set to "1" and the
		// rest off, the count is 2, giving the sections string filled with 2 and 8. All eight
		// selects the all-sections text, and zero selects the none text.
		int QUANTITY = 8;
		if (positiveCount == QUANTITY) {
			allAvailableFeatures = context.getString(R.string.children_included_view_item_allSections);
		} else if (positiveCount > 0) {
			allAvailableFeatures = context.getString(R.string.children_included_view_item_sections_android, positiveCount, QUANTITY);
		} else {
			allAvailableFeatures = context.getString(R.string.application_item_none);
		}
		String name = String.format("%1$s %2$s", includeChild.getFirst_name(), includeChild.getLast_name());
		holder.card.loadAvatar(includeChild.getChild_image());
		holder.card.setTitle(name);
		// The subtitle is the included label, a space, then the summary, and the same summary is
		// reused in the details list.
		holder.card.setSubTitle(String.format("%1$s %2$s", context.getString(R.string.children_included_view_item_included), allAvailableFeatures));

		ArrayList<TitleValuePair> details = new ArrayList<>();
		details.add(new TitleValuePair(R.string.age, includeChild.getAgeFormatted(holder.getContentView().getContext())));
		details.add(new TitleValuePair(R.string.children_included_view_item_included, allAvailableFeatures));
		// A new CardInfo is built on each bind, so the callbacks always get the name, age and
		// summary from the most recent bind.
		CardInfo info = new CardInfo(name, details, includeChild.getChild_image());

		// Each of the three lambdas captures position as it was at this bind.
		holder.card.setCardListener(v -> listener.onLACButton1Clicked(includeChild, info, position));

		holder.btnMenu.setOnClickListener((v) -> listener.onLACMenuClicked(includeChild, info, position));

		holder.setListener(holder.swipeBtn1, v -> listener.onSwipeBtn1Clicked(includeChild, info, position));
	}

	@Override
	public boolean filter(String constraint) {
		// Trims and lowercases the title but not the constraint, so matching ignores case only
		// when the caller passes a lowercase constraint; a null title never matches.
		return getTitle() != null && getTitle().toLowerCase().trim().contains(constraint);
	}

	@Override
	public String toString() {
		return "IncludedOverviewItem[" + super.toString() + "]";
	}

	/**
	 * Chooses a comparator from the sorting type's string resource id. Name orders compare the
	 * capitalized names without regard to case, and each descending order swaps t1 and t2 to
	 * reverse its ascending order.
	 */
	public static Comparator<IncludedOverviewItem> getComparator(SortingType sortingType) {
		switch (sortingType.getId()) {
			case R.string.helper_firstNameDesc:
				return (t1, t2) -> t2.includeChild.getFirst_name().compareToIgnoreCase(t1.includeChild.getFirst_name());
			case R.string.helper_lastNameAsc:
				return (t1, t2) -> t1.includeChild.getLast_name().compareToIgnoreCase(t2.includeChild.getLast_name());
			case R.string.helper_lastNameDesc:
				return (t1, t2) -> t2.includeChild.getLast_name().compareToIgnoreCase(t1.includeChild.getLast_name());
			case R.string.helper_ageAsc:
				// Age ascending compares t2 before t1 on birth in milliseconds, so the youngest
				// child comes first.
				return (t1, t2) -> Long.compare(DateUtils.getAgeInMillis(t2.includeChild.getBirth()), DateUtils.getAgeInMillis(t1.includeChild.getBirth()));
			// Exact mirror of the ascending age order: t1 and t2 are in their natural order here,
			// so the result is reversed.
			case R.string.helper_ageDesc:
				return (t1, t2) -> Long.compare(DateUtils.getAgeInMillis(t1.includeChild.getBirth()), DateUtils.getAgeInMillis(t2.includeChild.getBirth()));
			// First name ascending is also the fallback for any sorting id not listed above.
			case R.string.helper_firstNameAsc:
			default:
				return (t1, t2) -> t1.includeChild.getFirst_name().compareToIgnoreCase(t2.includeChild.getFirst_name());
		}
	}

}
