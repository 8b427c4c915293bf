/*
 * Describes one push message as Gson reads it from JSON: top-level text, host, body, url and type,
 * plus an "opt" object of ids and dates, and a message id. Fields without @SerializedName map to
 * JSON keys of the same name, so renaming one of them changes which key is read. The outer class
 * and its nested types all implement Serializable, so an instance can travel whole in a Bundle or
 * Intent extra as long as every nested value is serializable too.
 */
package link.general.push;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PushModel implements Serializable {

	private String txt;
	/**
	 * Read from the JSON key "h"; renaming the field does not change the key.
	 */
	@SerializedName("h")
	private String host;
	private String body;
	private String url;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTxt() {
		return txt;
	}

	public String getHost() {
		return host;
	}

	public String getBody() {
		return body;
	}

	/**
	 * The message type arrives under the short key "a"; apart from Gson, setType is the only way
	 * to assign it.
	 */
	@SerializedName("a")
	private String type;

	/**
	 * Nested payload under "opt"; it stays null when the key is absent, so callers must check it
	 * before reading any of its ids.
	 */
	@SerializedName("opt")
	private PushModelItem option;

	/**
	 * Has no annotation, so Gson fills it only from a "messageId" key; setMessageId lets code
	 * assign it after parsing.
	 */
	private String messageId;

	public PushModelItem getOption() {
		return option;
	}

	public void setOption(PushModelItem option) {
		this.option = option;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public String toString() {
		return "PushModel{" +
				"type='" + type + '\'' +
				", txt='" + txt + '\'' +
				", host='" + host + '\'' +
				", body='" + body + '\'' +
				", url='" + url + '\'' +
				", option=" + option +
				", messageId='" + messageId + '\'' +
				'}';
	}

	/**
	 * Option payload in which every field is optional and most ids are kept as text. Gson's string
	 * adapter also accepts a JSON number here and stores its text.
	 */
	public static class PushModelItem implements Serializable {

		private String uid;
		private String did;
		private String month;
		private String year;
		private String day;
		private String register_id;
		private String permission_id;
		private String policies_id;
		private String accident_id;
		private String medical_id;
		/**
		 * Ids kept as a list of Long, so each element must be a JSON number that Gson can read as
		 * a long.
		 */
		private List<Long> ids;
		private List<Eyo> eyo;
		private String tab;
		private String type;
		private String itemType;
		private String galleryType;
		private List<String> id_list;
		private String date;
		private String dose_id;
		private String pid;
		private String id;
		private String week;
		/**
		 * Written as "child_id"; on reading, the key "chid" is accepted as well.
		 */
		@SerializedName(value = "child_id", alternate = {"chid"})
		private String childId;
		private String dailyNoteId;

		/**
		 * A primitive boolean, so a missing key leaves it false rather than null.
		 */
		@SerializedName("is_archived_progress")
		private boolean isArchivedProgress;

		public String getItemType() {
			return itemType;
		}

		public void setItemType(String itemType) {
			this.itemType = itemType;
		}

		public String getGalleryType() {
			return galleryType;
		}

		public void setGalleryType(String galleryType) {
			this.galleryType = galleryType;
		}

		public String getUid() {
			return uid;
		}

		public String getDid() {
			return did;
		}

		public String getMonth() {
			return month;
		}

		public String getYear() {
			return year;
		}

		public String getDay() {
			return day;
		}

		public String getRegister_id() {
			return register_id;
		}

		public String getPermission_id() {
			return permission_id;
		}

		public void setPermission_id(String permission_id) {
			this.permission_id = permission_id;
		}

		public String getPolicies_id() {
			return policies_id;
		}

		public void setPolicies_id(String policies_id) {
			this.policies_id = policies_id;
		}

		public String getAccident_id() {
			return accident_id;
		}

		public void setAccident_id(String accident_id) {
			this.accident_id = accident_id;
		}

		public String getMedical_id() {
			return medical_id;
		}

		public void setMedical_id(String medical_id) {
			this.medical_id = medical_id;
		}

		public List<Long> getIds() {
			return ids;
		}

		public List<Eyo> getEyo() {
			return eyo;
		}

		public String getTab() {
			return tab;
		}

		public String getType() {
			return type;
		}

		public List<String> getId_list() {
			return id_list;
		}

		public String getDate() {
			return date;
		}

		public String getDose_id() {
			return dose_id;
		}

		public String getPid() {
			return pid;
		}

		public void setPid(String pid) {
			this.pid = pid;
		}

		public String getChildId() {
			return childId;
		}

		public void setChildId(String childId) {
			this.childId = childId;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getDailyNoteId() {
			return dailyNoteId;
		}

		public void setDailyNoteId(String dailyNoteId) {
			this.dailyNoteId = dailyNoteId;
		}

		public String getWeek() {
			return week;
		}

		public void setWeek(String week) {
			this.week = week;
		}

		public boolean isArchivedProgress() {
			return isArchivedProgress;
		}

		public void setArchivedProgress(boolean archivedProgress) {
			isArchivedProgress = archivedProgress;
		}

		/**
		 * One entry of the eyo list, holding row id, date, tab, obtype, item and type as strings.
		 * It has getters only, so its values come from deserialization.
		 */
		public static class Eyo implements Serializable {
			private String rowId;
			private String date;
			private String tab;
			private String obtype;
			private String item;
			private String type;

			public String getDate() {
				return date;
			}

			public String getItem() {
				return item;
			}

			public String getTab() {
				return tab;
			}

			public String getObtype() {
				return obtype;
			}

			public String getType() {
				return type;
			}

			public String getRowId() {
				return rowId;
			}
		}

		/**
		 * An id paired with a type, both strings. Like Eyo it exposes only getters.
		 */
		public static class Ids implements Serializable {
			private String id;
			private String type;

			public String getId() {
				return id;
			}

			public String getType() {
				return type;
			}
		}
	}
}
