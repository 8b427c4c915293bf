/*
 * Serializable container for a list of notes, each held as a NoteItem whose fields are all
 * strings.
 */
package link.admin_side.daily.dailychecklist.daily.note;

import java.io.Serializable;
import java.util.List;

public class NotesItemList implements Serializable {
    public List<NoteItem> notes;

     public class NoteItem implements Serializable{
         public String id;
         public String parent_id;
         public String day_added;
         public String date_added;
         public String date_closed;
         public String start_of_week;
         public String added_by;
         public String active;
         public String note;
         public String completed;
         public String action_id;
         public String deleted;

         public String areaName;
         public String actionName;
         /**
          * The name fields are private and have no accessors here, so only a reflective or
          * serialization-based reader can fill or read them.
          */
         private String first_name;
         private String last_name;
    }
}
