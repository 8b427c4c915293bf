"""Backend tasks of the admin jobs (rooms, diary helpers, profile sections, general notes, visitors,
risk assessments, children, waiting list, room moves, leaving forms, parental access, collectors, private messages,
signatures required, administrators, progress, parents' and draft observations, next steps).
Loaded by server.py; records live in server.STORE (seed.json plus
seed_admin1.json). One function per task, grouped by job."""

import datetime

import server
from server import task, reply, refuse, result, signed_in
from jobs_media import decode64

O = "com_sted_mobile"
P = "com_sted_parent_mobile"
CHILD_IMAGE = "images/sted/children/default.jpg"


# --------------------------------------------------------------------------------------- helpers

def records(key):
    return server.STORE.data.setdefault(key, [])


def find(key, record_id):
    return next((r for r in records(key) if str(r["id"]) == str(record_id)), None)


def next_id(key, start=1):
    return max([int(r["id"]) for r in records(key)] + [start - 1]) + 1


def child_image(c):
    """A child's photo; with none, the app's own default (ImageUtils.childDefaultPath), served with the placeholder."""
    return c.get("image") or CHILD_IMAGE


def remove(key, record_id):
    with server.STORE.lock:
        before = len(records(key))
        server.STORE.data[key] = [r for r in records(key) if str(r["id"]) != str(record_id)]
        return len(server.STORE.data[key]) != before


def save():
    server.STORE.save()


def now():
    return datetime.datetime.now().strftime("%Y-%m-%d %H:%M:%S")


def today():
    return datetime.date.today().isoformat()


def num(value, default=0):
    try:
        return int(str(value).strip())
    except (TypeError, ValueError):
        return default


def body(req):
    return req.body if isinstance(req.body, dict) else {}


def staff_name(staff_id):
    s = server.STORE.user_by_id(staff_id)
    return "%s %s" % (s["first_name"], s["last_name"]) if s else ""


def child_by_id(child_id):
    return next((c for c in server.STORE.data["children"] if str(c["id"]) == str(child_id)), None)


def months_old(birth):
    try:
        born = datetime.date.fromisoformat(birth)
    except (TypeError, ValueError):
        return 0
    t = datetime.date.today()
    return (t.year - born.year) * 12 + t.month - born.month - (1 if t.day < born.day else 0)


def child_json(c, **extra):
    """A child as BaseChild reads it."""
    out = {
        "id": c["id"], "first_name": c["first_name"], "last_name": c["last_name"], "image": child_image(c),
        "birth": c.get("birth", ""), "ageInMonths": months_old(c.get("birth")), "gender": c.get("gender", ""),
        "room_id": c.get("room_id", 0), "room_title": server.STORE.room_title(c.get("room_id", 0)),
        "isActive": c.get("status", "active") == "active", "isArchived": c.get("status") == "archived",
        "isDeleted": c.get("status") == "deleted", "starting": c.get("starting", ""), "finished": c.get("finished", ""),
    }
    out.update(extra)
    return out


def user_json(u, **extra):
    """A staff member or parent as BaseUser/Admin read them."""
    out = {"id": u["id"], "first_name": u["first_name"], "last_name": u["last_name"], "image": u.get("image", ""),
           "acl": u["acl"], "room_id": u.get("room_id", 0), "room_title": server.STORE.room_title(u.get("room_id", 0)),
           "email": u.get("email", "")}
    out.update(extra)
    return out


# --------------------------------------------------------------------------------------- manage rooms

def room_json(room):
    children = server.STORE.data["children"]
    in_room = [c for c in children if c.get("room_id") == room["id"]]
    return {
        "id": room["id"], "title": room["title"], "image": room.get("image", ""),
        "capacity": num(room.get("capacity")), "ratio": num(room.get("ratio")),
        "from": num(room.get("from")), "to": num(room.get("to")),
        "adminRoom": sum(1 for s in server.STORE.data["staff"] if s.get("room_id") == room["id"]),
        "childRoom": sum(1 for c in in_room if c.get("status", "active") == "active"),
        "childSen": sum(1 for c in in_room if c.get("sen")),
        "childWaiting": sum(1 for c in in_room if c.get("status") == "waiting"),
    }


@task(O, "predefined_room", "room")
@signed_in
def rooms_list(req, user):
    # RoomList.roomList / BaseResponse (alternate "roomList") of BaseRoom.
    rooms = [room_json(r) for r in server.STORE.data["rooms"]]
    return 200, {"result": result(True), "roomList": rooms}


@task(O, "predefined_room", "get_room_info")
@signed_in
def rooms_info(req, user):
    room = find("rooms", req.get("id"))
    if room is None:
        return refuse("Room not found.")
    in_room = [c for c in server.STORE.data["children"] if c.get("room_id") == room["id"]]
    joining_from = today()
    info = dict(room_json(room), relationships={
        "existingChildren": [child_json(c) for c in in_room
                             if c.get("status", "active") == "active" and c.get("starting", "") <= joining_from],
        "joiningChildren": [child_json(c) for c in in_room
                            if c.get("status", "active") == "active" and c.get("starting", "") > joining_from],
        "waitingChildren": [child_json(c) for c in in_room if c.get("status") == "waiting"],
    })
    return reply({"room": info})


@task(O, "predefined_room", "saveRoom")
@task(O, "predefined_room", "upRoom")
@signed_in
def rooms_save(req, user):
    title = (req.get("title") or "").strip()
    if not title:
        return refuse("Please enter the room name.")
    with server.STORE.lock:
        if req.get("task") == "upRoom":
            room = find("rooms", req.get("id"))
            if room is None:
                return refuse("Room not found.")
        else:
            room = {"id": next_id("rooms")}
            records("rooms").append(room)
        room.update(title=title, capacity=num(req.get("capacity")), ratio=num(req.get("ratio")),
                    **{"from": num(req.get("from")), "to": num(req.get("to"))})
        if req.get("image"):
            room["image"] = "data:image/jpeg;base64," + req.get("image")
    save()
    return reply(room_json(room), message="Room saved")


@task(O, "predefined_room", "delRoom")
@signed_in
def rooms_delete(req, user):
    room_id = num(req.get("id"))
    used = [c for c in server.STORE.data["children"] if c.get("room_id") == room_id] + \
           [s for s in server.STORE.data["staff"] if s.get("room_id") == room_id]
    if used:
        # The overview then offers to move the room's children and staff to another room (reassign_save).
        return refuse("This room still has children or staff. Move them to another room first.")
    if not remove("rooms", room_id):
        return refuse("Room not found.")
    save()
    return reply(message="Room deleted")


@task(O, "predefined_room", "reassign_save")
@signed_in
def rooms_reassign(req, user):
    old_id, new_id = num(req.get("rid")), num(req.get("list"))
    if find("rooms", new_id) is None:
        return refuse("Room not found.")
    with server.STORE.lock:
        for person in server.STORE.data["children"] + server.STORE.data["staff"]:
            if person.get("room_id") == old_id:
                person["room_id"] = new_id
        remove("rooms", old_id)
    save()
    return reply(message="Room changed")


# --------------------------------------------------------------------------------------- diary helpers

def helper_json(h):
    return {"id": str(h["id"]), "idname": h["idname"], "title": ";".join(h["items"]),
            "helpertitle": h["helpertitle"], "ordering": h["ordering"], "published": "1"}


@task(O, "sted", "diary_field_group")
@signed_in
def helpers_list(req, user):
    items = sorted(records("admin1_diary_helpers"), key=lambda h: h["ordering"])
    return 200, {"result": result(True), "list_diary_helpers": [helper_json(h) for h in items]}


@task(O, "sted", "creatediary_field_group")
@task(O, "sted", "updatediary_field_group")
@signed_in
def helpers_save(req, user):
    title = (req.get("helpertitle") or "").strip()
    if not title:
        return refuse("Please enter a title.")
    items = [req.params[k] for k in sorted((k for k in req.params if k.startswith("myInputs")),
                                            key=lambda k: num(k[8:])) if req.params[k].strip()]
    with server.STORE.lock:
        if req.get("task") == "updatediary_field_group":
            helper = find("admin1_diary_helpers", req.get("id"))
            if helper is None:
                return refuse("Helper not found.")
        else:
            helper = {"id": next_id("admin1_diary_helpers"), "ordering": len(records("admin1_diary_helpers")) + 1}
            records("admin1_diary_helpers").append(helper)
        helper.update(helpertitle=title, idname=req.get("idname") or "other", items=items)
    save()
    return reply(message="Helper saved")


@task(O, "sted", "deletediary_field_group")
@signed_in
def helpers_delete(req, user):
    if not remove("admin1_diary_helpers", req.get("id")):
        return refuse("Helper not found.")
    save()
    return reply(message="Helper deleted")


def reorder(key, req):
    """The body {"notes": {"note_0": {"id", "ordering"}}}: one record moves to a new place."""
    moves = (body(req).get("notes") or {}).values()
    with server.STORE.lock:
        for move in moves:
            rec = find(key, move.get("id"))
            if rec is None:
                return refuse("Record not found.")
            others = sorted((r for r in records(key) if r is not rec), key=lambda r: r["ordering"])
            place = max(1, min(num(move.get("ordering"), 1), len(others) + 1))
            others.insert(place - 1, rec)
            for i, r in enumerate(others, 1):
                r["ordering"] = i
    save()
    return reply(message="Order saved")


@task(O, "sted", "ordering_field_group")
@signed_in
def helpers_order(req, user):
    return reorder("admin1_diary_helpers", req)


# --------------------------------------------------------------------------------------- child profile sections

def profile_json(p):
    return {"id": str(p["id"]), "idname": "profile_%s" % p["id"], "title": p["title"], "content": ";".join(p["items"]),
            "type": p["type"], "ordering": p["ordering"], "published": "1"}


def profiles_answer():
    items = sorted(records("admin1_profile_sections"), key=lambda p: p["ordering"])
    return 200, {"result": result(True), "list_child_profile": [profile_json(p) for p in items]}


@task(O, "sted_child_manage", "Child_Profile")
@signed_in
def profiles_list(req, user):
    # ProfileList.list_child_profile / BaseResponse alternate of the same name.
    return profiles_answer()


@task(O, "sted_child_manage", "createChild_Profile")
@task(O, "sted_child_manage", "updateChild_Profile")
@signed_in
def profiles_save(req, user):
    title = (req.get("title") or "").strip()
    if not title:
        return refuse("Please enter a title.")
    items = [req.params[k] for k in sorted((k for k in req.params if k.startswith("myInputs")),
                                            key=lambda k: num(k[8:])) if req.params[k].strip()]
    with server.STORE.lock:
        if req.get("task") == "updateChild_Profile":
            profile = find("admin1_profile_sections", req.get("id"))
            if profile is None:
                return refuse("Profile section not found.")
        else:
            profile = {"id": next_id("admin1_profile_sections"), "ordering": len(records("admin1_profile_sections")) + 1}
            records("admin1_profile_sections").append(profile)
        profile.update(title=title, type=str(req.get("type") or "0"), items=items if req.get("type") == "2" else [])
    save()
    return profiles_answer()


