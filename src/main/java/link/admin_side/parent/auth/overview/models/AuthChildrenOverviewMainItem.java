/*
 * Builds the top-level list card for a child (AuthChild) and the collectors authorised for that
 * child. bindViewHolder shows either a red exclamation, when the alert flag set through setAlert
 * is on, or the collector count as status text. It then builds a CardInfo with birth date, age and
 * count that is passed to every click and swipe callback. filter reads a search text and an
 * optional filter id packed into one constraint string. getComparator returns an ordering for a
 * SortingType id.
 */
package link.admin_side.parent.auth.overview.models;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import link.admin_side.parent.auth.data.AuthChildrenItems;
import link.babysdays.R;
import link.general.models.CardInfo;
import link.general.models.SortingType;
import link.general.models.Status;
import link.general.models.TitleValuePair;
import link.general.ui.adapter.BaseCardViewHolder;
import link.general.ui.adapter.BaseLeftAvatarCardListItem;
import link.general.ui.interfaces.SwipeCardButtonsListener;
import link.general.utils.DateUtils;
import link.general.utils.ImageUtils;

public class AuthChildrenOverviewMainItem extends BaseLeftAvatarCardListItem {

	private AuthChildrenItems.AuthChildrenItem.AuthChild authChild;
	private SwipeCardButtonsListener<AuthChildrenItems.AuthChildrenItem.AuthChild> listener;

	private boolean isExists = false;

	/**
	 * Set from outside through setAlert; it drives the red icon, Status.alert and the alert-based
	 * filters, so it must be set before binding.
	 */
	private boolean isAlert = false;

	public AuthChildrenOverviewMainItem(String title, AuthChildrenItems.AuthChildrenItem.AuthChild authChild,SwipeCardButtonsListener<AuthChildrenItems.AuthChildrenItem.AuthChild> listener)
	{

		super(title);

		this.authChild = authChild;
		this.listener = listener;
	}

	public void setExists(boolean exists) {
		isExists = exists;
	}

