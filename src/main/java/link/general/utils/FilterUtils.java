/*
 * Filters rows of a two-level LinearLayout tree by search text and toggles expandable groups. Each
 * top-level child is a section whose rows sit in an inner layoutForFragment; without one, the
 * outer layout's own children are used as rows. A row is shown when its name text contains the
 * query, ignoring case, and is set to GONE otherwise, and sections can be hidden when none of
 * their rows remain visible. The optional layoutAll, set beforehand through setLayoutAll, is shown
 * or hidden as rows match, with rules that differ between the two makeFilters overloads.
 */
package link.general.utils;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.view.ChildCardLeftAvatar;
import link.general.ui.view.LeftIconSpoiler;
import link.general.ui.view.LeftIconSpoilerDropDown;

public class FilterUtils {
    /**
     * May stay null; every use checks for null first, so filtering works without it.
     */
    private LinearLayout layoutAll;


    public void setLayoutAll(LinearLayout layoutAll){
        this.layoutAll=layoutAll;
    }

    /**
     * With secondId 0, one view holds the full name and is split at the first space; otherwise
     * firstChildId and secondId hold the first and last names. anyVisible latches within one call,
     * so once a row matches, later misses cannot hide layoutAll.
     */
    public void makeFilters(LinearLayout layout, String searchText, int firstChildId,int secondId) {
        boolean parent=false;
        boolean anyVisible=false;
        for (int j = 0; j < layout.getChildCount(); j++){
            LinearLayout linear=layout.getChildAt(j).findViewById(R.id.layoutForFragment);
            // When a child has no layoutForFragment, the outer layout itself is walked as the row
            // list; parent is never reset within the call, so the section-hiding step is skipped
            // for every later child.
            if (linear==null){
               linear=layout;
                parent=true;
            }
            for (int i=0;i<linear.getChildCount();i++){

                TextView textView=linear.getChildAt(i).findViewById(firstChildId);
                if(secondId==0){
                    if (textView != null) {

                        String str = textView.getText().toString();
                        // Text without a space is treated as a first name only.
                        int space = str.indexOf(" ");
                        if (space < 0) space = str.length();
                        String firstName = str.substring(0, space).toLowerCase().trim();
                        // For Ann Lee the space is at 3, giving ann and lee; for Ann alone space
                        // becomes 3, the length, and min(4, 3) leaves an empty last name.
                        String lastName = str.substring(Math.min(space + 1, str.length())).toLowerCase().trim();

                        // Each half is tested on its own, so a query that spans the space, such as
                        // ann l, matches neither.
                        if (firstName.contains(searchText.toLowerCase()) || lastName.contains(searchText.toLowerCase())) {
                            linear.getChildAt(i).setVisibility(View.VISIBLE);
                            // layoutAll stays visible once any row matches.
                            anyVisible=true;
                            if(layoutAll!=null)layoutAll.setVisibility(View.VISIBLE);
                        } else {
                            linear.getChildAt(i).setVisibility(View.GONE);
                            // layoutAll is hidden only while no row in this call has matched yet.
                            if(layoutAll!=null&&!anyVisible)layoutAll.setVisibility(View.GONE);
                        }

                    } else if (searchText.toLowerCase().equals("")) {
                        linear.getChildAt(i).setVisibility(View.VISIBLE);
                        anyVisible=true;
                        if(layoutAll!=null)layoutAll.setVisibility(View.VISIBLE);
                    } else {
                        linear.getChildAt(i).setVisibility(View.GONE);
                        if(layoutAll!=null&&!anyVisible)layoutAll.setVisibility(View.GONE);
                    }
                }else {
                    // Both name views must exist on every row in this branch; the joined first
                    // last check lets a query such as ann l match across the space.
                    TextView textView2=linear.getChildAt(i).findViewById(secondId);
                    String firstName = textView.getText().toString().toLowerCase();
                    String lastName = textView2.getText().toString().toLowerCase();

                    if (firstName.contains(searchText.toLowerCase()) || lastName.contains(searchText.toLowerCase())||(firstName+" "+lastName).contains(searchText.toLowerCase())) {
                        linear.getChildAt(i).setVisibility(View.VISIBLE);
                        anyVisible=true;
                        if(layoutAll!=null)layoutAll.setVisibility(View.VISIBLE);
                    } else {
                        linear.getChildAt(i).setVisibility(View.GONE);
                        if(layoutAll!=null&&!anyVisible)layoutAll.setVisibility(View.GONE);
                    }
                }
            }

            if(!parent){
                // The section is shown at its first visible row and hidden only on reaching the
                // last row with none visible; a section with no rows keeps its current visibility.
                for (int i=0;i<linear.getChildCount();i++){
                    if(linear.getChildAt(i).getVisibility()==View.VISIBLE) {
                        layout.getChildAt(j).setVisibility(View.VISIBLE);
                        if(layoutAll!=null)layoutAll.setVisibility(View.VISIBLE);
                        break;

                    }else if (i==linear.getChildCount()-1){
                        layout.getChildAt(j).setVisibility(View.GONE);
                        if(layoutAll!=null&&!anyVisible)layoutAll.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Like makeFilters with one name view, but children without layoutForFragment are skipped
     * entirely and layoutAll is never touched.
     */
    public void makeFilter(String searchText, int firstChildId,LinearLayout layout) {
        for (int j = 0; j < layout.getChildCount(); j++){
            LinearLayout linear=layout.getChildAt(j).findViewById(R.id.layoutForFragment);
            if (linear!=null) {
                for(int i=0;i<linear.getChildCount();i++){
                    TextView textView=linear.getChildAt(i).findViewById(firstChildId);
                    if(textView!=null){
                        if(textView.getText().toString().toLowerCase().contains(searchText.toLowerCase())){
                            linear.getChildAt(i).setVisibility(View.VISIBLE);
                        }else
                            linear.getChildAt(i).setVisibility(View.GONE);

                        // Logs the visibility constant of each row together with its text and the
                        // query.
                        LogApp.debug("filterUtils",
                                "index "+linear.getChildAt(i).getVisibility()+" / "+textView.getText().toString() +" "+ searchText);
                    }else if(searchText.toLowerCase().equals("")){
                        linear.getChildAt(i).setVisibility(View.VISIBLE);
                    } else {
                        linear.getChildAt(i).setVisibility(View.GONE);
                    }
                }

                // Uses the same section rule as makeFilters: shown at the first visible row,
                // hidden only after the last row, and left unchanged when empty.
                for (int j2=0;j2<linear.getChildCount();j2++){
                    if(linear.getChildAt(j2).getVisibility()==View.VISIBLE) {
                        layout.getChildAt(j).setVisibility(View.VISIBLE);
                        break;

                    }else if (j2==linear.getChildCount()-1){
                        layout.getChildAt(j).setVisibility(View.GONE);
                    }
                }
          }
        }
     }

    /**
     * Keeps the spoiler's expanded flag in step with the group's new visibility.
     */
    public void showHideItems(LeftIconSpoiler leftIconSpoiler, View hiddenGroup) {
        if (hiddenGroup.getVisibility() == View.VISIBLE) {
            hiddenGroup.setVisibility(View.GONE);
            leftIconSpoiler.setExpanded(false);
        } else {
            LogApp.debug("group","showHideItems VISIBLE");
            hiddenGroup.setVisibility(View.VISIBLE);
            leftIconSpoiler.setExpanded(true);
        }

    }

    public void showHideItems(LeftIconSpoilerDropDown leftIconSpoilerDropDown, View hiddenGroup) {
        if (hiddenGroup.getVisibility() == View.VISIBLE) {
            hiddenGroup.setVisibility(View.GONE);
        } else {
            LogApp.debug("group","showHideItems VISIBLE");
            hiddenGroup.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the down arrow when the group collapses and the up arrow when it expands.
     */
    public void showHideItems(Context context,ImageView iconUpDown, View hiddenGroup) {
        if (hiddenGroup.getVisibility() == View.VISIBLE) {
            hiddenGroup.setVisibility(View.GONE);
            iconUpDown.setImageDrawable(context.getResources().getDrawable(R.drawable.down));
        } else {
            LogApp.debug("group","showHideItems VISIBLE");
            hiddenGroup.setVisibility(View.VISIBLE);
            iconUpDown.setImageDrawable(context.getResources().getDrawable(R.drawable.up));
        }

    }

    public void showHideItems( View hiddenGroup) {
        if (hiddenGroup.getVisibility() == View.VISIBLE) {
            hiddenGroup.setVisibility(View.GONE);
        } else {

            hiddenGroup.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The group toggles only on ACTION_UP, and returning true consumes every touch event this view
     * receives.
     */
    public View.OnTouchListener setTouchListener(Context context, ImageView iconUpDown, LinearLayout hiddenGroup) {
        return (v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                showHideItems(context,iconUpDown, hiddenGroup);
            }
            return true;
        };
    }

    /**
     * favInvite is the id of the ChildCardLeftAvatar in each row; with a non-empty query every row
     * must contain one. layoutAll is set row by row, so after the loop it reflects only the last
     * row processed, and sections are never hidden.
     */
    public void makeFilters(LinearLayout layout, String searchText, int favInvite) {
        for (int j = 0; j < layout.getChildCount(); j++){
            LinearLayout linear=layout.getChildAt(j).findViewById(R.id.layoutForFragment);

            if (linear == null)
                linear=layout;



            for (int i=0;i<linear.getChildCount();i++){

                ChildCardLeftAvatar childCardLeftAvatar=linear.getChildAt(i).findViewById(favInvite);
                if(searchText.toLowerCase().equals("")){
                    linear.getChildAt(i).setVisibility(View.VISIBLE);
                    if(layoutAll!=null)layoutAll.setVisibility(View.VISIBLE);
                }else {

                TextView tvFirstName= childCardLeftAvatar.getFirstNameView();
                    TextView tvLastName=childCardLeftAvatar.getLastNameView();
                    String firstName =tvFirstName.getText().toString().toLowerCase().trim();
                    String lastName = tvLastName.getText().toString().toLowerCase().trim();

                    if (firstName.contains(searchText.toLowerCase()) || lastName.contains(searchText.toLowerCase())) {
                        linear.getChildAt(i).setVisibility(View.VISIBLE);
                        if(layoutAll!=null)layoutAll.setVisibility(View.VISIBLE);
                    } else {
                        linear.getChildAt(i).setVisibility(View.GONE);
                        if(layoutAll!=null)layoutAll.setVisibility(View.GONE);
                    }

                }
            }

        }
    }

    public <T>void checkExisting(AbstractItem itemObject) {

    }
}