@task(O, "sted_child_manage", "deleteChild_Profile")
@signed_in
def profiles_delete(req, user):
    if not remove("admin1_profile_sections", req.get("id")):
        return refuse("Profile section not found.")
    save()
    return reply(message="Profile section deleted")


@task(O, "sted_child_manage", "ordering_child_profile")
@signed_in
def profiles_order(req, user):
    return reorder("admin1_profile_sections", req)


# --------------------------------------------------------------------------------------- general notes

def note_json(n):
    return {"id": str(n["id"]), "name": n["name"], "date_added": n["date_added"], "notes": n["notes"],
            "added_by": str(n["added_by"]), "admin_name": staff_name(n["added_by"])}


def notes_answer():
    items = sorted(records("admin1_general_notes"), key=lambda n: n["date_added"], reverse=True)
    return reply([note_json(n) for n in items])


@task(O, "general_notes", "main")
@signed_in
def general_notes_list(req, user):
    return notes_answer()


@task(O, "general_notes", "insert")
@task(O, "general_notes", "update")
@signed_in
def general_notes_save(req, user):
    name, text = (req.get("name") or "").strip(), (req.get("notes") or "").strip()
    if not name or not text:
        return refuse("Please enter a title and a description.")
    date = req.get("date")
    stamp = (date + " " + now()[11:]) if date else now()
    with server.STORE.lock:
        if req.get("task") == "update":
            note = find("admin1_general_notes", req.get("id"))
            if note is None:
                return refuse("Note not found.")
        else:
            note = {"id": next_id("admin1_general_notes"), "added_by": user["id"]}
            records("admin1_general_notes").append(note)
        note.update(name=name, notes=text, date_added=stamp)
    save()
    return notes_answer()


@task(O, "general_notes", "delete")
@signed_in
def general_notes_delete(req, user):
    if not remove("admin1_general_notes", req.get("id")):
        return refuse("Note not found.")
    save()
    return notes_answer()


# --------------------------------------------------------------------------------------- visitors log, regular visitors

def staff_ref(staff_id):
    """visiting_who / id_checked_by: a staff row, every value a string."""
    s = server.STORE.user_by_id(staff_id)
    if s is None:
        return None
    return {"id": str(s["id"]), "uid": str(s["id"]), "first_name": s["first_name"], "last_name": s["last_name"],
            "acl": str(s["acl"]), "room": str(s.get("room_id", 0)), "image": s.get("image", ""), "published": "1",
            "block": "0"}


def visitor_json(v):
    out = {k: v.get(k) for k in ("company", "reason", "first_name", "last_name", "date", "car_reg", "photo_path",
                                 "additional_info", "signature_path", "signature_out_path", "time_in", "time_out")}
    out.update(id=str(v["id"]), visiting_who=staff_ref(v.get("visiting")), id_checked_by=staff_ref(v.get("checked_by")))
    return out


def form(req, name):
    value = req.get("form[%s]" % name)
    return value.strip() if isinstance(value, str) else value


def iso_date(value):
    """A date the forms send as dd.MM.yyyy, kept as yyyy-MM-dd (other forms as they come)."""
    try:
        return datetime.datetime.strptime(value, "%d.%m.%Y").date().isoformat()
    except (TypeError, ValueError):
        return value


@task(O, "visitors", "main")
@signed_in
def visitors_list(req, user):
    month, year = num(req.get("month")), num(req.get("year"))
    prefix = "%04d-%02d" % (year, month) if month and year else ""
    items = [v for v in records("admin1_visitors") if (v.get("date") or "").startswith(prefix)]
    items.sort(key=lambda v: (v.get("date") or "", v.get("time_in") or ""), reverse=True)
    return reply([visitor_json(v) for v in items])


def visitor_save(req, user, visitor):
    first, last = form(req, "first_name"), form(req, "last_name")
    if not first or not last or not form(req, "date") or not form(req, "time_in"):
        return refuse("Please enter the visitor's name, the date and the time of arrival.")
    with server.STORE.lock:
        if visitor is None:
            visitor = {"id": next_id("admin1_visitors"), "added_by": user["id"]}
            records("admin1_visitors").append(visitor)
        visitor.update(first_name=first, last_name=last, company=form(req, "company") or "",
                       car_reg=form(req, "car_reg") or "", reason=form(req, "reason") or "",
                       visiting=form(req, "visiting"), checked_by=form(req, "id_checked_by"),
                       date=iso_date(form(req, "date")), time_in=form(req, "time_in"), time_out=form(req, "time_out") or None,
                       additional_info=form(req, "additional_info") or "",
                       photo_path=form(req, "photo_path") or visitor.get("photo_path", ""))
        # The arrival and departure signatures (base64 canvas data); an empty canvas (sent with sig_clear /
        # sig_out_clear whenever its pad holds no new drawing) keeps the stored one.
        for field, canvas in (("signature_path", "ctlSignature_data_canvas"),
                              ("signature_out_path", "ctlSignature_data2_canvas")):
            if req.get(canvas):
                visitor[field] = "images/sted/visitors/%s_%s_%s.png" % (visitor["id"], field[:13], now()[:10])
                server.keep_image(visitor[field], decode64(req.get(canvas)))
    save()
    return reply(visitor_json(visitor), message="Visitor saved")


@task(O, "visitors", "create")
@signed_in
def visitors_create(req, user):
    return visitor_save(req, user, None)


@task(O, "visitors", "edit_visitor")
@signed_in
def visitors_edit(req, user):
    visitor = find("admin1_visitors", form(req, "id"))
    if visitor is None:
        return refuse("Visitor not found.")
    return visitor_save(req, user, visitor)


@task(O, "visitors", "delete_visitor")
@signed_in
def visitors_delete(req, user):
    if not remove("admin1_visitors", req.get("id")):
        return refuse("Visitor not found.")
    save()
    return reply(message="Visitor deleted")


def regular_json(v):
    out = {k: v.get(k, "") for k in ("first_name", "last_name", "company", "car_reg", "reason", "additional_info",
                                     "photo_path", "date")}
    out.update(id=str(v["id"]), visiting_who=staff_ref(v.get("visiting")), id_checked_by=staff_ref(v.get("checked_by")))
    return out


@task(O, "visitors", "regulars")
@signed_in
def regulars_list(req, user):
    items = sorted(records("admin1_regular_visitors"), key=lambda v: (v["first_name"], v["last_name"]))
    return reply([regular_json(v) for v in items])


@task(O, "visitors", "add")
@task(O, "visitors", "edit_regular")
@signed_in
def regulars_save(req, user):
    first, last = form(req, "first_name"), form(req, "last_name")
    if not first or not last:
        return refuse("Please enter the visitor's name.")
    with server.STORE.lock:
        if req.get("task") == "edit_regular":
            visitor = find("admin1_regular_visitors", form(req, "id"))
            if visitor is None:
                return refuse("Visitor not found.")
        else:
            visitor = {"id": next_id("admin1_regular_visitors"), "date": today()}
            records("admin1_regular_visitors").append(visitor)
        visitor.update(first_name=first, last_name=last, company=form(req, "company") or "",
                       car_reg=form(req, "car_reg") or "", reason=form(req, "reason") or "",
                       visiting=form(req, "visiting"), checked_by=form(req, "id_checked_by"),
                       additional_info=form(req, "additional_info") or "")
        if req.get("form[tempFile]"):
            visitor["photo_path"] = "images/sted/visitors/regular_%s.jpg" % visitor["id"]
            server.keep_image(visitor["photo_path"], decode64(req.get("form[tempFile]")))
    save()
    return reply(regular_json(visitor), message="Visitor saved")


@task(O, "visitors", "delete_regular")
@signed_in
def regulars_delete(req, user):
    if not remove("admin1_regular_visitors", req.get("id")):
        return refuse("Visitor not found.")
    save()
    return reply(message="Visitor deleted")


# --------------------------------------------------------------------------------------- risk assessments

LIKELIHOOD = {"very_unlikely": 1, "unlikely": 2, "likely": 3, "very_likely": 4}
SEVERITY = {"minor": 1, "slight": 2, "serious": 3, "major": 4}


def hazard_rating(h):
    index = LIKELIHOOD.get(h.get("likelihood"), 0) * SEVERITY.get(h.get("severity"), 0)
    return "minimal" if index <= 2 else "low" if index <= 4 else "medium" if index <= 8 else "high"


def risk_json(r):
    hazards = []
    counts = {}
    for h in r["hazards"]:
        rating = hazard_rating(h)
        counts[rating] = counts.get(rating, 0) + 1
        hazards.append(dict(h, type=rating, hazardRating={"type": rating, "amount": 1}))
    return {"id": r["id"], "title": r["title"], "dateCreated": r["dateCreated"], "dateReview": r.get("dateReview"),
            "userId": r["userId"], "date": min((h["date"] for h in r["hazards"] if h.get("date")), default=None),
            "isParentViewable": r["isParentViewable"],
            "relationships": {"hazards": hazards,
                              "hazardRatingStatistics": [{"type": t, "amount": n} for t, n in counts.items()]}}


def risk_users():
    return [user_json(s) for s in server.STORE.data["staff"]]


@task(O, "risk_assessments")
@signed_in
def risks_list(req, user):
    items = sorted(records("admin1_risks"), key=lambda r: r["dateCreated"], reverse=True)
    return reply({"risks": [risk_json(r) for r in items], "users": risk_users()})


@task(O, "risk_assessments", "get_risk_assessment")
@signed_in
def risks_get(req, user):
    risk = find("admin1_risks", req.get("id"))
    if risk is None:
        return refuse("Risk assessment not found.")
    return reply({"risk": risk_json(risk), "users": risk_users()})


@task(O, "risk_assessments", "get_datasets")
@signed_in
def risks_datasets(req, user):
    # AdminsResponseData.users: AdminEntity(id, firstName, lastName).
    return reply({"users": [{"id": s["id"], "firstName": s["first_name"], "lastName": s["last_name"]}
                            for s in server.STORE.data["staff"]]})


@task(O, "risk_assessments", "is_title_not_using")
@signed_in
def risks_title_free(req, user):
    title = (req.get("title") or "").strip().lower()
    if any(r["title"].strip().lower() == title for r in records("admin1_risks")):
        return refuse("A risk assessment with this title already exists.")
    return reply({"risk": None, "users": []}, message="Title is free")


