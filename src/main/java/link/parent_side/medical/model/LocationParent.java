package link.parent_side.medical.model;

import java.util.List;

import link.admin_side.medical.medical_sections.accident.accidents.view.Locations;

/**
 * Gson model of the accident locations as the parent side sends them, under "result".
 */
public class LocationParent {
    public List<Locations.LocationItem> result;
}
