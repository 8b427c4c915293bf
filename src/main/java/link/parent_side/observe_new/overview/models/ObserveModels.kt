package link.parent_side.observe_new.overview.models

/**
 * The observation data of the parent's observation overview.
 */
class ObserveModels
