/*
 * Shows one level of the admin menu as tabs and reacts to tab choices. A chosen tab does one of
 * three things: it replaces the fragment area, it descends into a sub-menu, or it starts a
 * separate activity when no fragment exists. Descending pushes the current level onto tabStack and
 * rebuilds the tabs, and back pops levels off again before leaving. The stack, the current items
 * and the selected id survive recreation through the saved-state bundle.
 */
package link.admin_side.mainmenu;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import link.admin_side.mainmenu.model.MainMenuItem;
import link.babysdays.R;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.utils.MainMenuStackItem;
import link.general.utils.MainMenuUtils;
import link.general.utils.MenuTabStack;

public class MenuSectionActivity extends ActivityNavigateMoxy implements TabLayout.OnTabSelectedListener {

    public static final String EXTRAS_KEY_MENU_ITEMS = "menuItems";
    public static final String EXTRAS_KEY_SELECTED_MENU_ITEM = "selectedMenuItem";
    public static final String EXTRAS_KEY_MENU_TABSTACK = "tabStack";
    private TabLayout tabLayout;
    /**
     * Each entry holds a parent level's items and its selected id; empty means the level from the
     * launching intent is showing.
     */
    private MenuTabStack tabStack = new MenuTabStack();

    private ArrayList<MainMenuItem> menuItems;
    private String selectedMenuItemId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops setup when the base class has already finished the activity, so no layout is set
        // and no extras are read.
        if(isFinishing()) {
            return;
        }
        toolbar
                .showMoreButton()
                .hideSearchButton();


        setContentView(R.layout.activity_menu_section);

        // Saved state takes priority over the intent, so a recreated activity returns to the
        // sub-menu level it was on, not the level it was launched with.
        if (savedInstanceState != null && savedInstanceState.containsKey(EXTRAS_KEY_MENU_TABSTACK)) {
            tabStack = savedInstanceState.getParcelable(EXTRAS_KEY_MENU_TABSTACK);
            menuItems = (ArrayList<MainMenuItem>) savedInstanceState.getSerializable(EXTRAS_KEY_MENU_ITEMS);
            selectedMenuItemId = savedInstanceState.getString(EXTRAS_KEY_SELECTED_MENU_ITEM);
        } else {
            Intent intent = getIntent();
            menuItems = (ArrayList<MainMenuItem>) intent.getSerializableExtra(EXTRAS_KEY_MENU_ITEMS);
            selectedMenuItemId = intent.getStringExtra(EXTRAS_KEY_SELECTED_MENU_ITEM);
        }

        tabLayout = findViewById(R.id.tabs);

        fillTabLayout();
    }

    /**
     * Rebuilds the tabs from menuItems. The listener is removed first so that clearing and adding
     * tabs fires no onTabSelected. It is added back only when an item's id matches
     * selectedMenuItemId; with no match, taps do nothing until the next rebuild. TabLayout selects
     * the first tab added, so if the match is at index 0 it is selected during addTab. For a match
     * at index 2, tab 0 is selected silently and the layout listener below selects the match.
     */
    private void fillTabLayout() {
        tabLayout.removeOnTabSelectedListener(this);
        tabLayout.removeAllTabs();
        TabLayout.Tab tabToSelect = null;
        for (MainMenuItem item : menuItems) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(item.getTitle());
            tab.setIcon(item.getDrawableRes());
            tab.setTag(item.getId());
            if (TextUtils.equals(selectedMenuItemId, item.getId())) {
                tabLayout.addOnTabSelectedListener(this);
                tabToSelect = tab;
            }
            tabLayout.addTab(tab);
        }
        if (tabToSelect != null) {
            // The tab is selected after layout so that it is shown
            final TabLayout.Tab _selectedTab = tabToSelect;
            ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    tabLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    _selectedTab.select();
                }
            };
            tabLayout.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        }
        toolbar.hideSearch();
    }


    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The tag is the item id set in fillTabLayout.
        String tabId = (String) tab.getTag();
        Fragment fragment = MainMenuUtils.getFragmentForAdminMenu(this, tabId);
        if (fragment != null) {
            toolbar.hideSearch();
            if (fragment instanceof SubMenuFragment) {
                // Pushes the previous selection, not tabId, together with the current items, then
                // shows the sub-menu with its first item selected. get(0) requires the sub-menu
                // list to be non-empty.
                tabStack.push(new MainMenuStackItem(selectedMenuItemId, menuItems));
                menuItems = MainMenuUtils.getSubMenuItems(getApplicationContext(), fragment);
                selectedMenuItemId = menuItems.get(0).getId();
                fillTabLayout();
            } else {
                // Remembers the id so that a rebuild or a restored state reselects this tab.
                selectedMenuItemId = tabId;
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.fragmentLayout, fragment);
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                fragmentTransaction.commit();
            }
        } else {
            // Tabs such as fingerprint, connections and global settings open a screen of their own.
            Intent intent = MainMenuUtils.getIntentForAdminMenu(this, tabId);
            if (intent != null) {
                startActivity(intent);
            }
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {}

    @Override
    public void onTabReselected(TabLayout.Tab tab) {}

    /**
     * At the top level, back behaves normally; otherwise the previous level is restored. Example:
     * launched with sub-menu S selected, selecting S pushes (S, top items). Back pops that entry,
     * finds that S is a sub-menu and calls super instead of rebuilding. If a leaf L had been
     * selected before S was tapped, back rebuilds the top level with L selected.
     */
    @Override
    public void onBackPressed() {
        if(tabStack.isEmpty()) {
            super.onBackPressed();
        }
        else
        {
            MainMenuStackItem item = tabStack.pop();
            menuItems = item.items;
            selectedMenuItemId = item.selectedItemId;
            // When the popped level is itself a sub-menu, super.onBackPressed runs once.
            if(isSubmenu(selectedMenuItemId))
            {
                super.onBackPressed();
            }
            else {
                fillTabLayout();
            }
        }
    }
    
    private boolean isSubmenu(String tabId){
        // A tab counts as a sub-menu when the fragment it maps to is a SubMenuFragment; ids with
        // no fragment count as not a sub-menu.
        Fragment fragment = MainMenuUtils.getFragmentForAdminMenu(this,tabId);
        return fragment instanceof SubMenuFragment;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Uses the same keys onCreate reads back: the stack as a Parcelable, the items as a
        // Serializable list.
        outState.putParcelable(EXTRAS_KEY_MENU_TABSTACK, tabStack);
        outState.putSerializable(EXTRAS_KEY_MENU_ITEMS, menuItems);
        outState.putString(EXTRAS_KEY_SELECTED_MENU_ITEM, selectedMenuItemId);
        super.onSaveInstanceState(outState);
    }
}
