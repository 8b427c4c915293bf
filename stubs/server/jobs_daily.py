"""Tasks of the staff's daily jobs (live feed, bottles, sleeps, sun cream, nappies, daily checklist, daily notes,
food menus) and the parent's live feed and sun cream.

The daily records are the ones the parent screens read (jobs_parent.py, seed_parent.json): parent_feed, parent_bottles,
parent_sleeps, parent_nappies, parent_notes and parent_meal_plans. Staff write them here, parents read them there, so
both sides see the same data. Records only these jobs use live under "daily_*" keys (seed_daily.json). Staff see the
active children of every room (less those excluded from a section, jobs_admin1's child["excluded"]); a parent sees
only their own children.
"""

import datetime
import re

import server
from server import task, reply, refuse, signed_in
import jobs_parent as jp
from jobs_media import decode64

O = "com_sted_mobile"

MEALS = ("breakfast", "m_snack", "lunch", "a_snack", "dinner")
DAYS = ("sunday", "monday", "tuesday", "wednesday", "thursday", "friday", "saturday")


# --------------------------------------------------------------------------------------- helpers

def data(name):
    """The stored list daily_<name> (made empty when absent)."""
    return server.STORE.data.setdefault("daily_" + name, [])


def is_parent(user):
    return str(user["acl"]) == "4"


def section_children(user, section=None):
    """The active children the user may see, less those excluded from the section (staff side)."""
    kids = [c for c in jp.my_children(user) if c.get("status", "active") == "active"]
    if section and not is_parent(user):
        kids = [c for c in kids if section not in c.get("excluded", [])]
    return kids


def months_old(birth):
    try:
        born = datetime.date.fromisoformat(birth)
    except (TypeError, ValueError):
        return 0
    t = datetime.date.today()
    return (t.year - born.year) * 12 + t.month - born.month - (1 if t.day < born.day else 0)


def child_base(c, **extra):
    """BaseChild (camelCase keys)."""
    out = {"id": c["id"], "firstName": c["first_name"], "lastName": c["last_name"], "image": c.get("image", ""),
           "birth": c["birth"], "ageInMonths": months_old(c["birth"]), "gender": c.get("gender", ""),
           "roomId": c["room_id"], "roomTitle": server.STORE.room_title(c["room_id"])}
    out.update(extra)
    return out


def by_room(kids, child_row):
    """[{room, children}] for the rooms that have any of the children."""
    groups = []
    for room in server.STORE.data["rooms"]:
        rows = [child_row(c) for c in kids if c["room_id"] == room["id"]]
        if rows:
            groups.append({"room": jp.room_json(room["id"]), "children": rows})
    return groups


def user_ref(user_id):
    """BaseUser."""
    u = server.STORE.user_by_id(user_id) or {"id": user_id, "first_name": "", "last_name": "", "acl": 0}
    return {"id": u["id"], "firstName": u["first_name"], "lastName": u["last_name"], "image": u.get("image", ""),
            "acl": u["acl"], "roomId": u.get("room_id", 0), "roomTitle": server.STORE.room_title(u.get("room_id", 0))}


def child_of(req, user, key="child_id"):
    return jp.my_child(user, req.get(key))


def ids_from(value):
    """A list of ids from a JSON list, a comma list or one value."""
    if value is None:
        return []
    if not isinstance(value, list):
        value = str(value).replace("[", "").replace("]", "").replace('"', "").split(",")
    return [str(v).strip() for v in value if str(v).strip()]


def hhmm(value):
    text = re.sub(r"\s+", "", str(value or ""))
    m = re.match(r"(\d{1,2}):(\d{2})", text)
    return "%02d:%s" % (int(m.group(1)), m.group(2)) if m else datetime.datetime.now().strftime("%H:%M")


def amount(value):
    """'3.5      oz' -> (3.5, 'oz'); '150' -> (150.0, '')."""
    m = re.match(r"\s*([0-9]+(?:\.[0-9]+)?)\s*(\D*)", str(value or ""))
    return (float(m.group(1)), m.group(2).strip()) if m else (None, "")


def amount_text(record):
    q = float(record.get("quantity", 0))
    text = ("%g" % q) if q != int(q) else ("%d.0" % q if record.get("unit") == "oz" else "%d" % q)
    return ("%s %s" % (text, record["unit"])).strip() if record.get("unit") else text


def on_day(record, day):
    return jp.day_of(record.get("datetime") or record.get("date")) == day


def post_feed(user, child, section, text, item_id, internal_action="add"):
    """Adds a live feed entry (parent_feed) about a child's new record."""
    feed = jp.records("feed")
    with server.STORE.lock:
        entry = {"id": str(jp.next_id(feed, 9001)), "itemId": str(item_id), "childId": str(child["id"]),
                 "section": section, "action": "add", "datetime": jp.now(), "commentable": True,
                 "archivedProgress": False, "subject": {"image": child.get("image", "")},
                 "data": {"text": text, "internalAction": internal_action, "media": []},
                 "buttons": {"view": "true", "edit": "false"}, "likes": [], "comments": [], "userId": str(user["id"])}
        feed.append(entry)
    return entry


def drop_feed(section, item_id):
    """Removes the live feed entries of a deleted record."""
    feed = jp.records("feed")
    with server.STORE.lock:
        feed[:] = [f for f in feed if not (f.get("section") == section and str(f.get("itemId")) == str(item_id))]


# --------------------------------------------------------------------------------------- live feed

def feed_user(user_id):
    u = server.STORE.user_by_id(user_id) or {"first_name": "", "last_name": "", "acl": 0}
    return {"userId": str(user_id), "firstName": u["first_name"], "lastName": u["last_name"],
            "image": u.get("image", ""), "parent": str(u["acl"]) == "4"}


def feed_entry_json(f):
    """FeedOverviewItem: the stored entry with its likes and comments' users filled in."""
    out = {k: v for k, v in f.items() if k not in ("likes", "comments", "userId")}
    out["likes"] = [{"emoji": l["emoji"], "user": feed_user(l["user_id"])} for l in f.get("likes", [])]
    out["comments"] = [comment_json(c) for c in f.get("comments", [])]
    return out


def comment_json(c):
    out = {"id": str(c["id"]), "comment": c["comment"], "datetime": c["datetime"], "user": feed_user(c["user_id"])}
    if "replies" in c:
        out["replies"] = [comment_json(r) for r in c["replies"]]
    return out


def visible_feed(user):
    ids = {str(c["id"]) for c in jp.my_children(user)}
    return [f for f in jp.records("feed") if not is_parent(user) or str(f.get("childId")) in ids]


def feed_find(user, feed_id):
    return next((f for f in visible_feed(user) if str(f["id"]) == str(feed_id)), None)


def all_comments():
    """(entry, comment list, comment) for every comment and reply of the feed."""
    for f in jp.records("feed"):
        for c in f.get("comments", []):
            yield f, f["comments"], c
            for r in c.get("replies", []):
                yield f, c["replies"], r


