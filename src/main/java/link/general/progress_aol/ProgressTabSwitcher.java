package link.general.progress_aol;

import link.general.progress_aol.models.AOLObject;

/**
 * Told when a stage, type or tab of the outcome selector is tapped; type says which level
 * (0, 1 or 2) was chosen.
 */
public interface ProgressTabSwitcher {
    void onAOLElementClicked(AOLObject aolObject, int type);
}
