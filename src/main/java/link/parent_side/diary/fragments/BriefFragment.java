/*
 * Renders a one-day summary of a child's diary as a grid of sections: register times, sleep,
 * toileting, bottles, attention, signatures, daily notes, media and medical. Callers assign
 * viewItem, relationships and briefListener directly. setData, which also runs once the view is
 * created, decides each section's visibility from TotalApp.optionsParent and the relationships
 * flags, fills its text from viewItem, and picks a background drawable from whether the section
 * has any entries. Taps on five of the sections are forwarded to briefListener, and missing data
 * falls back to n/a or zero rather than hiding a section.
 */
package link.parent_side.diary.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import link.babysdays.R;
import link.general.TotalApp;
import link.parent_side.diary.ParentDiaryBriefListener;
import link.parent_side.diary.data.DiaryBriefItem;
import link.parent_side.diary.data.DiaryChildRelationships;

public class BriefFragment extends Fragment {
    /**
     * Diary data read by setData; when it is null every count reads 0 and both register times read
     * n/a.
     */
    public DiaryBriefItem viewItem;
    /**
     * Receives section taps; it is checked at click time, so it can be assigned after the click
     * listeners are attached.
     */
    public ParentDiaryBriefListener briefListener;
    /**
     * Per-child flags that can hide the bottles, toileting, register, sleeping and daily notes
     * sections; when null, those sections follow TotalApp.optionsParent alone.
     */
    public DiaryChildRelationships relationships;

    LinearLayout llRegister, llSleeping, llToileting, llBottles, llAttention,llSignatures, llDailyNotes, llMedia,llMedical;
    TextView tvArrived, tvDeparted, tvSlept,tvTotal,tvWet,tvSoiled,tvDry,tvBottles,tvQuantity,tvAttention,tvRequired,
            tvDailyNotes,tvPhoto,tvVideo,tvAccidents,tvMedication;

    /**
     * Creates the fragment with an empty argument bundle; nothing travels through arguments, so
     * all data must be assigned to the public fields.
     */
    public static BriefFragment getInstance() {
        Bundle args = new Bundle();
        BriefFragment fragment = new BriefFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;
        rootView = inflater.inflate(link.babysdays.R.layout.fragment_parent_diary_brief, null);
        return rootView;
    }

