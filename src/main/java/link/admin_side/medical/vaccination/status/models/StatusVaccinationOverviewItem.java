/*
 * Shows one vaccine as a card in a child's vaccination status list in a FlexibleAdapter.
 * bindViewHolder turns the DTO's nested vaccine record into a vaccinated text, a colour and a card
 * Status. It builds a CardInfo whose tag is the item's type. Then it sets up the swipe buttons
 * from isVaccinated and type, and each listener callback gets the DTO, CardInfo and bind position.
 */
package link.admin_side.medical.vaccination.status.models;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import link.admin_side.medical.vaccination.data.StatusVaccinationModelsDto;
import link.admin_side.medical.vaccination.status.StatusVaccinationPresenter;
import link.babysdays.R;
import link.general.models.CardInfo;
import link.general.models.Status;
import link.general.models.TitleValuePair;
import link.general.ui.adapter.BaseCardViewHolder;
import link.general.ui.adapter.BaseLeftAvatarCardListItem;
import link.general.ui.interfaces.SwipeCardButtonsListener;
import link.general.utils.DateFormat;
import link.general.utils.ImageUtils;
import link.general.utils.TextUtils;

import org.apache.commons.lang3.text.WordUtils;

public class StatusVaccinationOverviewItem extends BaseLeftAvatarCardListItem {

	String childId;
	boolean isVaccinated;
	StatusVaccinationModelsDto.VaccinationModelItemDto itemDto;
	Calendar calendar;
	boolean isSettings = false;
	Context context;
	int type;
	StatusVaccinationPresenter vaccinationPresenter;
	final SwipeCardButtonsListener<StatusVaccinationModelsDto.VaccinationModelItemDto> listener;

	/**
	 * type and isVaccinated together choose the swipe buttons at bind time, and type is also
	 * carried to listeners as the CardInfo tag.
	 */
	public StatusVaccinationOverviewItem(Context context, StatusVaccinationPresenter vaccinationPresenter, StatusVaccinationModelsDto.VaccinationModelItemDto columnDto, Calendar calendar, String childId, int type, boolean isVaccinated, SwipeCardButtonsListener<StatusVaccinationModelsDto.VaccinationModelItemDto> listener) {
		super("");
		this.childId = childId;
		this.context = context;
		this.itemDto = columnDto;
		this.vaccinationPresenter = vaccinationPresenter;
		this.calendar = calendar;
		this.type = type;
		this.isVaccinated = isVaccinated;
		this.listener = listener;

	}


	@Override
	public BaseCardViewHolder createViewHolder(View view, FlexibleAdapter fAdapter) {
		return new BaseCardViewHolder(view, fAdapter);
	}


	@Override
	public void bindViewHolder(FlexibleAdapter fAdapter, BaseCardViewHolder baseCardViewHolder, int position, List list) {

		Calendar date = Calendar.getInstance(Locale.UK);

		int day = date.get(Calendar.DAY_OF_MONTH);
		int month = date.get(Calendar.MONTH);
		int year = date.get(Calendar.YEAR);
		String title = "";
		// An empty name shows the N/A string instead of a blank title.
		if(TextUtils.isEmpty(itemDto.getName())){
			 title = context.getString(R.string.n_a);
		}else {
			title = WordUtils.capitalize(itemDto.getName());
		}

		String age = itemDto.getFrom_text();
		// These defaults stay when a vaccine record exists but has no date_added. The result is
		// N/A in the theme text colour with Status.notDefined.
		String vaccinated = context.getString(R.string.n_a);
		int  vaccinatedColor = ImageUtils.getThemeColor(baseCardViewHolder.getContentView(), R.attr._Text_pole_text);
		Status status = Status.notDefined;

		// There are three outcomes: a dated vaccine record gives allOk, a record with no date
		// keeps the defaults, and no record at all gives No in red with alert.
		if(itemDto.getVaccine() != null){
			if(itemDto.getVaccine().getDate_added() != null){
				// before_setting "1" marks a dose given before the setting, and any other value,
				// null too, marks it as given in the setting.
				if("1".equals(itemDto.getVaccine().getBefore_setting())){
					// The text is the formatted date_added, then ", ", then the before-setting or
					// in-setting helper string. The colour stays the theme default even though the
					// status is allOk.
					vaccinated = new DateFormat(itemDto.getVaccine().getDate_added()).getDepartedDateFormat(1) + ", " + context.getString(R.string.vaccinationStatus_view_helper_beforeSetting);
				}else {
					vaccinated = new DateFormat(itemDto.getVaccine().getDate_added()).getDepartedDateFormat(1) + ", " + context.getString(R.string.vaccinationStatus_view_helper_inSetting);

				}

				status = Status.allOk;}
			}else {
				vaccinated = context.getString(R.string.application_item_no);
				vaccinatedColor = ContextCompat.getColor(context, R.color.status_red);
				status = Status.alert;

		}


		//set views
		baseCardViewHolder.card.setLeftImageIcon(R.drawable.ic_vacinate);
		baseCardViewHolder.card.setTitle(title);
		baseCardViewHolder.card.setSubTitle(String.format("%1$s %2$s", context.getString(R.string.medicalOverview_view_item_ageDue), age));
		baseCardViewHolder.card.setCardStatus(status);

		//menu info
		ArrayList<TitleValuePair> titleValues = new ArrayList<>();
		titleValues.add(new TitleValuePair(R.string.medicalOverview_view_item_ageDue, age));
		titleValues.add(new TitleValuePair(R.string.medicalOverview_view_item_protectsAgainst, WordUtils.capitalize(itemDto.getPrevents())));
		titleValues.add(new TitleValuePair(R.string.medicalOverview_view_item_vaccinated, vaccinated, vaccinatedColor));

		final CardInfo cardInfo = new CardInfo(title, titleValues, R.drawable.ic_vacinate);


		// Listeners can read the type back from cardInfo, because the lambdas pass this same
		// object.
		cardInfo.setTag(type);





		baseCardViewHolder.card.setCardListener(v -> listener.onLACButton1Clicked(itemDto, cardInfo, position));

		baseCardViewHolder.btnMenu.setOnClickListener(v -> listener.onLACMenuClicked(itemDto, cardInfo, position));

		// Only an item with isVaccinated true and type 1 gets an edit button plus delete. Any
		// other case gets a vaccinate button and no delete, so isVaccinated true with type 2 still
		// shows the vaccinate icon.
		if(isVaccinated && type == 1){

			baseCardViewHolder.setListener(baseCardViewHolder.swipeBtn1, R.drawable.ic_edit,  v -> listener.onSwipeBtn1Clicked(itemDto, cardInfo, position));

			baseCardViewHolder.setListener(baseCardViewHolder.swipeBtnDel, v -> listener.onSwipeBtnDelClicked(itemDto, cardInfo, position));

		}else {

			baseCardViewHolder.setListener(baseCardViewHolder.swipeBtn1, R.drawable.ic_vacinate, v -> listener.onSwipeBtn1Clicked(itemDto, cardInfo, position));

			// Delete gets an explicit null listener here rather than being left alone. A recycled
			// holder may have been bound before to a vaccinated item with a delete action.
			baseCardViewHolder.setListener(baseCardViewHolder.swipeBtnDel, null);


		}


	}



	@Override
	public boolean filter(String s) {
		// The title is lower-cased and trimmed but the query is not, so only lower-case queries
		// can match text that held capitals.
		return getTitle() != null && getTitle().toLowerCase().trim().contains(s);
	}

	@Override
	public String toString() {
		return "VaccinationOverviewItem[" + super.toString() + "]";
	}
}