def next_comment_id():
    return max([int(c["id"]) for _, _, c in all_comments()] + [0]) + 1


@task(O, "feed", "get_feed")
@signed_in
def feed_list(req, user):
    # FeedOverviewModel: data = entries newest first; body {filters: {sections, actions, children, admins, rooms},
    # pagination: {last_id, limit}}
    body = req.body if isinstance(req.body, dict) else {}
    filters = body.get("filters") or {}
    pagination = body.get("pagination") or {}
    sections = set(ids_from(filters.get("sections")))
    actions = set(ids_from(filters.get("actions")))
    children = set(ids_from(filters.get("children")))
    admins = set(ids_from(filters.get("admins")))
    rooms = set(ids_from(filters.get("rooms")))
    room_of = {str(c["id"]): str(c["room_id"]) for c in server.STORE.data["children"]}
    feed = []
    for f in visible_feed(user):
        if (sections and f.get("section") not in sections) or (actions and f.get("action") not in actions) \
                or (children and str(f.get("childId")) not in children) \
                or (admins and str(f.get("userId")) not in admins) \
                or (rooms and room_of.get(str(f.get("childId"))) not in rooms):
            continue
        feed.append(f)
    feed.sort(key=lambda f: int(f["id"]), reverse=True)
    last_id = pagination.get("last_id")
    if last_id not in (None, "", "null"):
        feed = [f for f in feed if int(f["id"]) < jp.as_int(last_id)]
    limit = jp.as_int(pagination.get("limit"), 0)
    return reply([feed_entry_json(f) for f in (feed[:limit] if limit > 0 else feed)])


@task(O, "feed", "get_sections")
@signed_in
def feed_sections(req, user):
    # FeedFilterSectionModel reads top-level "sections"; the Retrofit call reads data
    sections = [{"key": s["key"], "title": s["title"]} for s in data("feed_sections")]
    return reply(sections, sections=sections)


@task(O, "feed", "get_data_for_screen")
@signed_in
def feed_screen_data(req, user):
    # the entry behind a feed item, to open its screen (screen_type view/edit)
    f = feed_find(user, req.get("id"))
    if f is None:
        return refuse("This item is no longer available.")
    if req.get("screen_type") == "edit" and is_parent(user):
        return refuse("You cannot edit this item.")
    return reply({"feed": feed_entry_json(f), "screen_type": req.get("screen_type") or "view"})


@task(O, "feed", "add_like")
@signed_in
def feed_add_like(req, user):
    # data = the entry's likes; one like per user, a new emoji replaces the old one
    f = feed_find(user, req.get("id"))
    if f is None:
        return refuse("This item is no longer available.")
    with server.STORE.lock:
        likes = [l for l in f.get("likes", []) if str(l["user_id"]) != str(user["id"])]
        likes.append({"emoji": req.get("emoji") or "like", "user_id": user["id"]})
        f["likes"] = likes
    jp.save()
    return reply(feed_entry_json(f)["likes"])


@task(O, "feed", "remove_like")
@signed_in
def feed_remove_like(req, user):
    f = feed_find(user, req.get("id"))
    if f is None:
        return refuse("This item is no longer available.")
    with server.STORE.lock:
        f["likes"] = [l for l in f.get("likes", []) if str(l["user_id"]) != str(user["id"])]
    jp.save()
    return reply(feed_entry_json(f)["likes"])


@task(O, "feed", "add_comment")
@signed_in
def feed_add_comment(req, user):
    # data = the whole updated entry
    f = feed_find(user, req.get("id"))
    text = (req.get("comment") or "").strip()
    if f is None:
        return refuse("This item is no longer available.")
    if not f.get("commentable", True):
        return refuse("Comments are closed on this item.")
    if not text:
        return refuse("Please write a comment.")
    with server.STORE.lock:
        f.setdefault("comments", []).append({"id": next_comment_id(), "user_id": user["id"], "comment": text,
                                             "datetime": jp.now(), "replies": []})
    jp.save()
    return reply(feed_entry_json(f))


@task(O, "feed", "add_reply")
@signed_in
def feed_add_reply(req, user):
    # id = the comment replied to; data = the whole updated entry
    text = (req.get("comment") or "").strip()
    found = next(((f, c) for f, _, c in all_comments() if str(c["id"]) == str(req.get("id"))), None)
    if found is None or feed_find(user, found[0]["id"]) is None:
        return refuse("This comment is no longer available.")
    if not text:
        return refuse("Please write a reply.")
    f, c = found
    with server.STORE.lock:
        target = c if "replies" in c else next(p for p in f["comments"] if c in p.get("replies", []))
        target["replies"].append({"id": next_comment_id(), "user_id": user["id"], "comment": text, "datetime": jp.now()})
    jp.save()
    return reply(feed_entry_json(f))


@task(O, "feed", "edit_comment")
@signed_in
def feed_edit_comment(req, user):
    # EditCommentResponse: data.comment; only the writer may edit
    found = next(((f, c) for f, _, c in all_comments() if str(c["id"]) == str(req.get("id"))), None)
    text = (req.get("comment") or "").strip()
    if found is None or str(found[1]["user_id"]) != str(user["id"]):
        return refuse("You can only edit your own comments.")
    if not text:
        return refuse("Please write a comment.")
    with server.STORE.lock:
        found[1]["comment"] = text
        found[1]["datetime"] = jp.now()
    jp.save()
    return reply({"comment": comment_json(found[1])})


@task(O, "feed", "remove_comment")
@signed_in
def feed_remove_comment(req, user):
    # data = the comments left on the entry; the writer or a staff member may remove
    found = next(((f, lst, c) for f, lst, c in all_comments() if str(c["id"]) == str(req.get("id"))), None)
    if found is None or (is_parent(user) and str(found[2]["user_id"]) != str(user["id"])):
        return refuse("You can only remove your own comments.")
    f, lst, c = found
    with server.STORE.lock:
        lst.remove(c)
    jp.save()
    return reply([comment_json(x) for x in f["comments"]])


# --------------------------------------------------------------------------------------- bottle feeds

def bottle_add(user, child, date, time, drunk, note):
    quantity, unit = amount(drunk)
    items = jp.records("bottles")
    with server.STORE.lock:
        record = {"id": jp.next_id(items), "child_id": child["id"], "datetime": "%s %s:00" % (date, time),
                  "quantity": quantity, "unit": unit, "note": note or "", "added_by": user["id"]}
        items.append(record)
        post_feed(user, child, "bottles", "%s drank %s at %s" % (child["first_name"], amount_text(record), time),
                  record["id"])
    jp.save()
    return record


@task(O, "bottles", "main")
@signed_in
def bottles_overview(req, user):
    # BottleItems: data = [{room, children: BottleChild with today's count, last amount and time}]
    day = jp.today()

    def row(c):
        feeds = sorted(jp.child_records("bottles", c["id"], day), key=lambda b: b["datetime"])
        last = feeds[-1] if feeds else None
        return child_base(c, bottId=str(last["id"]) if last else None, bootle_count=str(len(feeds)),
                          bootle_drunk=amount_text(last) if last else None,
                          bootle_time=jp.time_of(last) if last else None,
                          bootle_time_format=jp.time_of(last) if last else None, birth_format=c["birth"])
    return reply(by_room(section_children(user, "bottle"), row))


