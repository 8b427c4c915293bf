/*
 * Callback that receives a search EditText so implementers can attach their own behaviour to it.
 */
package link.general;

import android.widget.EditText;

public interface SearchFieldBinder {
    void onSearchBind(EditText searchField);
}
