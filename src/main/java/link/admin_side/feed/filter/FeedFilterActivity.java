/*
 * Lets the user choose live-feed filters (action, section, child, admin and room), restores the
 * last choices from SharedPreferences when it opens, and on Apply saves them back and sends a
 * local "feedChanged" broadcast. Each picker field keeps its current choice as a List in the tag
 * of its edit field. The Apply handler reads those tags and uses the shown text only to detect the
 * "all" labels. Section titles and rooms arrive later from the presenter through showSections and
 * showRoomsResult, which fill the popup lists. onListItemClicked reads those lists with an offset
 * of one, because index 0 is always the "all" entry. A chosen admin comes back through an
 * "adminSelected" local broadcast, and a chosen child through onActivityResult with request code
 * 100.
 */
package link.admin_side.feed.filter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import link.admin_side.children.data.Child;
import link.admin_side.feed.data.FeedFilterSectionModel;
import link.admin_side.manage.rooms.data.RoomItem;
import link.admin_side.manage.rooms.data.RoomList;
import link.admin_side.staff.administartors.AdminModelTemp;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.selectors.admin.AdminSelectActivity;
import link.general.selectors.children.ChildrenSelectActivity;
import link.general.ui.TextInputField;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.activity.BottomListFragment;
import link.general.ui.activity.BottomSheetClickListener;
import link.general.utils.NetworkUtils;
import link.general.utils.TextUtils;

import moxy.presenter.InjectPresenter;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.text.WordUtils;

/**
 * Этот класс отвечает за окно фильтров
 */
public class FeedFilterActivity extends ActivityNavigateMoxy  implements FeedFilterView, BottomSheetClickListener
{
    /**
     * Name of the private preferences file; each PREF_* key below holds a string set in it, and a
     * missing key means no filter for that field.
     */
    public static final String PREFS_FILTER = "prefs_filters";
    /**
     * Popup type codes given to BottomListFragment and received back as the type argument of
     * onListItemClicked.
     */
    private static final int POPUP_TYPE_ACTION = 0;
    private static final int POPUP_TYPE_SECTION = 1;
    private static final String ADMIN_FEED_ON = "on";

    private static final int POPUP_TYPE_ROOM = 3;
    public static final String PREF_ACTION = "pref_action";

    public static final String PREF_SECTION = "pref_section";
    public static final String PREF_SECTION_VALUES = "pref_section_values";
    public static final String PREF_CHILD = "pref_child";
    public static final String PREF_ADMIN = "pref_admin";
    public static final String PREF_ROOM = "pref_room";
    /**
     * Separator between display name and id in saved child, admin and room entries: a room "Blue"
     * with id 7 is saved as "Blue/setBabySpace/ 7", and init restores it by splitting at the
     * divider and trimming " 7" to 7.
     */
    public static final String TEMP_WORD_DIVIDER = "/setBabySpace/";
    public static final String PREF_LAST_ID = "pref_last_id";
    private TextInputField edtAction, edtSection, edtChildren, edtAdmin, edtRoom;
    SharedPreferences preferences;
    /**
     * Choices restored from preferences by init; a null list means the field shows its "all"
     * label.
     */
    List<String> actions, sections, sectionsValues;
    List<Child> children;
    List<AdminModelTemp.AdminModelTempItem> admins;
    List<RoomItem> rooms;

    /**
     * Room popup entries with the "all rooms" item at index 0, so popup index i greater than 0
     * matches rooms.get(i - 1).
     */
    final ArrayList<RoomItem> roomsForPopup = new ArrayList<>();
    @InjectPresenter
    FeedFilterPresenter presenter;
    FeedFilterSectionModel filterSectionModel;
    /**
     * Action labels for the popup; index 0 is "all actions" and index i matches
     * actionsMainKeys.get(i - 1), the key that gets saved.
     */
    ArrayList<Serializable> actionsForPopup;
    /**
     * Index 0 is "all sections"; showSections appends the server's section titles in order, so
     * index i matches filterSectionModel section i - 1.
     */
    ArrayList<Serializable> sectionsForPopup;
    ArrayList<String> actionsMainKeys;
    LocalBroadcastManager localBroadcastManager;
    /**
     * Passed on unchanged to the child and admin selector screens.
     */
    private boolean isParent;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        localBroadcastManager = LocalBroadcastManager.getInstance(this);