def risk_save(req, user, creating):
    data = body(req)
    item = data.get("risk") or {}
    title = (item.get("title") or "").strip()
    if not title:
        return refuse("Please enter a title.")
    with server.STORE.lock:
        if creating:
            risk = {"id": next_id("admin1_risks"), "userId": user["id"], "hazards": []}
            records("admin1_risks").append(risk)
        else:
            risk = find("admin1_risks", item.get("id"))
            if risk is None:
                return refuse("Risk assessment not found.")
        risk.update(title=title, dateCreated=iso_date(item.get("dateCreated")) or today(), dateReview=iso_date(item.get("dateReview")),
                    isParentViewable=bool(item.get("isParentViewable")))
        hazards, next_hazard = [], max([h["id"] for h in risk["hazards"]] + [0]) + 1
        for h in data.get("hazards") or []:
            if not h:
                continue
            hazard_id = h.get("id") or 0
            if not hazard_id:
                hazard_id, next_hazard = next_hazard, next_hazard + 1
            hazards.append({"id": hazard_id, "hazardTitle": h.get("whatHazard"),
                            **{k: h.get(k) for k in ("whatHazard", "whoWillSuffer", "whatAlreadyDone",
                                                     "actionRemoveHazard", "likelihood", "severity", "note", "userId")},
                            "date": h.get("date") or ""})
        risk["hazards"] = hazards
    save()
    return reply({"risk": risk_json(risk), "users": risk_users()}, message="Risk assessment saved")


@task(O, "risk_assessments", "create_risk_assessment")
@signed_in
def risks_create(req, user):
    return risk_save(req, user, True)


@task(O, "risk_assessments", "update_risk_assessment")
@signed_in
def risks_update(req, user):
    return risk_save(req, user, False)


@task(O, "risk_assessments", "delete_risk_assessment")
@signed_in
def risks_delete(req, user):
    if not remove("admin1_risks", req.get("id")):
        return refuse("Risk assessment not found.")
    save()
    return reply({"risk": None, "users": []}, message="Risk assessment deleted")


# --------------------------------------------------------------------------------------- children list, view, add/edit, archive

SECTIONS = ("bottle", "in_nappies", "sleeps", "food", "register", "progress", "suncream", "dailynotes")
CHILD_FORM_SKIP = {"option", "controller", "task", "access_token", "id", "day", "month", "year", "file", "imagedata",
                   "room", "published", "displ_alert", "waiting_1_room", "waiting_1_date"}


def children():
    return server.STORE.data["children"]


def full_child_json(c, **extra):
    """Child / BaseChild with every stored form field, room as id string, section flags "1"/"0" (in_nappies as its
    form kept it, where it did)."""
    out = {k: v for k, v in c.items() if k not in ("parents", "profile", "sen", "status")}
    out.update(child_json(c))
    out.update(room=str(c.get("room_id", 0)), room_title=server.STORE.room_title(c.get("room_id", 0)),
               published="1", parent_show_alert=bool(c.get("parent_show_alert")),
               senco="on" if c.get("sen") else "off", **{s: "0" if s in c.get("excluded", []) else "1" for s in SECTIONS if s not in c})
    out.pop("excluded", None)
    out.update(extra)
    return out


PARENT_FIELDS = ("first_name", "last_name", "gender", "email", "phone", "mobile", "workplace", "work_telephone",
                 "street_1", "area", "town", "county", "postcode")


def child_parents(c):
    return [user_json(p, **dict({k: p.get(k, "") for k in PARENT_FIELDS}, gender=p.get("gender", "0")))
            for p in child_parent_accounts(c)]


def typed_parents(c, both=True):
    """Its two parents/carers as typed in its form (p1_*, p2_*); the second only when it was typed, unless both are
    asked for."""
    typed = [{k: c.get("p%d_%s" % (n, k), "") for k in PARENT_FIELDS} for n in (1, 2)]
    return typed if both or typed[1]["first_name"] else typed[:1]


def form_parents(c, both=True):
    """The child's parent accounts, then a parent typed in its form where it has no account for it."""
    accounts = child_parents(c)
    return accounts + typed_parents(c, both)[len(accounts):]


def child_profile_items(c):
    values = c.get("profile", {})
    return [{"id": str(p["id"]), "idname": "profile_%s" % p["id"], "title": values.get("profile_%s" % p["id"], ""),
             "helperTitle": p["title"], "content": ";".join(p["items"]),
             "type": p["type"], "ordering": p["ordering"]}
            for p in sorted(records("admin1_profile_sections"), key=lambda p: p["ordering"])]


@task(O, "sted_child_manage", "child_manage")
@signed_in
def children_list(req, user):
    groups = {"active": [], "archived": [], "deleted": []}
    for c in children():
        status = c.get("status", "active")
        if status in groups:
            # birth as dd.MM.yyyy: the medical concern screens cut it at its dots.
            groups[status].append(full_child_json(c, birth=".".join(reversed(c.get("birth", "").split("-")))))
    return 200, {"result": result(True),
                 "result_active": {"child_list": groups["active"]},
                 "result_archive": {"child_list": groups["archived"]},
                 "result_deleted": {"child_list": groups["deleted"]}}


@task(O, "sted_child_manage", "getStatistics")
@signed_in
def children_statistics(req, user):
    # ChildrenOverviewResponse: how many child records the licence holds and how many are left.
    limit = num(server.STORE.data.get("admin1_child_limit"), 100)
    used = sum(1 for c in children() if c.get("status", "active") in ("active", "waiting"))
    return reply({"uploaded": used, "limit": limit, "available": max(0, limit - used)})


@task(O, "sted_child_manage", "viewChild")
@signed_in
def children_view(req, user):
    c = child_by_id(req.get("id"))
    if c is None:
        return refuse("Child not found.")
    return 200, {"result": result(True), "child": full_child_json(c), "parents": form_parents(c, False),
                 "profile": child_profile_items(c)}


def child_from_form(req, c):
    for flag in ("funded", "english_as_addition", "premium", "in_nappies"):  # the forms send these only when ticked
        c[flag] = "0"
    for key, value in req.params.items():
        if key.startswith("profile_"):
            c.setdefault("profile", {})[key] = value
        elif key not in CHILD_FORM_SKIP:
            c[key] = value
    if req.get("year") and req.get("month") and req.get("day") and req.get("year") != "null":
        c["birth"] = "%04d-%02d-%02d" % (num(req.get("year")), num(req.get("month")), num(req.get("day")))
    if req.get("room"):
        c["room_id"] = num(req.get("room"))
    c["sen"] = req.get("senco") == "on"
    c["parent_show_alert"] = req.get("displ_alert") in ("true", "1")
    c.pop("senco", None)
    for n, p in enumerate(child_parent_accounts(c)[:2], 1):  # the form's parent blocks edit the linked accounts
        p.update({k[3:]: v for k, v in req.params.items() if k.startswith("p%d_" % n)})
    image = req.get("file") or req.get("imagedata")
    if image:
        c["image"] = "images/sted/children/%s.jpg" % c["id"]
        server.keep_image(c["image"], decode64(image))


@task(O, "sted_child_manage", "createChild")
@task(O, "sted_child_manage", "updateChild")
@signed_in
def children_save(req, user):
    if not (req.get("first_name") or "").strip() or not (req.get("last_name") or "").strip():
        return refuse("Please enter the child's first and last name.")
    with server.STORE.lock:
        if req.get("task") == "updateChild":
            c = child_by_id(req.get("id"))
            if c is None:
                return refuse("Child not found.")
        else:
            c = {"id": max([x["id"] for x in children()] + [300]) + 1, "status": "active", "parents": []}
            children().append(c)
        child_from_form(req, c)
    save()
    return reply(message="Child saved")


def set_child_status(req, status, message):
    c = child_by_id(req.get("id"))
    if c is None:
        return refuse("Child not found.")
    with server.STORE.lock:
        c["status"] = status
        if status == "deleted":
            c["deleted_on"] = now()
    save()
    return reply(message=message)


@task(O, "sted_child_manage", "archiveChild")
@signed_in
def children_archive(req, user):
    return set_child_status(req, "archived", "Child archived")


@task(O, "sted_child_manage", "unarchiveChild")
@signed_in
def children_unarchive(req, user):
    return set_child_status(req, "active", "Child restored")


@task(O, "sted_child_manage", "deleteChild")
@signed_in
def children_delete(req, user):
    return set_child_status(req, "deleted", "Child deleted")


@task(O, "sted_child_manage", "restoreChild")
@signed_in
def children_restore(req, user):
    return set_child_status(req, "active", "Child restored")


# --------------------------------------------------------------------------------------- included/excluded children

@task(O, "exclude", "get_children")
@signed_in
def included_list(req, user):
    groups = []
    for room in server.STORE.data["rooms"]:
        kids = [c for c in children() if c.get("room_id") == room["id"] and c.get("status", "active") == "active"]
        if not kids:
            continue
        groups.append({
            "room": {"id": str(room["id"]), "title": room["title"], "image": room.get("image", "")},
            "children": [dict({s: "0" if s in c.get("excluded", []) else "1" for s in SECTIONS},
                              id=str(c["id"]), chid=str(c["id"]), first_name=c["first_name"], last_name=c["last_name"],
                              birth=c.get("birth", ""), child_image=child_image(c), roomTitle=room["title"])
                         for c in kids]})
    return reply(groups)


@task(O, "exclude", "update_children")
@signed_in
def included_update(req, user):
    # IncludedChildUpdate: {"data": {"<child id>": {"bottle": 1, "in_nappies": 0, ...}}}
    changes = body(req).get("data") or {}
    with server.STORE.lock:
        for child_id, flags in changes.items():
            c = child_by_id(child_id)
            if c is None:
                return refuse("Child not found.")
            c["excluded"] = [s for s in SECTIONS if str(flags.get(s, 1)) in ("0", "false", "False")]
    save()
    return reply(message="Saved")


# --------------------------------------------------------------------------------------- departing children
# The leaving forms are the records parents sign too (parent_departures of seed_parent.json).

def departed_json(d):
    c = child_by_id(d["child_id"]) or {}
    out = {k: d.get(k, "") for k in ("admin_datetime", "sig_1_datetime", "sig_1_image", "sig_1_name",
                                     "sig_2_datetime", "sig_2_image", "sig_2_name", "date_leaving")}
    out.update(id=str(d["id"]), added=d.get("created", ""), chid=str(d["child_id"]), child_id=str(d["child_id"]), image=child_image(c),
               first_name=c.get("first_name", ""), last_name=c.get("last_name", ""),
               room=str(c.get("room_id", 0)), room_name=server.STORE.room_title(c.get("room_id", 0)),
               dob=c.get("birth", ""), admin_id=str(d.get("admin_id") or ""), admin_image=d.get("admin_image"),
               admin_name=d.get("admin_name", ""))
    return out


