/*
 * Builds one list card for a single authorised collector record (AuthChildInner) in a
 * FlexibleAdapter list. bindViewHolder derives each display string from the record: the avatar URL
 * with a fallback path, a capitalised full name, the relationship, the signature state, the
 * password and the identification method, each falling back to the localized n/a text. A signature
 * flagged "1" with no image, or a required photo that is missing or still the default icon, sets
 * alert status and a red exclamation icon; an upload request sets alert status only. The same
 * CardInfo summary goes to every click and swipe callback on the shared listener.
 */
package link.admin_side.parent.auth.overview.models;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.parent.auth.data.AuthChildrenItems;
import link.babysdays.R;
import link.general.models.CardInfo;
import link.general.models.Status;
import link.general.models.TitleValuePair;
import link.general.ui.adapter.BaseCardViewHolder;
import link.general.ui.adapter.BaseLeftAvatarCardListItem;
import link.general.ui.interfaces.SwipeCardButtonsListener;
import link.general.utils.ImageUtils;

import org.apache.commons.lang3.StringUtils;

public class AuthChildrenOverviewItem extends BaseLeftAvatarCardListItem {

	/**
	 * Fallback avatar path, used when the photograph string is null or empty.
	 */
	private static final String DefaultUrl = "components/com_sted/images/all/collector.png";
	/**
	 * Signature and photo-type flags arrive as strings: "0" means no signature, and "1" marks a
	 * required signature or photo.
	 */
	private static final String ZeroDigit = "0";
	private static final String TrueDigit = "1";
	AuthChildrenItems.AuthChildrenItem.AuthChild.AuthChildInner childrenItem;
	private SwipeCardButtonsListener<AuthChildrenItems.AuthChildrenItem.AuthChild.AuthChildInner> listener;

	public AuthChildrenOverviewItem(String title, AuthChildrenItems.AuthChildrenItem.AuthChild.AuthChildInner childrenItem,
									SwipeCardButtonsListener<AuthChildrenItems.AuthChildrenItem.AuthChild.AuthChildInner> listener)
	{
		super(title);

		this.childrenItem = childrenItem;
		this.listener = listener;
	}

