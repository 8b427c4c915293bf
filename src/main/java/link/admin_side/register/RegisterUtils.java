/*
 * Declares an empty public class with no fields, methods or constructors beyond the default.
 */
package link.admin_side.register;

public class RegisterUtils {

}
