/*
 * Shows each saved account in the system two-line list row, its user name on top and its domain
 * below.
 */
package link.general.signmenu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import link.general.signmenu.data.UserLoginModel;

/**
 * The saved accounts under the login fields: user name over its domain; a tap fills both fields.
 */
public class UserAdapter extends ArrayAdapter<UserLoginModel> {

    public UserAdapter(Context context, List<UserLoginModel> users) {
        super(context, android.R.layout.simple_list_item_2, android.R.id.text1, users);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; its two text views are overwritten every time.
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        // A null item leaves both lines empty rather than failing.
        UserLoginModel user = getItem(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(user != null ? user.getName() : "");
        ((TextView) view.findViewById(android.R.id.text2)).setText(user != null ? user.getSystem() : "");
        return view;
    }
}