@task(O, "departed", "main")
@signed_in
def departed_list(req, user):
    groups = []
    for room in server.STORE.data["rooms"]:
        items = [departed_json(d) for d in records("parent_departures")
                 if (child_by_id(d["child_id"]) or {}).get("room_id") == room["id"]]
        if items:
            groups.append({"room": room_json(room), "children": items})
    return reply(groups)


@task(O, "departed", "view")
@signed_in
def departed_view(req, user):
    d = find("parent_departures", req.get("id"))
    taken = [num(x["child_id"]) for x in records("parent_departures")]
    if d is None:
        # A new form: only the children without one can be picked.
        return 200, {"result": result(True), "excluded_ids": taken}
    c = child_by_id(d["child_id"]) or {"parents": []}
    return 200, {"result": result(True), "data": departed_json(d), "child": child_json(c) if c.get("id") else None,
                 "parents": child_parents(c), "excluded_ids": taken}


@task(O, "departed", "add_Save")
@task(O, "departed", "update_save")
@signed_in
def departed_save(req, user):
    c = child_by_id(req.get("child_id"))
    if c is None or not req.get("date"):
        return refuse("Please choose a child and the leaving date.")
    with server.STORE.lock:
        if req.get("task") == "update_save":
            d = find("parent_departures", req.get("id"))
            if d is None:
                return refuse("Leaving form not found.")
        else:
            if any(str(x["child_id"]) == str(c["id"]) for x in records("parent_departures")):
                return refuse("This child already has a leaving form.")
            d = {"id": next_id("parent_departures"), "created": now(), "admin_id": user["id"]}
            records("parent_departures").append(d)
        d.update(child_id=c["id"], date_leaving=iso_date(req.get("date")))
    save()
    return reply(message="Leaving form saved")


@task(O, "departed", "delete")
@signed_in
def departed_delete(req, user):
    if not remove("parent_departures", req.get("id")):
        return refuse("Leaving form not found.")
    save()
    return reply(message="Leaving form deleted")


@task(O, "departed", "signature_save")
@signed_in
def departed_sign(req, user):
    # DepartedChildSignEntity: two parent signatures and the staff one, each a base64 canvas.
    data = body(req)
    d = find("parent_departures", data.get("id"))
    if d is None:
        return refuse("Leaving form not found.")
    with server.STORE.lock:
        for n, canvas, name, clear in ((1, "ctlSignature_data_canvas", "parent_1_name", "parent_1_sig_clear"),
                                       (2, "ctlSignature_data2_canvas", "parent_2_name", "parent_2_sig_clear")):
            if data.get(clear):
                d.update({"sig_%d_image" % n: "", "sig_%d_name" % n: "", "sig_%d_datetime" % n: ""})
            elif data.get(canvas):
                d.update({"sig_%d_image" % n: "images/sted/departed/%s_%d.png" % (d["id"], n),
                          "sig_%d_name" % n: data.get(name) or "", "sig_%d_datetime" % n: now()})
                server.keep_image(d["sig_%d_image" % n], decode64(data[canvas]))
        if data.get("ctlSignature_data3_canvas"):
            d.update(admin_id=user["id"], admin_name=data.get("admin_name") or staff_name(user["id"]),
                     admin_datetime=now(), admin_image="images/sted/departed/%s_admin.png" % d["id"])
            server.keep_image(d["admin_image"], decode64(data["ctlSignature_data3_canvas"]))
    save()
    return reply(message="Signatures saved")


# --------------------------------------------------------------------------------------- room moves, waiting list
# Both use the "waiting" controller: a move is a record {child_id, new_room, date}; a waiting child is a child with
# status "waiting" (seed.json's children), moved_to_active makes it active in its room.

def movement_json(m):
    c = child_by_id(m["child_id"]) or {"id": m["child_id"], "first_name": "", "last_name": ""}
    old_room = find("rooms", c.get("room_id"))
    new_room = find("rooms", m["new_room"])
    return {"id": str(m["id"]), "new_child": "1" if c.get("status") == "waiting" else "0", "date_change": m["date"],
            "child": child_json(c, isNew=c.get("status") == "waiting"),
            "oldRoom": {"id": old_room["id"], "title": old_room["title"]} if old_room else None,
            "newRoom": {"id": new_room["id"], "title": new_room["title"]} if new_room else None}


@task(O, "waiting", "main")
@signed_in
def moving_list(req, user):
    items = sorted(records("admin1_movements"), key=lambda m: m["date"])
    return reply([movement_json(m) for m in items])


@task(O, "waiting", "new_movement")
@signed_in
def moving_new(req, user):
    # The children that may be moved plus the rooms (keyed by id) with their capacity and head count.
    kids = [{"id": str(c["id"]), "childId": str(c["id"]), "first_name": c["first_name"], "last_name": c["last_name"],
             "image": child_image(c), "room_name": server.STORE.room_title(c.get("room_id", 0))}
            for c in children() if c.get("status", "active") in ("active", "waiting")]
    rooms = {str(r["id"]): {"id": str(r["id"]), "title": r["title"], "capacity": str(num(r.get("capacity"))),
                            "num_children": str(room_json(r)["childRoom"])} for r in server.STORE.data["rooms"]}
    return 200, {"result": result(True), "data": kids, "rooms": rooms}


@task(O, "waiting", "save_movement")
@task(O, "waiting", "edit_movement")
@signed_in
def moving_save(req, user):
    c = child_by_id(req.get("child"))
    if c is None or find("rooms", req.get("new_room")) is None or not req.get("date"):
        return refuse("Please choose a child, a room and a date.")
    with server.STORE.lock:
        if req.get("task") == "edit_movement":
            m = find("admin1_movements", req.get("id"))
            if m is None:
                return refuse("Room move not found.")
        else:
            m = {"id": next_id("admin1_movements")}
            records("admin1_movements").append(m)
        m.update(child_id=c["id"], new_room=num(req.get("new_room")), date=req.get("date"))
    save()
    return reply(message="Room move saved")


@task(O, "waiting", "delete")
@signed_in
def moving_delete(req, user):
    # The id is a room move; on the waiting list it is the waiting child itself.
    if remove("admin1_movements", req.get("id")):
        save()
        return reply(message="Deleted")
    c = child_by_id(req.get("id"))
    if c is None or c.get("status") != "waiting":
        return refuse("Record not found.")
    with server.STORE.lock:
        c["status"] = "deleted"
        c["deleted_on"] = now()
    save()
    return reply(message="Deleted")


@task(O, "waiting", "moved_to_active")
@signed_in
def moving_to_active(req, user):
    # A room move done now: the child goes to its new room (and off the waiting list).
    with server.STORE.lock:
        m = find("admin1_movements", req.get("id"))
        c = child_by_id(m["child_id"]) if m else child_by_id(req.get("id"))
        if c is None:
            return refuse("Record not found.")
        if m:
            c["room_id"] = m["new_room"]
            remove("admin1_movements", m["id"])
        c["status"] = "active"
        c.setdefault("starting", today())
    save()
    return reply(message="Moved")


def waiting_room(room_id):
    r = find("rooms", room_id)
    if r is None:
        return None
    j = room_json(r)
    return {"id": str(r["id"]), "title": r["title"], "from": str(j["from"]), "to": str(j["to"]),
            "ratio": str(j["ratio"]), "numChildren": str(j["childRoom"])}


@task(O, "waiting", "waiting")
@signed_in
def waiting_list(req, user):
    items = [{"id": str(c["id"]), "new_child": "1", "date_change": c.get("starting", ""),
              "newRoom": waiting_room(c.get("room_id")), "oldRoom": None, "child": full_child_json(c)}
             for c in children() if c.get("status") == "waiting"]
    return reply(items)


@task(O, "waiting", "viewChild")
@signed_in
def waiting_view(req, user):
    c = child_by_id(req.get("id"))
    if c is None:
        return refuse("Child not found.")
    return 200, {"result": result(True), "child": full_child_json(c), "parents": form_parents(c),
                 "data": child_profile_items(c)}


@task(O, "waiting", "addChild")
@task(O, "waiting", "editChild")
@signed_in
def waiting_save(req, user):
    if not (req.get("first_name") or "").strip() or not (req.get("last_name") or "").strip():
        return refuse("Please enter the child's first and last name.")
    with server.STORE.lock:
        if req.get("task") == "editChild":
            c = child_by_id(req.get("id"))
            if c is None:
                return refuse("Child not found.")
        else:
            c = {"id": max([x["id"] for x in children()] + [300]) + 1, "status": "waiting", "parents": []}
            children().append(c)
        child_from_form(req, c)
    save()
    return reply(message="Child saved")


# --------------------------------------------------------------------------------------- parental access
# Per child: its two parent/carer accounts (seed.json's parents, linked by child["parents"]) and, per account, the
# parent sections it may open (stored on the parent record as "access").

PARENT_SECTIONS = ("diaries", "progress", "observations", "nextsteps", "policies", "permissions", "gallery", "medical",
                   "register", "bookkeeping", "communicate", "meal_planning", "questionnaires", "nappies",
                   "short_term_planning", "contracts", "risk_assessments", "bottles", "sleeps", "notes", "calendar",
                   "livefeed", "suncream", "starting", "temperatures", "general_signature", "localauth")
# The grid reads Body temperature and General signatures as above but sends them under these names.
SENT_AS = {"temperatures": "child_temperatures", "general_signature": "child_general_signature"}


def child_parent_accounts(c):
    return [p for pid in c.get("parents", []) for p in server.STORE.data["parents"] if p["id"] == pid]


@task(O, "parent", "list_sted_parent")
@signed_in
def parental_access_list(req, user):
    items = []
    for c in children():
        if c.get("status", "active") != "active":
            continue
        open_accounts = [p for p in child_parent_accounts(c) if p.get("access", {}).get("status", "on") == "on"]
        access = "both" if len(open_accounts) >= 2 else "onlyone" if open_accounts else "none"
        siblings = [s["id"] for s in children() if s is not c and set(s.get("parents", [])) & set(c.get("parents", []))]
        items.append({"id": str(c["id"]), "first_name": c["first_name"], "last_name": c["last_name"],
                      "birth": c.get("birth", ""), "age_month": str(months_old(c.get("birth"))),
                      "image": child_image(c), "child_image": child_image(c),
                      "room": str(c.get("room_id", 0)), "rid": str(c.get("room_id", 0)),
                      "room_title": server.STORE.room_title(c.get("room_id", 0)),
                      "title": server.STORE.room_title(c.get("room_id", 0)), "parental_access": access,
                      "chid2": str(siblings[0]) if siblings else "0", "chid3": str(siblings[1]) if len(siblings) > 1 else "0"})
    return reply(items)


