/*
 * Callback a sleeping overview uses when add is pressed, passing the child, extra input, and sleep
 * and wake times.
 */
package link.admin_side.daily;

import link.admin_side.daily.common.AdditionalElement;
import link.admin_side.daily.sleeping.data.SleepingModels;

public interface SleepingOverviewActionable {
    void addButtonClicked(SleepingModels.SleepingChild child, AdditionalElement additionalData, String sleepTime, String wakeTime);
}
