/*
 * Supplies the album-choice popup rows. Each row shows the label from names and a thumbnail of the
 * first video of the album at the same index in lists. The activity passes in the grid adapter's
 * strings and values, so a row position maps straight to an album in its click handler.
 */
package link.admin_side.galleries.videogallery.multichoice;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import link.babysdays.R;
import link.general.utils.GlideApp;

public class GalleryPopUpAdapter extends BaseAdapter {
    Context context;
    List<String> names;
    List<ArrayList<CustomGallery>> lists;
    /**
     * Stores the given lists themselves, so rows follow the same labels and albums the grid
     * adapter holds.
     */
    GalleryPopUpAdapter(Context context, List<String> listV,List<ArrayList<CustomGallery>> list) {
        this.context = context;
        this.names=listV;
        this.lists=list;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.gallery_popup_item, null);
        }
        // bind on every call so recycled rows show the right album
        TextView textView=convertView.findViewById(androidx.media.R.id.text);
        ImageView imageView=convertView.findViewById(R.id.iconRoom);

        // Reads the first item of each album, so every album in lists must contain at least one
        // video.
        GlideApp.with(context).asBitmap().load(Uri.fromFile(new File(lists.get(position).get(0).sdcardPath)))
                .placeholder(R.drawable.ic_profile_foto_loading)
                .error(R.drawable.j3_spoiler_video)
                .into(imageView);
        textView.setText(names.get(position));
        return convertView;
    }
}