@task(O, "parent", "edit_sted_parent")
@signed_in
def parental_access_get(req, user):
    # Options: always two entries (parent/carer 1 and 2), the second blank when the child has one account.
    c = child_by_id(req.get("id"))
    if c is None:
        return refuse("Child not found.")
    accounts = child_parent_accounts(c)
    options = []
    for n in range(2):
        p = accounts[n] if n < len(accounts) else None
        access = (p or {}).get("access", {})
        inner = {s: access.get(s, "on" if p else "") for s in PARENT_SECTIONS if s not in ("livefeed", "localauth")}
        inner.update(livefeed=access.get("livefeed", "on" if p else ""), localAuth=access.get("localauth", ""),
                     status=access.get("status", "on" if p else ""), password="", password2="", checkbox="")
        options.append({"options": inner, "username": p["username"] if p else None,  # null: no second parent
                        "first_name": (p or {}).get("first_name", ""), "last_name": (p or {}).get("last_name", ""),
                        "email": (p or {}).get("email", ""), "current": ""})
    return reply(options)


@task(O, "parent", "save_sted_parent")
@signed_in
def parental_access_save(req, user):
    c = child_by_id(req.get("chid"))
    if c is None:
        return refuse("Child not found.")
    with server.STORE.lock:
        accounts = child_parent_accounts(c)
        for n in (1, 2):
            pre = "p%d_" % n
            username = (req.get(pre + "username") or "").strip()
            if not username:
                continue
            if req.get(pre + "password") != req.get(pre + "password2"):
                return refuse("The passwords of parent/carer %d do not match." % n)
            p = accounts[n - 1] if n <= len(accounts) else None
            other = server.STORE.user_by_name(username)
            if other is not None and other is not p:
                if other in server.STORE.data["parents"] and p is None:
                    p = other  # an existing parent account linked to this child as well
                else:
                    return refuse("The username %s is already taken." % username)
            if p is None:
                if not req.get(pre + "password"):
                    return refuse("Please enter a password for parent/carer %d." % n)
                p = {"id": max(u["id"] for u in server.STORE.users()) + 1, "acl": 4, "parent_number": n,
                     "image": "images/sted/admins/default.jpg"}
                server.STORE.data["parents"].append(p)
            p.update(username=username, first_name=req.get(pre + "first_name") or "",
                     last_name=req.get(pre + "last_name") or "", email=req.get(pre + "email") or "")
            if req.get(pre + "password"):
                p["password"] = req.get(pre + "password")
            # The grid sends only its ticked boxes: each of them (not the always hidden diary's) is kept on or off,
            # so a section is on by default only while the parent has no stored access.
            p["access"] = {s: "on" if req.get(pre + SENT_AS.get(s, s)) == "on" else "off"
                           for s in PARENT_SECTIONS if s != "diaries"}
            if req.get(pre + "status") == "on":
                p["access"]["status"] = "on"
            if p["id"] not in c["parents"]:
                c["parents"].append(p["id"])
            # Linked siblings share the parent accounts.
            for key in ("chid2", "chid3"):
                sibling = child_by_id(req.get(key)) if req.get(key) else None
                if sibling is not None and p["id"] not in sibling.setdefault("parents", []):
                    sibling["parents"].append(p["id"])
    save()
    return reply(message="Parental access saved")


# --------------------------------------------------------------------------------------- authorised collectors
# The collectors parents see and sign too (parent_collectors of seed_parent.json).

COLLECTOR_FIELDS = ("relationship", "signature", "parent_to_sign", "signature_image", "password", "photograpth_type",
                    "photograph", "authorisation", "agreement_required", "parent_1_signature", "parent_1_name",
                    "parent_1_datetime", "parent_2_signature", "parent_2_name", "parent_2_datetime", "details",
                    "notes", "upload_requested", "verified")


def collector_json(k):
    out = {f: str(k.get(f) or "") for f in COLLECTOR_FIELDS}
    out.update(id=str(k["id"]), child_id=str(k["child_id"]), first_name=k["first_name"], last_name=k["last_name"],
               date_added=k.get("created", "")[:10])
    return out


@task(O, "collections", "main")
@signed_in
def collectors_list(req, user):
    groups = []
    for room in server.STORE.data["rooms"]:
        kids = [child_json(c, collectors=[collector_json(k) for k in records("parent_collectors")
                                          if str(k["child_id"]) == str(c["id"])])
                for c in children() if c.get("room_id") == room["id"] and c.get("status", "active") == "active"]
        if kids:
            groups.append({"room": room_json(room), "children": kids})
    return reply(groups)


@task(O, "collections", "view")
@signed_in
def collectors_view(req, user):
    k = find("parent_collectors", req.get("id"))
    if k is None:
        return refuse("Authorised person not found.")
    return reply(collector_json(k), child=child_json(child_by_id(k["child_id"])))


@task(O, "collections", "add_collector")
@task(O, "collections", "update_collector")
@signed_in
def collectors_save(req, user):
    first, last = (req.get("first_name") or "").strip(), (req.get("last_name") or "").strip()
    c = child_by_id(req.get("child_id"))
    if not first or not last or c is None:
        return refuse("Please choose a child and enter the person's name.")
    with server.STORE.lock:
        if req.get("task") == "update_collector":
            k = find("parent_collectors", req.get("id"))
            if k is None:
                return refuse("Authorised person not found.")
        else:
            k = {"id": next_id("parent_collectors"), "created": now(), "verified": "0"}
            records("parent_collectors").append(k)
        k.update(child_id=c["id"], first_name=first, last_name=last, relationship=req.get("relationship") or "",
                 signature=req.get("signature") or k.get("signature", "0"),
                 parent_to_sign=req.get("sign_now") or k.get("parent_to_sign", ""),
                 password=req.get("password") or "", photograpth_type=req.get("photograph_type") or "",
                 authorisation=req.get("authorisation") or "", details=req.get("collection_details") or "",
                 notes=req.get("notes") or "",
                 agreement_required="1" if req.get("signature") == "1" else "0",
                 upload_requested="true" if req.get("photograph_type") == "parent" else k.get("upload_requested", ""))
        if req.get("imagedata"):
            k["photograph"] = "images/sted/collectors/photo_%s.jpg" % k["id"]
            server.keep_image(k["photograph"], decode64(req.get("imagedata")))
        if req.get("ctlSignature_data_canvas"):
            k["signature_image"] = "images/sted/collectors/signature_%s.png" % k["id"]
            server.keep_image(k["signature_image"], decode64(req.get("ctlSignature_data_canvas")))
    save()
    return reply(collector_json(k), message="Authorised person saved")


@task(O, "collections", "delete")
@signed_in
def collectors_delete(req, user):
    if not remove("parent_collectors", req.get("id")):
        return refuse("Authorised person not found.")
    save()
    return reply(message="Authorised person deleted")


# --------------------------------------------------------------------------------------- private messages
# PrivateMsgPresenter (loopj) reads the top-level "complete" and its payload under "result" (not a BaseResult).
# The dialogs are the ones parents see (parent_pm_dialogs of seed_parent.json): {id, title, staff_id, parent_id (the
# parent, or a second staff member), created, messages: [{id, user_id, content, datetime, read_by}]}.

def pm_answer(payload=None, ok=True, msg=""):
    out = {"complete": ok, "msg": msg}
    if payload is not None:
        out["result"] = payload
    return 200, out


def members(d):
    return [d["staff_id"], d["parent_id"]]


def pm_dialog(dialog_id, user):
    d = find("parent_pm_dialogs", dialog_id)
    return d if d is not None and user["id"] in members(d) else None


def pm_person(uid):
    u = server.STORE.user_by_id(uid) or {"first_name": "", "last_name": "", "image": ""}
    kids = [c for c in children() if uid in c.get("parents", [])]
    return {"uid": str(uid), "first_name": u["first_name"], "last_name": u["last_name"], "image": u.get("image", ""),
            "children": [{"first_name": c["first_name"], "last_name": c["last_name"]} for c in kids]}


def pm_message_json(m, user):
    author = server.STORE.user_by_id(m["user_id"]) or {"first_name": "", "last_name": "", "image": ""}
    return {"id": str(m["id"]), "content": m["content"], "datetime": m["datetime"].replace(" ", " at ", 1),
            "first_name": author["first_name"],
            "last_name": author["last_name"], "image": author.get("image", ""),
            "my": "true" if m["user_id"] == user["id"] else "false",
            "readed": "1" if len(m.get("read_by", [])) > 1 else "0"}


@task(O, "pm", "main")
@signed_in
def pm_main(req, user):
    # Keyed by correspondent: their name/children and the dialogs with them (newMsg "1" while one is unread).
    by_person = {}
    for d in records("parent_pm_dialogs"):
        if user["id"] not in members(d):
            continue
        other = next((m for m in members(d) if m != user["id"]), user["id"])
        entry = by_person.setdefault(str(other), {"id": str(other), "admin": pm_person(other), "rows": []})
        last = d["messages"][-1]["datetime"] if d["messages"] else d["created"]
        unread = any(user["id"] not in m.get("read_by", []) for m in d["messages"])
        entry["rows"].append({"id": str(d["id"]), "title": d["title"], "datetime": last, "newMsg": "1" if unread else "0"})
    for entry in by_person.values():
        entry["rows"].sort(key=lambda r: r["datetime"], reverse=True)
    return pm_answer(by_person)


@task(O, "pm", "viewDialog")
@signed_in
def pm_view(req, user):
    d = pm_dialog(req.get("id"), user)
    if d is None:
        return pm_answer(ok=False, msg="rejected")
    with server.STORE.lock:
        for m in d["messages"]:
            if user["id"] not in m.setdefault("read_by", []):
                m["read_by"].append(user["id"])
    save()
    messages = [dict(pm_message_json(m, user), title=d["title"]) for m in reversed(d["messages"])]
    return pm_answer({"messages": messages})


@task(O, "pm", "addMessage")
@signed_in
def pm_add(req, user):
    d = pm_dialog(req.get("id"), user)
    text = (req.get("content") or "").strip()
    if d is None:
        return pm_answer(ok=False, msg="rejected")
    if not text:
        return pm_answer(ok=False, msg="Please enter a message.")
    with server.STORE.lock:
        m = {"id": max([x["id"] for dd in records("parent_pm_dialogs") for x in dd["messages"]] + [0]) + 1,
             "user_id": user["id"], "content": text, "datetime": now(), "read_by": [user["id"]]}
        d["messages"].append(m)
    save()
    return pm_answer(pm_message_json(m, user))


def pm_message(req, user):
    for d in records("parent_pm_dialogs"):
        for m in d["messages"]:
            if str(m["id"]) == str(req.get("id")) and m["user_id"] == user["id"]:
                return d, m
    return None, None