        // Setup is skipped if the activity is already finishing; localBroadcastManager is assigned
        // before this check so onDestroy can still reach it.
        if (isFinishing()){
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        setContentView(R.layout.activity_feed_filters);
        setTextToActionBar(getString(R.string.livefeed_filter_toolbar));

        // init runs before the presenter requests so the views and popup lists exist before
        // showSections or showRoomsResult can be called.
        init();
        presenter.getList(NetworkUtils.getAsyncHttp(this));
        // Rooms are fetched only for admins, matching init, which hides the room field for
        // everyone else.
        if (TotalApp.isAdmin()) {
            presenter.getRooms(NetworkUtils.getAsyncHttp(this));
        }
        // The admin picker is started with startActivity, not for a result, so the chosen admin
        // arrives through this receiver instead.
        localBroadcastManager.registerReceiver(broadcastAdmin, new IntentFilter("adminSelected"));



        LogApp.debug("FeedSection","ACL " + TotalApp.ACL);


    }
    
    /**
     * Тут происходит вся инициализация
     */
    public void init()
    {
        Intent intent = getIntent();
        isParent = intent.getBooleanExtra("isParent", false);

        // Filters live in their own private preferences file, shared with any code reading the
        // PREF_* keys.
        preferences = getSharedPreferences(PREFS_FILTER, MODE_PRIVATE);
        sectionsForPopup = new ArrayList<>();
        actionsForPopup = new ArrayList<>();
        actionsMainKeys = new ArrayList<>();

        actionsMainKeys.add("add");
        actionsMainKeys.add("edit");
        actionsMainKeys.add("delete");
        actionsMainKeys.add("commented");
        actionsMainKeys.add("emotions");

        actionsForPopup.add(getString(R.string.livefeed_filter_item_allActions));
        actionsForPopup.add(getString(R.string.livefeed_filter_item_addAction));
        actionsForPopup.add(getString(R.string.livefeed_filter_item_editAction));
        actionsForPopup.add(getString(R.string.livefeed_filter_item_deleteAction));
        actionsForPopup.add(getString(R.string.livefeed_filter_item_commentAction));
        actionsForPopup.add(getString(R.string.livefeed_filter_item_emotionAction));

        sectionsForPopup.add(getString(R.string.livefeed_filter_item_allSections));
        RoomItem allRooms = new RoomItem();
        allRooms.setTitle(getString(R.string.livefeed_filter_item_allRooms));
        roomsForPopup.add(allRooms);
        // A key is absent (null here) when Apply wrote a null set, because putStringSet with null
        // removes the key.
        Set<String> actionsPrefs = preferences.getStringSet(PREF_ACTION, null);
        Set<String> sectionsPred= preferences.getStringSet(PREF_SECTION, null);
        Set<String> sectionsValuespred= preferences.getStringSet(PREF_SECTION_VALUES, null);
        Set<String> childPrefs = preferences.getStringSet(PREF_CHILD, null);
        Set<String> adminPrefs = preferences.getStringSet(PREF_ADMIN, null);
        Set<String> roomPref = preferences.getStringSet(PREF_ROOM, null);

        // Only the first element of each saved set is restored, since each picker holds a single
        // value.
        if(actionsPrefs!=null && actionsPrefs.size()>0){
            actions =  new ArrayList<>();
            if(actionsPrefs.iterator().hasNext())
                actions.add(actionsPrefs.iterator().next());

        }

        if(sectionsPred!=null && sectionsPred.size()>0){
            sections =  new ArrayList<>();
            if(sectionsPred.iterator().hasNext())
                sections.add(sectionsPred.iterator().next());
        }

        if(sectionsValuespred!=null && sectionsValuespred.size()>0){
            sectionsValues =  new ArrayList<>();
            if(sectionsValuespred.iterator().hasNext())
                sectionsValues.add(sectionsValuespred.iterator().next());
        }


        // A saved child entry is split at the divider. The text before it becomes the first name,
        // and the last name is left blank because the saved text already joins both names. The
        // trimmed text after it is parsed as the id, so "Anna Lee/setBabySpace/ 12" gives "Anna
        // Lee" and 12. Entries must contain the divider, as Apply always writes it.
        if(childPrefs!=null && childPrefs.size()>0) {
            children = new ArrayList<>();
            if(childPrefs.iterator().hasNext()) {
                String childS = childPrefs.iterator().next();
                LogApp.debug("FeedSection", "childS " + childS);
                Child child = new Child();
                child.setFirst_name(childS.substring(0, childS.indexOf(TEMP_WORD_DIVIDER)));
                child.setLast_name("");
                String id = childS.substring(childS.indexOf(TEMP_WORD_DIVIDER) + TEMP_WORD_DIVIDER.length());
                LogApp.debug("FeedSection", "id " + id);
                child.setId(Integer.parseInt(id.trim()));
                children.add(child);

            }
        }

        // Admin entries use the same format as children, but the id is kept as a trimmed string
        // instead of being parsed.
        if( adminPrefs!=null && adminPrefs.size()>0) {
            admins = new ArrayList<>();
            if(adminPrefs.iterator().hasNext()){
                String childS = adminPrefs.iterator().next();
                AdminModelTemp.AdminModelTempItem admin = new AdminModelTemp.AdminModelTempItem();
                admin.first_name = childS.substring(0, childS.indexOf(TEMP_WORD_DIVIDER));
                admin.last_name = "";
                String id = childS.substring(childS.indexOf(TEMP_WORD_DIVIDER) + TEMP_WORD_DIVIDER.length());
                admin.id = id.trim();
                admins.add(admin);

            }
        }

        // Room entries use the same format; the title comes before the divider and the trimmed
        // integer id after it.
        if( roomPref!=null && roomPref.size()>0) {
            rooms = new ArrayList<>();
            if(roomPref.iterator().hasNext()){
                String roomData = roomPref.iterator().next();
                RoomItem roomItem = new RoomItem();
                roomItem.setTitle(roomData.substring(0, roomData.indexOf(TEMP_WORD_DIVIDER)));
                roomItem.setId(Integer.parseInt(roomData.substring(roomData.indexOf(TEMP_WORD_DIVIDER) + TEMP_WORD_DIVIDER.length()).trim()));
                rooms.add(roomItem);

            }
        }

        LogApp.debug("FeedSection","actions " + actions);
        LogApp.debug("FeedSection","sections " + sections);
        edtAction = findViewById(R.id.edtAction);
        // The loop leaves the last saved key in action. getActionName turns it back into a label,
        // while the tag keeps the raw key list for Apply.
        if(actions==null) {
            edtAction.setText(R.string.livefeed_filter_item_allActions);
        }else {
            String action = "";
            for (int i = 0; i < actions.size(); i++) {
                action = actions.get(i);
            }
            edtAction.setText(getActionName(action));
            edtAction.getEditField().setTag(actions);
        }
        edtAction.setPickerMode(v -> {
            showHelpersPopup(POPUP_TYPE_ACTION,R.string.livefeed_filter_helper_selectAction,actionsForPopup);
        });

        edtSection = findViewById(R.id.edtSection);
        LogApp.debug("FeedSection","sections " + sections);

        // Until showSections finds the matching title, the field shows the key list's toString,
        // such as "[health]". The miscData tag keeps the saved section titles next to the keys.
        if(sections==null) {
            edtSection.setText(R.string.livefeed_filter_item_allSections);
        }else {
            edtSection.setText(sections.toString());
            edtSection.getEditField().setTag(R.id.miscData, sectionsValues);
            edtSection.getEditField().setTag(sections);
        }
        edtSection.setPickerMode(v -> {
            showHelpersPopup(POPUP_TYPE_SECTION,R.string.livefeed_filter_helper_selectSection,sectionsForPopup);
        });

        edtChildren = findViewById(R.id.edtChildren);
        if(children!=null) {
            String connect = "";
            for (int i = 0; i < children.size(); i++) {
                connect  = children.get(i).getFirst_name() + " " + children.get(i).getLast_name();
            }
            edtChildren.setText(connect);
            edtChildren.getEditField().setTag(children);

        }else
            edtChildren.setText(R.string.livefeed_filter_item_allChildren);
        // Opens single-choice selection of active children under request code 100, which
        // onActivityResult handles.
        edtChildren.setPickerMode(v -> {
            Intent iChild = new Intent(FeedFilterActivity.this, ChildrenSelectActivity.class);
            iChild.putExtra("isMultiSelect", false);
            iChild.putExtra("isOnlyActive", true);
            iChild.putExtra("isParent",isParent);
            startActivityForResult(iChild, 100);
        });

        edtRoom = findViewById(R.id.edtRoom);
        
        // For non-admins the room field is hidden and its tag stays null, so Apply saves and
        // broadcasts no room.
        if (TotalApp.isAdmin()){
            if(rooms!=null) {
                String connect = "";
                for (int i = 0; i < rooms.size(); i++) {
                    connect  = rooms.get(i).getTitle();
                }
                edtRoom.setText(connect);
                edtRoom.getEditField().setTag(rooms);
            }else
                edtRoom.setText(R.string.livefeed_filter_item_allRooms);
            edtRoom.setPickerMode(v -> {
                showHelpersPopup(POPUP_TYPE_ROOM,R.string.feed_filter_select_room,new ArrayList<>(roomsForPopup));
            });
        }else {
            edtRoom.setVisibility(View.GONE);
        }
        
        edtAdmin = findViewById(R.id.edtAdmin);
        if(admins==null) {
            edtAdmin.setText(R.string.livefeed_filter_item_allAdmins);
        }else {
            String adminName = "";
            for (int i = 0; i < admins.size(); i++) {
                adminName = admins.get(i).first_name+" "+admins.get(i).last_name;
            }
            edtAdmin.setText(adminName);
            edtAdmin.getEditField().setTag(admins);
        }
        edtAdmin.setPickerMode(v -> {
            Intent iChild = new Intent(FeedFilterActivity.this, AdminSelectActivity.class);
            iChild.putExtra("isParent",isParent);
            startActivity(iChild);
        });
        
        // The admin field is shown only while TotalApp.ROOM equals "0".
        if (!TotalApp.ROOM.equals("0"))
            edtAdmin.setVisibility(View.GONE);


        Button btnApply = findViewById(R.id.btnApply);
        // Apply gathers the tag lists, drops the fields that show an "all" label, broadcasts the
        // result, saves it and closes the screen.
        btnApply.setOnClickListener(v -> {

            Intent msg = new Intent("feedChanged");

            List<String> actions = null, sections = null;
            actions = (List<String>) edtAction.getEditField().getTag();
            sections = (List<String>) edtSection.getEditField().getTag();
            List<String> sectionsValue = (List<String>) edtSection.getEditField().getTag(R.id.miscData);

            List<Child> childs = (List<Child>) edtChildren.getEditField().getTag();
            List<AdminModelTemp.AdminModelTempItem> admins = (List<AdminModelTemp.AdminModelTempItem>) edtAdmin.getEditField().getTag();
            List<RoomItem> rooms = (List<RoomItem>) edtRoom.getEditField().getTag();

            // Choosing "all" in the popup leaves an empty list in the tag; this label check turns
            // it into null so nothing is saved for the field.
            if(edtAction.getText().toString().equals(getString(R.string.livefeed_filter_item_allActions))){
                actions = null;
            }

            // The section check uses contains rather than equals. Choosing "all" does not clear
            // the section tag, so only the text shows that it was picked.
            if(edtSection.getText().toString().contains(getString(R.string.livefeed_filter_item_allSections))){
                sections = null;
            }

            if(edtRoom.getText().toString().equals(getString(R.string.livefeed_filter_item_allRooms))){
                rooms = null;
            }

            // The child, admin and room lists travel as Serializable extras; the action and
            // section lists are passed as string array lists.
            msg.putStringArrayListExtra("actionChanged", (ArrayList<String>)actions)
                    .putStringArrayListExtra("sectionChanged", (ArrayList<String>)sections)
                    .putExtra("childChanged", (Serializable) childs)
                    .putExtra("adminChanged", (Serializable) admins)
                    .putExtra("roomChanged", (Serializable) rooms);


            // Sets stay null for cleared fields, which removes their keys and makes init show
            // "all" next time.
            Set<String> actionsS = null;
            Set<String> sectionsS = null;
            Set<String> sectionsSValue = null;
            Set<String> childS = null;
            Set<String> adminS = null;
            Set<String> roomS = null;


            if(actions!=null) {
                actionsS = new HashSet<>(actions);
            }

            if(sections!=null) {
                sectionsS = new HashSet<>(sections);
                // Section titles are saved only together with section keys, so the two keys are
                // always written or removed together.
                sectionsSValue = new HashSet<>(sectionsValue);
            }

            // Builds "first last" trimmed, then divider, a space and the id: the exact format init
            // splits.
            if(childs!=null) {
                childS = new HashSet<>();
                for(int i = 0;i<childs.size();i++){
                    String line = childs.get(i).getFirst_name() + " " + childs.get(i).getLast_name();
                    line = line.trim();
                    line+=TEMP_WORD_DIVIDER + " " + childs.get(i).getId();
                    childS.add(line);
                }
            }

            if(admins!=null) {
                adminS = new HashSet<>();
                for(int i = 0;i<admins.size();i++){
                    String line = admins.get(i).first_name+" "+admins.get(i).last_name;
                    line = line.trim();
                    line+=TEMP_WORD_DIVIDER +  " " + admins.get(i).id;
                    adminS.add(line);
                }
            }

            if(rooms!=null) {
                roomS = new HashSet<>();
                for(int i = 0;i<rooms.size();i++){
                    String line = rooms.get(i).getTitle()+ TEMP_WORD_DIVIDER +  " " + rooms.get(i).getId();

                    roomS.add(line);
                }
            }


            // apply() updates the preferences in memory at once and writes to disk in the
            // background, so the values are already there when the screen reopens.
            preferences.edit().putStringSet(PREF_ACTION,actionsS)
                    .putStringSet(PREF_SECTION,sectionsS)
                    .putStringSet(PREF_SECTION_VALUES, sectionsSValue)
                    .putStringSet(PREF_CHILD, childS)
                    .putStringSet(PREF_ADMIN, adminS)
                    .putStringSet(PREF_ROOM, roomS)
                    .apply();
            // The broadcast is sent before the screen closes, so any listener receives the new
            // filters as this screen goes away.
            LocalBroadcastManager.getInstance(this).sendBroadcast(msg);

            onBackPressed();

        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Any successful result is read as a child pick from the "child" extra and replaces the
        // tag with a one-element list.
        if (resultCode == RESULT_OK) {
            String fullName = "";
            edtChildren.getEditField().setTag(children);
            Child child = (Child) data.getSerializableExtra("child");

            fullName = child.getFirst_name() + " " + child.getLast_name();
            edtChildren.setText(fullName);
            List<Child>list = new ArrayList<>();
            list.add(child);
            LogApp.debug("FeedSection","child " + child);
            edtChildren.getEditField().setTag(list);
        } else if (requestCode == 100) {
            edtChildren.setText(R.string.livefeed_filter_item_allChildren);
            edtChildren.getEditField().setTag(null);
        }
    }


    /**
     * Это, отключаем отлов изменений
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(localBroadcastManager !=null)
            localBroadcastManager.unregisterReceiver(broadcastAdmin);

    }

    @Override
    public void showProgress() {
        showProgressDialog();
    }

    @Override
    public void hideProgress() {
        disProgressDialog();
    }

    /**
     * Parses the section JSON, converts each HTML title to plain text and appends it to the popup
     * list. When a restored key matches a section key, ignoring case, the field shows that
     * section's capitalized title. Parse errors are caught and printed, leaving only the "all"
     * entry.
     */
    @Override
    public void showSections(String response) {
        Gson gson = new GsonBuilder().create();
        try {
            filterSectionModel = gson.fromJson(response, FeedFilterSectionModel.class);
            for(int i = 0;i<filterSectionModel.getSections().size();i++){
                String title = Html.fromHtml(filterSectionModel.getSections().get(i).getTitle()).toString();
                sectionsForPopup.add(title);
                if(sections!=null)
                    for(int ij = 0;ij<sections.size();ij++){
                        LogApp.debug("FeedSection","sectionsName " + sections.get(ij) + " / " + filterSectionModel.getSections().get(i).getKey());
                        if(sections.get(ij).equalsIgnoreCase(filterSectionModel.getSections().get(i).getKey())) {
                            title = Html.fromHtml(filterSectionModel.getSections().get(i).getTitle()).toString();
                            edtSection.setText(StringUtils.capitalize(title));
                        }
                    }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showError(String error) {

    }

    @Override
    public boolean isSectionInfoAvailable() {
        return true;
    }

    /**
     * Sorts the rooms by title ignoring case and replaces rooms with them. It then rebuilds the
     * popup list as "all" plus that sorted list, so popup index i matches rooms.get(i - 1). A
     * restored choice is already in the tag, so it survives this.
     */
    @Override
    public void showRoomsResult(String response) {
        RoomList list = gson.fromJson(response, RoomList.class);
        Collections.sort(list.getRoomList(), (childItem, t1) -> childItem.getTitle().compareToIgnoreCase(t1.getTitle()));
        rooms = list.getRoomList();
        roomsForPopup.clear();
        RoomItem roomItem = new RoomItem();
        roomItem.setTitle(getString(R.string.livefeed_filter_item_allRooms));
        roomsForPopup.add(roomItem);
        roomsForPopup.addAll(rooms);
    }


    @Override
    public void showRoomsError(String error) {

    }

    /**
     * Отображаем список от которого зависит тип фильтра
     * @param type - тип фильтра. Список действий, секций или комнат
     */
    private void showHelpersPopup(int type, int title,ArrayList<Serializable> data){
        BottomListFragment bottom = BottomListFragment.newInstance(data,FeedFilterActivity.this,getString(title),type);
        bottom.show(getSupportFragmentManager(),"BottomListFragment");
    }

    /**
     * Вызывается когда элемент был выбран в диалоге с списком
     * @param value - значение
     * @param type - тип списка
     */
    @Override
    public void onListItemClicked(int value,  int type) {
        // value is the index in the shown popup list, where 0 is always the "all" entry.
        List list, secList;
        switch (type){

            //действие,все, добавил и тд
            case POPUP_TYPE_ACTION:
                // For value 2 the tag gets actionsMainKeys.get(1), "edit", and the field shows
                // actionsForPopup.get(2). Value 0 leaves an empty list, which Apply treats as all.
                list = new ArrayList<>();
                if(value>0){
                    list.add(actionsMainKeys.get(value - 1).toLowerCase());
                    edtAction.setText((String) actionsForPopup.get(value));
                }else{
                    edtAction.setText(R.string.livefeed_filter_item_allActions);
                }
                edtAction.getEditField().setTag(list);
                break;

                //секции, там где видят, здоровье, задачи и тд
            case POPUP_TYPE_SECTION:

                list = new ArrayList<>();
                secList = new ArrayList();
                // For a section pick, the lowercased key goes into the tag and the lowercased
                // title into miscData. For value 0 both tags keep their old lists and only the
                // text changes to "all".
                if(value!=0) {
                    list.add(filterSectionModel.getSections().get(value - 1).getKey().toLowerCase());
                    secList.add(filterSectionModel.getSections().get(value - 1).getTitle().toLowerCase());
                }
                if(list.size()>0) {
                    edtSection.getEditField().setTag(list);
                    edtSection.getEditField().setTag(R.id.miscData, secList);
                }
                edtSection.setText((String) sectionsForPopup.get(value));

                break;


            //список комнат
            case POPUP_TYPE_ROOM:
                list = new ArrayList<>();
                // Until showRoomsResult runs, the popup holds only the "all" entry, so value is 0
                // and rooms is not read.
                if(value>0) {
                    edtRoom.setText(roomsForPopup.get(value).getTitle());
                    list.add(rooms.get(value-1));
                }else
                    edtRoom.setText(R.string.livefeed_filter_item_allRooms);
                edtRoom.getEditField().setTag(list);
                break;
        }
    }


    /**
     *Преобразуем название действия в читаемый текст
     * @param action - действие на английском
     * @return - действие локализованное
     */
    private String getActionName(String action)
    {
        // Empty input is returned unchanged. Otherwise the first match by substring, in the order
        // add, edit, delete, commented, emotions, picks the label. Unknown keys are capitalized
        // word by word, so "viewed item" becomes "Viewed Item".
        if(TextUtils.isEmpty(action))return action;

        String a = action;
        if(a.toLowerCase().contains("add")){
            return getString(R.string.livefeed_filter_item_addAction);
        }else if(a.toLowerCase().contains("edit")){
            return getString(R.string.livefeed_filter_item_editAction);
        }else if(a.toLowerCase().contains("delete")){
            return getString(R.string.livefeed_filter_item_deleteAction);
        }else if(a.toLowerCase().contains("commented")){
            return getString(R.string.livefeed_filter_item_commentAction);
        }else if(a.toLowerCase().contains("emotions")){
            return getString(R.string.livefeed_filter_item_emotionAction);
        }
        return WordUtils.capitalizeFully(action);
    }



    /**
     * Receives the "admin_item" extra from the admin selector, shows the admin's first and last
     * name, and puts a one-element list in the tag for Apply.
     */
    final BroadcastReceiver broadcastAdmin = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            AdminModelTemp.AdminModelTempItem admin = (AdminModelTemp.AdminModelTempItem) intent.getSerializableExtra("admin_item");
            List<AdminModelTemp.AdminModelTempItem>list = new ArrayList<>();
            list.add(admin);
            edtAdmin.setText(admin.first_name + " " + admin.last_name);
            edtAdmin.getEditField().setTag(list);
        }
    };
}