@task(O, "bottles", "get_calendar")
@signed_in
def bottles_calendar(req, user):
    # BottlesCalendar: data.dates[].bottles (BottlesValue); the loopj screen reads the same under top-level calendar
    child = child_of(req, user)
    if child is None:
        return refuse("Unknown child.")
    dates = []
    for day in jp.month_days(req):
        row = jp.calendar_day(day)
        feeds = sorted(jp.child_records("bottles", child["id"], day.isoformat()), key=lambda b: b["datetime"])
        row["bottles"] = [{"id": str(b["id"]), "time": jp.time_of(b), "sizes": amount_text(b), "note": b.get("note", ""),
                           "added_by": str(b.get("added_by", ""))} for b in feeds] or None
        dates.append(row)
    return reply({"dates": dates}, calendar={"dates": dates})


@task(O, "bottles", "bottles_add")
@signed_in
def bottles_add(req, user):
    # query child_id, time, drunk, date, note, or body BottleToSave {childrenIds, drunk, date, time, note}
    body = req.body if isinstance(req.body, dict) else {}
    ids = ids_from(body.get("childrenIds")) or ids_from(req.get("child_id"))
    kids = [jp.my_child(user, i) for i in ids]
    if not ids or None in kids:
        return refuse("Please choose a child.")
    if amount(req.get("drunk"))[0] is None:
        return refuse("Please choose how much was drunk.")
    date = jp.day_of(req.get("date") or jp.today())
    for child in kids:
        bottle_add(user, child, date, hhmm(req.get("time")), req.get("drunk"), req.get("note"))
    return reply(message="Bottle feed added")


@task(O, "bottles", "update_note")
@signed_in
def bottles_note(req, user):
    return jp.update_note("bottles", req.get("bottleId"), user, req.get("note"))


@task(O, "bottles", "delete")
@signed_in
def bottles_delete(req, user):
    # the record is named by child_id, time, drunk and date
    child = child_of(req, user)
    quantity = amount(req.get("drunk"))[0]
    date, time = jp.day_of(req.get("date")), hhmm(req.get("time"))
    record = next((b for b in jp.child_records("bottles", child["id"] if child else None, date)
                   if jp.time_of(b) == time and (quantity is None or float(b.get("quantity", 0)) == quantity)), None)
    if record is None:
        return refuse("Bottle feed not found.")
    drop_feed("bottles", record["id"])
    jp.remove(jp.records("bottles"), record["id"])
    return reply(message="Bottle feed deleted")


# --------------------------------------------------------------------------------------- sleeps

