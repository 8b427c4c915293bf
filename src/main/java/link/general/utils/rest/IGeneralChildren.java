package link.general.utils.rest;

import link.admin_side.children.data.Children;

/**
 * Receives the nursery's current children loaded by GeneralRequest.
 */
public interface IGeneralChildren {

    void setChildren(Children children);
}
