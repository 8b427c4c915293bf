/*
 * Declares an empty public class that holds no fields or behaviour.
 */
package link.general.managers.photomanager.models;

public class PhotoPersonModel {
}
