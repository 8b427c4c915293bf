/*
 * Serializable holder for one child record; child starts as an empty BaseChild, not null.
 */
package link.admin_side.galleries.imagegallery.overview.data;

import java.io.Serializable;

import link.general.models.BaseChild;

public class BabysPhotos implements Serializable {
    private BaseChild child = new BaseChild<>();

    public BaseChild getChild() {
        return child;
    }
}
