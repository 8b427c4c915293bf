/*
 * Supplies the album popup list: row i shows label names.get(i) and uses the first photo of
 * lists.get(i) as the cover. Both lists are the activity's own instances, so rows follow their
 * current contents.
 */
package link.admin_side.galleries.imagegallery.multichoice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import link.babysdays.R;
import link.general.utils.PicassoTrustAll;

public class GalleryPopUpAdapter extends BaseAdapter {
    private Context context;
    private List<String> names;
    private List<ArrayList<CustomGallery>> lists;

    public GalleryPopUpAdapter(Context c,List<String>names,List<ArrayList<CustomGallery>> lists) {
        context = c;
        this.names=names;
        this.lists=lists;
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
    public int getCount() {
        // A null label list gives an empty popup instead of an exception.
        return names!=null?names.size():0;
    }

    public class ViewHolder {
        ImageView img;
        TextView text;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {

            LayoutInflater infalter = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalter.inflate(R.layout.gallery_popup_item, null);
            holder = new ViewHolder();
            holder.text = convertView.findViewById(androidx.media.R.id.text);
            holder.img = convertView.findViewById(R.id.iconRoom);



            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each album list gets its first entry when the map entry is created, so get(0) always has
        // a photo to load.
        PicassoTrustAll.loadImageFromSDCard(lists.get(position).get(0).sdcardPath, holder.img);
        holder.text.setText(names.get(position));


        return convertView;
    }
}