    /**
     * Looks up every text row and section container before calling setData, which writes to all of
     * them, so setData has to come after these lookups.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvArrived = view.findViewById(R.id.tvArrived);
        tvDeparted = view.findViewById(R.id.tvDeparted);
        tvSlept = view.findViewById(R.id.tvSlept);
        tvTotal = view.findViewById(R.id.tvTotal);
        tvWet = view.findViewById(R.id.tvWet);
        tvSoiled = view.findViewById(R.id.tvSoiled);
        tvDry = view.findViewById(R.id.tvDry);
        tvBottles = view.findViewById(R.id.tvBottles);
        tvQuantity = view.findViewById(R.id.tvQuantity);
        tvAttention = view.findViewById(R.id.tvAttention);
        tvRequired = view.findViewById(R.id.tvRequired);
        tvDailyNotes = view.findViewById(R.id.tvDailyNotes);
        tvPhoto = view.findViewById(R.id.tvPhoto);
        tvVideo = view.findViewById(R.id.tvVideo);
        tvAccidents = view.findViewById(R.id.tvAccidents);
        tvMedication = view.findViewById(R.id.tvMedication);

        llRegister = view.findViewById(R.id.llRegister);
        llSleeping = view.findViewById(R.id.llSleeping);
        llToileting = view.findViewById(R.id.llToileting);
        llBottles = view.findViewById(R.id.llBottles);
        llAttention = view.findViewById(R.id.llAttention);
        llSignatures = view.findViewById(R.id.llSignatures);
        llDailyNotes = view.findViewById(R.id.llDailyNotes);
        llMedia = view.findViewById(R.id.llMedia);
        llMedical = view.findViewById(R.id.llMedical);


        setData();
    }

    /**
     * Public so a caller can re-render after changing viewItem or relationships; each call
     * rewrites every row's text, visibility, background and click listener from scratch.
     */
    public void setData() {
        // Skips rendering when the fragment has no host, since getString and getActivity below
        // need an attached activity.
        if(getActivity()==null||isDetached()||!isAdded()) return;

        // A section shows only when its option string in TotalApp.optionsParent is non-null and
        // non-empty and, for these first five, the child's relationship flag allows it or no
        // relationships were given. Visibility does not depend on whether there is data, so an
        // empty section still shows, just with the empty background.
        if(TotalApp.optionsParent.bottles!=null&&!TextUtils.isEmpty(TotalApp.optionsParent.bottles)) {
           if (relationships==null || relationships.getIncluded().isBottleFeed()){
               llBottles.setVisibility(View.VISIBLE);
           } else {
                    llBottles.setVisibility(View.GONE);
                }
        }else {
            llBottles.setVisibility(View.GONE);
        }
        if(TotalApp.optionsParent.nappies!=null&&!TextUtils.isEmpty(TotalApp.optionsParent.nappies)) {
            if (relationships==null || relationships.getIncluded().isToileting()) {
                        llToileting.setVisibility(View.VISIBLE);
                    } else {
                        llToileting.setVisibility(View.GONE);
                    }
        }else {
            llToileting.setVisibility(View.GONE);
        }
        if(TotalApp.optionsParent.register!=null&&!TextUtils.isEmpty(TotalApp.optionsParent.register)) {
            if (relationships==null || relationships.getIncluded().isRegister()) {
                        llRegister.setVisibility(View.VISIBLE);
                    } else {
                        llRegister.setVisibility(View.GONE);
                    }
        }else {
            llRegister.setVisibility(View.GONE);
        }

        if(TotalApp.optionsParent.sleeps!=null&&!TextUtils.isEmpty(TotalApp.optionsParent.sleeps)) {
            if (relationships==null || relationships.getIncluded().isSleeping()) {
                    llSleeping.setVisibility(View.VISIBLE);
                    } else {
                        llSleeping.setVisibility(View.GONE);
                    }
        }else {
            llSleeping.setVisibility(View.GONE);
        }
        if(TotalApp.optionsParent.notes!=null&&!TextUtils.isEmpty(TotalApp.optionsParent.notes)) {
            if (relationships==null || relationships.getIncluded().isDailyNotes()) {
                        llDailyNotes.setVisibility(View.VISIBLE);
                    } else {
                        llDailyNotes.setVisibility(View.GONE);
                    }

        } else {
            llDailyNotes.setVisibility(View.GONE);
        }
        // Media and medical ignore relationships and depend only on their option strings.
        if(TotalApp.optionsParent.gallery!=null&&!TextUtils.isEmpty(TotalApp.optionsParent.gallery)) {
                    llMedia.setVisibility(View.VISIBLE);
                } else {
                    llMedia.setVisibility(View.GONE);
                }
        if(TotalApp.optionsParent.medical!=null&&!TextUtils.isEmpty(TotalApp.optionsParent.medical)) {
                    llMedical.setVisibility(View.VISIBLE);
                } else {
                    llMedical.setVisibility(View.GONE);
                }


        // Register times arrive as 24-hour HH:mm strings and are re-rendered in 12-hour form; in
        // an English locale 14:05 parses and formats as 2:05PM, then becomes 2:05pm. Lowercasing
        // and removing dots also turn a locale's p.m. into pm.
        String pattern = "HH:mm";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
        // A null viewItem or a missing arrival time falls back to the n/a string, which the check
        // below then skips instead of parsing.
        String timeOfArriving = (viewItem!=null&&viewItem.getBrief().getRegister().getTimeOfArriving()!=null)?
                viewItem.getBrief().getRegister().getTimeOfArriving():getString(R.string.n_a);
        String timeOfArrivingResult=getString(R.string.n_a);
        if (!TextUtils.equals(getString(R.string.n_a), timeOfArriving)) {
            try {
                Date date = simpleDateFormat.parse(timeOfArriving);
                SimpleDateFormat sdf = new SimpleDateFormat("h:mma", Locale.getDefault());
                timeOfArrivingResult = sdf.format(date).toLowerCase().replace(".", "");
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // Label and value are joined with no separator, so any spacing has to come from the label
        // string itself.
        tvArrived.setText(String.format("%1$s%2$s", getString(R.string.parent_diary_brief_arrived),timeOfArrivingResult));

        // departed
        String timeOfDeparting = (viewItem!=null&&viewItem.getBrief().getRegister().getTimeOfDeparting()!=null)?
                viewItem.getBrief().getRegister().getTimeOfDeparting():getString(R.string.n_a);
        String timeOfDepartingResult=getString(R.string.n_a);
        // As for arrival, the n/a placeholder is skipped rather than parsed.
        if (!TextUtils.equals(getString(R.string.n_a), timeOfDeparting)) {
            try {
                Date date = simpleDateFormat.parse(timeOfDeparting);
                SimpleDateFormat sdf = new SimpleDateFormat("h:mma", Locale.getDefault());
                timeOfDepartingResult = sdf.format(date).toLowerCase().replace(".", "");
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        tvDeparted.setText(String.format("%1$s%2$s", getString(R.string.parent_diary_brief_departed),timeOfDepartingResult));
        // The background uses the raw strings, not the parsed results: no times gives the empty
        // style, arrival without departure gives pink, and any departure time gives green, even
        // when arrival is n/a.
        if (timeOfArriving.equals(getString(R.string.n_a)) && timeOfDeparting.equals(getString(R.string.n_a))){
            llRegister.setBackground(ContextCompat.getDrawable(getActivity(),R.drawable.background_diary_empty));
        }else  if (timeOfDeparting.equals(getString(R.string.n_a)) ){
            llRegister.setBackground(ContextCompat.getDrawable(getActivity(),R.drawable.background_diary_light_pink));
        } else {
            llRegister.setBackground(ContextCompat.getDrawable(getActivity(),R.drawable.background_diary_light_green));
        }

        //Nappies
        int amountOfWetNappies = (viewItem!=null)?
                viewItem.getBrief().getToileting().getAmountOfWetNappies():0;
        tvWet.setText(String.format("%1$s%2$s", getString(R.string.parent_diary_brief_wet), amountOfWetNappies));
        int amountOfSoiledNappies = (viewItem!=null)?
                viewItem.getBrief().getToileting().getAmountOfSoiledNappies():0;
        tvSoiled.setText(String.format("%1$s%2$s", getString(R.string.parent_diary_brief_soiled), amountOfSoiledNappies));
        int amountOfDryNappies = (viewItem!=null)?
                viewItem.getBrief().getToileting().getAmountOfDryNappies():0;
        tvDry.setText(String.format("%1$s%2$s", getString(R.string.parent_diary_brief_dry), amountOfDryNappies));
        // Toileting counts as empty only when all three nappy counts are zero.
        if (amountOfWetNappies ==0 && amountOfSoiledNappies==0 && amountOfDryNappies==0 ){
            llToileting.setBackground(ContextCompat.getDrawable(getActivity(),R.drawable.background_diary_empty));
        } else {
            llToileting.setBackground(ContextCompat.getDrawable(getActivity(),R.drawable.background_diary_light_green));
        }

        // Sleep
        int amountOfNaps = (viewItem!=null)?viewItem.getBrief().getSleeping().getAmount():0;
        tvSlept.setText(String.format("%1$s%2$s", getString(R.string.parent_diary_brief_slept),amountOfNaps));

        // Total sleep is folded into minutes; for example 0 days, 1 hour and 30 minutes gives 90.
        int duration =0;
        if (viewItem!=null){
            duration = viewItem.getBrief().getSleeping().getTimeInterval().getDays()*24*60
                    + viewItem.getBrief().getSleeping().getTimeInterval().getHours()*60
                    + viewItem.getBrief().getSleeping().getTimeInterval().getMinutes();
        }
        String totalDuration ="0hrs 0mins";
        // Under an hour only minutes are shown, so 45 gives 45mins; otherwise 90 gives 1hrs
        // 30mins; a zero total keeps the default 0hrs 0mins.
        if (duration != 0) {
            if (duration < 60)
                totalDuration = new StringBuilder().append(duration % 60).append("mins").toString();
            else
                totalDuration = new StringBuilder().append(duration / 60).append("hrs ").append(duration % 60).append("mins").toString();
        }
        tvTotal.setText(String.format("%1$s%2$s", getString(R.string.parent_diary_brief_total),totalDuration));
        // The sleeping background depends on the nap count alone, not on the total duration.
        if (amountOfNaps ==0){
            llSleeping.setBackground(ContextCompat.getDrawable(getActivity(),R.drawable.background_diary_empty));
        } else {
            llSleeping.setBackground(ContextCompat.getDrawable(getActivity(),R.drawable.background_diary_light_green));
        }


        // Bottles
        int amountBottleFeed = (viewItem!=null)?viewItem.getBrief().getBottleFeed().getAmount():0;
        tvBottles.setText(String.format("%1$s%2$s", getString(R.string.parent_diary_brief_bottles),amountBottleFeed));
        String textQuantity = getString(R.string.parent_diary_brief_quantity);
        // Without viewItem the quantity defaults to 0 and shows as 0 oz.
        float quantity1 = (viewItem!=null)?viewItem.getBrief().getBottleFeed().getQuantity():0;
        String oz = getString(R.string.child_manage_bottles_oz);
        // Whole quantities drop the decimal part, so 2.0 shows as 2 oz, while 2.5 keeps its
        // fraction and shows as 2.5 oz.
        if (quantity1 != (int)quantity1){
            tvQuantity.setText(String.format("%1$s%2$s %3$s", textQuantity, quantity1,oz)); //1,3,5oz
        }else{
            tvQuantity.setText(String.format("%1$s%2$s %3$s", textQuantity,(int) quantity1,oz));// 2oz
        }
        // The bottle background follows the feed count, not the quantity.
        if (amountBottleFeed ==0 ){
            llBottles.setBackground(ContextCompat.getDrawable(getActivity(),R.drawable.background_diary_empty));
        } else {
            llBottles.setBackground(ContextCompat.getDrawable(getActivity(),R.drawable.background_diary_light_green));
        }

        //Attention
        int amountOfAttentions = (viewItem!=null)?viewItem.getBrief().getAttentionRequired().getAmount():0;
        tvAttention.setText(String.format("%1$s%2$s", getString(R.string.parent_diary_brief_attention),amountOfAttentions));
        // Pending attention items use the orange style rather than green.
        if (amountOfAttentions ==0){
            llAttention.setBackground(ContextCompat.getDrawable(getActivity(),R.drawable.background_diary_empty));
        } else {
            llAttention.setBackground(ContextCompat.getDrawable(getActivity(),R.drawable.background_diary_light_orange));
        }
        // Each setData call attaches a new listener, replacing the earlier one; a tap does nothing
        // while briefListener is null.
        llAttention.setOnClickListener(view -> {
            if(briefListener!=null){
                briefListener.onAttentionClicked();
            }
        });

        //Required
        int amountOfSignaturesRequired = (viewItem!=null)?viewItem.getBrief().getSignaturesRequired().getAmount():0;
        tvRequired.setText(String.format("%1$s%2$s", getString(R.string.parent_diary_brief_signatures),amountOfSignaturesRequired));
        // Outstanding signatures use the pink style rather than green.
        if (amountOfSignaturesRequired ==0){
            llSignatures.setBackground(ContextCompat.getDrawable(getActivity(),R.drawable.background_diary_empty));
        } else {
            llSignatures.setBackground(ContextCompat.getDrawable(getActivity(),R.drawable.background_diary_light_pink));
        }
        llSignatures.setOnClickListener(view -> {
            if(briefListener!=null){
                briefListener.onRequiredClicked();
            }
        });

        //DailyNote
        int amounDailyNotes = (viewItem!=null)?viewItem.getBrief().getDailyNotes().getAmount():0;
        tvDailyNotes.setText(String.format("%1$s%2$s", getString(R.string.parent_diary_brief_daily),amounDailyNotes));
        if (amounDailyNotes ==0){
            llDailyNotes.setBackground(ContextCompat.getDrawable(getActivity(),R.drawable.background_diary_empty));
        } else {
            llDailyNotes.setBackground(ContextCompat.getDrawable(getActivity(),R.drawable.background_diary_light_green));
        }
        llDailyNotes.setOnClickListener(view -> {
            if(briefListener!=null){
                briefListener.onDailyNotesClicked();
            }
        });
        //Media
        int amountOfPhotos =(viewItem!=null)?viewItem.getBrief().getMedia().getAmountOfPhotos():0;
        tvPhoto.setText(String.format("%1$s%2$s", getString(R.string.parent_diary_brief_photos),amountOfPhotos));
        int amountOfVideos =(viewItem!=null)?viewItem.getBrief().getMedia().getAmountOfVideos():0;
        tvVideo.setText(String.format("%1$s%2$s", getString(R.string.parent_diary_brief_videos),amountOfVideos));
        // Media counts as empty only when there are neither photos nor videos.
        if (amountOfPhotos ==0 && amountOfVideos==0){
            llMedia.setBackground(ContextCompat.getDrawable(getActivity(),R.drawable.background_diary_empty));
        } else {
            llMedia.setBackground(ContextCompat.getDrawable(getActivity(),R.drawable.background_diary_light_green));
        }
        llMedia.setOnClickListener(view -> {
            if(briefListener!=null)
                briefListener.onMediaClicked();
        });
        //Medication
        int amounAccidents =(viewItem!=null)?viewItem.getBrief().getMedical().getAmountOfAccidents():0;
        tvAccidents.setText(String.format("%1$s%2$s", getString(R.string.parent_diary_brief_accident),amounAccidents));
        int amountOfMedications =(viewItem!=null)?viewItem.getBrief().getMedical().getAmountOfActiveMedications():0;
        tvMedication.setText(String.format("%1$s%2$s", getString(R.string.parent_diary_brief_medications),amountOfMedications));
        // Medical counts as empty only when there are no accidents and no active medications.
        if (amounAccidents ==0 && amountOfMedications==0){
            llMedical.setBackground(ContextCompat.getDrawable(getActivity(),R.drawable.background_diary_empty));
        } else {
            llMedical.setBackground(ContextCompat.getDrawable(getActivity(),R.drawable.background_diary_light_green));
        }
        llMedical.setOnClickListener(view -> {
            if(briefListener!=null){
                briefListener.onMedicalClicked();
            }
        });

    }
}