	@Override
	public BaseCardViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
		return new BaseCardViewHolder(view, adapter);
	}

	@Override
	public void bindViewHolder(FlexibleAdapter adapter, BaseCardViewHolder holder, int position, List payloads) {
		Context context = holder.getContentView().getContext();
		Status cardStatus = Status.notDefined;

		String notSpecified = context.getString(R.string.n_a);
		String avatarUrl = TextUtils.isEmpty(childrenItem.getPhotograph()) ? DefaultUrl : childrenItem.getPhotograph();
		// StringUtils.capitalize upper-cases only the first character, so "anna" and "smith" give
		// "Anna Smith"; a null part comes back null and %s prints it as "null".
		String fullName = String.format("%1$s %2$s", StringUtils.capitalize(childrenItem.getFirst_name()), StringUtils.capitalize(childrenItem.getLast_name()));
		String relationship = TextUtils.isEmpty(childrenItem.getRelationship()) ? notSpecified : childrenItem.getRelationship();

		int themeTextColor = ImageUtils.getThemeColor(holder.getContentView(), R.attr._Text_pole_text);
		int sigColor;		//TODO выяснить какой цвет использовать в случае статуса Pending. Сейчас используется colorStatusRed

		String signature;
		// The signature must be non-null here because equals is called on it; "0" shows No in red.
		if(childrenItem.getSignature().equals(ZeroDigit)) {
			signature = context.getString(R.string.word_no);
			sigColor = ContextCompat.getColor(context, R.color.status_red);
		} else {
			// For any other value, an attached signature image shows Yes in green, otherwise n/a.
			if (childrenItem.getSignature_image() != null && !TextUtils.isEmpty(childrenItem.getSignature_image())) {
				signature = context.getString(R.string.word_yes);
				sigColor = ContextCompat.getColor(context, R.color.status_green);
			} else {
				signature = notSpecified;
			}

			// This overrides the choice above: a signature of "1" with an empty image shows
			// Pending in red, while "2" with an empty image stays n/a.
			if (TrueDigit.equals(childrenItem.getSignature()) && TextUtils.isEmpty(childrenItem.getSignature_image())) {
				signature = context.getString(R.string.application_item_pending);
				sigColor = ContextCompat.getColor(context, R.color.status_red);
			}
		}

		// Alert status applies when a signature is flagged without an image, when the photo type
		// is "1" and the photo is empty or still the default collector icon, or when an upload was
		// requested.
		if ((TrueDigit.equals(childrenItem.getSignature()) && TextUtils.isEmpty(childrenItem.getSignature_image()))  ||
			(TrueDigit.equals(childrenItem.getPhotograpth_type()) &&
					(TextUtils.isEmpty(childrenItem.getPhotograph()) || childrenItem.getPhotograph().contains("components/com_sted/images/default_icons/collector")))   ||
			childrenItem.isUploadRequested()) {
			cardStatus = Status.alert;
		}

		// Same test as above minus the upload request, so an upload-requested record with an image
		// and a real photo gets alert status but no icon; hideStatusLayout clears any icon left on
		// a recycled holder.
		if ((TrueDigit.equals(childrenItem.getSignature()) && TextUtils.isEmpty(childrenItem.getSignature_image())) ||
				(TrueDigit.equals(childrenItem.getPhotograpth_type()) &&
						(TextUtils.isEmpty(childrenItem.getPhotograph()) || childrenItem.getPhotograph().contains("components/com_sted/images/default_icons/collector")))) {
			holder.card.setStatusIcon(R.drawable.ic_exclam, R.color.status_red);
		} else {
			holder.card.hideStatusLayout();
		}

		String password = TextUtils.isEmpty(childrenItem.getPassword()) ? notSpecified : childrenItem.getPassword();
		String auth = notSpecified;
		// Matching is case-insensitive and the first hit wins in the order photo, password, call,
		// signature, so "Photo or Password" shows the photo text; unmatched values stay n/a.
		if (!TextUtils.isEmpty(childrenItem.getAuthorisation())) {
			if (childrenItem.getAuthorisation().toLowerCase().contains("photo"))
				auth = context.getString(R.string.authorizedPersons_overview_item_identify_photo);
			else if (childrenItem.getAuthorisation().toLowerCase().contains("password"))
				auth = context.getString(R.string.authorizedPersons_overview_item_identify_password);
			else if (childrenItem.getAuthorisation().toLowerCase().contains("call"))
				auth = context.getString(R.string.authorizedPersons_overview_item_identify_call);
			else if (childrenItem.getAuthorisation().toLowerCase().contains("signature"))
				auth = context.getString(R.string.authorizedPersons_overview_item_identify_signature);
		}

		holder.card.loadAvatar(avatarUrl);
		holder.card.setTitle(fullName);
		holder.card.setSubTitle(String.format("%1$s %2$s", context.getString(R.string.authorizedPersons_overview_item_relationship), relationship));
		holder.card.setCardStatus(cardStatus);

		// These pairs are carried in the CardInfo handed to the callbacks, not drawn on the card
		// here.
		ArrayList<TitleValuePair> listInside = new ArrayList<>();
		listInside.add(new TitleValuePair(R.string.authorizedPersons_overview_item_relationship, relationship));
		listInside.add(new TitleValuePair(R.string.authorizedPersons_overview_item_signature, signature));
		listInside.add(new TitleValuePair(R.string.authorizedPersons_overview_item_password, password));
		listInside.add(new TitleValuePair(R.string.authorizedPersons_overview_item_authorisation, auth));

		CardInfo cardInfo = new CardInfo(fullName, listInside, avatarUrl);

		// The lambdas capture the record, cardInfo and the position at bind time, so callbacks
		// report the position from the last bind.
		holder.card.setCardListener(v -> listener.onLACButton1Clicked(childrenItem, cardInfo, position));
		holder.btnMenu.setOnClickListener(v -> listener.onLACMenuClicked(childrenItem, cardInfo, position));

		holder.setListener(holder.swipeBtn1, v -> listener.onSwipeBtn1Clicked(childrenItem, cardInfo, position));
		holder.setListener(holder.swipeBtn2, v -> listener.onSwipeBtn2Clicked(childrenItem, cardInfo, position));
		holder.setListener(holder.swipeBtnDel, v -> listener.onSwipeBtnDelClicked(childrenItem, cardInfo, position));
	}

	@Override
	public boolean filter(String constraint) {
		// A null title never matches; the title is lowercased and trimmed, and the constraint is
		// used exactly as given.
		return getTitle() != null && getTitle().toLowerCase().trim().contains(constraint);
	}

	@Override
	public String toString() {
		return "AuthChildrenOverviewItem[" + super.toString() + "]";
	}
}
