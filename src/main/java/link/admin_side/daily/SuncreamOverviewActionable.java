/*
 * Callback for a sun cream overview's add action, passing the child, its additional input
 * elements, and a date and time.
 */
package link.admin_side.daily;

import java.util.List;

import link.admin_side.daily.common.AdditionalElement;
import link.admin_side.daily.sun_cream.data.SuncreamChild;

public interface SuncreamOverviewActionable {
    void addButtonClicked(SuncreamChild child, List<AdditionalElement> powerButtonsData, String date, String time);

}
