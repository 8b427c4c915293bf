/*
 * Serializable data holder for a parent's bookkeeping: a list of children and a map of invoices
 * keyed by string, with every value held as a string field. Only the child's names are private;
 * they are read through getters that capitalize them.
 */
package link.parent_side.bookkeeping;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

public class BookParentItems implements Serializable {

	public List<BookChildItem> child;

	public HashMap<String, BookParentInvoiceItem> invoices;

	public static class BookParentInvoiceItem implements Serializable {

		public String id;

		public String type;

		public String weeks;

		public String general;

		public String chid;

		public String last;

	}

	public static class BookChildItem implements Serializable {

		private String first_name;

		private String last_name;

		public String id;

		public String image;

		public String room;

		public String room_title;

		public String type;

		/**
		 * WordUtils.capitalize upper-cases the first letter of each whitespace-separated word and
		 * leaves the rest, so "anne marie" becomes "Anne Marie"; a null name gives null.
		 */
		public String getFirst_name() {
			return WordUtils.capitalize(this.first_name);
		}

		public String getLast_name() {
			return WordUtils.capitalize(this.last_name);
		}
	}
}
