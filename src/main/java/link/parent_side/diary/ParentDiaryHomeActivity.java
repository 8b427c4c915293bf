/*
 * Declares a class with no fields, constructors or methods.
 */
package link.parent_side.diary;

public class ParentDiaryHomeActivity {
}
