/*
 * Builds the icon and title views in code and keeps a selected flag and a string id for the tab.
 * Changing the selection updates both the view's selected state and its alpha.
 */
package link.general.progress_aol.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tab of the outcome selector: an icon over a title. The selected tab is drawn fully opaque,
 * the others faded.
 */
public class AOLProgressTab extends LinearLayout {
    private ImageView iconView;
    private TextView textView;
    private boolean tabSelected;
    private String tabId;

    public AOLProgressTab(Context context) {
        super(context);
        init(context);
    }

    public AOLProgressTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Zero width with weight 1, so tabs in a horizontal LinearLayout share the row equally.
        setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        // 8 dp converted to pixels and truncated; at density 2.0 this gives 16 px on each side.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        iconView = new ImageView(context);
        // The icon is a 24 dp square; at density 3.0 that is 72 by 72 px.
        int size = (int) (24 * context.getResources().getDisplayMetrics().density);
        addView(iconView, new LayoutParams(size, size));
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Tabs start unselected, so a new tab is drawn at half opacity until it is selected.
        setTabSelected(false);
    }

    public ImageView getIconView() {
        return iconView;
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public boolean isTabSelected() {
        return tabSelected;
    }

    public void setTabSelected(boolean tabSelected) {
        this.tabSelected = tabSelected;
        // setSelected also passes the selected state down to the icon and the title, so their
        // state-based drawables follow the tab.
        setSelected(tabSelected);
        setAlpha(tabSelected ? 1f : 0.5f);
    }

    public String getTabId() {
        return tabId;
    }

    public void setTabId(String tabId) {
        // tabId is only stored here; nothing in this class reads it.
        this.tabId = tabId;
    }
}
