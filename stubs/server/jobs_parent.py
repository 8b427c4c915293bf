"""Tasks of the parent jobs (the parent menu: diary home, daily records, legal forms, messages, settings).

The parent signed in sees only their own children (seed.json children whose "parents" hold their id). Records of
their own live in STORE.data under "parent_*" keys (seed_parent.json); children, rooms, staff and parents are
seed.json's, reused by id. The medical records and the galleries are the staff's (admin2_accidents,
admin2_medication_forms, admin2_photos, admin2_videos of jobs_admin2.py): the diary and the parent medical tasks read
them. Tasks the parent screens share with the staff screens (o:feed, o:sun_cream, o:child_temperatures,
o:risk_assessments, o:checkpoints, o:contracts, o:accounts_invoices, o:general_signatures, o:next_steps,
o:pending_next_steps, o:parent_observations, o:progress ...) are the admin groups' and are not registered here.
"""

import datetime
import json
import os

import server
from server import task, reply, refuse, signed_in
import jobs_admin2 as a2
from jobs_media import decode64

O = "com_sted_mobile"
P = "com_sted_parent_mobile"
HERE_APP_ASSETS = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "..", "src", "main", "assets", "json")


# --------------------------------------------------------------------------------------- helpers

def records(name):
    """The stored list parent_<name> (made empty when absent)."""
    return server.STORE.data.setdefault("parent_" + name, [])


def next_id(items, start=1):
    return max([int(i["id"]) for i in items] + [start - 1]) + 1


def find(items, record_id):
    return next((i for i in items if str(i.get("id")) == str(record_id)), None)


def remove(items, record_id):
    item = find(items, record_id)
    if item is None:
        return False
    with server.STORE.lock:
        items.remove(item)
    server.STORE.save()
    return True


def save():
    server.STORE.save()


def now():
    return datetime.datetime.now().strftime("%Y-%m-%d %H:%M:%S")


def iso(value):
    """'2026-12-12 09:30:00' -> '2026-12-12T09:30:00' (the diary cuts the date at the T)."""
    return (value or "").replace(" ", "T")


def today():
    return datetime.date.today().isoformat()


def as_int(value, default=0):
    try:
        return int(value)
    except (TypeError, ValueError):
        return default


def day_of(value):
    """The yyyy-mm-dd of a date or datetime (also reads dd.mm.yyyy, dd-mm-yyyy and the forms' "5 Jan 2020")."""
    text = str(value or "").strip()
    for pattern, size in (("%Y-%m-%d", 10), ("%d.%m.%Y", 10), ("%d-%m-%Y", 10), ("%Y/%m/%d", 10), ("%d %b %Y", 11)):
        try:
            return datetime.datetime.strptime(text[:size], pattern).date().isoformat()
        except ValueError:
            pass
    return text[:10]


def my_children(user):
    """The signed-in parent's children (every child for staff)."""
    children = server.STORE.data["children"]
    if str(user["acl"]) != "4":
        return list(children)
    return [c for c in children if user["id"] in c.get("parents", [])]


def my_child(user, child_id):
    return next((c for c in my_children(user) if str(c["id"]) == str(child_id)), None)


def parent_slot(user, child_id):
    """The parent's signature slot on a child's forms: their place in that child's parents (1 for staff)."""
    parents = (my_child(user, child_id) or {}).get("parents", [])
    return parents.index(user["id"]) + 1 if user["id"] in parents else 1


def child_name(child):
    return "%s %s" % (child["first_name"], child["last_name"])


def user_name(user_id):
    u = server.STORE.user_by_id(user_id)
    return "%s %s" % (u["first_name"], u["last_name"]) if u else ""


def room_json(room_id):
    room = next((r for r in server.STORE.data["rooms"] if r["id"] == room_id), None) or {"id": room_id, "title": ""}
    return {"id": room["id"], "title": room["title"], "image": room.get("image", ""),
            "capacity": room.get("capacity", 0), "ratio": room.get("ratio", 0)}


def included(child):
    """Which daily sections the setting keeps for the child (parent_included overrides, all on by default)."""
    flags = {"bottleFeed": True, "dailyNotes": True, "foodMenu": True, "register": True, "sleeping": True,
             "toileting": True}
    flags.update(server.STORE.data.get("parent_included", {}).get(str(child["id"]), {}))
    return flags


def child_json(child):
    """BaseChild: camelCase keys; relationships carry the room (get_child) and the diary's included sections."""
    return {"id": child["id"], "firstName": child["first_name"], "lastName": child["last_name"],
            "image": child.get("image", ""), "birth": child["birth"], "gender": child.get("gender", ""),
            "roomId": child["room_id"], "roomTitle": server.STORE.room_title(child["room_id"]),
            "isActive": child.get("status") == "active", "isArchived": False, "isDeleted": False,
            "relationships": {"included": included(child), "room": room_json(child["room_id"])}}


def done(data=None, message="", **extra):
    """reply() with result.status too (the loopj handlers of several parent screens read result.status)."""
    status, body = reply(data, message, **extra)
    body["result"]["status"] = True
    return status, body


def not_done(message):
    """refuse() with result.status (false) for the same handlers: without it they show "No value for status"."""
    status, body = refuse(message)
    body["result"]["status"] = False
    return status, body


def child_records(name, child_id, date=None):
    """parent_<name> records of a child, of one day when date is given."""
    return [r for r in records(name) if str(r.get("child_id")) == str(child_id)
            and (date is None or day_of(r.get("datetime") or r.get("date")) == day_of(date))]


# --------------------------------------------------------------------------------------- diary home

def diary_attentions(user):
    """DiaryAttentionElement: termly reports and documents not yet read, questionnaires not yet answered."""
    items = []
    for child in my_children(user):
        for r in child_records("termly_reports", child["id"]):
            if user["id"] not in r.get("read_by", []):
                items.append({"id": str(r["id"]), "childId": str(child["id"]), "type": "termly_report",
                              "heading": r["title"], "text": child_name(child), "datetime": iso(r["created"])})
        for d in records("documents"):
            if child["id"] in d.get("children", []) and user["id"] not in d.get("read_by", []):
                items.append({"id": str(d["id"]), "childId": str(child["id"]), "type": "document",
                              "heading": d["title"], "text": child_name(child), "datetime": iso(d["created"])})
        for q in child_records("questionnaire_instances", child["id"]):
            if q["status"] == "initial":
                form = find(records("questionnaires"), q["questionnaire_id"]) or {"title": ""}
                items.append({"id": str(q["id"]), "childId": str(child["id"]), "type": "questionnaire",
                              "heading": form["title"], "text": child_name(child), "datetime": iso(q["created"])})
    return items


def diary_signatures(user):
    """DiarySignElement: the records of the parent's children still waiting for their signature."""
    items = []

    def add(record_id, child, kind, heading, when):
        items.append({"id": str(record_id), "childId": str(child["id"]), "type": kind, "heading": heading,
                      "text": child_name(child), "datetime": iso(when)})

    for child in my_children(user):
        slot = str(parent_slot(user, child["id"]))
        for a in staff_child_records("accidents", child["id"]):
            if not any(s.get("slot") == slot for s in a.get("signatures", [])):
                add(a["id"], child, a.get("type") or "accident", a.get("title", ""), a.get("date") or a.get("created"))
        for m in staff_child_records("medication_forms", child["id"]):
            if m.get("status") != "complete" and not any(s.get("slot") == slot for s in m.get("signatures", [])):
                add(m["id"], child, "medication_%s_term" % m.get("kind", "short"), m.get("name", ""),
                    m.get("start_date") or m.get("created"))
        for kind in ("permissions", "policies"):  # the sets staff assign, unsigned in this parent's slot
            store = a2.legal_store(kind)
            for p in store["assigned"]:
                if str(p["chid"]) == str(child["id"]) and not (p["signatures"][int(slot) - 1:] or [{}])[0].get("name"):
                    group = find(store["groups"], p.get("group_list")) or {"title": ""}
                    add(p["id"], child, "permission" if kind == "permissions" else "policy", group["title"], p["date_added"])
        for c in child_records("collectors", child["id"]):
            if c.get("signature") == "1" and not c.get("signature_image"):
                add(c["id"], child, "authorized_person", "%s %s" % (c["first_name"], c["last_name"]), c["created"])
        for q in child_records("questionnaire_instances", child["id"]):
            if q["status"] != "initial" and not q.get("signatures"):
                form = find(records("questionnaires"), q["questionnaire_id"]) or {"title": ""}
                add(q["id"], child, "questionnaire", form["title"], q["created"])
        for d in child_records("departures", child["id"]):
            if not d.get("sig_%s_image" % (user.get("parent_number") or 1)):
                add(d["id"], child, "child_leaving", "Leaving on %s" % shown_date(d["date_leaving"]), d["created"])
    return items


def diary_media(child_id, date):
    """DiaryMediaItem: the day's photos and videos of the child, from the staff galleries (admin2_photos, admin2_videos)."""
    media = []
    for p in staff_child_records("photos", child_id):
        if day_of(p["datetime"]) == day_of(date):
            base = "images/sted/gallery/%s/" % p["chid"]
            media.append({"id": p["id"], "mediaType": "photo", "galleryType": p.get("kind", "diary"),
                          "title": p.get("title", ""), "description": p.get("imagedesc", ""), "datetime": iso(p["datetime"]),
                          "duration": "", "imagePath": base + "resized/",
                          "thumbnailPath": base + "thumb/", "imageFileName": p["image"],
                          "videoPath": "", "videoFileName": ""})
    for v in staff_child_records("videos", child_id):
        if day_of(v["datetime"]) == day_of(date):
            base = a2.video_folder(v)
            media.append({"id": v["id"], "mediaType": "video", "galleryType": v.get("kind", "diary"),
                          "title": v.get("title", ""), "description": v.get("description", ""), "datetime": iso(v["datetime"]),
                          "duration": v.get("duration", ""), "imagePath": base + "thumb/",
                          "thumbnailPath": base + "thumb/", "imageFileName": v["video"] + ".jpg",
                          "videoPath": base, "videoFileName": v["video"]})
    return media


def diary_notes(child_id, date):
    return [{"text": n["text"], "datetime": iso(n["datetime"])} for n in child_records("notes", child_id, date)]


def staff_child_records(name, child_id):
    """The staff's medical records (admin2_<name>) of a child."""
    return [r for r in server.STORE.data.get("admin2_" + name, []) if str(r.get("chid")) == str(child_id)]


def diary_accidents(child_id, date):
    return [{"id": str(a["id"]), "childId": str(child_id), "type": a.get("type") or "accident", "title": a.get("title", ""),
             "image": a.get("image", "")} for a in staff_child_records("accidents", child_id)
            if day_of(a.get("date") or a.get("created")) == day_of(date)]


def diary_medications(child_id, date):
    """Medication forms with doses given that day, with those doses."""
    items = []
    for m in staff_child_records("medication_forms", child_id):
        doses = [{"datetime": "%sT%s:00" % (day_of(d.get("date")), (d.get("time") or "00:00")[:5])}
                 for d in m.get("doses", []) if day_of(d.get("date")) == day_of(date)]
        if doses:
            items.append({"id": str(m["id"]), "childId": str(child_id), "type": "medication_%s_term" % m.get("kind", "short"),
                          "title": m.get("name", ""), "image": "", "relationships": {"doses": doses}})
    return items