@task(O, "pm", "editMessage")
@signed_in
def pm_edit(req, user):
    d, m = pm_message(req, user)
    if m is None or not (req.get("content") or "").strip():
        return pm_answer(ok=False, msg="Only your own messages can be changed.")
    with server.STORE.lock:
        m["content"] = req.get("content").strip()
    save()
    return pm_answer(pm_message_json(m, user))


@task(O, "pm", "deleteMessage")
@signed_in
def pm_delete_message(req, user):
    d, m = pm_message(req, user)
    if m is None:
        return pm_answer(ok=False, msg="Only your own messages can be deleted.")
    with server.STORE.lock:
        d["messages"].remove(m)
    save()
    return pm_answer()


@task(O, "pm", "deleteDialog")
@signed_in
def pm_delete_dialog(req, user):
    if pm_dialog(req.get("id"), user) is None or not remove("parent_pm_dialogs", req.get("id")):
        return pm_answer(ok=False, msg="rejected")
    save()
    return pm_answer()


@task(O, "pm", "newDialog")
@signed_in
def pm_new(req, user):
    rooms = []
    for room in server.STORE.data["rooms"]:
        parent_ids = []
        for c in children():
            if c.get("room_id") == room["id"] and c.get("status", "active") == "active":
                parent_ids += [p for p in c.get("parents", []) if p not in parent_ids]
        if parent_ids:
            rooms.append({"title": room["title"], "image": room.get("image", ""),
                          "parents": [pm_person(p) for p in parent_ids]})
    admins = [pm_person(s["id"]) for s in server.STORE.data["staff"] if s["id"] != user["id"]]
    return pm_answer({"rooms": rooms, "admins": admins})


@task(O, "pm", "createDialog")
@signed_in
def pm_create(req, user):
    other = server.STORE.user_by_id(req.get("id"))
    title, text = (req.get("title") or "").strip(), (req.get("content") or "").strip()
    if other is None or not title or not text:
        return pm_answer(ok=False, msg="Please choose a recipient and enter a title and a message.")
    with server.STORE.lock:
        d = {"id": next_id("parent_pm_dialogs"), "title": title, "staff_id": user["id"], "parent_id": other["id"],
             "created": now(), "messages": []}
        d["messages"].append({"id": max([x["id"] for dd in records("parent_pm_dialogs") for x in dd["messages"]] + [0])
                              + 1, "user_id": user["id"], "content": text, "datetime": now(), "read_by": [user["id"]]})
        records("parent_pm_dialogs").append(d)
    save()
    return pm_answer({"id": str(d["id"]), "title": title, "datetime": d["created"]})


# --------------------------------------------------------------------------------------- signatures-required tracker
# What parents still have to sign is what their diary lists (jobs_parent.diary_signatures over the same records);
# staff still have to sign the leaving forms without a staff signature.

def parent_signatures_due(c):
    try:
        import jobs_parent
    except ImportError:
        return []
    items = []
    for p in child_parent_accounts(c):
        for item in jobs_parent.diary_signatures(p):
            if str(item.get("childId")) == str(c["id"]):
                items.append(dict(item, firstName=p["first_name"], lastName=p["last_name"],
                                  value=jobs_parent.signature_value(item)))
    return items


def staff_signatures_due(c):
    import jobs_parent
    return [{"id": str(d["id"]), "childId": str(c["id"]), "type": "child_leaving",
             "heading": "Leaving on %s" % jobs_parent.shown_date(d["date_leaving"]), "datetime": d.get("created", "")}
            for d in records("parent_departures") if str(d["child_id"]) == str(c["id"]) and not d.get("admin_datetime")]


def signature_item(item, c):
    return {"type": item["type"], "id": num(item["id"]), "firstName": item.get("firstName"),
            "lastName": item.get("lastName"), "childId": c["id"], "heading": item.get("heading", ""),
            "text": item.get("text", "%s %s" % (c["first_name"], c["last_name"])), "title": item.get("heading", ""),
            "value": item.get("value", ""), "datetime": item.get("datetime", ""), "birth": c.get("birth", ""),
            "age": months_old(c.get("birth")), "image": child_image(c),
            "roomName": server.STORE.room_title(c.get("room_id", 0))}


@task(O, "signatures_required")
@signed_in
def signatures_overview(req, user):
    kids = []
    for c in children():
        if c.get("status", "active") != "active":
            continue
        kids.append(child_json(c, relationships={"signaturesRequiredMeta": {
            "amountFromAdmins": len(staff_signatures_due(c)), "amountFromParents": len(parent_signatures_due(c))}}))
    return reply({"children": kids, "rooms": [room_json(r) for r in server.STORE.data["rooms"]]})


@task(O, "signatures_required", "get_child")
@signed_in
def signatures_child(req, user):
    c = child_by_id(req.get("child_id"))
    if c is None:
        return refuse("Child not found.")
    room = find("rooms", c.get("room_id"))
    return reply({"child": child_json(c, relationships={"room": room_json(room) if room else None}),
                  "requiredSignaturesFromAdmins": [signature_item(i, c) for i in staff_signatures_due(c)],
                  "requiredSignaturesFromParents": [signature_item(i, c) for i in parent_signatures_due(c)]})


@task(O, "signatures_required", "get_meta")
@signed_in
def signatures_meta(req, user):
    # Parents share this route: they get their own children.
    active = [c for c in children() if c.get("status", "active") == "active"
              and (user["acl"] != 4 or user["id"] in c.get("parents", []))]
    return reply({"requiredSignaturesMeta": {"amountFromAdmins": sum(len(staff_signatures_due(c)) for c in active),
                                             "amountFromParents": sum(len(parent_signatures_due(c)) for c in active)}})


# --------------------------------------------------------------------------------------- administrators

ACL_TITLES = {1: "Manager", 2: "Practitioner", 3: "Assistant"}
STAFF_DETAILS = ("jobtitle", "dob", "address", "telephone", "mobile", "shifts", "wages", "medical", "emergency",
                 "training", "dbs")


def admin_json(s):
    room_id = s.get("room_id", 0)
    return {"id": s["id"], "uid": str(s["id"]), "username": s["username"], "acl": s["acl"],
            "acl_title": ACL_TITLES.get(s["acl"], ""), "first_name": s["first_name"], "last_name": s["last_name"],
            "email": s.get("email", ""), "image": s.get("image", ""), "room": room_id,
            "room_title": server.STORE.room_title(room_id) or None, "published": 1, "block": 0, "activate": 0,
            "confirm": True, "confirm_email": True, "position": 0, "pm": 1, "ordering": 0}


@task(O, "administrators", "list_administrators")
@signed_in
def admins_list(req, user):
    staff = sorted(server.STORE.data["staff"], key=lambda s: (s["first_name"], s["last_name"]))
    return reply([admin_json(s) for s in staff])


@task(O, "administrators", "get_administrator")
@signed_in
def admins_get(req, user):
    s = next((s for s in server.STORE.data["staff"] if str(s["id"]) == str(req.get("id"))), None)
    if s is None:
        return refuse("Administrator not found.")
    options = s.get("options") or dict(server.STORE.setting["admin_sections"], feed="on",
                                       startpage=server.STORE.setting["admin_start_page"])
    return reply(dict(admin_json(s), options=options, **{k: s.get(k, "") for k in STAFF_DETAILS}))


def admin_save(req, user, creating):
    data = body(req)
    username = (data.get("username") or "").strip()
    if not username or not (data.get("first_name") or "").strip() or not (data.get("last_name") or "").strip():
        return refuse("Please enter the name and the username.")
    if (data.get("password") or "") != (data.get("password2") or ""):
        return refuse("The passwords do not match.")
    with server.STORE.lock:
        s = None if creating else next((x for x in server.STORE.data["staff"] if str(x["id"]) == str(data.get("id"))), None)
        if not creating and s is None:
            return refuse("Administrator not found.")
        other = server.STORE.user_by_name(username)
        if other is not None and other is not s:
            return refuse("The username %s is already taken." % username)
        if creating:
            if not data.get("password"):
                return refuse("Please enter a password.")
            s = {"id": max(u["id"] for u in server.STORE.users()) + 1, "image": "images/sted/admins/default.jpg"}
            server.STORE.data["staff"].append(s)
        s.update(username=username, first_name=data["first_name"].strip(), last_name=data["last_name"].strip(),
                 email=data.get("email") or "", acl=num(data.get("acl"), 2) or 2, room_id=num(data.get("room")),
                 **{k: data.get(k) or "" for k in STAFF_DETAILS})
        s["dob"] = iso_date(s["dob"])
        if data.get("password"):
            s["password"] = data["password"]
        if data.get("options"):
            s["options"] = data["options"]
        if data.get("imagedata"):
            s["image"] = "images/sted/admins/%s.jpg" % s["id"]
            server.keep_image(s["image"], decode64(data["imagedata"]))
    save()
    return reply(admin_json(s), message="Administrator saved")


@task(O, "administrators", "add_administrators")
@signed_in
def admins_add(req, user):
    return admin_save(req, user, True)


@task(O, "administrators", "edit_administrators")
@signed_in
def admins_edit(req, user):
    return admin_save(req, user, False)


@task(O, "administrators", "delete_administrators")
@signed_in
def admins_delete(req, user):
    if str(req.get("id")) == str(user["id"]):
        return refuse("You cannot delete your own account.")
    with server.STORE.lock:
        before = len(server.STORE.data["staff"])
        server.STORE.data["staff"] = [s for s in server.STORE.data["staff"] if str(s["id"]) != str(req.get("id"))]
        if len(server.STORE.data["staff"]) == before:
            return refuse("Administrator not found.")
    save()
    return reply(message="Administrator deleted")


# --------------------------------------------------------------------------------------- progress (observations per child)
# A progress note: {id, child_id, item (AOL item key), text, type, createdAt, user_id, coels, by_parent};
# achieved items: admin1_achieved = [{child_id, item, date, user_id}].

def raw_list(req):
    return req.body if isinstance(req.body, list) else []


def achieved_of(child_id):
    return [a for a in records("admin1_achieved") if str(a["child_id"]) == str(child_id)]


def progress_child_json(c):
    room = find("rooms", c.get("room_id"))
    suggested = sum(1 for o in records("admin1_parent_observations") if str(o["child_id"]) == str(c["id"]))
    return child_json(c, relationships={"room": room_json(room) if room else None,
                                        "childProgressMeta": {"childId": str(c["id"]),
                                                              "countOfSuggestedByParents": suggested}})


@task(O, "progress", "children")
@signed_in
def progress_children(req, user):
    # Parents share this route: they get their own children.
    kids = [progress_child_json(c) for c in children() if c.get("status", "active") == "active"
            and (user["acl"] != 4 or user["id"] in c.get("parents", []))]
    return reply({"children": kids, "rooms": [room_json(r) for r in server.STORE.data["rooms"]]})


