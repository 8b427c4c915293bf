/*
 * Divider row whose size depends on type: 1 selects the normal divider layout, and any other value
 * selects the big one.
 */
package link.admin_side.parent.private_msg.add;

import link.admin_side.parent.private_msg.models.ItemDivider;
import link.babysdays.R;

public class PrivateMsgDividerItem extends ItemDivider {
    int type = 1;

    public PrivateMsgDividerItem(String id, int type) {
        super(id);
        this.type = type;
    }

    @Override
    public int getLayoutRes() {
        if (type == 1) {
            return R.layout.layout_overview_item_divider;
        } else {
            return R.layout.layout_overview_item_divider_big;
        }
    }
}
