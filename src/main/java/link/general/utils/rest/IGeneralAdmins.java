package link.general.utils.rest;

import link.admin_side.staff.administartors.Admins;

/**
 * Receives the nursery's administrators loaded by GeneralRequest.
 */
public interface IGeneralAdmins {

    void setAdmins(Admins admins);
}