def path_of(item_key):
    parts = str(item_key).split(".")
    keys = ("stage", "type", "tab", "group", "divider", "item")
    if len(parts) != len(keys):  # the app sends the bare item key: its trail is in the app's areas of learning
        import jobs_parent
        trail = (jobs_parent.aol_paths().get(str(item_key)) or [()])[0]
        parts = list(trail) + [str(item_key)]
    path = dict(zip(keys, parts)) if len(parts) == len(keys) else {}
    path["item"] = str(item_key)
    return path


def note_out(n):
    # DateFormat reads a bare date (a time after it is not parsed); isAddedByParent is compared with "true".
    return {"id": str(n["id"]), "type": n.get("type", "observation"), "text": n["text"], "createdAt": n["createdAt"][:10],
            "isAddedByParent": "true" if n.get("by_parent") else "false", "coels": n.get("coels", [])}


def progress_media_count(kind, child_id, key):
    # The child's progress photos/videos (jobs_media's uploads, type newprogress) filed under the item.
    return str(sum(1 for m in records("admin2_" + kind) if str(m["chid"]) == str(child_id) and m.get("kind") == "progress"
                   and key in (m.get("progressItemsPaths") or [m.get("item")])))


@task(O, "progress", "child_progress")
@signed_in
def progress_child(req, user):
    c = child_by_id(req.get("child_id")) or (user if str(user["id"]) == str(req.get("child_id")) else None)
    if c is None:
        return refuse("Child not found.")
    return reply(child_progress(c, req.get("filter[stage]"), req.get("filter[type]")))


def child_progress(c, stage=None, kind=None, until=None):
    """ProgressManageModel: the child, its items with data and the staff; until (a date): its notes and marks until then."""
    items = {}
    for n in records("admin1_progress"):
        if str(n["child_id"]) == str(c["id"]) and (until is None or n["createdAt"][:10] <= until[:10]):
            items.setdefault(n["item"], {"notes": []})["notes"].append(n)
    for a in achieved_of(c["id"]):
        if until is None or str(a["date"])[:10] <= until[:10]:
            items.setdefault(a["item"], {"notes": []})["achieved"] = a
    for m in records("admin2_photos") + records("admin2_videos"):
        if str(m["chid"]) == str(c["id"]) and m.get("kind") == "progress":
            for key in m.get("progressItemsPaths") or [m.get("item")]:
                items.setdefault(key, {"notes": []})
    steps = records("admin1_next_steps")
    out = []
    for key, entry in items.items():
        path = path_of(key)
        if (stage and path.get("stage", stage) != stage) or (kind and path.get("type", kind) != kind):
            continue
        a = entry.get("achieved")
        out.append({"path": path,
                    "achievedAt": {"date": a["date"], "userId": a["user_id"], "userName": staff_name(a["user_id"])}
                    if a else None,
                    "countOfPhotographs": progress_media_count("photos", c["id"], key),
                    "countOfVideos": progress_media_count("videos", c["id"], key),
                    "countOfNextSteps": sum(1 for s in steps if str(s["child_id"]) == str(c["id"])
                                            and key in s.get("items", [])),
                    "countOfNotes": len(entry["notes"]),
                    "relationships": {"notes": [note_out(n) for n in entry["notes"]]}})
    users = [dict(child_json(s), relationships={"observationsMetaData": {}}) for s in server.STORE.data["staff"]]
    return {"child": progress_child_json(c), "progressItems": out, "users": users}


@task(O, "progress", "mark_achieved")
@signed_in
def progress_mark_achieved(req, user):
    # [{childId, progressItemsPaths, achievedAt}]: an empty achievedAt takes the mark off again.
    with server.STORE.lock:
        for entry in raw_list(req):
            for key in entry.get("progressItemsPaths") or []:
                server.STORE.data["admin1_achieved"] = [
                    a for a in records("admin1_achieved")
                    if not (str(a["child_id"]) == str(entry.get("childId")) and a["item"] == key)]
                if entry.get("achievedAt"):
                    records("admin1_achieved").append({"child_id": num(entry.get("childId")), "item": key,
                                                       "date": entry["achievedAt"], "user_id": user["id"]})
    save()
    return reply(message="Saved")


@task(O, "progress", "update_progress_notes")
@signed_in
def progress_update_notes(req, user):
    with server.STORE.lock:
        for entry in raw_list(req):
            n = find("admin1_progress", entry.get("id"))
            if n is None:
                return refuse("Observation not found.")
            n.update(text=entry.get("text") or n["text"], createdAt=entry.get("createdAt") or n["createdAt"])
    save()
    return reply(message="Saved")


@task(O, "progress", "delete_progress_notes")
@signed_in
def progress_delete_notes(req, user):
    ids = {str(i) for i in raw_list(req)}
    with server.STORE.lock:
        server.STORE.data["admin1_progress"] = [n for n in records("admin1_progress") if str(n["id"]) not in ids]
    save()
    return reply(message="Deleted")


@task(O, "progress", "delete_coels")
@signed_in
def progress_delete_coels(req, user):
    n = find("admin1_progress", req.get("id"))
    if n is None:
        return refuse("Observation not found.")
    # Retrofit sends the list as repeated coels= values; the server keeps the last, so a comma list is split too.
    gone = set(str(req.get("coels") or "").split(","))
    with server.STORE.lock:
        n["coels"] = [c for c in n.get("coels", []) if c not in gone]
    save()
    return reply(message="Deleted")


# --------------------------------------------------------------------------------------- observations parents submit
# Parents send them with save_observations; staff approve them (save_observations turns them into progress
# notes of the child) or delete them.

def parent_obs_json(o):
    return {"id": str(o["id"]), "childId": o["child_id"], "userId": o["user_id"],
            "userName": staff_name(o["user_id"]), "type": o.get("type", "observation"), "text": o["text"],
            "createdAt": o["createdAt"], "progressItemsPaths": o.get("items", [])}


@task(O, "parent_observations", "child_observations")
@signed_in
def parent_obs_list(req, user):
    c = child_by_id(req.get("child_id"))
    if c is None:
        return refuse("Child not found.")
    items = [parent_obs_json(o) for o in records("admin1_parent_observations") if str(o["child_id"]) == str(c["id"])
             and (user["acl"] != 4 or o["user_id"] == user["id"])]
    room = find("rooms", c.get("room_id"))
    authors = {o["userId"] for o in items}
    users = [dict(user_json(u), relationships={"observationsMetaData": {
        "userId": str(u["id"]), "amount": str(sum(1 for o in items if o["userId"] == u["id"]))}})
             for u in server.STORE.users() if u["id"] in authors]
    return reply({"child": child_json(c, relationships={"room": room_json(room) if room else None}),
                  "users": users, "listObservations": items})


@task(O, "parent_observations", "save_observations")
@signed_in
def parent_obs_save(req, user):
    with server.STORE.lock:
        for entry in raw_list(req):
            o = find("admin1_parent_observations", entry.get("id")) if entry.get("id") else None
            if user["acl"] == 4:
                if o is None:
                    o = {"id": next_id("admin1_parent_observations"), "user_id": user["id"], "createdAt": now()}
                    records("admin1_parent_observations").append(o)
                o.update(child_id=num(entry.get("childId")), text=entry.get("text") or "",
                         type=entry.get("type") or "observation", items=entry.get("progressItemsPaths") or [])
                continue
            # Staff approve: the (possibly edited) observation joins the child's progress.
            child_id = num(entry.get("childId") or (o or {}).get("child_id"))
            for key in entry.get("progressItemsPaths") or (o or {}).get("items") or [""]:
                records("admin1_progress").append({
                    "id": next_id("admin1_progress"), "child_id": child_id, "item": key,
                    "text": entry.get("text") or (o or {}).get("text", ""), "type": entry.get("type") or "observation",
                    "createdAt": entry.get("createdAt") or now(), "user_id": (o or {}).get("user_id", user["id"]),
                    "by_parent": True, "coels": []})
            if o is not None:
                remove("admin1_parent_observations", o["id"])
    save()
    return reply(message="Saved")


@task(O, "parent_observations", "delete_observations")
@signed_in
def parent_obs_delete(req, user):
    ids = {str(i) for i in raw_list(req)}
    with server.STORE.lock:
        server.STORE.data["admin1_parent_observations"] = [
            o for o in records("admin1_parent_observations")
            if str(o["id"]) not in ids or (user["acl"] == 4 and o["user_id"] != user["id"])]
    save()
    return reply(message="Deleted")


# --------------------------------------------------------------------------------------- pending (draft) observations
# A draft: {id, user_id, text, type, date, isPending, children, items, achieved, coels, images}; approving one
# (isPending false) files it as progress notes of each child.

def pending_image(m):
    # ObservationImage: a photo uploaded for the draft (photo_uploader, type obs) in admin2_photos.
    base = "images/sted/gallery/%s/" % m["chid"]
    return {"id": str(m["id"]), "title": m.get("title", ""), "description": m.get("imagedesc", ""),
            "fileName": m["image"], "datetime": m["datetime"], "duplicated": [],
            "path": {"path": base, "resized": base + "resized/", "thumb": base + "thumb/"}}


def pending_json(p):
    kids = [child_by_id(i) for i in p.get("children", [])]
    kids = [k for k in kids if k]
    return {"id": str(p["id"]), "userId": p["user_id"], "text": p["text"], "type": p["type"], "date": p["date"],
            "isPending": p.get("isPending", True), "coels": p.get("coels", []),
            "aolPaths": [path_of(k) for k in p.get("items", [])], "achievedProgressItemsKeys": p.get("achieved", []),
            "imagesIds": [str(i) for i in p.get("images", [])],
            "selectedChildrenIds": [str(k["id"]) for k in kids],
            "selectedChildrenNames": ["%s %s" % (k["first_name"], k["last_name"]) for k in kids],
            "relationships": {"children": [child_json(k) for k in kids],
                              "images": [pending_image(m) for m in (find("admin2_photos", i) for i in p.get("images", []))
                                         if m]}}


@task(O, "pending_observations", "users")
@signed_in
def pending_users(req, user):
    users = []
    for s in server.STORE.data["staff"]:
        mine = [p for p in records("admin1_pending_observations") if p["user_id"] == s["id"]]
        users.append(dict(child_json(s), acl=s["acl"], relationships={"observationsMetaData": {
            "userId": str(s["id"]), "amount": str(len(mine)),
            "approvalRequired": str(sum(1 for p in mine if not p.get("isPending", True)))}}))
    return reply({"users": users})


@task(O, "pending_observations", "user_pending_observations")
@signed_in
def pending_of_user(req, user):
    items = [pending_json(p) for p in records("admin1_pending_observations") if str(p["user_id"]) == str(req.get("user_id"))]
    return reply({"listObservations": items})


