/*
 * Shows one vaccination schedule entry as a left-avatar card in a FlexibleAdapter list.
 * bindViewHolder fills the card's icon, title and subtitle from the held DTO. It then builds a
 * CardInfo summary of age due, what the vaccine protects against and whether it is required.
 * Finally it wires the card tap, the menu button and two swipe buttons to the
 * SwipeCardButtonsListener, and each callback gets the same DTO, CardInfo and adapter position.
 */
package link.admin_side.medical.vaccination.overview.models;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.medical.vaccination.data.VaccinationModelsDto;
import link.admin_side.medical.vaccination.overview.VaccinationPresenter;
import link.babysdays.R;
import link.general.models.CardInfo;
import link.general.models.TitleValuePair;
import link.general.ui.adapter.BaseCardViewHolder;
import link.general.ui.adapter.BaseLeftAvatarCardListItem;
import link.general.ui.interfaces.SwipeCardButtonsListener;
import link.general.utils.ImageUtils;

import org.apache.commons.lang3.text.WordUtils;

public class VaccinationOverviewItem extends BaseLeftAvatarCardListItem {

	VaccinationModelsDto.VaccinationModelItemDto itemDto;

	Context context;
	VaccinationPresenter vaccinationPresenter;
	/**
	 * Receives every user action on this card; the item itself performs none of them.
	 */
	private final SwipeCardButtonsListener<VaccinationModelsDto.VaccinationModelItemDto> listener;

	public VaccinationOverviewItem(Context context, VaccinationPresenter vaccinationPresenter, VaccinationModelsDto.VaccinationModelItemDto columnDto, SwipeCardButtonsListener<VaccinationModelsDto.VaccinationModelItemDto> listener) {
		super("");
		this.itemDto = columnDto;
		this.context = context;
		this.vaccinationPresenter = vaccinationPresenter;
		this.listener = listener;
	}


	@Override
	public BaseCardViewHolder createViewHolder(View view, FlexibleAdapter fAdapter) {
		return new BaseCardViewHolder(view, fAdapter);
	}


	@Override
	public void bindViewHolder(FlexibleAdapter fAdapter, BaseCardViewHolder baseCardViewHolder, int position, List list) {

		// WordUtils.capitalize upper-cases the first letter of each whitespace-separated word and
		// leaves the other letters as they are, so "measles mumps" becomes "Measles Mumps".
		String title = WordUtils.capitalize(itemDto.getName());
		String age = itemDto.getFrom_text();
		String required = "";
		int requiredColor = 0;

		// The required flag arrives as a string: "1" shows Yes in green, "0" shows No in red, and
		// any other value shows N/A in the theme's text colour. getRequired must not return null,
		// because equals is called on its result.
		if(itemDto.getRequired().equals("1")){
			required = context.getString(R.string.application_item_yes);
			requiredColor = ContextCompat.getColor(context, R.color.status_green);
		}else if(itemDto.getRequired().equals("0")){
			required = context.getString(R.string.application_item_no);
			requiredColor =ContextCompat.getColor(context, R.color.status_red);
		}else {
			required = context.getString(R.string.application_item_na);
			requiredColor = ImageUtils.getThemeColor(baseCardViewHolder.getContentView(), R.attr._Text_pole_text);
		}

		//set views
		baseCardViewHolder.card.setLeftImageIcon(R.drawable.ic_vacinate);
		baseCardViewHolder.card.setTitle(title);
		// The label and from_text are joined with one space, so a label "Age due" and an age "2
		// months" give "Age due 2 months".
		baseCardViewHolder.card.setSubTitle(String.format("%1$s %2$s", context.getString(R.string.vaccinations_overview_item_ageDue), age));

		//menu info
		ArrayList<TitleValuePair> titleValues = new ArrayList<>();
		titleValues.add(new TitleValuePair(R.string.vaccinations_overview_item_ageDue, age));
		titleValues.add(new TitleValuePair(R.string.vaccinations_overview_item_protectsAgainst, WordUtils.capitalize(itemDto.getPrevents())));
		// Only this row carries a colour, so the required status keeps its green, red or theme
		// tint in the menu view.
		titleValues.add(new TitleValuePair(R.string.vaccinations_overview_item_required, required, requiredColor));

		final CardInfo cardInfo = new CardInfo(title, titleValues, R.drawable.ic_vacinate);




		// Each lambda captures the position and CardInfo of this bind, and binding again replaces
		// the listeners, so callbacks report the values from the latest bind.
		baseCardViewHolder.card.setCardListener(v -> listener.onLACButton1Clicked(itemDto, cardInfo, position));

		baseCardViewHolder.btnMenu.setOnClickListener(v -> listener.onLACMenuClicked(itemDto, cardInfo, position));

		baseCardViewHolder.setListener(baseCardViewHolder.swipeBtn2,  v -> listener.onSwipeBtn2Clicked(itemDto, cardInfo, position));

		baseCardViewHolder.setListener(baseCardViewHolder.swipeBtnDel, v -> listener.onSwipeBtnDelClicked(itemDto, cardInfo, position));


	}



	@Override
	public boolean filter(String s) {
		// The query is matched as passed, while the title is lower-cased and trimmed. A query with
		// capitals such as "Polio" never matches, so callers should lower-case it first.
		return getTitle() != null && getTitle().toLowerCase().trim().contains(s);
	}

	@Override
	public String toString() {
		return "VaccinationOverviewItem[" + super.toString() + "]";
	}
}
