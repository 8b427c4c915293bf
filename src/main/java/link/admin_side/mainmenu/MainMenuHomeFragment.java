/*
 * Fragment with no logic of its own that only inflates the admin main-menu home layout. It creates
 * no presenter, registers no listeners and keeps no state.
 */
package link.admin_side.mainmenu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import link.babysdays.R;

public class MainMenuHomeFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the layout is not attached here; the fragment manager
        // attaches the returned view.
        return inflater.inflate(R.layout.layout_main_menu_home, null);
    }
}
