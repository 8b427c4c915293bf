/*
 * Declares an empty public class that has no fields or methods.
 */
package link.admin_side.accounts.generalsetup.sections;

public class UploadPhotoBookkeeping {
}
