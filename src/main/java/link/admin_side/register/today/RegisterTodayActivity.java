/*
 * Declares an empty class with no fields or methods.
 */
package link.admin_side.register.today;

public class RegisterTodayActivity {
}