@task(O, "pending_observations", "save_observations")
@signed_in
def pending_save(req, user):
    with server.STORE.lock:
        for entry in raw_list(req):
            p = find("admin1_pending_observations", entry.get("id")) if entry.get("id") else None
            if p is None:
                p = {"id": next_id("admin1_pending_observations"), "user_id": num(entry.get("userId")) or user["id"]}
                records("admin1_pending_observations").append(p)
            p.update(text=entry.get("text") or "", type=entry.get("type") or "observation",
                     date=entry.get("date") or now(), isPending=bool(entry.get("isPending")),
                     children=[num(i) for i in entry.get("childrenIds") or []],
                     items=entry.get("progressItemsPaths") or [], achieved=entry.get("achievedProgressItemsKeys") or [],
                     coels=entry.get("coels") or [], images=entry.get("imagesIds") or [])
            if not p["isPending"] and user["acl"] in (1, "1"):
                # A manager's save approves the draft: it becomes each child's progress, its photos the outcomes'.
                for child_id in p["children"]:
                    for key in p["items"] or [""]:
                        records("admin1_progress").append({
                            "id": next_id("admin1_progress"), "child_id": child_id, "item": key, "text": named(p["text"], child_id),
                            "type": p["type"], "createdAt": p["date"], "user_id": p["user_id"], "coels": p["coels"]})
                    for key in p["achieved"]:
                        records("admin1_achieved").append({"child_id": child_id, "item": key, "date": p["date"][:10],
                                                           "user_id": user["id"]})
                    for m in filter(None, (find("admin2_photos", i) for i in p["images"])):
                        records("admin2_photos").append(dict(m, id=next_id("admin2_photos"), chid=child_id, kind="progress",
                                                             item=(p["items"] or [""])[0], progressItemsPaths=p["items"]))
                for i in p["images"]:
                    remove("admin2_photos", i)
                remove("admin1_pending_observations", p["id"])
    save()
    return reply(message="Saved")


@task(O, "pending_observations", "delete_observations")
@signed_in
def pending_delete(req, user):
    ids = {str(i) for i in raw_list(req)}
    with server.STORE.lock:
        server.STORE.data["admin1_pending_observations"] = [
            p for p in records("admin1_pending_observations") if str(p["id"]) not in ids]
    save()
    return reply(message="Deleted")


# --------------------------------------------------------------------------------------- next steps, parents' proposals
# A next step: {id, child_id, text, date, items: [AOL item keys], by_parent, notes: [{id, item, text, isCompleted,
# completedAt, coels}]} - one note per item, completed one by one (complete_next_steps_notes).

def step_notes(step):
    return [{"id": n["id"], "nextStepId": step["id"], "childId": step["child_id"], "text": n.get("text") or "",
             "isCompleted": bool(n.get("isCompleted")), "completedAt": n.get("completedAt") or "",
             "coels": n.get("coels", []), "progressItemPath": path_of(n["item"])} for n in step["notes"]]


def step_json(step):
    c = child_by_id(step["child_id"]) or {}
    room = find("rooms", c.get("room_id"))
    done = bool(step["notes"]) and all(n.get("isCompleted") for n in step["notes"])
    return {"id": step["id"], "childId": step["child_id"], "text": step["text"], "date": step["date"],
            "isAddedByParent": bool(step.get("by_parent")), "isDeleted": False, "isCompleted": done,
            "completedAt": max((n.get("completedAt") or "" for n in step["notes"]), default="") if done else "",
            "relationships": {"notes": step_notes(step),
                              "child": child_json(c, relationships={"room": room_json(room) if room else None})
                              if c else None}}


def child_with_room(c):
    room = find("rooms", c.get("room_id"))
    return child_json(c, relationships={"room": room_json(room) if room else None})


@task(O, "next_steps", "children")
@signed_in
def next_steps_children(req, user):
    kids = []
    for c in children():
        if c.get("status", "active") != "active" or (user["acl"] == 4 and user["id"] not in c.get("parents", [])):
            continue
        steps = [step_json(s) for s in records("admin1_next_steps") if str(s["child_id"]) == str(c["id"])]
        pending = sum(1 for p in records("admin1_pending_next_steps") if str(p["child_id"]) == str(c["id"]))
        kids.append(child_json(c, relationships={"childNextStepsMeta": {
            "child_id": str(c["id"]), "countOfAvailable": str(len(steps)),
            "countOfActive": str(sum(1 for s in steps if not s["isCompleted"])), "countOfPending": str(pending)}}))
    return reply({"children": kids, "rooms": [room_json(r) for r in server.STORE.data["rooms"]]})


@task(O, "next_steps", "child_next_steps")
@signed_in
def next_steps_of_child(req, user):
    c = child_by_id(req.get("child_id"))
    if c is None:
        return refuse("Child not found.")
    steps = [step_json(s) for s in records("admin1_next_steps") if str(s["child_id"]) == str(c["id"])]
    return reply({"child": child_with_room(c), "nextSteps": steps})


@task(O, "next_steps", "get_next_step")
@signed_in
def next_steps_get(req, user):
    step = find("admin1_next_steps", req.get("id"))
    if step is None:
        return refuse("Next step not found.")
    return reply({"nextStep": step_json(step)})


def named(text, child_id):
    """The text with the child's first name in place of the placeholder that next step samples and the observation
    form's name button write."""
    c = child_by_id(child_id)
    return text.replace("childsname", c["first_name"]) if c else text


def add_next_step(child_id, text, date, items, by_parent=False):
    step = {"id": next_id("admin1_next_steps"), "child_id": num(child_id), "text": named(text, child_id), "date": date,
            "items": items, "by_parent": by_parent, "notes": []}
    step["notes"] = [{"id": step["id"] * 1000 + i, "item": key} for i, key in enumerate(items, 1)]
    records("admin1_next_steps").append(step)
    return step


@task(O, "next_steps", "create_next_steps")
@signed_in
def next_steps_create(req, user):
    entries = raw_list(req)
    if not entries or not all((e.get("text") or "").strip() and e.get("childrenIds") for e in entries):
        return refuse("Please choose the children and describe the next step.")
    with server.STORE.lock:
        for e in entries:
            for child_id in e["childrenIds"]:
                add_next_step(child_id, e["text"].strip(), e.get("date") or today(), e.get("progressItemsPaths") or [])
    save()
    return reply(message="Next step saved")


@task(O, "next_steps", "update_next_steps")
@signed_in
def next_steps_update(req, user):
    with server.STORE.lock:
        for e in raw_list(req):
            step = find("admin1_next_steps", e.get("id"))
            if step is None:
                return refuse("Next step not found.")
            step.update(text=e.get("text") or step["text"], date=e.get("date") or step["date"])
            if e.get("progressItemsPaths") is not None:
                old = {n["item"]: n for n in step["notes"]}
                step["items"] = e["progressItemsPaths"]
                step["notes"] = [old.get(key) or {"id": step["id"] * 1000 + len(old) + i, "item": key}
                                 for i, key in enumerate(step["items"], 1)]
    save()
    return reply(message="Next step saved")


@task(O, "next_steps", "delete_next_steps")
@signed_in
def next_steps_delete(req, user):
    ids = {str(i) for i in raw_list(req)}
    with server.STORE.lock:
        server.STORE.data["admin1_next_steps"] = [s for s in records("admin1_next_steps") if str(s["id"]) not in ids]
    save()
    return reply(message="Deleted")


@task(O, "next_steps", "complete_next_steps_notes")
@signed_in
def next_steps_complete(req, user):
    # EditableNextStepItem per note: its text, completed flag/date and the COEL keys. A pending note sent not completed
    # with a text was ticked with "Add as an observation": the text is also the child's observation of the note's
    # outcome (as a draft's approval files it); an achieved note sent not completed is only taken back.
    with server.STORE.lock:
        for e in raw_list(req):
            step, note = next(((s, n) for s in records("admin1_next_steps") for n in s["notes"]
                               if str(n["id"]) == str(e.get("id"))), (None, None))
            if note is None:
                return refuse("Next step not found.")
            if not note.get("isCompleted") and not e.get("isCompleted") and (e.get("text") or "").strip():
                records("admin1_progress").append({
                    "id": next_id("admin1_progress"), "child_id": step["child_id"], "item": note["item"],
                    "text": named(e["text"], step["child_id"]), "type": "observation",
                    "createdAt": e.get("completedAt") or today(), "user_id": user["id"], "coels": e.get("coels") or []})
            note.update(text=e.get("text") or "", isCompleted=bool(e.get("isCompleted")),
                        completedAt=(e.get("completedAt") or today()) if e.get("isCompleted") else "",
                        coels=e.get("coels") or [])
    save()
    return reply(message="Saved")


@task(O, "pending_next_steps", "child_pending_next_steps")
@signed_in
def pending_steps_of_child(req, user):
    c = child_by_id(req.get("child_id"))
    if c is None:
        return refuse("Child not found.")
    items = [{"id": str(p["id"]), "childId": str(p["child_id"]), "text": p["text"], "date": p["date"],
              "progressItemsPaths": p.get("items", [])}
             for p in records("admin1_pending_next_steps") if str(p["child_id"]) == str(c["id"])]
    return reply({"child": child_with_room(c), "pendingNextSteps": items})


@task(O, "pending_next_steps", "save_pending_next_steps")
@signed_in
def pending_steps_save(req, user):
    # A parent proposes (stored as pending); staff saving one approve it into a next step.
    with server.STORE.lock:
        for e in raw_list(req):
            if not (e.get("text") or "").strip() or child_by_id(e.get("childId")) is None:
                return refuse("Please choose the child and describe the next step.")
            p = find("admin1_pending_next_steps", e.get("id")) if e.get("id") else None
            if user["acl"] == 4:
                if p is None:
                    p = {"id": next_id("admin1_pending_next_steps"), "user_id": user["id"]}
                    records("admin1_pending_next_steps").append(p)
                p.update(child_id=num(e["childId"]), text=e["text"].strip(), date=e.get("date") or today(),
                         items=e.get("progressItemsPaths") or [])
            else:
                add_next_step(e["childId"], e["text"].strip(), e.get("date") or today(),
                              e.get("progressItemsPaths") or [], by_parent=True)
                if p is not None:
                    remove("admin1_pending_next_steps", p["id"])
    save()
    return reply(message="Saved")


@task(O, "pending_next_steps", "delete_pending_next_steps")
@signed_in
def pending_steps_delete(req, user):
    ids = {str(i) for i in raw_list(req)}
    with server.STORE.lock:
        server.STORE.data["admin1_pending_next_steps"] = [
            p for p in records("admin1_pending_next_steps") if str(p["id"]) not in ids]
    save()
    return reply(message="Deleted")