def diary_food_menu(child, date):
    """DiaryMenuElement: the meals of the day from the meal plan of the day's week."""
    day = datetime.date.fromisoformat(day_of(date))
    weekday = WEEKDAYS[day.weekday()]
    meals = []
    for plan in meal_plans_of_week([child], day - datetime.timedelta(days=day.weekday())):
        for key, title in MEALS:
            text = plan["menu"].get(weekday, {}).get(key)
            if text:
                meals.append({"type": title, "text": text})
    return {"meals": meals}


def diary_latest_invoice(child_id):
    invoices = sorted(child_records("invoices", child_id), key=lambda i: i["date"])
    if not invoices:
        return None
    i = invoices[-1]
    return {"id": str(i["id"]), "amount": float(i["amount"]), "currency": server.STORE.setting["currency"],
            "type": i.get("type", "monthly"), "date": i["date"], "dateInterval": i.get("date_interval", []),
            "weekNumber": str(i.get("week_number", "")), "status": i["status"]}


def diary_feed(child_id, date):
    return [f for f in records("feed") if str(f.get("childId")) == str(child_id)
            and day_of(f.get("datetime")) == day_of(date)]


def minutes_between(start, end):
    try:
        a = datetime.datetime.strptime(start[-5:], "%H:%M")
        b = datetime.datetime.strptime(end[-5:], "%H:%M")
    except (TypeError, ValueError):
        return 0
    return max(0, int((b - a).total_seconds() // 60))


def diary_brief(user, child, date):
    """DiaryBriefItem.Brief: the day's counts, from the stored records."""
    child_id = child["id"]
    bottles = child_records("bottles", child_id, date)
    nappies = child_records("nappies", child_id, date)
    sleeps = child_records("sleeps", child_id, date)
    register = next(iter(child_records("registers", child_id, date)), {})
    media = diary_media(child_id, date)
    slept = sum(minutes_between(s.get("start"), s.get("end")) for s in sleeps)
    oz = sum(float(b.get("quantity", 0)) / (28.4131 if b.get("unit") == "ml" else 1) for b in bottles)  # ml in fl oz
    active_medications = [m for m in staff_child_records("medication_forms", child_id) if m.get("status") == "active"]
    return {
        "attentionRequired": {"amount": len([a for a in diary_attentions(user) if a["childId"] in ("", str(child_id))])},
        "signaturesRequired": {"amount": len([s for s in diary_signatures(user) if s["childId"] == str(child_id)])},
        "bottleFeed": {"amount": len(bottles), "quantity": round(oz, 1)},
        "dailyNotes": {"amount": len(child_records("notes", child_id, date))},
        "media": {"amountOfPhotos": len([m for m in media if m["mediaType"] == "photo"]),
                  "amountOfVideos": len([m for m in media if m["mediaType"] == "video"])},
        "register": {"timeOfArriving": register.get("arrived"), "timeOfDeparting": register.get("departed")},
        "sleeping": {"amount": len(sleeps), "timeInterval": {"days": slept // 1440, "hours": slept % 1440 // 60,
                                                             "minutes": slept % 60}},
        "toileting": {"amountOfWetNappies": len([n for n in nappies if n["type"] == "wet"]),
                      "amountOfSoiledNappies": len([n for n in nappies if n["type"] == "soiled"]),
                      "amountOfDryNappies": len([n for n in nappies if n["type"] == "dry"])},
        "medical": {"amountOfAccidents": len(diary_accidents(child_id, date)),
                    "amountOfActiveMedications": len(active_medications)},
    }


def diary_child(req, user):
    child = my_child(user, req.get("child_id"))
    date = req.get("date") or today()
    return child, date


@task(O, "parent_diary", "children")
@signed_in
def parent_diary_children(req, user):
    # ParentDiaryHomeFragment (data.children, BaseChild with relationships.included) and BaseChildrenResponse
    children = my_children(user)
    rooms = sorted({c["room_id"] for c in children})
    return reply({"children": [child_json(c) for c in children], "rooms": [room_json(r) for r in rooms]})


@task(O, "parent_diary", "get_diary")
@signed_in
def parent_diary_get(req, user):
    # DiaryGeneralItem: every element of the day at once
    child, date = diary_child(req, user)
    if child is None:
        return refuse("Unknown child.")
    return reply({
        "feed": diary_feed(child["id"], date),
        "brief": diary_brief(user, child, date),
        "listAttentions": [a for a in diary_attentions(user) if a["childId"] in ("", str(child["id"]))],
        "listSignatures": [s for s in diary_signatures(user) if s["childId"] == str(child["id"])],
        "latestInvoice": diary_latest_invoice(child["id"]),
        "dailyNotes": diary_notes(child["id"], date),
        "media": diary_media(child["id"], date),
        "accidents": diary_accidents(child["id"], date),
        "medications": diary_medications(child["id"], date),
        "foodMenu": diary_food_menu(child, date),
    })


@task(O, "parent_diary", "get_brief")
@signed_in
def parent_diary_brief(req, user):
    child, date = diary_child(req, user)
    if child is None:
        return refuse("Unknown child.")
    return reply({"brief": diary_brief(user, child, date)})


@task(O, "parent_diary", "get_media")
@signed_in
def parent_diary_media(req, user):
    child, date = diary_child(req, user)
    if child is None:
        return refuse("Unknown child.")
    return reply({"media": diary_media(child["id"], date)})


@task(O, "parent_diary", "get_food_menu")
@signed_in
def parent_diary_food(req, user):
    child, date = diary_child(req, user)
    if child is None:
        return refuse("Unknown child.")
    return reply({"foodMenu": diary_food_menu(child, date)})


@task(O, "parent_diary", "get_daily_notes")
@signed_in
def parent_diary_notes(req, user):
    child, date = diary_child(req, user)
    if child is None:
        return refuse("Unknown child.")
    return reply({"dailyNotes": diary_notes(child["id"], date)})


@task(O, "parent_diary", "get_medical")
@signed_in
def parent_diary_medical(req, user):
    child, date = diary_child(req, user)
    if child is None:
        return refuse("Unknown child.")
    return reply({"accidents": diary_accidents(child["id"], date), "medications": diary_medications(child["id"], date)})


@task(O, "parent_diary", "get_latest_invoice")
@signed_in
def parent_diary_invoice(req, user):
    child = my_child(user, req.get("child_id"))
    if child is None:
        return refuse("Unknown child.")
    return reply({"latestInvoice": diary_latest_invoice(child["id"])})


@task(O, "parent_diary", "get_required_attentions")
@signed_in
def parent_diary_attentions(req, user):
    # the child sent (child_id): its entries
    child = my_child(user, req.get("child_id"))
    if child is None:
        return refuse("Unknown child.")
    return reply({"requiredAttentions": [a for a in diary_attentions(user) if a["childId"] == str(child["id"])]})


@task(O, "parent_diary", "get_required_signatures")
@signed_in
def parent_diary_signatures(req, user):
    # the child sent (child_id): its entries
    child = my_child(user, req.get("child_id"))
    if child is None:
        return refuse("Unknown child.")
    return reply({"requiredSignatures": [s for s in diary_signatures(user) if s["childId"] == str(child["id"])]})


@task(O, "parent_diary", "get_feed")
@signed_in
def parent_diary_feed(req, user):
    # FeedOverviewModel: data = the feed entries, newest first, limit of them after last_id
    child, date = diary_child(req, user)
    if child is None:
        return refuse("Unknown child.")
    feed = sorted(diary_feed(child["id"], date), key=lambda f: f["datetime"], reverse=True)
    last_id = req.get("last_id")
    if last_id:
        ids = [str(f["id"]) for f in feed]
        feed = feed[ids.index(str(last_id)) + 1:] if str(last_id) in ids else []
    limit = as_int(req.get("limit"), 0)
    return reply(feed[:limit] if limit > 0 else feed)


# --------------------------------------------------------------------------------------- my children's details

def child_snake(child):
    """admin Child (snake_case keys), with the details the staff's child form keeps in the child's record (address,
    emergency contact, doctor, dates, flags)."""
    data = {"id": child["id"], "first_name": child["first_name"], "last_name": child["last_name"],
            "birth": child["birth"], "image": child.get("image", ""), "gender": child.get("gender", ""),
            "room": str(child["room_id"]), "room_title": server.STORE.room_title(child["room_id"]),
            "published": "1" if child.get("status") == "active" else "0",
            "senco": "on" if child.get("sen") else "off", "parent_show_alert": bool(child.get("parent_show_alert"))}
    data.update({k: v for k, v in child.items()
                 if k not in data and k not in ("room_id", "status", "parents", "profile", "sen", "excluded")})
    return data


def pending_registers(user):
    """RegParentItems: each of the parent's children with the register days they have not accepted yet: the days of
    the weeks the staff confirmed in the register the month view shows (jobs_admin2's register days and weeks)."""
    active, not_active = [], []
    for child in my_children(user):
        days = sorted((d for d in a2.records("register_days") if str(d["childId"]) == str(child["id"])),
                      key=lambda d: d["date"])
        waiting = {(w["year"], w["month"], w["week"]) for w in a2.records("register_weeks")
                   if str(w["childId"]) == str(child["id"]) and w.get("acceptedBy") is None}
        item = dict(child_snake(child), last=days[-1]["date"][:7] if days else "",
                    registerList=[{"id": n + 1, "date": d["date"], "arrived": d["sessions"][0].get("start"),
                                   "departed": d["sessions"][-1].get("end") or d["sessions"][0].get("end")}
                                  for n, d in enumerate(days)
                                  if a2.week_of(datetime.date.fromisoformat(d["date"])) in waiting])
        (active if child.get("status") == "active" else not_active).append(item)
    return {"ActiveChildrenList": active, "NotActiveChildrenList": not_active}


@task(P, "sted_child_manage", "viewChild")
@signed_in
def parent_view_child(req, user):
    # ChildViewItems: data.result = the children with their profile fields; data.register = RegParentItems
    result_list = []
    for child in my_children(user):
        values = child.get("profile", {})
        profile = [{"idname": "profile_%s" % p["id"], "title": p["title"], "title2_itemdata": values.get("profile_%s" % p["id"], "")}
                   for p in sorted(server.STORE.data["admin1_profile_sections"], key=lambda p: p["ordering"])]
        result_list.append(dict(child_snake(child), childProfile=profile))
    return reply({"complete": True, "result": result_list, "register": pending_registers(user)})


# --------------------------------------------------------------------------------------- authorised collectors

COLLECTOR_KEYS = ("relationship", "signature", "parent_to_sign", "signature_image", "password", "photograpth_type",
                  "photograph", "authorisation", "agreement_required", "parent_1_signature", "parent_1_name",
                  "parent_1_datetime", "parent_2_signature", "parent_2_name", "parent_2_datetime", "details",
                  "notes", "upload_requested", "verified")


def collectors_data(user):
    """AuthChildrenItems: data.nappies = per room, the parent's children with their collectors; data.result.complete."""
    rooms = []
    for room in server.STORE.data["rooms"]:
        kids = []
        for child in my_children(user):
            if child["room_id"] != room["id"]:
                continue
            collectors = []
            for c in child_records("collectors", child["id"]):
                row = {k: str(c.get(k) or "") for k in COLLECTOR_KEYS}
                row.update(id=str(c["id"]), child_id=str(c["child_id"]), first_name=c["first_name"],
                           last_name=c["last_name"], date_added=c["created"][:10])
                collectors.append(row)
            kids.append(dict(child_json(child), collectors=collectors))
        if kids:
            rooms.append({"room": room_json(room["id"]), "children": kids})
    return {"result": {"complete": 1}, "nappies": rooms}


@task(P, "collections", "main")
@signed_in
def parent_collections(req, user):
    return reply(collectors_data(user))


@task(P, "collections", "add_img_sig_collector")
@signed_in
def parent_collector_sign(req, user):
    # AuthModel.addParentAuthItem: id, imagedata (photo, base64) and/or ctlSignature_data_canvas (signature, base64)
    c = find(records("collectors"), req.get("id"))
    if c is None or my_child(user, c["child_id"]) is None:
        return 200, {"result": server.result(False, "Unknown collector."), "data": {"result": {"complete": 0}}}
    slot = "parent_%s_" % (user.get("parent_number") or 1)
    with server.STORE.lock:
        if req.get("imagedata"):
            c["photograph"] = "images/sted/collectors/photo_%s.jpg" % c["id"]
            server.keep_image(c["photograph"], decode64(req.get("imagedata")))
            c["upload_requested"] = "false"
        if req.get("ctlSignature_data_canvas"):
            c["signature_image"] = "images/sted/collectors/signature_%s.png" % c["id"]
            server.keep_image(c["signature_image"], decode64(req.get("ctlSignature_data_canvas")))
            c[slot + "signature"] = c["signature_image"]
            c[slot + "name"] = "%s %s" % (user["first_name"], user["last_name"])
            c[slot + "datetime"] = now()
    save()
    return reply(collectors_data(user))


# --------------------------------------------------------------------------------------- departed child form

def departure_row(d):
    """LeavingChildrenItems.DepartedChild."""
    child = server.STORE.data["children"]
    child = next((c for c in child if c["id"] == d["child_id"]), None) or {}
    row = {"id": str(d["id"]), "chid": str(d["child_id"]), "child_id": str(d["child_id"]), "added": d["created"],
           "date_leaving": d["date_leaving"], "admin_id": str(d.get("admin_id", "")),
           "admin_name": user_name(d.get("admin_id")), "admin_datetime": d.get("admin_datetime", ""),
           "admin_image": d.get("admin_image"), "first_name": child.get("first_name", ""), "last_name": child.get("last_name", ""),
           "image": child.get("image", ""), "room": str(child.get("room_id", "")),
           "room_name": server.STORE.room_title(child.get("room_id", 0)), "dob": child.get("birth", "")}
    for n in ("1", "2"):
        for k in ("datetime", "image", "name"):
            row["sig_%s_%s" % (n, k)] = d.get("sig_%s_%s" % (n, k), "")
    return row


@task(P, "departed", "main")
@signed_in
def parent_departed_main(req, user):
    # DepartedChildItem: data.departed = the leaving forms of the parent's children
    rows = [departure_row(d) for c in my_children(user) for d in child_records("departures", c["id"])]
    return reply({"result": {"complete": 1}, "departed": rows, "register": pending_registers(user)})


@task(P, "departed", "view")
@signed_in
def parent_departed_view(req, user):
    d = find(records("departures"), req.get("id"))
    child = my_child(user, d["child_id"]) if d else None
    if child is None:
        return 200, {"result": server.result(False, "Unknown form."), "data": {"result": {"complete": 0}}}
    return reply({"result": {"complete": 1}, "record": departure_row(d),
                  "child": {"id": str(child["id"]), "first_name": child["first_name"], "last_name": child["last_name"],
                            "image": child.get("image", ""), "room": str(child["room_id"]), "dob": child["birth"],
                            "room_name": server.STORE.room_title(child["room_id"])}})


@task(P, "departed", "signature_save")
@signed_in
def parent_departed_sign(req, user):
    # DepartedModel.signParentChild: id, chid, ctlSignature_data_canvas, parent_name, parent_sig_clear
    d = find(records("departures"), req.get("id"))
    if d is None or my_child(user, d["child_id"]) is None:
        return 200, {"result": server.result(False, "Unknown form."), "data": {"result": {"complete": 0}}}
    slot = "sig_%s_" % (user.get("parent_number") or 1)
    with server.STORE.lock:
        if str(req.get("parent_sig_clear")).lower() == "true" or not req.get("ctlSignature_data_canvas"):
            for k in ("datetime", "image", "name"):
                d.pop(slot + k, None)
        else:
            d[slot + "image"] = "images/sted/departed/signature_%s_%s.png" % (d["id"], slot[4])
            server.keep_image(d[slot + "image"], decode64(req.get("ctlSignature_data_canvas")))
            d[slot + "name"] = req.get("parent_name") or "%s %s" % (user["first_name"], user["last_name"])
            d[slot + "datetime"] = now()
    save()
    return reply({"result": {"complete": 1}, "record": departure_row(d)})


# --------------------------------------------------------------------------------------- daily notes

def note_comment(c):
    u = server.STORE.user_by_id(c["user_id"]) or {}
    return {"id": str(c["id"]), "first_name": u.get("first_name", ""), "last_name": u.get("last_name", ""),
            "photo": u.get("image", ""), "comment": c["comment"], "datetime": c["datetime"],
            "viewed": "1"}


@task(P, "notes", "get_note_by_date")
@signed_in
def parent_notes_by_date(req, user):
    # DailyNotesViewItemsModel: top-level "notes" of the child's month (year, month)
    child = my_child(user, req.get("child_id"))
    if child is None:
        return not_done("Unknown child.")
    month = "%04d-%02d" % (as_int(req.get("year")), as_int(req.get("month")))
    notes = []
    for n in child_records("notes", child["id"]):
        if not day_of(n["date"]).startswith(month):
            continue
        author = server.STORE.user_by_id(n.get("author")) or {}
        notes.append({"id": str(n["id"]), "title": n.get("title", ""), "note": n["text"], "date_added": n["datetime"],
                      "date": n["datetime"], "first_name": author.get("first_name", ""), "last_name": author.get("last_name", ""),
                      "unviewed": "0" if user["id"] in n.get("viewed_by", []) else "1",
                      "comments": str(len(n.get("comments", []))), "notReadBy": ""})
    return done(notes=notes)


@task(P, "notes", "get_note_by_id")
@signed_in
def parent_note_by_id(req, user):
    # ParentDailyCommentsModel in data; opening the note marks it viewed by the parent
    n = find(records("notes"), req.get("id"))
    child = my_child(user, n["child_id"]) if n else None
    if child is None:
        return not_done("Unknown note.")
    with server.STORE.lock:
        if user["id"] not in n.setdefault("viewed_by", []):
            n["viewed_by"].append(user["id"])
    save()
    author = server.STORE.user_by_id(n.get("author")) or {}
    return done({"id": str(n["id"]), "title": n.get("title", ""), "description": n["text"],
                 "first_name": author.get("first_name", ""), "last_name": author.get("last_name", ""),
                 "date_added": n["datetime"],
                 "child": {"id": str(child["id"]), "first_name": child["first_name"], "last_name": child["last_name"],
                           "birth": child["birth"], "image": child.get("image", ""),
                           "room_title": server.STORE.room_title(child["room_id"])},
                 "comments": [note_comment(c) for c in n.get("comments", [])]})


@task(P, "notes", "add_comment")
@signed_in
def parent_note_add_comment(req, user):
    n = find(records("notes"), req.get("note_id"))
    if n is None or my_child(user, n["child_id"]) is None:
        return not_done("Unknown note.")
    if not (req.get("comment") or "").strip():
        return not_done("Please write a comment.")
    with server.STORE.lock:
        comments = n.setdefault("comments", [])
        comments.append({"id": next_id(comments), "user_id": user["id"], "comment": req.get("comment").strip(),
                         "datetime": now()})
    save()
    return done(message="Comment added")


# --------------------------------------------------------------------------------------- daily calendars

def month_days(req):
    """The days of the asked month (month, year) as dates."""
    year = as_int(req.get("year"), datetime.date.today().year)
    month = as_int(req.get("month"), datetime.date.today().month)
    day = datetime.date(year, month, 1)
    while day.month == month:
        yield day
        day += datetime.timedelta(days=1)


def calendar_day(day):
    return {"day": str(day.day), "month": str(day.month), "year": str(day.year), "monthType": "current"}


def time_of(record):
    return (record.get("datetime") or "")[11:16]


def add_daily_record(name, req, child, **fields):
    """Saves a record the parent adds at home (date yyyy-mm-dd or dd.mm.yyyy, time HH:mm)."""
    items = records(name)
    date = day_of(req.get("date") or today())
    time = (req.get("time") or "00:00").strip()[:5]
    with server.STORE.lock:
        record = dict(id=next_id(items), child_id=child["id"], datetime="%s %s:00" % (date, time),
                      note=req.get("note") or "", added_by=fields.pop("added_by"), **fields)
        items.append(record)
    save()
    return record


def update_note(name, record_id, user, note):
    record = find(records(name), record_id)
    if record is None or my_child(user, record["child_id"]) is None:
        return refuse("Unknown record.")
    with server.STORE.lock:
        record["note"] = note or ""
    save()
    return reply(message="Note saved")


# Bottle feeds

@task(O, "child", "get_child")
@signed_in
def parent_get_child(req, user):
    # BaseChildResponse: data.child = BaseChild with relationships.room (only the parent's own children for parents)
    child = my_child(user, req.get("id"))
    if child is None:
        return refuse("Unknown child.")
    return reply({"child": child_json(child)})


@task(P, "bottles", "get_calendar_data")
@signed_in
def parent_bottles_calendar(req, user):
    # BottlesParentCalendarData.BottlesCalendar: data.dates, bottles.sizes (BottlesValue) on days with feeds
    child = my_child(user, req.get("child_id"))
    if child is None:
        return refuse("Unknown child.")
    import jobs_daily
    dates = []
    for day in month_days(req):
        row = calendar_day(day)
        feeds = sorted(child_records("bottles", child["id"], day.isoformat()), key=lambda b: b["datetime"])
        row["bottles"] = {"sizes": [{"id": str(b["id"]), "time": time_of(b), "sizes": jobs_daily.amount_text(b),
                                     "note": b.get("note", ""), "added_by": user_name(b.get("added_by"))}
                                    for b in feeds]} if feeds else None
        dates.append(row)
    return reply({"dates": dates})


@task(P, "bottles", "add_bottle")
@signed_in
def parent_bottles_add(req, user):
    # child_id, time, size, date, note
    child = my_child(user, req.get("child_id"))
    if child is None:
        return refuse("Unknown child.")
    import jobs_daily
    quantity, unit = jobs_daily.amount(req.get("size"))  # the picker's label ("2.5      oz"), as the staff handler reads it
    if quantity is None:
        return refuse("Please enter how much was drunk.")
    add_daily_record("bottles", req, child, quantity=quantity, unit=unit, added_by=user["id"])
    return reply(message="Bottle added")


@task(P, "bottles", "update_note")
@signed_in
def parent_bottles_note(req, user):
    return update_note("bottles", req.get("bottleId"), user, req.get("note"))


# Nappies

@task(P, "nappies", "calendar")
@signed_in
def parent_nappies_calendar(req, user):
    # NappyCalendarItems: data.calendar.dates, nappies.wet/soiled/dry (ToiletingItem)
    child = my_child(user, req.get("child_id"))
    if child is None:
        return refuse("Unknown child.")
    dates = []
    for day in month_days(req):
        row = calendar_day(day)
        changes = sorted(child_records("nappies", child["id"], day.isoformat()), key=lambda n: n["datetime"])
        if changes:
            row["nappies"] = {kind: [{"id": str(n["id"]), "time": time_of(n), "type": n["type"], "note": n.get("note", ""),
                                      "userId": str(n.get("added_by", ""))} for n in changes if n["type"] == kind]
                              for kind in ("wet", "soiled", "dry")}
        dates.append(row)
    return reply({"calendar": {"dates": dates}})


@task(P, "nappies", "ajax_add")
@signed_in
def parent_nappies_add(req, user):
    # child_id, type (wet/soiled/dry), date, time, note
    child = my_child(user, req.get("child_id"))
    kind = (req.get("type") or "").lower()
    if child is None:
        return refuse("Unknown child.")
    if kind not in ("wet", "soiled", "dry"):
        return refuse("Please choose wet, soiled or dry.")
    add_daily_record("nappies", req, child, type=kind, added_by=user["id"])
    return reply(message="Nappy change added")


@task(P, "nappies", "update_note")
@signed_in
def parent_nappies_note(req, user):
    return update_note("nappies", req.get("nappyId"), user, req.get("note"))


# Sleeps

@task(P, "sleeps", "get_calendar")
@signed_in
def parent_sleeps_calendar(req, user):
    # SleepingCalendar: data.dates (ints), sleeps (SleepingItem) and the day's total duration
    child = my_child(user, req.get("child_id"))
    if child is None:
        return refuse("Unknown child.")
    dates = []
    for day in month_days(req):
        sleeps = sorted(child_records("sleeps", child["id"], day.isoformat()), key=lambda s: s["start"])
        total = sum(minutes_between(s["start"], s.get("end")) for s in sleeps)
        dates.append({"day": day.day, "month": day.month, "year": day.year, "monthType": "current",
                      "today": "1" if day == datetime.date.today() else "0",
                      "sleeps": [{"id": str(s["id"]), "date": s["date"], "chid": str(s["child_id"]), "starttime": s["start"],
                                  "endtime": s.get("end") or "", "note": s.get("note", "")} for s in sleeps] or None,
                      "duration": {"hours": total // 60, "min": total % 60, "total_min": total,
                                   "decimal": round(total / 60.0, 2)}})
    return reply({"dates": dates})


# --------------------------------------------------------------------------------------- food menus

WEEKDAYS = ["monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday"]
MEALS = [("breakfast", "breakfast"), ("m_snack", "morning_snack"), ("lunch", "lunch"), ("a_snack", "afternoon_snack"),
         ("dinner", "dinner")]


def meal_plans_of_week(children, monday):
    """parent_meal_plans served in the week starting that Monday to any of the children (no children = all)."""
    ids = {c["id"] for c in children}
    return [p for p in records("meal_plans") if monday.isoformat() in p.get("weeks", [])
            and (not p.get("children") or ids & set(p["children"]))]


def month_weeks(year, month):
    """The Mondays of the weeks of a month, week1 holding the 1st."""
    first = datetime.date(year, month, 1)
    monday = first - datetime.timedelta(days=first.weekday())
    weeks = []
    while monday.year < year or (monday.year == year and monday.month <= month):
        weeks.append(monday)
        monday += datetime.timedelta(days=7)
    return weeks[:5]


def year_month(req):
    return as_int(req.get("year"), datetime.date.today().year), as_int(req.get("month"), datetime.date.today().month)


@task(P, "meal_planning", "main")
@signed_in
def parent_meal_planning(req, user):
    # DailyFoodOverviewModel at data.data.meal_planing: week1..week5 with their plans
    year, month = year_month(req)
    children = my_children(user)
    weeks = {}
    for n, monday in enumerate(month_weeks(year, month), 1):
        sunday = monday + datetime.timedelta(days=6)
        plans = meal_plans_of_week(children, monday)
        planned = [c for c in children if any(not p.get("children") or c["id"] in p["children"] for p in plans)]
        weeks["week%d" % n] = {
            "year": str(year), "month": str(month), "weekNumInMonth": str(n),
            "period": "%s - %s" % (shown_date(monday.isoformat())[:-5], shown_date(sunday.isoformat())[:-5]),
            "children": str(len(planned)), "children_id": [str(c["id"]) for c in planned],  # the children with a menu
            "plan": [{"id": str(p["id"]), "title": p["title"], "week": "week%d" % n,
                      "children": str(len(p.get("children") or children)),
                      "childrenIds": [str(i) for i in (p.get("children") or [c["id"] for c in children])]}
                     for p in plans] or None,
            "start_short": monday.strftime("%d %b"), "end_short": sunday.strftime("%d %b")}
    return done({"data": {"meal_planing": weeks}})


@task(P, "meal_planning", "view")
@signed_in
def parent_meal_planning_view(req, user):
    # DailyFoodViewParentModel at data.result: the plan's menu for each day of the week
    plan = find(records("meal_plans"), req.get("id"))
    if plan is None:
        return not_done("Unknown menu.")
    year, month = year_month(req)
    weeks = month_weeks(year, month)
    week = next((n for n, m in enumerate(weeks, 1) if m.isoformat() in plan.get("weeks", [])), None)
    monday = weeks[week - 1] if week else datetime.date.fromisoformat(sorted(plan["weeks"])[0])
    days = {}
    for name in WEEKDAYS:
        meals = plan["menu"].get(name, {})
        days[name] = {"food": {"breakfast": {"menu": meals.get("breakfast", "")}, "mSnack": {"menu": meals.get("m_snack", "")},
                               "lunch": {"menu": meals.get("lunch", "")}, "aSnack": {"menu": meals.get("a_snack", "")},
                               "dinner": {"menu": meals.get("dinner", "")}}}
    return done({"result": {"title": plan["title"], "date": monday.isoformat(), "week": "week%d" % (week or 1),
                            "plan": days}})


# --------------------------------------------------------------------------------------- documents

def document_entity(d, user):
    size = d.get("size")
    return {"id": d["id"], "documentFolderId": d.get("folder_id"), "size": size, "fileName": d.get("file_name"),
            "formattedSize": ("%.1f KB" % (size / 1024.0)) if size else None, "type": d.get("type", "txt"),
            "path": d.get("path"), "title": d["title"], "description": d.get("description", ""),
            "canExpire": bool(d.get("expires")), "isExpired": bool(d.get("expires")) and d["expires"] < today(),
            "expiredAt": d.get("expires"), "createdAt": d["created"], "userRelatedTo": user_name(user["id"])}


def my_documents(user):
    ids = {c["id"] for c in my_children(user)}
    return [d for d in records("documents") if ids & set(d.get("children", []))]


def folders_of(documents):
    used = {d.get("folder_id") for d in documents}
    return [dict(f, isArchived=False, userIdRelatedTo=None) for f in records("document_folders") if f["id"] in used]


@task(O, "documents")
@signed_in
def parent_documents(req, user):
    # DocumentsData: documents and the folders they sit in
    docs = my_documents(user)
    return reply({"documents": [document_entity(d, user) for d in docs], "folders": folders_of(docs)})


@task(O, "documents", "get_document")
@signed_in
def parent_document(req, user):
    # DocumentData: the one document and its folder; opening it marks it read by the parent
    d = find(my_documents(user), req.get("id"))
    if d is None:
        return refuse("Unknown document.")
    with server.STORE.lock:
        if user["id"] not in d.setdefault("read_by", []):
            d["read_by"].append(user["id"])
    save()
    return reply({"documents": [document_entity(d, user)], "folders": folders_of([d])})


# --------------------------------------------------------------------------------------- calendar

def calendar_groups():
    return [{"id": g["id"], "title": g["title"], "description": g.get("description", ""),
             "isParentViewable": g.get("isParentViewable", True), "childrenIds": None, "relationships": None}
            for g in records("calendar_groups")]


def calendar_labels():
    return [dict(l) for l in records("calendar_labels")]


def visible_events(user):
    """Events the parent may see: parent-viewable ones of all or of their children, and their own requests."""
    ids = {c["id"] for c in my_children(user)}
    return [e for e in records("calendar_events")
            if (e.get("isParentViewable") and not e.get("isPending") and (not e.get("childrenIds") or ids & set(e["childrenIds"])))
            or (e.get("isPending") and e.get("userId") == user["id"])]


def occurrences(event, month):
    """The dates (yyyy-mm-dd) of the event in the month yyyy-mm, every recurringDays days until recurringStopDate."""
    start = datetime.date.fromisoformat(day_of(event["date"]))
    step = as_int(event.get("recurringDays"))
    stop = day_of(event.get("recurringStopDate")) or start.isoformat()
    found, day = [], start
    while day.isoformat()[:7] <= month:
        if day.isoformat()[:7] == month:
            found.append(day.isoformat())
        if step <= 0 or (day + datetime.timedelta(days=step)).isoformat() > stop:
            break
        day += datetime.timedelta(days=step)
    end = day_of(event.get("endDate")) or start.isoformat()
    if not found and start.isoformat()[:7] < month <= end[:7]:  # a span that runs into the month
        found.append(start.isoformat())
    return found


def event_json(e, event_date=None):
    # date: the occurrence's as a date-time with offset (CalendarEventsViewItem), eventDate its yyyy-mm-dd
    day = event_date or e["date"]
    return dict(e, date=datetime.datetime.fromisoformat(day).astimezone().strftime("%Y-%m-%dT%H:%M:%S%z"), eventDate=day, reminderDate=e.get("reminderDate"),
                recurringStopDate=e.get("recurringStopDate") or "", childrenIds=e.get("childrenIds", []))


def calendar_data(events):
    return {"events": events, "groups": calendar_groups(), "labels": calendar_labels()}


@task(O, "calendar")
@signed_in
def parent_calendar_events(req, user):
    # CalendarData: the month's (month=yyyy-MM) events, one per occurrence, with groups and labels
    month = (req.get("month") or today())[:7]
    events = [event_json(e, d) for e in visible_events(user) for d in occurrences(e, month)]
    return reply(calendar_data(events))


@task(O, "calendar", "get_event")
@signed_in
def parent_calendar_event(req, user):
    e = find(visible_events(user), req.get("id"))
    if e is None:
        return refuse("Unknown event.")
    return reply(calendar_data([event_json(e)]))


@task(O, "calendar", "get_groups")
@signed_in
def parent_calendar_groups(req, user):
    return reply({"groups": calendar_groups()})


@task(O, "calendar", "get_labels")
@signed_in
def parent_calendar_labels(req, user):
    return reply({"labels": calendar_labels()})


def my_pending(user):
    return [e for e in records("calendar_events") if e.get("isPending") and e.get("userId") == user["id"]]


@task(O, "calendar", "get_pending")
@signed_in
def parent_calendar_pending(req, user):
    return reply(calendar_data([event_json(e) for e in my_pending(user)]))


@task(O, "calendar", "get_pending_event")
@signed_in
def parent_calendar_pending_event(req, user):
    e = find(my_pending(user), req.get("id"))
    if e is None:
        return refuse("Unknown event.")
    return reply(calendar_data([event_json(e)]))


def event_day(value):
    """A form's date as the edit form shows it ("21st Dec 2026"), its day's ordinal dropped, as yyyy-mm-dd."""
    day, _, rest = str(value or "").strip().partition(" ")
    return day_of((day.rstrip("stndrh") + " " + rest) if rest else day)


def pending_fields(body):
    """AddUpdateCalendarPendingRequest (JSON body)."""
    b = body if isinstance(body, dict) else {}
    if not (b.get("title") or "").strip() or not b.get("date"):
        return None
    return {"title": b["title"].strip(), "description": b.get("description") or "", "labelId": as_int(b.get("labelId")),
            "groupId": as_int(b.get("groupId")), "date": event_day(b["date"]), "endDate": event_day(b["endDate"]) if b.get("endDate") else None,
            "recurringStopDate": event_day(b.get("recurringStopDate")) if b.get("recurringStopDate") else "",
            "recurringDays": as_int(b.get("recurringDays"))}


@task(O, "calendar", "create_pending")
@signed_in
def parent_calendar_create(req, user):
    fields = pending_fields(req.body)
    if fields is None:
        return refuse("Please give the event a title and a date.")
    items = records("calendar_events")
    with server.STORE.lock:
        items.append(dict(fields, id=next_id(items), userId=user["id"], reminderDate=None, isParentViewable=True,
                          isPending=True, childrenIds=[c["id"] for c in my_children(user)]))
    save()
    return reply(message="Your request has been sent to the nursery")


@task(O, "calendar", "update_pending")
@signed_in
def parent_calendar_update(req, user):
    e = find(my_pending(user), req.get("id"))
    fields = pending_fields(req.body)
    if e is None:
        return refuse("Unknown event.")
    if fields is None:
        return refuse("Please give the event a title and a date.")
    with server.STORE.lock:
        e.update(fields)
    save()
    return reply(message="Request updated")


@task(O, "calendar", "delete_pending")
@signed_in
def parent_calendar_delete(req, user):
    e = find(my_pending(user), req.get("id"))
    if e is None:
        return refuse("Unknown event.")
    remove(records("calendar_events"), e["id"])
    return reply(message="Request deleted")


# --------------------------------------------------------------------------------------- policies and permissions

def permissions_data(user, kind):
    """AssignPermissionsItems: group_list, children_list (with permissions or policies) and room. The sets are the
    ones staff assign (jobs_admin2.legal_store), rows as the staff's Assign list reads them."""
    children = my_children(user)
    store = a2.legal_store(kind)
    rows = []
    for child in children:
        forms = [a2.legal_assigned_json(kind, a) for a in store["assigned"] if str(a["chid"]) == str(child["id"])]
        changes = [f["date_signed"] or f["date_added"] for f in forms]
        rows.append(dict(child_json(child), **{kind: forms, "signed": "true" if all(f["signed"] == "true" for f in forms) else "false",
                                               "last_change": max(changes) if changes else ""}))
    rooms = sorted({c["room_id"] for c in children})
    return {"result": {"complete": 1}, "register": pending_registers(user),
            "group_list": [{"id": str(g["id"]), "title": g["title"]} for g in store["groups"]],
            "children_list": rows,
            "room": [{"id_room": r, "title": server.STORE.room_title(r), "image": ""} for r in rooms]}


def my_permission(user, kind, record_id):
    a = find(a2.legal_store(kind)["assigned"], record_id)
    return a if a and my_child(user, a["chid"]) else None


def permission_item(user, kind, a):
    """ParentPermissionItem: data = the set with its items by category and the signature slots, parent = the
    signing parent's slot."""
    store = a2.legal_store(kind)
    content = []
    for cat in store["categories"]:
        items = [{"id": str(i["id"]), "title": i["title"], "content": i.get("content", ""), "review": i.get("starting", ""),
                  "check": "1"} for i in store["items"] if i["id"] in a["items"] and str(i["category"]) == str(cat["id"])]
        if items:
            content.append({"title": cat["title"], "image": cat.get("image", ""), "items": items})
    data = {"id": str(a["id"]), "chid": str(a["chid"]), "total": str(sum(len(c["items"]) for c in content)),
            "content": content}
    for n, sig in enumerate((a["signatures"] + [{}, {}])[:2], 1):
        data.update({"sig_%d_name" % n: sig.get("name", ""), "sig_%d_image" % n: sig.get("image", ""),
                     "sig_%d_datetime" % n: sig.get("date", "")})
    return {"result": {"complete": 1}, "data": data,
            "parent": {"position": str(parent_slot(user, a["chid"])), "name": "%s %s" % (user["first_name"], user["last_name"])}}


def register_permission_tasks(kind):
    @task(P, kind, "children")
    @signed_in
    def children(req, user):
        return reply(permissions_data(user, kind))

    @task(P, kind, "children_manage")
    @signed_in
    def children_manage(req, user):
        p = my_permission(user, kind, req.get("id"))
        if p is None:
            return 200, {"result": server.result(False, "Unknown form."), "data": {"result": {"complete": 0}}}
        return reply(permission_item(user, kind, p))

    @task(P, kind, "children_manage_save")
    @signed_in
    def children_manage_save(req, user):
        # id, chid, parent_name, ctlSignature_data_canvas (base64 signature)
        p = my_permission(user, kind, req.get("id"))
        if p is None or not req.get("ctlSignature_data_canvas"):
            return 200, {"result": server.result(False, "Please sign the form."), "data": {"result": {"complete": 0}}}
        slot = parent_slot(user, p["chid"])  # the staff's Assign screens read slot N as the child's parent N
        with server.STORE.lock:
            while len(p["signatures"]) < slot:
                p["signatures"].append({})
            p["signatures"][slot - 1] = {"name": req.get("parent_name") or "%s %s" % (user["first_name"], user["last_name"]),
                                         "image": a2.kept_signature(req.get("ctlSignature_data_canvas"), kind), "date": now()}
            p["date_signed"] = now()
        save()
        return reply(permission_item(user, kind, p))


register_permission_tasks("permissions")
register_permission_tasks("policies")


# --------------------------------------------------------------------------------------- medical
# The medical records are the staff's (admin2_accidents, admin2_medication_forms, admin2_medicaments, kept by
# jobs_admin2.py); the parent screens read the staff answers one level down, under "data", limited to their children.

def staff_records(name):
    return server.STORE.data.get("admin2_" + name, [])


def staff_answer(req, controller, name):
    """The staff task's answer (status, body) for the same params."""
    return server.ROUTES[(O, controller, name)](req)


def under_data(status, body, **keys):
    """Moves the staff answer's keys (renamed old -> new by keys) under data, next to data.complete."""
    if not isinstance(body, dict) or not body.get("complete"):
        message = body.get("message", "") if isinstance(body, dict) else ""
        return 200, {"result": server.result(False, message), "data": {"complete": False, "msg": message}}
    data = {"complete": True}
    for old, new in keys.items():
        data[new] = body.get(old)
    return 200, {"result": server.result(True), "data": data}


def parent_sign(req, user, chid, signatures, canvas):
    """The parent's own slot: a new canvas signs it (the app also sends parent_1_sig_clear=1 then), none clears it."""
    slot = str(parent_slot(user, chid))
    signatures[:] = [s for s in signatures if s.get("slot") != slot]
    if req.get(canvas):
        stamp = datetime.datetime.now()
        signatures.append({"slot": slot, "uid": str(user["id"]),
                           "signature_name": req.get("parent_1_name") or "%s %s" % (user["first_name"], user["last_name"]),
                           "signature_image": a2.kept_signature(req.get(canvas), "medical"),
                           "timeSignature": stamp.strftime("%H:%M:%S"),
                           "dateSignature": stamp.strftime("%d.%m.%Y")})


@task(P, "medical", "main")
@signed_in
def parent_medical_main(req, user):
    # MedicalViewModel: data.result = the staff overview rows of the parent's children
    status, body = staff_answer(req, "medical", "main")
    ids = {str(c["id"]) for c in my_children(user)}
    if isinstance(body, dict) and body.get("complete"):
        body = dict(body, MedicationOverview=[r for r in body.get("MedicationOverview", []) if str(r["id"]) in ids])
    status, answer = under_data(status, body, MedicationOverview="result")
    if answer["data"]["complete"]:
        answer["data"]["register"] = pending_registers(user)
    return status, answer


@task(P, "medical", "individual")
@signed_in
def parent_medical_individual(req, user):
    # AMICs.AMIC at data.result (child_info, accidents, short/long medication, vaccinations, concerns)
    if my_child(user, req.get("chid")) is None:
        return under_data(200, {"complete": False, "message": "Unknown child."})
    return under_data(*staff_answer(req, "medical", "individual"), AMICList="result")


@task(P, "medical", "medicament")
@signed_in
def parent_medical_medicaments(req, user):
    # MedicalParentItem: data.medicationList
    return under_data(*staff_answer(req, "medical", "medicament"), MedicationsList="medicationList")


def my_form(user, form_id, kind=None):
    f = find(staff_records("medication_forms"), form_id)
    return f if f and (kind is None or f.get("kind") == kind) and my_child(user, f.get("chid")) else None


def own_slots(user, answer):
    """signed / signed_complete: [0] is the parent's own slot (signature_image null while unsigned), as the screen reads it."""
    if answer["data"]["complete"]:
        for key in ("signed", "signed_complete"):
            own = [s for s in answer["data"]["result"][key] if s.get("uid") == str(user["id"])]
            answer["data"]["result"][key] = own or [{"uid": str(user["id"]), "signature_name": "",
                                                     "signature_image": None}]
    return 200, answer


@task(P, "medical", "shortview")
@signed_in
def parent_medical_short_view(req, user):
    # Doses.ShortView at data.result
    if my_form(user, req.get("id"), "short") is None:
        return under_data(200, {"complete": False, "message": "Unknown medication form."})
    return own_slots(user, under_data(*staff_answer(req, "medical", "shortview"), shortview="result")[1])


@task(P, "medical", "longview")
@signed_in
def parent_medical_long_view(req, user):
    if my_form(user, req.get("id"), "long") is None:
        return under_data(200, {"complete": False, "message": "Unknown medication form."})
    return own_slots(user, under_data(*staff_answer(req, "medical", "longview"), longview="result")[1])


@task(P, "medical", "accidentview")
@signed_in
def parent_medical_accident_view(req, user):
    # MedicalParentAccidentItem: data.result (signed = the signatures)
    acc = find(staff_records("accidents"), req.get("id"))
    if acc is None or my_child(user, acc.get("chid")) is None:
        return under_data(200, {"complete": False, "message": "Unknown accident."})
    status, answer = under_data(*staff_answer(req, "medical", "accidentview"), accidentList="result")
    if answer["data"]["complete"]:
        # signed[0] is the parent's own slot (signature_image null while unsigned), as the screen reads it.
        own = [s for s in acc.get("signatures", []) if s.get("uid") == str(user["id"])]
        answer["data"]["result"]["signed"] = own or [{"uid": str(user["id"]), "signature_name": "",
                                                      "signature_image": None}]
    return status, answer


@task(P, "medical", "accidentSignatureSig")
@signed_in
def parent_medical_accident_sign(req, user):
    # aid, parent_1_name, ctlSignature_data_canvas, parent_1_sig_clear
    acc = find(staff_records("accidents"), req.get("aid"))
    if acc is None or my_child(user, acc.get("chid")) is None:
        return under_data(200, {"complete": False, "message": "Unknown accident."})
    with server.STORE.lock:
        parent_sign(req, user, acc.get("chid"), acc.setdefault("signatures", []), "ctlSignature_data_canvas")
    save()
    # data.msg: the app shows it on a new signature.
    return under_data(200, {"complete": True, "msg": "Signature saved" if req.get("ctlSignature_data_canvas")
                            else "Signature removed"}, msg="msg")


@task(P, "medical", "medicationSignatureSig")
@signed_in
def parent_medical_form_sign(req, user):
    # id; ctlSignature_data_canvas signs the form's completion, ctlSignature_data3_canvas its permission
    form = my_form(user, req.get("id"))
    if form is None:
        return under_data(200, {"complete": False, "message": "Unknown medication form."})
    with server.STORE.lock:
        if req.get("ctlSignature_data3_canvas"):
            parent_sign(req, user, form.get("chid"), form.setdefault("signatures", []), "ctlSignature_data3_canvas")
        else:
            parent_sign(req, user, form.get("chid"), form.setdefault("signatures_complete", []), "ctlSignature_data_canvas")
        form["signed"] = "1" if form.get("signatures") else "0"
    save()
    return under_data(200, {"complete": True})


@task(P, "medical", "short")
@signed_in
def parent_medical_short_save(req, user):
    # MedicalShortMedActivity reads data.complete
    return under_data(*staff_answer(req, "medical", "short"), id="id")


@task(P, "medical", "long")
@signed_in
def parent_medical_long_save(req, user):
    return under_data(*staff_answer(req, "medical", "long"), id="id")


@task(P, "medical", "accidentadd")
@signed_in
def parent_medical_accident_save(req, user):
    # MedicalAccidentActivity reads data.complete
    return under_data(*staff_answer(req, "medical", "accidentAdd"), id="id")


@task(P, "medical", "locations")
@signed_in
def parent_medical_locations(req, user):
    # AccidentInfo: LocationParent at data (result = the locations)
    return under_data(*staff_answer(req, "medical", "locations"), locations="result")


@task(P, "medical", "locationsave")
@signed_in
def parent_medical_location_save(req, user):
    # AccidentInfo: the new location's id at data.id
    return under_data(*staff_answer(req, "medical", "locationsave"), id="id")


@task(P, "medical", "medicaluserlist")
@signed_in
def parent_medical_user_list(req, user):
    # UsersItems at data (result: uid, first_name, last_name): the parents of the parent's children, who may have
    # given a dose at home
    ids = {p for c in my_children(user) for p in c.get("parents", [])}
    return under_data(200, {"complete": True, "users": [
        {"uid": str(p["id"]), "first_name": p["first_name"], "last_name": p["last_name"]}
        for p in server.STORE.data["parents"] if p["id"] in ids]}, users="result")


# --------------------------------------------------------------------------------------- private messages (and the medical screens' "message staff")

def my_dialogs(user):
    return [d for d in records("pm_dialogs") if d["parent_id"] == user["id"]]


def pm_datetime(m):
    """A message's time as PmParentViewActivity and its adapter read it: "yyyy-MM-dd at HH:mm"."""
    return m["datetime"][:16].replace(" ", " at ", 1)


def pm_message(m, user, title):
    """PrivateMsgViewModels.PrivateMsgViewModel."""
    author = server.STORE.user_by_id(m["user_id"]) or {}
    return {"id": str(m["id"]), "title": title, "content": m["content"], "datetime": pm_datetime(m),
            "first_name": author.get("first_name", ""), "last_name": author.get("last_name", ""),
            "image": author.get("image", ""), "my": "true" if m["user_id"] == user["id"] else "false",
            "readed": "1" if len(m.get("read_by", [])) > 1 or m["user_id"] != user["id"] else "0"}


def pm_fail(message):
    return 200, {"result": dict(server.result(False, message), status="false"), "data": {"complete": False, "msg": message}}


def pm_staff():
    """PrivateMsgManageModel.PrivateMsgAdmin: the staff a parent can write to."""
    return [{"uid": str(s["id"]), "first_name": s["first_name"], "last_name": s["last_name"], "image": s.get("image", "")}
            for s in server.STORE.data["staff"]]


@task(P, "pm", "main")
@signed_in
def parent_pm_main(req, user):
    # PmParentModel: data.result = the parent's dialogs, newest first, newMsg when staff wrote unread messages
    rows = []
    for d in sorted(my_dialogs(user), key=lambda d: d["messages"][-1]["datetime"] if d["messages"] else d["created"], reverse=True):
        staff = server.STORE.user_by_id(d["staff_id"]) or {}
        unread = [m for m in d["messages"] if user["id"] not in m.get("read_by", [])]
        last = d["messages"][-1]["datetime"] if d["messages"] else d["created"]
        rows.append({"id": str(d["id"]), "uid": str(d["staff_id"]), "title": d["title"],
                     "datetime": "%s at %s" % (last[:10], last[11:16]),  # PmParentOverviewItem cuts it at "at"
                     "first_name": staff.get("first_name", ""), "last_name": staff.get("last_name", ""),
                     "image": staff.get("image", ""), "newMsg": "1" if unread else "0"})
    return done({"complete": True, "result": rows})


@task(P, "pm", "viewDialog")
@signed_in
def parent_pm_view(req, user):
    # data.result = PrivateMsgViewModels (newest first); opening marks the staff's messages read
    d = find(my_dialogs(user), req.get("id"))
    if d is None:
        return pm_fail("rejected")
    with server.STORE.lock:
        for m in d["messages"]:
            if user["id"] not in m.setdefault("read_by", []):
                m["read_by"].append(user["id"])
    save()
    return done({"complete": True, "result": {"messages": [pm_message(m, user, d["title"]) for m in reversed(d["messages"])]}})


@task(P, "pm", "addMessage")
@signed_in
def parent_pm_add(req, user):
    # id = the dialog, content; the app reads result.status and the new message's id/datetime/names from data
    d = find(my_dialogs(user), req.get("id"))
    content = (req.get("content") or "").strip()
    if d is None:
        return pm_fail("rejected")
    if not content:
        return pm_fail("Please write a message.")
    with server.STORE.lock:
        m = {"id": next_id([x for dd in records("pm_dialogs") for x in dd["messages"]]), "user_id": user["id"],
             "content": content, "datetime": now(), "read_by": [user["id"]]}
        d["messages"].append(m)
    save()
    return done({"complete": True, "id": str(m["id"]), "datetime": pm_datetime(m),
                 "first_name": user["first_name"], "last_name": user["last_name"]})


def my_message(user, message_id):
    for d in my_dialogs(user):
        m = find(d["messages"], message_id)
        if m is not None and m["user_id"] == user["id"]:
            return d, m
    return None, None


@task(P, "pm", "editMessage")
@signed_in
def parent_pm_edit(req, user):
    d, m = my_message(user, req.get("id"))
    if m is None or not (req.get("content") or "").strip():
        return pm_fail("You can only edit your own messages.")
    with server.STORE.lock:
        m["content"] = req.get("content").strip()
    save()
    return done({"complete": True})


@task(P, "pm", "deleteMessage")
@signed_in
def parent_pm_delete(req, user):
    d, m = my_message(user, req.get("id"))
    if m is None:
        return pm_fail("You can only delete your own messages.")
    with server.STORE.lock:
        d["messages"].remove(m)
    save()
    return done({"complete": True})


@task(P, "pm", "newDialog")
@signed_in
def parent_pm_new(req, user):
    # PrivateMsgManageModel: data.result (and admins) = the staff to write to
    return done({"complete": True, "result": pm_staff(), "admins": pm_staff(), "rooms": []})


@task(P, "pm", "createDialog")
@signed_in
def parent_pm_create(req, user):
    # id = the staff member, title, content (the first message)
    staff = next((s for s in server.STORE.data["staff"] if str(s["id"]) == str(req.get("id"))), None)
    title, content = (req.get("title") or "").strip(), (req.get("content") or "").strip()
    if staff is None:
        return pm_fail("Please choose who to write to.")
    if not title or not content:
        return pm_fail("Please write a title and a message.")
    items = records("pm_dialogs")
    with server.STORE.lock:
        d = {"id": next_id(items), "parent_id": user["id"], "staff_id": staff["id"], "title": title, "created": now(),
             "messages": [{"id": next_id([x for dd in items for x in dd["messages"]]), "user_id": user["id"],
                           "content": content, "datetime": now(), "read_by": [user["id"]]}]}
        items.append(d)
    save()
    return done({"complete": True, "id": str(d["id"])})


# --------------------------------------------------------------------------------------- compliments and complaints

def base_user(u):
    """BaseUser."""
    return {"id": u["id"], "firstName": u["first_name"], "lastName": u["last_name"], "image": u.get("image", ""),
            "acl": int(u["acl"]), "email": u.get("email", ""), "roomTitle": server.STORE.room_title(u.get("room_id", 0))}


def compliment_entity(c):
    related = server.STORE.user_by_id(c.get("userIdRelatedTo")) if c.get("userIdRelatedTo") else None
    folder = find(records("compliment_folders"), c.get("folderId"))
    return {"id": c["id"], "title": c["title"], "description": c["description"], "userIdRelatedTo": c.get("userIdRelatedTo"),
            "userRelatedTo": "%s %s" % (related["first_name"], related["last_name"]) if related else "The setting",
            "userIdCreatedBy": c["userIdCreatedBy"], "folderId": c.get("folderId"), "type": c["type"],
            "isApproved": c.get("isApproved", False), "isDeleted": False, "isParentViewable": c.get("isParentViewable", False),
            "createdAt": c["createdAt"], "complimentFile": None,
            "relationships": {"folder": compliment_folder(folder) if folder else None}}


def compliment_folder(f):
    return {k: f.get(k) for k in ("id", "title", "description", "isArchived", "userIdRelatedTo", "createdAt")}


def my_compliments(user):
    """The parent's own compliments and complaints, and approved ones shared with parents."""
    return [c for c in records("compliments") if c["userIdCreatedBy"] == user["id"]
            or (c.get("isApproved") and c.get("isParentViewable"))]


@task(O, "compliments")
@signed_in
def parent_compliments(req, user):
    # ComplimentsData: compliments, the folders they sit in, and their writers
    items = my_compliments(user)
    writers = {c["userIdCreatedBy"] for c in items}
    return reply({"compliments": [compliment_entity(c) for c in items],
                  "folders": [compliment_folder(f) for f in records("compliment_folders")],
                  "users": [base_user(u) for u in server.STORE.users() if u["id"] in writers]})


@task(O, "compliments", "get_compliment")
@signed_in
def parent_compliment(req, user):
    c = find(my_compliments(user), req.get("id"))
    if c is None:
        return refuse("Unknown record.")
    created = server.STORE.user_by_id(c["userIdCreatedBy"])
    related = server.STORE.user_by_id(c.get("userIdRelatedTo")) if c.get("userIdRelatedTo") else None
    return reply({"compliment": compliment_entity(c), "userCreatedBy": base_user(created) if created else None,
                  "userRelatedTo": base_user(related) if related else None})


@task(O, "compliments", "add_compliment")
@signed_in
def parent_compliment_add(req, user):
    # Compliment (JSON body): type compliment|complaint, title, description, userIdRelatedTo (a staff uid or null)
    b = req.body if isinstance(req.body, dict) else {}
    kind = (b.get("type") or "").lower()
    if kind not in ("compliment", "complaint"):
        return refuse("Please choose compliment or complaint.")
    if not (b.get("title") or "").strip() or not (b.get("description") or "").strip():
        return refuse("Please write a title and a description.")
    folder = next((f for f in records("compliment_folders") if f.get("type") == kind), None)
    items = records("compliments")
    with server.STORE.lock:
        items.append({"id": next_id(items), "type": kind, "title": b["title"].strip(), "description": b["description"].strip(),
                      "userIdRelatedTo": b.get("userIdRelatedTo"), "userIdCreatedBy": user["id"],
                      "folderId": folder["id"] if folder else None, "isApproved": False, "isParentViewable": False,
                      "createdAt": now()})
    save()
    return reply(message="Thank you, it has been sent to the nursery")


@task(O, "compliments", "delete_record")
@signed_in
def parent_compliment_delete(req, user):
    c = find(records("compliments"), req.get("id"))
    if c is None or c["userIdCreatedBy"] != user["id"]:
        return refuse("You can only delete what you wrote.")
    remove(records("compliments"), c["id"])
    return reply(message="Deleted")


@task(P, "admin", "listSted")
@signed_in
def parent_admin_list(req, user):
    # AdminsResponseData: data.result = the staff (uid, names)
    return reply({"result": [{"uid": s["id"], "firstName": s["first_name"], "lastName": s["last_name"]}
                             for s in server.STORE.data["staff"]]})


# --------------------------------------------------------------------------------------- questionnaires

def questionnaire_entity(q, full=False):
    """QuestionnaireEntity (overview: "decription", view: "description"); full adds child, questions and answers."""
    form = find(records("questionnaires"), q["questionnaire_id"]) or {"title": "", "description": "", "questions": []}
    entity = {"id": q["id"], "childId": q["child_id"], "title": form["title"], "description": form.get("description", ""),
              "decription": form.get("description", ""), "status": q["status"], "isSigned": bool(q.get("signatures")),
              "datetimeSigned": q.get("datetimeSigned"),
              "relationships": {"signatures": [dict(s, datetime=iso(s["datetime"])) for s in q.get("signatures", [])]}}
    if full:
        child = next(c for c in server.STORE.data["children"] if c["id"] == q["child_id"])
        questions = []
        for question in sorted(form["questions"], key=lambda x: x.get("order", 0)):
            given = q.get("answers", {}).get(str(question["id"]), {})
            chosen = given.get("options") or []
            questions.append({"id": question["id"], "questionnaire_id": form["id"], "type": question["type"],
                              "text": question["text"], "order": question.get("order", 0), "answer": given.get("answer"),
                              "options": [{"title": t, "isSelected": i in chosen} for i, t in enumerate(question.get("options", []))]})
        entity["relationships"].update(questions=questions, child={
            "id": child["id"], "firstName": child["first_name"], "lastName": child["last_name"], "image": child.get("image", ""),
            "birth": child["birth"], "ageInMonths": a2.age_months(child["birth"]), "gender": child.get("gender", ""), "roomId": child["room_id"],
            "relationships": {"room": {"id": child["room_id"], "title": server.STORE.room_title(child["room_id"])}}})
    return entity


def my_questionnaire(user, instance_id):
    q = find(records("questionnaire_instances"), instance_id)
    return q if q and my_child(user, q["child_id"]) else None


@task(O, "questionnaires")
@signed_in
def parent_questionnaires(req, user):
    # QuestionnairesOverviewData: the questionnaires of the parent's children, the children and their rooms
    children = my_children(user)
    items = [q for c in children for q in child_records("questionnaire_instances", c["id"])]
    rooms = sorted({c["room_id"] for c in children})
    return reply({"questionnairesInstances": [questionnaire_entity(q) for q in items],
                  "children": [child_json(c) for c in children],
                  "rooms": [{"id": r, "title": server.STORE.room_title(r)} for r in rooms]})


@task(O, "questionnaires", "get_questionnaire")
@signed_in
def parent_questionnaire(req, user):
    # QuestionnaireViewData: questionnaireInstance with child, questions (answers, options) and signatures
    q = my_questionnaire(user, req.get("id"))
    if q is None:
        return refuse("Unknown questionnaire.")
    return reply({"questionnaireInstance": questionnaire_entity(q, full=True)})


@task(O, "questionnaires", "save")
@signed_in
def parent_questionnaire_save(req, user):
    # AnsweredQuestionnaire (JSON): id, child_id, status, answers [{id, answer, options: [index]}]
    b = req.body if isinstance(req.body, dict) else {}
    q = my_questionnaire(user, b.get("id"))
    if q is None:
        return refuse("Unknown questionnaire.")
    if q["status"] == "completed" and q.get("signatures"):
        return refuse("This questionnaire is signed and can no longer be changed.")
    with server.STORE.lock:
        for a in b.get("answers") or []:
            q.setdefault("answers", {})[str(a.get("id"))] = {"answer": a.get("answer"), "options": a.get("options") or []}
        # QuestionnaireAnswerMapper sends a completed answer set as "pending", a draft with its status as it was;
        # the list and the view offer the signature at "completed"
        q["status"] = "completed" if b.get("status") in ("pending", "completed") else q["status"]
    save()
    return reply(message="Answers saved")


@task(O, "questionnaires", "sign")
@signed_in
def parent_questionnaire_sign(req, user):
    # SignedQuestionnaire (JSON): id, child_id, status, signatures [{name, signature_image}]
    b = req.body if isinstance(req.body, dict) else {}
    q = my_questionnaire(user, b.get("id"))
    if q is None:
        return refuse("Unknown questionnaire.")
    given = [s for s in b.get("signatures") or [] if s.get("name")]
    if not given:
        return refuse("Please sign the questionnaire.")
    with server.STORE.lock:
        q["signatures"] = [s for s in q.get("signatures", []) if s.get("userId") != user["id"]]
        for n, s in enumerate(given):
            q["signatures"].append({"userId": user["id"], "name": s["name"], "datetime": now(),
                                    "imagePath": "images/sted/questionnaires/signature_%s_%s_%d.png" % (q["id"], user["id"], n)})
            server.keep_image(q["signatures"][-1]["imagePath"], decode64(s.get("signature_image")))
        q["status"] = "completed"
        q["datetimeSigned"] = now()
    save()
    return reply({"questionnaireInstance": questionnaire_entity(q, full=True)})


# --------------------------------------------------------------------------------------- outstanding signatures

def shared_task(option, controller, name=""):
    """@task unless another group's file already answers that route (the staff side shares it)."""
    def register(func):
        return func if (option, controller, name) in server.ROUTES else task(option, controller, name)(func)
    return register


@shared_task(O, "signatures_required", "get_meta")
@signed_in
def parent_signatures_meta(req, user):
    # SignaturesRequiredMeta: how many signatures the parent (staff: all parents) still owes
    parents = [user] if str(user["acl"]) == "4" else server.STORE.data["parents"]
    owed = sum(len(diary_signatures(p)) for p in parents)
    return reply({"requiredSignaturesMeta": {"amountFromAdmins": 0, "amountFromParents": owed}})


def shown_date(value):
    """A yyyy-mm-dd date as the app shows dates (DateTimeFormatter.getDateConverted: "23rd Jul 2027"); as it is else."""
    try:
        day = datetime.datetime.strptime(value[:10], "%Y-%m-%d")
    except ValueError:
        return value
    suffix = "th" if 11 <= day.day <= 13 else {1: "st", 2: "nd", 3: "rd"}.get(day.day % 10, "th")
    return "%d%s %s" % (day.day, suffix, day.strftime("%b %Y").replace("Sep ", "Sept "))  # Locale.UK's "Sept"


def signature_value(s):
    """The value SignaturesRequiredDetailsListItem (and the staff's SignatureRequiredViewListItem) shows for a
    diary_signatures item: a medication's last date, how an authorised person is identified, else the record's name
    (the permission or policy set, the form's title)."""
    if s["type"].startswith("medication_"):
        return s["datetime"]
    if s["type"] == "authorized_person":
        return (find(records("collectors"), s["id"]) or {}).get("authorisation", "")
    return s["heading"]


@task(O, "signatures_required", "get_parent")
@signed_in
def parent_signatures_by_parent(req, user):
    # parent SignaturesRequiredOverviewData: the parent's children and what each still needs signing
    parent = user if str(user["acl"]) == "4" else server.STORE.user_by_id(req.get("user_id"))
    if parent is None:
        return refuse("Unknown parent.")
    signatures = [dict(s, id=int(s["id"]), childId=int(s["childId"]), title=s["heading"], value=signature_value(s))
                  for s in diary_signatures(parent)]
    return reply({"children": [child_json(c) for c in my_children(parent)], "requiredSignatures": signatures})


# --------------------------------------------------------------------------------------- push settings

def push_settings_of(user):
    return server.STORE.data.setdefault("parent_push_settings", {}).setdefault(str(user["id"]), {})


@task(P, "push_settings", "getPushSettings")
@signed_in
def parent_push_settings(req, user):
    # PushSettingsItems: data.result = sections with their pushes, status "1" on / "0" off (on unless turned off)
    chosen = push_settings_of(user)
    sections = {}
    for p in records("push_types"):
        sections.setdefault(p["section"], []).append({"id": p["id"], "shortName": p["shortName"], "longName": p["longName"],
                                                      "status": chosen.get(p["id"], "1")})
    return reply({"complete": True, "result": [{"sectionName": k, "pushes": v} for k, v in sections.items()]})


@task(P, "push_settings", "setPushSettings")
@signed_in
def parent_push_settings_save(req, user):
    # JSON body: push id -> "1" / "0"
    known = {p["id"] for p in records("push_types")}
    chosen = push_settings_of(user)
    with server.STORE.lock:
        for key, value in (req.body or {}).items():
            if key in known:
                chosen[key] = "1" if str(value) == "1" else "0"
    save()
    return reply({"complete": True})


# --------------------------------------------------------------------------------------- termly reports

def termly_entity(r):
    """TermlyReportEntity / TermlyReportViewEntity."""
    return {"id": r["id"], "childId": r["child_id"], "userId": r.get("user_id"), "title": r["title"], "createdAt": r["created"],
            "isCompleted": r.get("isCompleted", False), "completedAt": r.get("completedAt"),
            "hasSummativeAssessment": r.get("hasSummativeAssessment", False), "nextSteps": r.get("nextSteps"),
            "feedback": r.get("feedback"), "isParentFeedbackRequired": r.get("isParentFeedbackRequired", False),
            "parentFeedbackCreatedAt": r.get("parentFeedbackCreatedAt"), "dateRange": r.get("dateRange", []),
            "isArchivedProgress": False}


def my_termly_report(user, report_id):
    r = find(records("termly_reports"), report_id)
    return r if r and my_child(user, r["child_id"]) else None


@task(O, "termly_reports")
@signed_in
def parent_termly_reports(req, user):
    # TermlyReportsOverviewData: the completed reports of the parent's children, the children and their rooms
    children = my_children(user)
    reports = [termly_entity(r) for c in children for r in child_records("termly_reports", c["id"]) if r.get("isCompleted")]
    rooms = sorted({c["room_id"] for c in children})
    return reply({"termlyReports": reports,
                  "children": [{"id": c["id"], "firstName": c["first_name"], "lastName": c["last_name"],
                                "image": c.get("image", ""), "birth": c["birth"], "gender": c.get("gender", ""),
                                "roomId": c["room_id"]} for c in children],
                  "rooms": [{"id": r, "title": server.STORE.room_title(r), "image": ""} for r in rooms]})


@task(O, "termly_reports", "get_termly_report")
@signed_in
def parent_termly_report(req, user):
    # TermlyReportViewData: the report, its remarks and progress items (filters[stage], filters[type]), the child, staff
    r = my_termly_report(user, req.get("id"))
    if r is None:
        return refuse("Unknown report.")
    with server.STORE.lock:
        if user["id"] not in r.setdefault("read_by", []):
            r["read_by"].append(user["id"])
    save()
    stage, kind = req.get("filters[stage]"), req.get("filters[type]")

    def wanted(path):
        return (not stage or (path or {}).get("stage") == stage) and (not kind or (path or {}).get("type") == kind)

    items = [{"childId": r["child_id"], "path": p["path"], "countOfActiveNextSteps": p.get("countOfActiveNextSteps", 0),
              "countOfPhotograps": p.get("countOfPhotograps", 0), "countOfVideos": p.get("countOfVideos", 0),
              "achievementStatus": p.get("achievementStatus"),
              "relationships": {"notes": [dict(n, childId=r["child_id"]) for n in p.get("notes", [])]}}
             for p in r.get("progressItems", []) if wanted(p.get("path"))]
    child = next(c for c in server.STORE.data["children"] if c["id"] == r["child_id"])
    return reply({"termlyReport": termly_entity(r), "remarks": [m for m in r.get("remarks", []) if wanted(m.get("path"))],
                  "progressItems": items,
                  "child": dict(child_json(child), relationships={"room": {"id": child["room_id"],
                                                                           "title": server.STORE.room_title(child["room_id"])}}),
                  "users": [{"id": s["id"], "firstName": s["first_name"], "lastName": s["last_name"]}
                            for s in server.STORE.data["staff"]]})


@task(O, "termly_reports", "add_feedback")
@signed_in
def parent_termly_feedback(req, user):
    # ParentFeedback (JSON): id, text
    b = req.body if isinstance(req.body, dict) else {}
    r = my_termly_report(user, b.get("id"))
    if r is None:
        return refuse("Unknown report.")
    if not (b.get("text") or "").strip():
        return refuse("Please write your feedback.")
    with server.STORE.lock:
        r["feedback"] = b["text"].strip()
        r["parentFeedbackCreatedAt"] = now()
    save()
    return reply(message="Thank you for your feedback")


# --------------------------------------------------------------------------------------- starting points

LAST_STARTING_POINTS_FILTER = {}  # (user id, child id) -> (stage, type) last shown, what a save's item keys belong to


def aol_paths():
    """item key -> [(stage, type, tab, group, divider)] from the app's areas-of-learning file of the setting's region."""
    name = os.path.join(HERE_APP_ASSETS, "aol_%s.json" % server.STORE.setting.get("region", "british"))
    paths = {}
    try:
        with open(name, encoding="utf-8") as f:
            structure = json.load(f)["structure"]
    except (OSError, ValueError, KeyError):
        return paths

    def walk(node, trail):
        for child in node.get("elements") or []:
            if child.get("type") == "item":
                paths.setdefault(child["key"], []).append(tuple(trail))
            else:
                walk(child, trail + [child.get("key", "")])

    for stage in structure:
        walk(stage, [stage["key"]])
    return paths


def starting_points_of(child_id):
    return server.STORE.data.setdefault("parent_starting_points", {}).setdefault(
        str(child_id), {"status": "pending", "dateOfCompletion": None, "achievements": []})


@task(O, "starting_points")
@signed_in
def parent_starting_points(req, user):
    # StartingPointsResponse: the children with relationships.startingPointsPendingMeta (status, dateOfCompletion)
    children = []
    for c in my_children(user):
        sp = starting_points_of(c["id"])
        children.append(dict(child_json(c), relationships={"startingPointsPendingMeta": {
            "childId": c["id"], "status": sp["status"], "dateOfCompletion": sp.get("dateOfCompletion")}}))
    return reply({"children": children})


@task(O, "starting_points", "get_child_starting_points")
@signed_in
def parent_child_starting_points(req, user):
    # StartingPointsAchievementResponse: the child's achieved items of filters[stage] / filters[type]
    child = my_child(user, req.get("child_id"))
    if child is None:
        return refuse("Unknown child.")
    stage, kind = req.get("filters[stage]") or "", req.get("filters[type]") or ""
    LAST_STARTING_POINTS_FILTER[(user["id"], child["id"])] = (stage, kind)
    sp = starting_points_of(child["id"])
    items = [a for a in sp["achievements"] if (not stage or a["path"]["stage"] == stage) and (not kind or a["path"]["type"] == kind)]
    return reply({"child": child_json(child),
                  "progressItemAchievements": [{"id": a["id"], "childId": child["id"], "status": "achieved", "date": a["date"],
                                                "userId": a["user_id"], "notAchievedInTime": False,
                                                "relationships": {"progressItemPath": a["path"]}} for a in items],
                  "startingPointsPendingMeta": {"childId": child["id"], "status": sp["status"],
                                                "dateOfCompletion": sp.get("dateOfCompletion")}})


@task(O, "starting_points", "save_starting_points")
@signed_in
def parent_save_starting_points(req, user):
    # StartingPointsSaveModel (JSON): childId, progressItemsPaths (the ticked item keys of the shown stage and type), isComplete
    b = req.body if isinstance(req.body, dict) else {}
    child = my_child(user, b.get("childId"))
    if child is None:
        return refuse("Unknown child.")
    keys = [str(k) for k in b.get("progressItemsPaths") or []]
    index = aol_paths()
    stage, kind = LAST_STARTING_POINTS_FILTER.get((user["id"], child["id"]), ("", ""))
    if not stage and keys and index.get(keys[0]):
        stage, kind = index[keys[0]][0][:2]
    sp = starting_points_of(child["id"])
    with server.STORE.lock:
        kept = [a for a in sp["achievements"] if (a["path"]["stage"], a["path"]["type"]) != (stage, kind) or a["path"]["item"] in keys]
        have = {a["path"]["item"] for a in kept if (a["path"]["stage"], a["path"]["type"]) == (stage, kind)}
        for key in keys:
            if key in have:
                continue
            trail = next((t for t in index.get(key, []) if t[:2] == (stage, kind)), (stage, kind, "", "", ""))
            kept.append({"id": next_id(sp["achievements"] + kept), "date": today(), "user_id": user["id"],
                         "path": {"stage": trail[0], "type": trail[1], "tab": trail[2], "group": trail[3],
                                  "divider": trail[4], "item": key}})
        sp["achievements"] = kept
        if b.get("isComplete"):
            sp["status"], sp["dateOfCompletion"] = "completed", today()
    save()
    return reply(message="Starting points saved")


# --------------------------------------------------------------------------------------- short-term planning

def week_of(monday):
    sunday = monday + datetime.timedelta(days=6)
    return {"number": monday.isocalendar()[1], "dateRange": {"start": monday.isoformat(), "end": sunday.isoformat()}}


def my_room_ids(user):
    return sorted({c["room_id"] for c in my_children(user)})


@task(O, "short_term_planning")
@signed_in
def parent_short_term(req, user):
    # ShortTermData: the rooms of the parent's children with the month's plans, and the month's weeks
    year, month = year_month(req)
    first = datetime.date(year, month, 1)
    last = (first.replace(day=28) + datetime.timedelta(days=4)).replace(day=1) - datetime.timedelta(days=1)
    mondays, monday = [], first - datetime.timedelta(days=first.weekday())
    while monday <= last:
        mondays.append(monday)
        monday += datetime.timedelta(days=7)
    starts = {m.isoformat() for m in mondays}
    rooms = []
    for room_id in my_room_ids(user):
        plans = [{"id": p["id"], "roomId": room_id, "week": week_of(datetime.date.fromisoformat(p["week_start"])), "title": p["title"]}
                 for p in records("short_term_plans") if p["room_id"] == room_id and p["week_start"] in starts]
        rooms.append({"id": room_id, "title": server.STORE.room_title(room_id), "image": "",
                      "relationships": {"shortTermPlans": plans}})
    return reply({"rooms": rooms, "month": {"dateRange": {"start": first.isoformat(), "end": last.isoformat()},
                                            "weeks": [week_of(m) for m in mondays]}})


@task(O, "short_term_planning", "get_plan_activities")
@signed_in
def parent_short_term_activities(req, user):
    # PlanActivitiesData: the plan, its activities (of filters[date] when given), the room's children of the parent, rooms
    plan = find(records("short_term_plans"), req.get("id"))
    if plan is None or plan["room_id"] not in my_room_ids(user):
        return refuse("Unknown plan.")
    room = room_json(plan["room_id"])
    day = day_of(req.get("filters[date]")) if req.get("filters[date]") else None
    activities = []
    for a in plan.get("activities", []):
        if day and a["day"] != day:
            continue
        date = datetime.date.fromisoformat(a["day"])
        activities.append({"id": a["id"], "shortTermPlanId": plan["id"], "longTermPlanId": 0,
                           "day": {"date": a["day"], "weekDayNumber": date.isoweekday()}, "title": a["title"],
                           "description": a.get("description", ""), "type": a.get("type", ""),
                           "resources": a.get("resources", ""), "resourcesUrl": a.get("resourcesUrl", ""),
                           "evaluation": a.get("evaluation"), "progressItemPaths": a.get("progressItemPaths", []),
                           "nextSteps": [], "relationships": {"room": room}})
    kids = [dict(child_json(c), relationships={"room": room}) for c in my_children(user) if c["room_id"] == plan["room_id"]]
    return reply({"shortTermPlan": {"id": plan["id"], "roomID": plan["room_id"],
                                    "week": week_of(datetime.date.fromisoformat(plan["week_start"])), "title": plan["title"],
                                    "relationships": {"room": room}},
                  "activities": activities, "children": kids, "rooms": [room]})


# --------------------------------------------------------------------------------------- progress trackers

def tracker_json(t):
    return {"id": t["id"], "childId": t["child_id"], "type": t["type"], "title": t["title"], "createdAt": t["created"],
            "wheelImage": t.get("wheelImage", ""), "relationships": {"data": t.get("data", [])}}


def tracker_answer(t):
    """CurrentAndSnapshotData: the tracker, the age bands and the child with its room."""
    child = next(c for c in server.STORE.data["children"] if c["id"] == t["child_id"])
    return reply({"progressTracker": tracker_json(t), "progressAges": records("progress_ages"),
                  "child": dict(child_json(child), relationships={"room": room_json(child["room_id"])})})


@task(O, "progress_trackers")
@signed_in
def parent_progress_trackers(req, user):
    # ProgressTrackersData: the parent's children with their snapshots
    return reply({"children": [dict(child_json(c), relationships={"progressTrackerSnapshots": [
        dict(tracker_json(t), relationships=None) for t in child_records("progress_trackers", c["id"]) if t["type"] == "snapshot"]})
        for c in my_children(user)]})


@task(O, "progress_trackers", "get_current")
@signed_in
def parent_progress_tracker_current(req, user):
    child = my_child(user, req.get("child_id"))
    if child is None:
        return refuse("Unknown child.")
    current = next((t for t in child_records("progress_trackers", child["id"]) if t["type"] == "current"), None)
    if current is None:
        current = {"id": 0, "child_id": child["id"], "type": "current", "title": "Current progress", "created": now(), "data": []}
    return tracker_answer(current)


@task(O, "progress_trackers", "get_snapshot")
@signed_in
def parent_progress_tracker_snapshot(req, user):
    t = find(records("progress_trackers"), req.get("id"))
    if t is None or t["type"] != "snapshot" or my_child(user, t["child_id"]) is None:
        return refuse("Unknown snapshot.")
    return tracker_answer(t)


# --------------------------------------------------------------------------------------- progress children (shared with the staff's progress)
# The parents' own observation tasks (o:parent_observations:*) are jobs_admin1.py's, which keeps the parents' observations for approval.

@shared_task(O, "progress", "children")
@signed_in
def parent_progress_children(req, user):
    # ProgressOverviewModel: children (room, childProgressMeta) and rooms; a parent gets their own children
    children = my_children(user)
    rows = []
    for c in children:
        suggested = len([o for o in server.STORE.data.get("admin1_parent_observations", []) if o.get("child_id") == c["id"]])
        rows.append(dict(child_json(c), relationships={"room": room_json(c["room_id"]), "childProgressMeta": {
            "childId": str(c["id"]), "countOfSuggestedByParents": suggested}}))
    return reply({"children": rows, "rooms": [room_json(r) for r in sorted({c["room_id"] for c in children})]})


# --------------------------------------------------------------------------------------- register (the month list itself is the staff's o:child_register)

@task(P, "child_register", "main")
@signed_in
def parent_child_register(req, user):
    # data.result.registerList = RegParentItems (the children with the days still to accept); data.register the same
    registers = pending_registers(user)
    return reply({"complete": True, "result": {"registerList": registers}, "register": registers})
