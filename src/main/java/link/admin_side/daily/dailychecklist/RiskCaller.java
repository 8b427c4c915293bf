/*
 * A callback used to signal that a risk value has changed.
 */
package link.admin_side.daily.dailychecklist;

public interface RiskCaller {
    void riskChanged();
}
