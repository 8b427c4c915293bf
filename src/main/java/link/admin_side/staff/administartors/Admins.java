/*
 * Holds a list of Administrator records and supplies comparators for sorting them. Both classes
 * are Serializable plain holders: Admins wraps the list through a getter and setter, while
 * Administrator carries one staff member's account, room and flag fields. getComparator picks an
 * ordering from the id of a SortingType. Its name orderings read through the Administrator name
 * getters, so they compare the capitalized form rather than the stored text.
 */
package link.admin_side.staff.administartors;

import java.io.Serializable;
import java.util.Comparator;
import java.util.List;

import link.babysdays.R;
import link.general.models.SortingType;

import org.apache.commons.lang3.text.WordUtils;

public class Admins implements Serializable
{
    /**
     * The list is stored as given by setAdminList and returned as the same reference, so changes
     * made through either side are seen by both.
     */
    private List<Administrator> adminList;

    public List<Administrator> getAdminList()
    {
        return adminList;
    }

    public void setAdminList(List<Administrator> adminList)
    {
        this.adminList = adminList;
    }

    /**
     * Matches type.getId() against string resource ids used as sort keys and returns the
     * comparator for that key. Each descending case swaps the operands rather than reversing an
     * ascending comparator.
     */
    public static Comparator<Administrator> getComparator(final SortingType type)
    {
        switch (type.getId())
        {
            case R.string.helper_firstNameAsc:
                // compareTo is case-sensitive, but getFirst_name capitalizes first, so stored
                // "alice" and "Bob" compare as "Alice" and "Bob" and Alice sorts first; compared
                // raw, 'B' is below 'a' and Bob would lead.
                return (m1, m2) -> m1.getFirst_name().compareTo(m2.getFirst_name());
            case R.string.helper_firstNameDesc:
                return (m1, m2) -> m2.getFirst_name().compareTo(m1.getFirst_name());
            case R.string.helper_lastNameAsc:
                return (m1, m2) -> m1.getLast_name().compareTo(m2.getLast_name());
            case R.string.helper_lastNameDesc:
                return (m1, m2) -> m2.getLast_name().compareTo(m1.getLast_name());
            case R.string.helper_roomAsc:
                // A null room title counts as an empty string and other titles are trimmed, so an
                // administrator without a room sorts before one in " Blue", which is compared as
                // "Blue"; leading or trailing spaces never change the order.
                return (m1, m2) -> (m1.getRoom_title() != null ? m1.getRoom_title().trim() : "").compareTo(m2.getRoom_title() != null ? m2.getRoom_title().trim() : "");
            case R.string.helper_roomDesc:
                // Same null and trim handling as the ascending case with the operands swapped, so
                // administrators without a room come last.
                return (m1, m2) -> (m2.getRoom_title() != null ? m2.getRoom_title().trim() : "").compareTo(m1.getRoom_title() != null ? m1.getRoom_title().trim() : "");
        }
        // Reached for any id the switch does not match, giving the same order as
        // helper_firstNameAsc.
        return (m1, m2) -> m1.getFirst_name().compareTo(m2.getFirst_name());
    }


    /**
     * One administrator record; activate, block, child, child2, child3, confirm and confirm_email
     * have getters but no setters in this class, while the remaining fields have both.
     */
    public static class Administrator implements Serializable
    {
        private int acl;
        private String activate;
        private int block;
        private int child;
        private int child2;
        private int child3;
        private boolean confirm;
        private boolean confirm_email;
        private String email;
        private String first_name;
        private int id;
        private String image;
        private String last_name;
        private String log_id;
        private int ordering;
        private String pass;
        private String pin;
        private int pm;
        private int position;
        private int published;
        private int room;
        private String room_title;
        private String title;
        private String uid;
        private String username;

        public int getAcl()
        {
            return acl;
        }

        public void setAcl(int acl)
        {
            this.acl = acl;
        }

        public String getActivate()
        {
            return activate;
        }

        public int getBlock()
        {
            return block;
        }

        public int getChild()
        {
            return child;
        }

        public int getChild2()
        {
            return child2;
        }

        public int getChild3()
        {
            return child3;
        }

        public boolean isConfirm()
        {
            return confirm;
        }

        public boolean isConfirm_email()
        {
            return confirm_email;
        }

        /**
         * Returns the stored name with the first letter of each whitespace-separated word
         * upper-cased by WordUtils.capitalize, e.g. "anna maria" becomes "Anna Maria"; the field
         * itself keeps the original text and other letters are left as they are.
         */
        public String getFirst_name()
        {
            return WordUtils.capitalize(first_name);
        }

        public void setFirst_name(String first_name)
        {
            this.first_name = first_name;
        }

        public int getId()
        {
            return id;
        }

        public void setId(int id)
        {
            this.id = id;
        }

        public String getImage()
        {
            return image;
        }

        public void setImage(String image)
        {
            this.image = image;
        }

        public String getLast_name()
        {
            return WordUtils.capitalize(last_name);
        }

        public void setLast_name(String last_name)
        {
            this.last_name = last_name;
        }

        public String getLog_id()
        {
            return log_id;
        }

        public void setLog_id(String log_id)
        {
            this.log_id = log_id;
        }

        public int getOrdering()
        {
            return ordering;
        }

        public void setOrdering(int ordering)
        {
            this.ordering = ordering;
        }

        public String getPass()
        {
            return pass;
        }

        public void setPass(String pass)
        {
            this.pass = pass;
        }

        public String getPin()
        {
            return pin;
        }

        public void setPin(String pin)
        {
            this.pin = pin;
        }

        public int getPm()
        {
            return pm;
        }

        public void setPm(int pm)
        {
            this.pm = pm;
        }

        public int getPosition()
        {
            return position;
        }

        public void setPosition(int position)
        {
            this.position = position;
        }

        public int getPublished()
        {
            return published;
        }

        public void setPublished(int published)
        {
            this.published = published;
        }

        public int getRoom()
        {
            return room;
        }

        public void setRoom(int room)
        {
            this.room = room;
        }

        public String getTitle()
        {
            return title;
        }

        public void setTitle(String title)
        {
            this.title = title;
        }

        public String getUid()
        {
            return uid;
        }

        public void setUid(String uid)
        {
            this.uid = uid;
        }

        public String getUsername()
        {
            return username;
        }

        public void setUsername(String username)
        {
            this.username = username;
        }

        public String getEmail()
        {
            return email;
        }

        public void setEmail(String email)
        {
            this.email = email;
        }

        @Override
        public String toString()
        {
            // Built from the capitalizing getters, so stored "jane" and "doe" print as "Jane Doe".
            return getFirst_name() + " " + getLast_name();
        }

        public String getRoom_title()
        {
            // Returned untrimmed and possibly null; only the room comparators in getComparator
            // normalize it.
            return room_title;
        }

        public void setRoom_title(String room_title)
        {
            this.room_title = room_title;
        }
    }
}