	@Override
	public BaseCardViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
		return new BaseCardViewHolder(view, adapter);
	}

	@Override
	public void bindViewHolder(FlexibleAdapter adapter, BaseCardViewHolder holder, int position, List payloads) {
		Context context = holder.getContentView().getContext();

		String fullName = authChild.getFullName();

		// A null collector list counts as zero.
		int authChidrenCount = authChild.getCollectors()!=null ? authChild.getCollectors().size() : 0;

		// The alert icon takes priority over the count: 3 collectors with the alert on shows the
		// icon, 3 without it shows "3" in the accent colour, and 0 hides the status area.
		if (isAlert) {
			holder.card.setStatusIcon(R.drawable.ic_exclam, R.color.status_red);
		} else if (authChidrenCount > 0) {
			holder.card.setStatusText(String.valueOf(authChidrenCount), ImageUtils.getThemeColor(holder.getContentView(), R.attr._Brand_accent));
		} else {
			holder.card.hideStatusLayout();
		}

		ArrayList<TitleValuePair> listInside = new ArrayList<>();
		listInside.add(new TitleValuePair(R.string.dob, authChild.getBirthFormatted()));
		listInside.add(new TitleValuePair(R.string.age, authChild.getAgeFormatted(context)));
		listInside.add(new TitleValuePair(R.string.authorizedPersons_overview_item_quantity, String.valueOf(authChidrenCount)));

		CardInfo cardInfo = new CardInfo(fullName, listInside, authChild.getImage());

		holder.card.loadAvatar(authChild.getImage());
		holder.card.setTitle(fullName);
		holder.card.setSubTitle(String.format("%1$s %2$s", context.getString(R.string.authorizedPersons_overview_item_quantity), authChidrenCount));
		holder.card.setCardStatus(isAlert ? Status.alert : Status.notDefined);

		holder.card.setCardListener(v -> listener.onLACButton1Clicked(authChild, cardInfo, position));
		holder.btnMenu.setOnClickListener(v -> listener.onLACMenuClicked(authChild, cardInfo, position));

		// With no collectors, whether the list is null or empty, the first swipe button gets a
		// null listener.
		if (authChild.getCollectors() == null || authChild.getCollectors().size() <= 0 )
			holder.setListener(holder.swipeBtn1, null);
		else
			holder.setListener(holder.swipeBtn1, v -> listener.onSwipeBtn1Clicked(authChild, cardInfo, position));

		// The second swipe button is always bound, with the add icon.
		holder.setListener(holder.swipeBtn2, R.drawable.ic_add_btn, v -> listener.onSwipeBtn2Clicked(authChild, cardInfo, position));
	}

	/**
	 * Shows a modal warning that a photo is required; cancel and outside touch are disabled, so
	 * only the OK button closes it.
	 */
	void showDialogMark(Context context) {

		final AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setCancelable(false)
				.setPositiveButton(context.getString(R.string.application_alert_action_ok),
						(dialog, id1) -> dialog.dismiss());
		AlertDialog alert = builder.create();

		alert.setTitle(context.getString(R.string.application_alert_warning));
		alert.setMessage(context.getString(R.string.authorizedPersons_overview_alert_photoRequired));

		alert.setCanceledOnTouchOutside(false);
		alert.show();
	}

	public boolean isAlert() {
		return isAlert;
	}

	public void setAlert(boolean alert) {
		isAlert = alert;
	}

	@Override
	public boolean filter(String constraint) {

		// The constraint has the form "text&filter_by:id", so "ann&filter_by:123" gives text "ann"
		// and id 123. Without the marker the id stays 0 and the default case applies, and a
		// non-numeric id makes Integer.valueOf throw NumberFormatException.
		String[] constraintFilterSplit = constraint.split("&filter_by:");

		String filterString = constraintFilterSplit[0];
		int filterByInt = 0;
		if(constraintFilterSplit.length==2){
			filterByInt = Integer.valueOf(constraintFilterSplit[1]);
		}

		// && binds tighter than ||, so empty search text matches every item, even one with a null
		// title.
		boolean checkString = !TextUtils.isEmpty(getTitle()) && getTitle().toLowerCase().contains(filterString) || filterString.isEmpty();
		List<AuthChildrenItems.AuthChildrenItem.AuthChild.AuthChildInner> authChildrenSet = authChild.getCollectors();

		// The cases are string resource ids. Every case but "without authorised persons" needs at
		// least one collector, and the alert cases also test isAlert.
		switch(filterByInt){
			case R.string.filter_withAlerts:{
				return authChildrenSet != null && !authChildrenSet.isEmpty() && isAlert && checkString;
			}
			case R.string.filter_withAuthorizedPersons:{
				return authChildrenSet != null && !authChildrenSet.isEmpty() && checkString;
			}
			case R.string.filter_withoutAlerts:{
				return authChildrenSet != null && !authChildrenSet.isEmpty() && !isAlert && checkString;
			}
			case R.string.filter_withoutAuthorizedPersons:{
				return (authChildrenSet == null || authChildrenSet.isEmpty()) && checkString;
			}
			default:
				return checkString;
		}
	}

	/**
	 * The name comparisons use case-sensitive String.compareTo and throw if a name is null.
	 */
	public static Comparator<AuthChildrenOverviewMainItem> getComparator(SortingType sortingType) {
		switch(sortingType.getId()){
			case R.string.helper_firstNameAsc:{
				return (x,y) -> x.authChild.getFirstName().compareTo(y.authChild.getFirstName());
			}
			case R.string.helper_firstNameDesc:{
				return (x,y) -> y.authChild.getFirstName().compareTo(x.authChild.getFirstName());
			}
			case R.string.helper_lastNameAsc:{
				return (x,y) -> x.authChild.getLastName().compareTo(y.authChild.getLastName());
			}
			case R.string.helper_lastNameDesc:{
				return (x,y) -> y.authChild.getLastName().compareTo(x.authChild.getLastName());
			}
			// Operands are swapped relative to the ascending name orders, so ascending by this id
			// puts the latest birth in millis, the youngest, first.
			case R.string.helper_ageAsc:{
				return (x,y) -> Long.compare(DateUtils.getAgeInMillis(y.authChild.getBirth()), DateUtils.getAgeInMillis(x.authChild.getBirth()));
			}
			case R.string.helper_ageDesc:{
				// Operands run x then y, the reverse of the ageAsc case.
				return (x,y) -> Long.compare(DateUtils.getAgeInMillis(x.authChild.getBirth()), DateUtils.getAgeInMillis(y.authChild.getBirth()));
			}
			default:
				// Unknown ids fall back to the same ordering as helper_firstNameAsc.
				return (x,y) -> x.authChild.getFirstName().compareTo(y.authChild.getFirstName()); //Default is firstNameAsc
		}
	}
}