def sleep_item(s):
    mins = jp.minutes_between(s["start"], s.get("end")) if s.get("end") else None
    return {"date": s["date"], "starttime": s["start"], "endtime": s.get("end") or None,
            "time_diff_format": "%dh %02dm" % (mins // 60, mins % 60) if mins is not None else None}


@task(O, "sleeps", "main")
@signed_in
def sleeps_overview(req, user):
    # SleepingModels: data.rooms = [{room, children: SleepingChild with today's sleep and the last sleep}]
    def row(c):
        sleeps = sorted(jp.child_records("sleeps", c["id"]), key=lambda s: (s["date"], s["start"]))
        today = [s for s in sleeps if s["date"] == jp.today()]
        return child_base(c, sleep=sleep_item(today[-1]) if today else None,
                          lastSleep=sleep_item(sleeps[-1]) if sleeps else None)
    return reply({"rooms": by_room(section_children(user, "sleeps"), row)})


@task(O, "sleeps", "add_time_child")
@signed_in
def sleeps_add_time(req, user):
    # SleepToSave {childrenIds, date, time, note}: a child awake falls asleep at time, a child asleep wakes at time
    body = req.body if isinstance(req.body, dict) else {}
    kids = [jp.my_child(user, i) for i in ids_from(body.get("childrenIds"))]
    if not kids or None in kids:
        return refuse("Please choose a child.")
    date, time = jp.day_of(body.get("date") or jp.today()), hhmm(body.get("time"))
    items = jp.records("sleeps")
    with server.STORE.lock:
        for child in kids:
            open_sleep = next((s for s in jp.child_records("sleeps", child["id"]) if not s.get("end")), None)
            if open_sleep is not None:
                open_sleep["end"] = time
                if body.get("note"):
                    open_sleep["note"] = "\n".join(n for n in (open_sleep.get("note"), body["note"]) if n)
            else:
                record = {"id": jp.next_id(items), "child_id": child["id"], "date": date, "start": time, "end": None,
                          "note": body.get("note") or "", "added_by": user["id"]}
                items.append(record)
                post_feed(user, child, "sleeping", "%s fell asleep at %s" % (child["first_name"], time), record["id"])
    jp.save()
    req.params.update(child_id=kids[0]["id"], year=date[:4], month=date[5:7])
    return jp.parent_sleeps_calendar(req)


task(O, "sleeps", "get_calendar")(jp.parent_sleeps_calendar)  # SleepingCalendar: the same records and shape


@task(O, "sleeps", "update_note")
@signed_in
def sleeps_note(req, user):
    return jp.update_note("sleeps", req.get("sleepsId"), user, req.get("note"))


@task(O, "sleeps", "delete")
@signed_in
def sleeps_delete(req, user):
    s = jp.find(jp.records("sleeps"), req.get("sleep_id"))
    if s is None or jp.my_child(user, s["child_id"]) is None:
        return refuse("Sleep not found.")
    drop_feed("sleeping", s["id"])
    jp.remove(jp.records("sleeps"), s["id"])
    return reply(message="Sleep deleted")


# --------------------------------------------------------------------------------------- sun cream

def suncream_json(a):
    return {"id": a["id"], "childId": a["child_id"], "userId": a["user_id"], "datetime": a["datetime"],
            "note": a.get("note", "")}


def suncream_of(child_id, prefix):
    return sorted([suncream_json(a) for a in data("suncream")
                   if str(a["child_id"]) == str(child_id) and a["datetime"].startswith(prefix)],
                  key=lambda a: a["datetime"])


def suncream_users(applications):
    return [user_ref(i) for i in sorted({a["userId"] for a in applications})]


def suncream_room(room_id):
    return dict(jp.room_json(room_id), children=[])


def suncream_child(req, user, prefix):
    """SuncreamCalendarData: the child (with its room), its applications of the day or month and who applied them."""
    child = child_of(req, user)
    if child is None:
        return refuse("Unknown child.")
    applications = suncream_of(child["id"], prefix)
    month = jp.as_int(prefix[5:7], datetime.date.today().month)
    return reply({"applications": applications, "month": {"number": month},
                  "child": child_base(child, relationships={"room": suncream_room(child["room_id"])}),
                  "users": suncream_users(applications)})


@task(O, "sun_cream")
@signed_in
def suncream_overview(req, user):
    # SuncreamOverviewData: children with today's applications, the rooms, the users who applied them
    kids = section_children(user, "suncream")
    today = jp.today()
    rows = [child_base(c, relationships={"todayApplications": suncream_of(c["id"], today)}) for c in kids]
    rooms = [suncream_room(r["id"]) for r in server.STORE.data["rooms"] if any(c["room_id"] == r["id"] for c in kids)]
    applied = [a for r in rows for a in r["relationships"]["todayApplications"]]
    return reply({"children": rows, "rooms": rooms, "users": suncream_users(applied), "date": today})


@task(O, "sun_cream", "get_day")
@signed_in
def suncream_day(req, user):
    return suncream_child(req, user, jp.day_of(req.get("date") or jp.today()))


@task(O, "sun_cream", "get_month")
@signed_in
def suncream_month(req, user):
    year, month = jp.year_month(req)
    return suncream_child(req, user, "%04d-%02d" % (year, month))


@task(O, "sun_cream", "add_record")
@signed_in
def suncream_add(req, user):
    # SuncreamRecord {childrenIds, datetime yyyy-MM-ddTHH:mm:ss, note}; data.applications = the new records
    body = req.body if isinstance(req.body, dict) else {}
    kids = [jp.my_child(user, i) for i in ids_from(body.get("childrenIds"))]
    if not kids or None in kids:
        return refuse("Please choose a child.")
    when = str(body.get("datetime") or "").replace(" ", "T")
    try:
        when = datetime.datetime.strptime(when[:19], "%Y-%m-%dT%H:%M:%S").strftime("%Y-%m-%dT%H:%M:%S")
    except ValueError:
        return refuse("Please choose the date and time.")
    items, added = data("suncream"), []
    with server.STORE.lock:
        for child in kids:
            record = {"id": jp.next_id(items), "child_id": child["id"], "user_id": user["id"], "datetime": when,
                      "note": body.get("note") or ""}
            items.append(record)
            added.append(suncream_json(record))
            post_feed(user, child, "sun_cream", "Sun cream applied to %s at %s" % (child["first_name"], when[11:16]),
                      record["id"])
    jp.save()
    return reply({"applications": added}, message="Sun cream recorded")


@task(O, "sun_cream", "edit_record_note")
@signed_in
def suncream_note(req, user):
    a = jp.find(data("suncream"), req.get("id"))
    if a is None or jp.my_child(user, a["child_id"]) is None:
        return refuse("Record not found.")
    with server.STORE.lock:
        a["note"] = req.get("note") or ""
    jp.save()
    return reply(message="Note saved")


@task(O, "sun_cream", "delete_record")
@signed_in
def suncream_delete(req, user):
    a = jp.find(data("suncream"), req.get("id"))
    if a is None or jp.my_child(user, a["child_id"]) is None:
        return refuse("Record not found.")
    if is_parent(user) and str(a["user_id"]) != str(user["id"]):
        return refuse("You can only delete the applications you recorded.")
    drop_feed("sun_cream", a["id"])
    jp.remove(data("suncream"), a["id"])
    return reply(message="Record deleted")


# --------------------------------------------------------------------------------------- nappies

def nappy_kind(value):
    text = (value or "").lower()
    return next((k for k in ("wet", "soiled", "dry") if k in text), None)


def toileting(changes):
    return {kind: [{"id": str(n["id"]), "time": jp.time_of(n), "type": n["type"], "note": n.get("note", ""),
                    "userId": str(n.get("added_by", ""))} for n in changes if n["type"] == kind]
            for kind in ("wet", "soiled", "dry")}


@task(O, "nappies", "main")
@signed_in
def nappies_overview(req, user):
    # NappyChildrenItem: data = [{room, children: NappyChild with today's wet/soiled/dry}]
    def row(c):
        changes = sorted(jp.child_records("nappies", c["id"], jp.today()), key=lambda n: n["datetime"])
        return child_base(c, **toileting(changes))
    return reply(by_room(section_children(user, "in_nappies"), row))


@task(O, "nappies", "calendar")
@signed_in
def nappies_calendar(req, user):
    # NappyCalendar: data.dates[].nappies {wet, soiled, dry}
    child = child_of(req, user)
    if child is None:
        return refuse("Unknown child.")
    dates = []
    for day in jp.month_days(req):
        row = jp.calendar_day(day)
        changes = sorted(jp.child_records("nappies", child["id"], day.isoformat()), key=lambda n: n["datetime"])
        if changes:
            row["nappies"] = toileting(changes)
        dates.append(row)
    return reply({"dates": dates})


@task(O, "nappies", "ajax_add")
@signed_in
def nappies_add(req, user):
    # query child_id, type, date, time, note, or body EditableToiletMovement {childrenIds, type, date, time, note}
    body = req.body if isinstance(req.body, dict) else {}
    ids = ids_from(body.get("childrenIds")) or ids_from(req.get("child_id"))
    kids = [jp.my_child(user, i) for i in ids]
    kind = nappy_kind(req.get("type"))
    if not ids or None in kids:
        return refuse("Please choose a child.")
    if kind is None:
        return refuse("Please choose wet, soiled or dry.")
    date, time = jp.day_of(req.get("date") or jp.today()), hhmm(req.get("time"))
    items = jp.records("nappies")
    with server.STORE.lock:
        for child in kids:
            record = {"id": jp.next_id(items), "child_id": child["id"], "datetime": "%s %s:00" % (date, time),
                      "type": kind, "note": req.get("note") or "", "added_by": user["id"]}
            items.append(record)
            post_feed(user, child, "nappies", "%s had a %s nappy at %s" % (child["first_name"], kind, time), record["id"])
    jp.save()
    return reply(message="Nappy change added")


@task(O, "nappies", "update_note")
@signed_in
def nappies_note(req, user):
    return jp.update_note("nappies", req.get("nappyId"), user, req.get("note"))


@task(O, "nappies", "ajax_delete")
@signed_in
def nappies_delete(req, user):
    n = jp.find(jp.records("nappies"), req.get("id"))
    if n is None or str(n["child_id"]) != str(req.get("child_id")) or jp.my_child(user, n["child_id"]) is None:
        return refuse("Nappy change not found.")
    drop_feed("nappies", n["id"])
    jp.remove(jp.records("nappies"), n["id"])
    return reply(message="Nappy change deleted")


# --------------------------------------------------------------------------------------- daily notes
# Published notes are the parent_notes the parents read and comment on; notes kept back as pending wait in
# daily_pending_notes, one record per written note with the children it is for, until they are published.

def note_comments_unseen(n, user):
    return [c for c in n.get("comments", []) if str(c["user_id"]) != str(user["id"])
            and user["id"] not in c.get("viewed_by", [])]


def pending_json(p):
    return {"id": str(p["id"]), "title": p["title"], "notes": p["note"], "note": p["note"], "date_added": p["date_added"],
            "date": p["date"], "pending": "1",
            "children": [{"id": c["id"], "first_name": c["first_name"], "last_name": c["last_name"],
                          "image": c.get("image", ""), "birth": c["birth"]}
                         for c in (jp.find(server.STORE.data["children"], i) for i in p["children"]) if c]}


@task(O, "note_daily", "list_child_overview")
@signed_in
def notes_overview(req, user):
    # DailyNotesItemsModel: data.notes = [{room, children: note counts}], data.pending = notes kept back
    month, today = jp.today()[:7], jp.today()

    def row(c):
        notes = jp.child_records("notes", c["id"])
        return {"chid": str(c["id"]), "first_name": c["first_name"], "last_name": c["last_name"], "birth": c["birth"],
                "child_image": c.get("image", ""), "roomTitle": server.STORE.room_title(c["room_id"]),
                "numNotes": len(notes), "numMonthNotes": len([n for n in notes if jp.day_of(n["date"]).startswith(month)]),
                "numComments": sum(len(n.get("comments", [])) for n in notes),
                "viewed": sum(len(note_comments_unseen(n, user)) for n in notes),
                "hasTodayNote": any(jp.day_of(n["date"]) == today for n in notes)}
    groups = by_room(section_children(user, "dailynotes"), row)
    for g in groups:
        g["room"]["capacity"] = str(g["room"]["capacity"])
    return reply({"notes": groups, "pending": [pending_json(p) for p in data("pending_notes")]})


@task(O, "note_daily", "get_notes_by_date")
@signed_in
def notes_of_month(req, user):
    # DailyNotesModel list: the child's notes of the month (year, month)
    child = child_of(req, user)
    if child is None:
        return refuse("Unknown child.")
    month = "%04d-%02d" % (jp.as_int(req.get("year")), jp.as_int(req.get("month")))
    parents = [p for p in server.STORE.data["parents"] if p["id"] in child.get("parents", [])]
    notes = []
    for n in sorted(jp.child_records("notes", child["id"]), key=lambda n: n["datetime"], reverse=True):
        if not jp.day_of(n["date"]).startswith(month):
            continue
        author = server.STORE.user_by_id(n.get("author")) or {}
        not_read = [jp.user_name(p["id"]) for p in parents if p["id"] not in n.get("viewed_by", [])]
        notes.append({"id": str(n["id"]), "title": n.get("title", ""), "note": n["text"], "date_added": n["datetime"],
                      "date": jp.day_of(n["date"]), "first_name": author.get("first_name", ""),
                      "last_name": author.get("last_name", ""), "unviewed": str(len(note_comments_unseen(n, user))),
                      "comments": str(len(n.get("comments", []))), "notReadBy": ", ".join(not_read)})
    return reply(notes)


@task(O, "note_daily", "get_note_by_id")
@signed_in
def note_by_id(req, user):
    # DailyNotesViewCommentsModel: data.note with its child, data.comments; opening marks the comments seen
    n = jp.find(jp.records("notes"), req.get("id"))
    child = jp.my_child(user, n["child_id"]) if n else None
    if child is None:
        return refuse("Note not found.")
    with server.STORE.lock:
        for c in n.get("comments", []):
            if user["id"] not in c.setdefault("viewed_by", []):
                c["viewed_by"].append(user["id"])
    jp.save()
    author = server.STORE.user_by_id(n.get("author")) or {}
    comments = []
    for c in n.get("comments", []):
        u = server.STORE.user_by_id(c["user_id"]) or {"first_name": "", "last_name": "", "acl": 0}
        comments.append({"id": str(c["id"]), "comment": c["comment"], "datetime": c["datetime"],
                         "first_name": u["first_name"], "last_name": u["last_name"], "image": u.get("image", ""),
                         "viewed": "1", "is_parent": "1" if str(u["acl"]) == "4" else "0"})
    return reply({"note": {"id": str(n["id"]), "title": n.get("title", ""), "note": n["text"], "date_added": n["datetime"],
                           "first_name": author.get("first_name", ""), "last_name": author.get("last_name", ""),
                           "child": {"id": str(child["id"]), "first_name": child["first_name"], "last_name": child["last_name"],
                                     "birth": child["birth"], "image": child.get("image", ""),
                                     "room_title": server.STORE.room_title(child["room_id"])}},
                  "comments": comments})


@task(O, "note_daily", "add_comment_note")
@signed_in
def note_add_comment(req, user):
    n = jp.find(jp.records("notes"), req.get("note_id"))
    text = (req.get("comment") or "").strip()
    if n is None or jp.my_child(user, n["child_id"]) is None:
        return refuse("Note not found.")
    if not text:
        return refuse("Please write a comment.")
    with server.STORE.lock:
        comments = n.setdefault("comments", [])
        every = [c for x in jp.records("notes") for c in x.get("comments", [])]  # ids kept unique over all notes
        comments.append({"id": jp.next_id(every), "user_id": user["id"], "comment": text, "datetime": jp.now(),
                         "viewed_by": [user["id"]]})
    jp.save()
    return reply(message="Comment added")


@task(O, "note_daily", "delete_comment")
@signed_in
def note_delete_comment(req, user):
    # comment ids are per note: the first comment with the id among the notes the user may see
    for n in jp.records("notes"):
        c = jp.find(n.get("comments", []), req.get("id"))
        if c is not None and jp.my_child(user, n["child_id"]) is not None:
            with server.STORE.lock:
                n["comments"].remove(c)
            jp.save()
            return reply(message="Comment deleted")
    return refuse("Comment not found.")


@task(O, "note_daily", "note_edit")
@signed_in
def note_edit(req, user):
    n = jp.find(jp.records("notes"), req.get("id"))
    if n is None or jp.my_child(user, n["child_id"]) is None:
        return refuse("Note not found.")
    if not (req.get("title") or "").strip() or not (req.get("note") or "").strip():
        return refuse("Please write a title and a note.")
    with server.STORE.lock:
        n["title"], n["text"] = req.get("title").strip(), req.get("note").strip()
    jp.save()
    return reply(message="Note saved")


@task(O, "note_daily", "note_delete")
@signed_in
def note_delete(req, user):
    n = jp.find(jp.records("notes"), req.get("id"))
    if n is None or jp.my_child(user, n["child_id"]) is None:
        return refuse("Note not found.")
    drop_feed("dailynote", n["id"])
    jp.remove(jp.records("notes"), n["id"])
    return reply(message="Note deleted")


@task(O, "note_daily", "get_pending")
@signed_in
def notes_pending(req, user):
    # DailyNotesModelPendingItem list: the pending note asked for (every pending note without an id)
    pending = data("pending_notes")
    if req.get("id"):
        pending = [p for p in pending if str(p["id"]) == str(req.get("id"))]
    return reply([pending_json(p) for p in pending])


@task(O, "note_daily", "pending_note")
@signed_in
def notes_save(req, user):
    # EditableNotes {notes: [{id, children, note, title, pending 1/0, date}]}: pending ones are kept back,
    # the others are published to each child (and a pending one published leaves the pending list)
    body = req.body if isinstance(req.body, dict) else {}
    notes = body.get("notes") or []
    for n in notes:
        kids = [jp.my_child(user, i) for i in ids_from(n.get("children"))]
        if not (n.get("title") or "").strip() or not (n.get("note") or "").strip() or not kids or None in kids:
            return refuse("Each note needs a title, a note, a date and a child.")
    pending, published = data("pending_notes"), jp.records("notes")
    with server.STORE.lock:
        for n in notes:
            date = jp.day_of(n.get("date") or jp.today())
            fields = {"title": n["title"].strip(), "note": n["note"].strip(), "date": date,
                      "children": [int(i) for i in ids_from(n.get("children"))]}
            old = jp.find(pending, n.get("id")) if n.get("id") else None
            if str(n.get("pending")) == "1":
                if old is not None:
                    old.update(fields)
                else:
                    pending.append(dict(fields, id=jp.next_id(pending), author=user["id"], date_added=jp.now()))
                continue
            if old is not None:
                pending.remove(old)
            for child_id in fields["children"]:
                child = jp.find(server.STORE.data["children"], child_id)
                record = {"id": jp.next_id(published), "child_id": child_id, "date": date,
                          "datetime": "%s %s" % (date, jp.now()[11:]), "author": user["id"], "title": fields["title"],
                          "text": fields["note"], "comments": [], "viewed_by": []}
                published.append(record)
                post_feed(user, child, "dailynote", "A daily note for %s: %s" % (child["first_name"], fields["title"]),
                          record["id"])
    jp.save()
    return reply(message="Notes saved")


@task(O, "note_daily", "pending_delete")
@signed_in
def notes_pending_delete(req, user):
    if not jp.remove(data("pending_notes"), req.get("id")):
        return refuse("Note not found.")
    return reply(message="Note deleted")


@task(O, "note_daily", "notes_helpers")
@signed_in
def notes_helpers(req, user):
    # LinkedHashMap<String, DailyNotesHelpersModel>: the phrases offered when writing a note
    return reply(server.STORE.data.get("daily_note_helpers", {}))


# --------------------------------------------------------------------------------------- food menus
# The menus are the parent_meal_plans the parents read: {title, children, weeks: [Mondays], menu: {day: {meal}}}.

def meal_done(message):
    return 200, {"complete": "true", "msg": message, "result": server.result(True, message)}


def meal_refused(message):
    return 200, {"complete": "false", "msg": message, "result": server.result(False, message)}


@task(O, "meal_planning", "main")
@signed_in
def meals_overview(req, user):
    # MealPlanningResponse: data.meal_planing = week1..week5 of the month with their menus (all children)
    status, body = jp.parent_meal_planning(req)
    body["data"] = body["data"]["data"]
    body["complete"] = "true"
    return status, body


@task(O, "meal_planning", "view")
@signed_in
def meals_view(req, user):
    # DailyFoodViewModel under top-level result: the menu's children and its week plan; complete "true"
    plan = jp.find(jp.records("meal_plans"), req.get("id"))
    if plan is None:
        return 200, {"complete": "false", "msg": "Menu not found.", "result": server.result(False, "Menu not found.")}
    monday = datetime.date.fromisoformat(sorted(plan["weeks"])[0]) if plan.get("weeks") else datetime.date.today()
    sunday = monday + datetime.timedelta(days=6)
    weeks = jp.month_weeks(sunday.year, sunday.month)
    week = next((n for n, m in enumerate(weeks, 1) if m == monday), 1)
    kids = [c for c in server.STORE.data["children"] if not plan.get("children") or c["id"] in plan["children"]]
    days = {d: {m: plan["menu"].get(d, {}).get(m, "") for m in MEALS} for d in DAYS}
    return 200, {"complete": "true", "msg": "", "result": {
        "children": [{"child_id": str(c["id"]), "first_name": c["first_name"], "last_name": c["last_name"],
                      "room_id": str(c["room_id"]), "room_name": server.STORE.room_title(c["room_id"])} for c in kids],
        "plan": {"weekPlan": {"title": plan["title"], "week": "week%d" % week, "year": str(sunday.year),
                              "month": str(sunday.month), "days": days}}}}


@task(O, "meal_planning", "helpers")
@signed_in
def meals_helpers(req, user):
    # DailyNotesHelpersMainModel at top-level helpers: the dishes offered when writing a menu
    return 200, {"complete": "true", "helpers": server.STORE.data.get("daily_food_helpers", {}),
                 "result": server.result(True)}


def menu_from(req):
    """title, week (weekN of year/month -> its Monday), child_ids and <day>_<meal> texts of the manage screen."""
    body = req.body if isinstance(req.body, dict) else {}
    title = (req.get("title") or "").strip()
    year, month = jp.year_month(req)
    weeks = jp.month_weeks(year, month)
    n = jp.as_int(str(req.get("week") or "").replace("week", ""), 0)
    kids = [int(i) for i in ids_from(body.get("child_ids", req.get("child_ids")))]
    if not title or not 1 <= n <= len(weeks) or not kids:
        return None
    menu = {d: {m: (req.get("%s_%s" % (d, m)) or "").strip() for m in MEALS} for d in DAYS}
    return {"title": title, "children": kids, "weeks": [weeks[n - 1].isoformat()],
            "menu": {d: meals for d, meals in menu.items() if any(meals.values())}}


@task(O, "meal_planning", "save_menu")
@task(O, "meal_planning", "copy_menu")
@signed_in
def meals_save(req, user):
    # a new menu (copy_menu also makes a new one from the edited copy)
    fields = menu_from(req)
    if fields is None:
        return meal_refused("Please give the menu a name, a week and children.")
    plans = jp.records("meal_plans")
    with server.STORE.lock:
        plans.append(dict(fields, id=jp.next_id(plans)))
    jp.save()
    return meal_done("Menu saved")


@task(O, "meal_planning", "edit_menu")
@signed_in
def meals_edit(req, user):
    plan = jp.find(jp.records("meal_plans"), req.get("id"))
    fields = menu_from(req)
    if plan is None:
        return meal_refused("Menu not found.")
    if fields is None:
        return meal_refused("Please give the menu a name, a week and children.")
    with server.STORE.lock:
        plan.update(fields)
    jp.save()
    return meal_done("Menu saved")


@task(O, "meal_planning", "delete_menu")
@signed_in
def meals_delete(req, user):
    if not jp.remove(jp.records("meal_plans"), req.get("id")):
        return refuse("Menu not found.")
    return reply(message="Menu deleted")


# --------------------------------------------------------------------------------------- daily checklist
# daily_risk_areas {id, name, image, sort_order}; daily_risk_actions {id, area_id, name, notes};
# daily_risk_checks {year, week, action_id, day (1 = Monday .. 7), status "1"/"0", by, datetime};
# daily_risk_notes {id, year, week, area_id, action_id, day_added, date_added, added_by, note, active, completed}.

def risk_result(success, message=""):
    """result with msg too (the checklist screens read result.msg)."""
    return dict(server.result(success, message), msg=message)


def risk_done(message="", **extra):
    return 200, dict({"result": risk_result(True, message)}, **extra)


def risk_refused(message):
    return 200, {"result": risk_result(False, message)}


def iso_week(req):
    """(year, week) asked for, this week when none is given."""
    year, week = jp.as_int(req.get("year")), jp.as_int(req.get("week"))
    if not year or not week:
        year, week, _ = datetime.date.today().isocalendar()
    return year, week


def week_monday(year, week):
    return datetime.date.fromisocalendar(year, week, 1)


def area_name(area_id):
    a = jp.find(data("risk_areas"), area_id)
    return a["name"] if a else ""


def active_notes(action_id):
    return [n for n in data("risk_notes") if str(n["action_id"]) == str(action_id) and n.get("active", "1") == "1"]


def week_assessments(year, week):
    """AssesmentObject per action: the day statuses of the week and the count of its open notes."""
    monday = week_monday(year, week).isoformat()
    checks = [c for c in data("risk_checks") if c["year"] == year and c["week"] == week]
    rows = []
    for a in sorted(data("risk_actions"), key=lambda a: (area_name(a["area_id"]).lower(), a["name"].lower())):
        row = {"id": str(a["id"]), "area_id": str(a["area_id"]), "action_id": str(a["id"]),
               "area_name": area_name(a["area_id"]), "action_name": a["name"],
               "notes": str(len(active_notes(a["id"]))), "start_of_week": monday}
        for day in range(1, 8):
            status = next((c["status"] for c in checks if c["action_id"] == a["id"] and c["day"] == day), None)
            row["day_%d" % day] = status
        rows.append(row)
    return rows


def set_check(year, week, action_id, day, status, user):
    checks = data("risk_checks")
    old = next((c for c in checks if c["year"] == year and c["week"] == week and c["action_id"] == action_id
                and c["day"] == day), None)
    if old is None:
        checks.append({"year": year, "week": week, "action_id": action_id, "day": day, "status": status,
                       "by": user["id"], "datetime": jp.now()})
    else:
        old.update(status=status, by=user["id"], datetime=jp.now())


@task(O, "daily_risk", "risk_weekly_view")
@signed_in
def risk_week(req, user):
    # DailyDataCheckList: weekData and the assesments of the week (week, year; this week without them)
    year, week = iso_week(req)
    monday = week_monday(year, week)
    sunday = monday + datetime.timedelta(days=6)
    return risk_done(weekData={"start_of_week": monday.isoformat(), "end_of_week": sunday.isoformat(),
                               "start_formatted": monday.strftime("%d.%m.%Y"), "end_formatted": sunday.strftime("%d.%m.%Y"),
                               "weekNum": str(week), "year": str(year)},
                     assesments=week_assessments(year, week))


@task(O, "daily_risk", "risk_month")
@signed_in
def risk_month(req, user):
    # RiskWeek under result: the weeks of the month (month, year) and whether any check was made in them
    year, month = jp.year_month(req)
    weeks = {}
    for n, monday in enumerate(jp.month_weeks(year, month), 1):
        iy, iw, _ = monday.isocalendar()
        sunday = monday + datetime.timedelta(days=6)
        weeks["week%d" % n] = {"year": str(iy), "weeknum": str(iw), "start": monday.isoformat(), "end": sunday.isoformat(),
                               "start_short": monday.strftime("%d %b"), "end_short": sunday.strftime("%d %b"),
                               "areAssessments": any(c["year"] == iy and c["week"] == iw for c in data("risk_checks"))}
    return 200, {"result": dict(risk_result(True), weeks=weeks)}


@task(O, "daily_risk", "risk_weekly_delete")
@signed_in
def risk_week_delete(req, user):
    year, week = iso_week(req)
    with server.STORE.lock:
        server.STORE.data["daily_risk_checks"] = [c for c in data("risk_checks")
                                                  if not (c["year"] == year and c["week"] == week)]
    jp.save()
    return risk_done("Week cleared")


@task(O, "daily_risk", "save_day_status")
@signed_in
def risk_save_day(req, user):
    # every action of the day (dow 1-7) of the week checked (status 1) or failed (0)
    year, week = iso_week(req)
    day, status = jp.as_int(req.get("dow")), "1" if str(req.get("status")) == "1" else "0"
    if not 1 <= day <= 7:
        return refuse("Unknown day.")
    with server.STORE.lock:
        for a in data("risk_actions"):
            set_check(year, week, a["id"], day, status, user)
    jp.save()
    return reply(message="Saved")


@task(O, "daily_risk", "save_action_status")
@signed_in
def risk_save_action(req, user):
    # one action (action = its id, area) on one day of the week
    year, week = iso_week(req)
    day, status = jp.as_int(req.get("dow")), "1" if str(req.get("status")) == "1" else "0"
    action = jp.find(data("risk_actions"), req.get("action"))
    if action is None or not 1 <= day <= 7:
        return refuse("Unknown action.")
    with server.STORE.lock:
        set_check(year, week, action["id"], day, status, user)
    jp.save()
    return reply(message="Saved")


@task(O, "daily_risk", "risk_area")
@signed_in
def risk_areas(req, user):
    # RiskAreaList: top-level areaList (the Retrofit call reads it as data)
    areas = sorted(data("risk_areas"), key=lambda a: (jp.as_int(a.get("sort_order")), a["id"]))
    return risk_done(areaList=[{"id": str(a["id"]), "name": a["name"], "sort_order": str(a.get("sort_order", 0)),
                                "numActions": str(len([x for x in data("risk_actions") if x["area_id"] == a["id"]])),
                                "image": a.get("image", ""), "active": "1"} for a in areas])


def area_image(req, area_id):
    """The uploaded picture (base64 in file) is kept under the path the area holds."""
    if not req.get("file"):
        return req.get("file_hidden") or ""
    address = "images/sted/daily_risk/area_%s.jpg" % area_id
    server.keep_image(address, decode64(req.get("file")))
    return address


@task(O, "daily_risk", "risk_area_create")
@signed_in
def risk_area_create(req, user):
    name = (req.get("name") or "").strip()
    if not name:
        return risk_refused("Please give the area a name.")
    if any(a["name"].lower() == name.lower() for a in data("risk_areas")):
        return risk_refused("An area with this name already exists.")
    areas = data("risk_areas")
    with server.STORE.lock:
        area_id = jp.next_id(areas)
        areas.append({"id": area_id, "name": name, "image": area_image(req, area_id), "sort_order": len(areas) + 1})
    jp.save()
    return risk_done("Area added")


@task(O, "daily_risk", "risk_area_edit")
@signed_in
def risk_area_edit(req, user):
    area = jp.find(data("risk_areas"), req.get("area_id"))
    name = (req.get("name") or "").strip()
    if area is None:
        return risk_refused("Area not found.")
    if not name:
        return risk_refused("Please give the area a name.")
    with server.STORE.lock:
        area.update(name=name, image=area_image(req, area["id"]) or area.get("image", ""))
    jp.save()
    return risk_done("Area saved")


@task(O, "daily_risk", "area_delete")
@signed_in
def risk_area_delete(req, user):
    # an area still holding actions is refused; the screen then offers to reassign them
    area = jp.find(data("risk_areas"), req.get("risk_id"))
    if area is None:
        return risk_refused("Area not found.")
    if any(a["area_id"] == area["id"] for a in data("risk_actions")):
        return risk_refused("This area still has actions. Reassign them to another area to delete it.")
    jp.remove(data("risk_areas"), area["id"])
    return risk_done("Area deleted")


@task(O, "daily_risk", "action_reassign")
@signed_in
def risk_reassign(req, user):
    # the actions of area id move to area list, then area id is deleted
    old, new = jp.find(data("risk_areas"), req.get("id")), jp.find(data("risk_areas"), req.get("list"))
    if old is None or new is None or old is new:
        return risk_refused("Please choose another area.")
    with server.STORE.lock:
        for a in data("risk_actions"):
            if a["area_id"] == old["id"]:
                a["area_id"] = new["id"]
        for n in data("risk_notes"):
            if str(n["area_id"]) == str(old["id"]):
                n["area_id"] = new["id"]
    jp.remove(data("risk_areas"), old["id"])
    return risk_done("Actions reassigned and area deleted")


@task(O, "test", "actions_for_selectedArea")
@signed_in
def risk_area_actions(req, user):
    # ListActionSelect: the raw body is the array of the area's actions
    return 200, [{"id": str(a["id"]), "name": a["name"], "notes": a.get("notes", "")}
                 for a in data("risk_actions") if str(a["area_id"]) == str(req.get("areaid"))]


@task(O, "daily_risk", "action_view")
@signed_in
def risk_actions(req, user):
    # ActionsList: top-level actions with their area and the count of their open notes
    return risk_done(actions=[{"id": str(a["id"]), "actionname": a["name"], "area_id": str(a["area_id"]),
                               "areaname": area_name(a["area_id"]), "notes": str(len(active_notes(a["id"])))}
                              for a in data("risk_actions")])


@task(O, "daily_risk", "task_new_actions_save")
@signed_in
def risk_actions_add(req, user):
    # list = the area, myInputs[n][name] = the new actions' names
    area = jp.find(data("risk_areas"), req.get("list"))
    names = [v.strip() for k, v in sorted(req.params.items()) if re.match(r"myInputs\[\d+\]\[name\]$", k) and v.strip()]
    if area is None:
        return risk_refused("Please choose an area.")
    if not names:
        return risk_refused("Please name the action.")
    actions = data("risk_actions")
    with server.STORE.lock:
        for name in names:
            actions.append({"id": jp.next_id(actions), "area_id": area["id"], "name": name, "notes": ""})
    jp.save()
    return risk_done("Actions added")


@task(O, "daily_risk", "edit_action")
@signed_in
def risk_action_edit(req, user):
    # area, actionId, actionName
    action, area = jp.find(data("risk_actions"), req.get("actionId")), jp.find(data("risk_areas"), req.get("area"))
    name = (req.get("actionName") or "").strip()
    if action is None or area is None:
        return risk_refused("Action not found.")
    if not name:
        return risk_refused("Please name the action.")
    with server.STORE.lock:
        action.update(name=name, area_id=area["id"])
    jp.save()
    return risk_done("Action saved")


@task(O, "daily_risk", "action_delete")
@signed_in
def risk_action_delete(req, user):
    action = jp.find(data("risk_actions"), req.get("actionId"))
    if action is None:
        return risk_refused("Action not found.")
    jp.remove(data("risk_actions"), action["id"])
    with server.STORE.lock:
        server.STORE.data["daily_risk_checks"] = [c for c in data("risk_checks") if c["action_id"] != action["id"]]
    jp.save()
    return risk_done("Action deleted")


def risk_note_json(n):
    u = server.STORE.user_by_id(n.get("added_by")) or {"first_name": "", "last_name": ""}
    return {"id": str(n["id"]), "parent_id": str(n.get("parent_id", 0)), "day_added": str(n["day_added"]),
            "date_added": n["date_added"], "date_closed": n.get("date_closed") or "",
            "start_of_week": week_monday(n["year"], n["week"]).isoformat(), "added_by": str(n.get("added_by", "")),
            "active": n.get("active", "1"), "note": n["note"], "completed": n.get("completed", "0"),
            "action_id": str(n["action_id"]), "deleted": "0", "areaName": area_name(n["area_id"]),
            "actionName": (jp.find(data("risk_actions"), n["action_id"]) or {"name": ""})["name"],
            "first_name": u["first_name"], "last_name": u["last_name"]}


@task(O, "daily_risk", "view_notes")
@signed_in
def risk_notes(req, user):
    # NotesItemList under result: the action's open notes (id), or every hidden note (hidden=1)
    if str(req.get("hidden")) == "1":
        notes = [n for n in data("risk_notes") if n.get("active", "1") != "1"]
    else:
        notes = active_notes(req.get("id"))
    return 200, {"result": dict(risk_result(True), notes=[risk_note_json(n) for n in notes])}


@task(O, "daily_risk", "notes_popup")
@signed_in
def risk_note_add(req, user):
    # week, year, area_id, day_added, notes, action
    year, week = iso_week(req)
    action = jp.find(data("risk_actions"), req.get("action"))
    text = (req.get("notes") or "").strip()
    if action is None:
        return refuse("Unknown action.")
    if not text:
        return refuse("Please write a note.")
    notes = data("risk_notes")
    with server.STORE.lock:
        notes.append({"id": jp.next_id(notes), "year": year, "week": week, "area_id": action["area_id"],
                      "action_id": action["id"], "day_added": jp.as_int(req.get("day_added"), 1), "date_added": jp.now(),
                      "added_by": user["id"], "note": text, "active": "1", "completed": "0"})
    jp.save()
    return reply(message="Note added")


@task(O, "daily_risk", "update_note")
@signed_in
def risk_note_edit(req, user):
    n = jp.find(data("risk_notes"), req.get("note_id"))
    if n is None:
        return refuse("Note not found.")
    if not (req.get("note") or "").strip():
        return refuse("Please write a note.")
    with server.STORE.lock:
        n["note"] = req.get("note").strip()
    jp.save()
    return reply(message="Note saved")


@task(O, "daily_risk", "note_action")
@signed_in
def risk_note_action(req, user):
    # type complete: the note is marked done (again: reopened); type hide: it moves to the hidden notes
    n = jp.find(data("risk_notes"), req.get("id"))
    if n is None:
        return risk_refused("Note not found.")
    with server.STORE.lock:
        if req.get("type") == "complete":
            done = n.get("completed") != "1"
            n.update(completed="1" if done else "0", date_closed=jp.now() if done else "")
        elif req.get("type") == "hide":
            n["active"] = "0"
        else:
            return risk_refused("Unknown action.")
    jp.save()
    return risk_done("Note updated")
