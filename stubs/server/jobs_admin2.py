"""Tasks of the admin jobs (checkpoints, medical, register, accounts, legal, galleries, settings).

Records of their own live in STORE.data under "admin2_*" keys (seed_admin2.json); children, rooms, staff and
parents are seed.json's, reused by id.
"""

import datetime
import functools
import hashlib
import importlib
import json as _json

import server
from server import task, reply, refuse, result, signed_in

O = "com_sted_mobile"
P = "com_sted_parent_mobile"


# --------------------------------------------------------------------------------------- helpers

def records(name):
    """The stored list admin2_<name> (made empty when absent)."""
    return server.STORE.data.setdefault("admin2_" + name, [])


def next_id(items, start=1):
    return max([int(i["id"]) for i in items] + [start - 1]) + 1


def find(items, record_id):
    return next((i for i in items if str(i["id"]) == str(record_id)), None)


def remove(items, record_id):
    """Deletes the record with that id; True when there was one."""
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


def today():
    return datetime.date.today().isoformat()


def as_int(value, default=0):
    try:
        return int(value)
    except (TypeError, ValueError):
        return default


def children():
    return server.STORE.data["children"]


def child_by_id(child_id):
    return find(children(), child_id)


def rooms():
    return server.STORE.data["rooms"]


def room_json(room):
    """BaseRoom."""
    return {"id": room["id"], "title": room["title"], "image": room.get("image", ""),
            "capacity": room.get("capacity", 0), "ratio": room.get("ratio", 0)}


def child_json(child, **extra):
    """BaseChild (first_name/last_name/birth/room_id are among its names; roomTitle once only)."""
    data = {"id": child["id"], "firstName": child["first_name"], "lastName": child["last_name"],
            "image": child.get("image", ""), "birth": child["birth"], "gender": child.get("gender", ""),
            "roomId": child["room_id"], "roomTitle": server.STORE.room_title(child["room_id"]),
            "isActive": child.get("status") == "active"}
    data.update(extra)
    return data


def user_name(user):
    return ("%s %s" % (user["first_name"], user["last_name"])) if user else ""


def staff_json(user):
    """Admin / BaseUser."""
    return {"id": user["id"], "firstName": user["first_name"], "lastName": user["last_name"],
            "image": user.get("image", ""), "email": user.get("email", ""), "acl": user["acl"],
            "roomId": user.get("room_id", 0), "roomTitle": server.STORE.room_title(user.get("room_id", 0))}


# --------------------------------------------------------------------------------------- checkpoints / snapshots

@task(O, "checkpoints")
@signed_in
def checkpoints_overview(req, user):
    # CheckpointsOverviewData: children, rooms, snapshots, statuses (childId + AchievementStatus).
    snapshots = records("snapshots")
    active = [c for c in children() if c.get("status") == "active"
              and (user["acl"] != 4 or user["id"] in c.get("parents", []))]
    statuses = [{"childId": c["id"],
                 "status": "complete" if any(s["childId"] == c["id"] for s in snapshots) else "none"}
                for c in active]
    return reply({"children": [child_json(c, ageInMonths=age_months(c["birth"])) for c in active], "rooms": [room_json(r) for r in rooms()],
                  "snapshots": snapshots, "statuses": statuses})


@task(O, "checkpoints", "create_snapshot")
@signed_in
def checkpoints_create(req, user):
    child = child_by_id(req.get("childId"))
    if child is None:
        return refuse("Unknown child.")
    snapshots = records("snapshots")
    with server.STORE.lock:
        snapshots.append({"id": next_id(snapshots), "childId": child["id"], "title": req.get("title") or "",
                          "createdAt": now(), "note": req.get("note") or ""})
    save()
    return reply(message="Snapshot created")


@task(O, "checkpoints", "get_snapshot")
@signed_in
def checkpoints_snapshot(req, user):
    # SnapshotResponseModel: the snapshot, and its child's progress (notes, achieved items) as it stood when it was taken.
    s = find(records("snapshots"), req.get("id"))
    child = child_by_id(s["childId"]) if s else None
    if child is None or (user["acl"] == 4 and user["id"] not in child.get("parents", [])):
        return refuse("Unknown snapshot.")
    import jobs_admin1
    return reply(dict(jobs_admin1.child_progress(child, until=s["createdAt"]), snapshot=s))


@task(O, "checkpoints", "delete_snapshot")
@signed_in
def checkpoints_delete(req, user):
    if not remove(records("snapshots"), req.get("id")):
        return refuse("Unknown snapshot.")
    return reply(message="Snapshot deleted")


# --------------------------------------------------------------------------------------- medical
# The medical screens are loopj handlers that read a top-level "complete" (some result.complete too).

FORM_KEYS = ("option", "controller", "task", "access_token")


def done(**payload):
    body = {"complete": True, "result": result(True)}
    body.update(payload)
    return 200, body


def not_done(message):
    return 200, {"complete": False, "result": result(False, message), "message": message}


def form_fields(req):
    """Everything the form sent but the routing and the token."""
    return {k: v for k, v in req.params.items() if k not in FORM_KEYS}


def child_fields(child_id):
    """The child columns the medical rows carry (chid, names, room, photograph)."""
    child = child_by_id(child_id) or {"id": child_id, "first_name": "", "last_name": "", "birth": "", "room_id": 0}
    return {"chid": str(child["id"]), "first_name": child["first_name"], "last_name": child["last_name"],
            "room_id": str(child["room_id"]), "room_title": server.STORE.room_title(child["room_id"]),
            "image": child.get("image", ""), "birth": child["birth"]}


def age_months(birth):
    try:
        born = datetime.date.fromisoformat(birth)
    except (TypeError, ValueError):
        return 0
    t = datetime.date.today()
    return (t.year - born.year) * 12 + t.month - born.month - (1 if t.day < born.day else 0)


def med_forms(kind=None, child_id=None):
    return [f for f in records("medication_forms")
            if (kind is None or f["kind"] == kind) and (child_id is None or str(f["chid"]) == str(child_id))]


def accidents_of(child_id=None):
    return [a for a in records("accidents") if child_id is None or str(a["chid"]) == str(child_id)]


def concerns_of(child_id=None):
    return [c for c in records("concerns") if child_id is None or str(c["chid"]) == str(child_id)]


def last_dose(form):
    """"dd.MM.yyyy @ HH:mm" of the last dose given (the rows parse it so), None without doses."""
    if not form["doses"]:
        return None
    dose = form["doses"][-1]
    return "%s @ %s" % (".".join(reversed(dose["date"][:10].split("-"))), dose.get("time") or "00:00")


def form_row(form):
    """AMICs.Medication / ShortMeds.ShortMedItem."""
    row = {"id": str(form["id"]), "date": form.get("start_date") or form["created"][:10],
           "name": form.get("name", ""), "status": form["status"], "signed": form["signed"],
           "Last_Dose": last_dose(form),
           "cangive_dose": "1" if form["status"] == "active" else "0",
           "doses": str(len(form["doses"])), "reason": form.get("reason", "")}
    row.update(child_fields(form["chid"]))
    return row


def accident_row(acc):
    """AMICs.Accident / Accident.AccidentItem (signed as "0"/"1" here)."""
    row = {"id": str(acc["id"]), "title": acc.get("title", ""), "date": acc.get("date", ""),
           "signed": "1" if acc["signatures"] else "0", "status": acc["status"],
           "description": acc.get("description", ""), "record": acc.get("record", ""),
           "created_by": acc.get("created_by", ""), "can_edit": "1"}
    row.update(child_fields(acc["chid"]))
    return row


def concern_row(con):
    row = {"id": str(con["id"]), "title": con["title"], "description": con["description"],
           "created_by": con["created_by"], "date": con["date"]}
    row.update(child_fields(con["chid"]))
    return row


def medication_state(child_id):
    """active / pending / complete over the child's forms (None without forms)."""
    states = {f["status"] for f in med_forms(child_id=child_id)}
    for state in ("active", "pending", "complete"):
        if state in states:
            return state
    return None


def vaccinations_due(child):
    """The plan's vaccinations the child is old enough for and has not had."""
    given = {str(g["vaccination_id"]) for g in records("child_vaccinations") if str(g["chid"]) == str(child["id"])}
    weeks = age_months(child["birth"]) * 52 // 12
    return [v for v in records("vaccinations")
            if str(v["id"]) not in given and as_int(v.get("from_weeks")) <= weeks
            and v.get("gender") in (None, "", "all", "both", "2", child.get("gender"))]


def vaccination_state(child):
    return "overdue" if vaccinations_due(child) else "ok"


def child_vaccination_rows(child):
    """StatusVaccinationModelsDto.VaccinationModelItemDto: the plan, with the child's given one as vaccine."""
    given = {str(g["vaccination_id"]): g for g in records("child_vaccinations") if str(g["chid"]) == str(child["id"])}
    rows = []
    for v in records("vaccinations"):
        g = given.get(str(v["id"]))
        rows.append({"id": str(v["id"]), "name": v["name"], "prevents": v.get("prevents", ""),
                     "from_weeks": str(v.get("from_weeks", 0)), "from_text": v.get("from_text", ""),
                     "vaccine": {"date_added": g["date"], "before_setting": g["before_setting"]} if g else None})
    return rows


@task(O, "medical", "main")
@signed_in
def medical_main(req, user):
    # MedicalViewItem.MedicationOverview: one row per active child.
    rows = []
    for c in children():
        if c.get("status") != "active":
            continue
        # as dates: the forms send dd.mm.yyyy, the seed holds yyyy-mm-dd
        accidents = sorted((a["date"] for a in accidents_of(c["id"]) if a.get("date")),
                           key=lambda d: "-".join(reversed(d[:10].split("."))))
        forms = med_forms(child_id=c["id"])
        rows.append({"id": str(c["id"]), "first_name": c["first_name"], "last_name": c["last_name"],
                     "room_id": str(c["room_id"]), "room_title": server.STORE.room_title(c["room_id"]),
                     "birth": c["birth"], "age_in_months": str(age_months(c["birth"])),
                     "vaccinations_status": vaccination_state(c), "photograph": c.get("image", ""),
                     "concerns": str(len(concerns_of(c["id"]))), "medication": medication_state(c["id"]),
                     "last_accident": accidents[-1] if accidents else None,
                     "signed": "0" if any(f["signed"] == "0" for f in forms) else "1"})
    return done(MedicationOverview=rows)


@task(O, "medical", "individual")
@signed_in
def medical_individual(req, user):
    # AMICs.AMICList: the child's accidents, short/long forms, vaccinations and concerns.
    child = child_by_id(req.get("chid"))
    if child is None:
        return not_done("Unknown child.")
    info = child_fields(child["id"])
    info.update(id=str(child["id"]), age_month=str(age_months(child["birth"])))
    return done(AMICList={
        "child_info": info,
        "accident": [accident_row(a) for a in accidents_of(child["id"])],
        "shortmedication": [form_row(f) for f in med_forms("short", child["id"])],
        "longmedication": [form_row(f) for f in med_forms("long", child["id"])],
        "vaccinations": child_vaccination_rows(child),
        "concerns": [concern_row(c) for c in concerns_of(child["id"])]})


@task(O, "medical", "medicalUserList")
@signed_in
def medical_user_list(req, user):
    # MedUsersList.userlist: the staff who may give a dose and the child's parents.
    child = child_by_id(req.get("chid"))
    people = server.STORE.data["staff"] + [p for p in server.STORE.data["parents"]
                                           if child and p["id"] in child.get("parents", [])]
    return done(userlist=[{"uid": str(u["id"]), "first_name": u["first_name"], "last_name": u["last_name"],
                           "acl": str(u["acl"])} for u in people])


# Medication forms (short / long term)

@task(O, "medical", "shortall")
@signed_in
def medical_short_all(req, user):
    return done(short=[form_row(f) for f in med_forms("short")])


@task(O, "medical", "longall")
@signed_in
def medical_long_all(req, user):
    return done(long=[form_row(f) for f in med_forms("long")])


def save_form(req, user, kind):
    fields = form_fields(req)
    forms = records("medication_forms")
    with server.STORE.lock:
        form = find(forms, fields.get("id")) if fields.get("id") else None
        if form is None:
            form = {"id": next_id(forms), "kind": kind, "status": "pending", "signed": "0", "doses": [],
                    "signatures": [], "signatures_complete": [], "created": now(), "created_by": user_name(user)}
            forms.append(form)
            if str(fields.get("dosage_given", "")).lower() == "yes":
                # MedicationPrviousDose's dose given before the record: its first dose
                form["doses"].append(dose_json({"given_by_who": fields.get("given_by"), "date": fields.get("date"),
                                                "time": fields.get("time"),
                                                "dosage_given": fields.get("dosage_given_description"),
                                                "additional_notes": fields.get("additional_notes")},
                                               user, next_id(all_doses())))
        fields.pop("id", None)
        form.update(fields)
    save()
    return form


def form_refused(req):
    """A new form needs a known child; an edit needs a known form."""
    if req.get("id"):
        return None if find(records("medication_forms"), req.get("id")) else not_done("Unknown medication form.")
    return None if child_by_id(req.get("chid")) else not_done("Choose a child.")


@task(O, "medical", "short")
@signed_in
def medical_short_save(req, user):
    refused = form_refused(req)
    return refused or done(id=str(save_form(req, user, "short")["id"]))


@task(O, "medical", "long")
@signed_in
def medical_long_save(req, user):
    refused = form_refused(req)
    return refused or done(id=str(save_form(req, user, "long")["id"]))


def form_view(form):
    """Doses.ShortView."""
    med = {k: v for k, v in form.items() if k not in ("doses", "signatures", "signatures_complete")}
    med.update(child_fields(form["chid"]))
    med["age_month"] = str(age_months(med["birth"]))
    med["signed"] = form["signed"]
    return {"medications": med, "doses": form["doses"], "signed": slots(form["signatures"], form["chid"]),
            "signed_complete": slots(form["signatures_complete"], form["chid"])}


def slots(signatures, child_id):
    """Parent slots 1 and 2 in order, an unsigned one empty: the view screens index both. PermissionSignature sorts
    them by uid as a number, so each answers the child's parent in that slot, and a slot with no parent a uid after
    every id (the largest Java long)."""
    parents = [str(p) for p in (child_by_id(child_id) or {}).get("parents", [])][:2] + [str(2 ** 63 - 1)] * 2
    by_slot = {s.get("slot"): s for s in signatures}
    return [dict(by_slot.get(n) or {"slot": n, "signature_name": None, "signature_image": None}, uid=parents[i])
            for i, n in enumerate(("1", "2"))]


@task(O, "medical", "shortview")
@signed_in
def medical_short_view(req, user):
    form = find(med_forms("short"), req.get("id"))
    return done(shortview=form_view(form)) if form else not_done("Unknown medication form.")


@task(O, "medical", "longview")
@signed_in
def medical_long_view(req, user):
    form = find(med_forms("long"), req.get("id"))
    return done(longview=form_view(form)) if form else not_done("Unknown medication form.")


@task(O, "medical", "shortcopy")
@task(O, "medical", "longcopy")
@signed_in
def medical_copy(req, user):
    # CopyMed.copyItem: the form's values a new form starts from (permission_required "0"/"1").
    form = find(med_forms("long" if req.get("task") == "longcopy" else "short"), req.get("id"))
    keys = ("name", "reason", "code_batch", "dose", "frequency_dose", "start_date", "completion_date_estimated",
            "notes", "permission_required")
    return done(copyItem={k: form.get(k, "") for k in keys}) if form else not_done("Unknown medication form.")


def set_form_status(req, status):
    form = find(records("medication_forms"), req.get("id"))
    if form is None:
        return not_done("Unknown medication form.")
    with server.STORE.lock:
        form["status"] = status
    save()
    return done()


@task(O, "medical", "medicationFormComplete")
@signed_in
def medical_form_complete(req, user):
    return set_form_status(req, "complete")


@task(O, "medical", "makeActive")
@signed_in
def medical_form_active(req, user):
    return set_form_status(req, "active")


@task(O, "medical", "medicationFormRemove")
@signed_in
def medical_form_remove(req, user):
    return done() if remove(records("medication_forms"), req.get("id")) else not_done("Unknown medication form.")


def kept_signature(canvas, folder):
    """The address (images/sted/<folder>/...) that serves a drawn signature's bytes, kept there; "" without one."""
    data = importlib.import_module("jobs_media").decode64(canvas)
    if not data:
        return ""
    address = "images/sted/%s/signature_%s.png" % (folder, hashlib.sha1(data).hexdigest())
    server.keep_image(address, data)
    return address


def sign_slots(req, signatures, canvases):
    """Parent signatures 1 and 2: parent_N_name with its canvas (accidents send parent_N_sig_clear with it), or
    parent_N_sig_clear alone to drop one."""
    stamp = datetime.datetime.now()
    for n, canvas in zip(("1", "2"), canvases):
        if req.get("parent_%s_sig_clear" % n) or req.get("parent_%s_name" % n) is not None:
            signatures[:] = [s for s in signatures if s.get("slot") != n]
        if req.get("parent_%s_name" % n) and (req.get(canvas) or not req.get("parent_%s_sig_clear" % n)):
            signatures.append({"slot": n, "uid": None, "signature_name": req.get("parent_%s_name" % n),
                               "signature_image": kept_signature(req.get(canvas), "medical"),
                               "timeSignature": stamp.strftime("%H:%M:%S"), "dateSignature": stamp.strftime("%Y-%m-%d")})


@task(O, "medical", "medicationSignatureSig")
@signed_in
def medical_form_sign(req, user):
    # PermissionSignature (data3/data4 canvases, read back as "signed") gives permission for the form,
    # ParentSignature (data/data2, read back as "signed_complete") signs its completion.
    form = find(records("medication_forms"), req.get("id"))
    if form is None:
        return not_done("Unknown medication form.")
    with server.STORE.lock:
        if req.get("ctlSignature_data3_canvas") or req.get("ctlSignature_data4_canvas"):
            sign_slots(req, form["signatures"], ("ctlSignature_data3_canvas", "ctlSignature_data4_canvas"))
        else:
            sign_slots(req, form["signatures_complete"], ("ctlSignature_data_canvas", "ctlSignature_data2_canvas"))
        form["signed"] = "1" if form["signatures"] else "0"
    save()
    return done()


def dose_json(req, user, dose_id):
    giver = server.STORE.user_by_id(req.get("given_by_who") or user["id"])
    return {"id": str(dose_id), "date": req.get("date") or today(),
            "time": req.get("time") or datetime.datetime.now().strftime("%H:%M"),
            "given_by": user_name(giver), "given_by_who": str(giver["id"]) if giver else "",
            "given_by_name": user_name(giver), "dosage_given": req.get("dosage_given") or "",
            "additional_notes": req.get("additional_notes") or ""}


def all_doses():
    return [d for f in records("medication_forms") for d in f["doses"]]


@task(O, "medical", "dosesAdd")
@task(O, "medical", "shortdose_quick")
@task(O, "medical", "longdose_quick")
@signed_in
def medical_dose_add(req, user):
    # id = the medication form. The quick tasks (MedicalAMCDetailsActivity's Take dose, Active section) send only it:
    # the form's own dose, given now by the signed-in user.
    form = find(records("medication_forms"), req.get("id"))
    if form is None:
        return not_done("Unknown medication form.")
    dose = req if req.get("task") == "dosesAdd" else {"dosage_given": form.get("dose")}
    with server.STORE.lock:
        form["doses"].append(dose_json(dose, user, next_id(all_doses())))
        if form["status"] == "pending":
            form["status"] = "active"
    save()
    return done()


@task(O, "medical", "dosesUpdate")
@signed_in
def medical_dose_update(req, user):
    # id = the dose.
    for form in records("medication_forms"):
        dose = find(form["doses"], req.get("id"))
        if dose is not None:
            with server.STORE.lock:
                dose.update(dose_json(req, user, dose["id"]))
            save()
            return done()
    return not_done("Unknown dose.")


@task(O, "test", "getDoses")
@signed_in
def medical_get_doses(req, user):
    # A bare JSON array holding the dose asked for (RecordDose reads [0].given_by_who).
    return 200, [d for d in all_doses() if str(d["id"]) == str(req.get("id"))]


@task(O, "medical", "doseRemove")
@signed_in
def medical_dose_remove(req, user):
    for form in records("medication_forms"):
        dose = find(form["doses"], req.get("id"))
        if dose is not None:
            with server.STORE.lock:
                form["doses"].remove(dose)
            save()
            return done()
    return not_done("Unknown dose.")


# Accidents and locations

@task(O, "medical", "accident")
@signed_in
def medical_accidents(req, user):
    return done(accidents=[accident_row(a) for a in accidents_of()])


def save_accident(req, user):
    fields = form_fields(req)
    items = records("accidents")
    with server.STORE.lock:
        acc = find(items, fields.get("id")) if fields.get("id") else None
        if acc is None:
            acc = {"id": next_id(items), "status": "pending", "signatures": [], "created_by": user_name(user),
                   "created": now()}
            items.append(acc)
        fields.pop("id", None)
        acc.update(fields)
    save()
    return acc


@task(O, "medical", "accidentAdd")
@task(O, "medical", "accidentEditSave")
@signed_in
def medical_accident_save(req, user):
    if req.get("id") and find(records("accidents"), req.get("id")) is None:
        return not_done("Unknown accident.")
    if not req.get("id") and child_by_id(req.get("chid")) is None:
        return not_done("Choose a child.")
    acc = save_accident(req, user)
    return done(id=str(acc["id"]))


@task(O, "medical", "accidentview")
@signed_in
def medical_accident_view(req, user):
    # EditAccidentItem.accidentList (signed: a list of signatures here).
    acc = find(records("accidents"), req.get("id"))
    if acc is None:
        return not_done("Unknown accident.")
    item = {k: v for k, v in acc.items() if k != "signatures"}
    item.update(child_fields(acc["chid"]))
    location = find(records("locations"), acc.get("location_id"))
    item.update(id=str(acc["id"]), signed=acc["signatures"], age_month=str(age_months(item["birth"])),
                dateOfBirth=item["birth"], room_name=item["room_title"],
                location_name=location["name"] if location else "")
    return done(accidentList=item)


@task(O, "medical", "makeAccidentActive")
@signed_in
def medical_accident_active(req, user):
    acc = find(records("accidents"), req.get("id"))
    if acc is None:
        return not_done("Unknown accident.")
    with server.STORE.lock:
        acc["status"] = "active"
    save()
    return done()


@task(O, "medical", "accidentRemove")
@signed_in
def medical_accident_remove(req, user):
    return done() if remove(records("accidents"), req.get("id")) else not_done("Unknown accident.")


@task(O, "medical", "accidentSignatureSig")
@signed_in
def medical_accident_sign(req, user):
    acc = find(records("accidents"), req.get("aid"))
    if acc is None:
        return not_done("Unknown accident.")
    with server.STORE.lock:
        sign_slots(req, acc["signatures"], ("ctlSignature_data_canvas", "ctlSignature_data2_canvas"))
    save()
    return done()


@task(O, "medical", "locations")
@signed_in
def medical_locations(req, user):
    # Locations.locations: name, counter and the accidents recorded there.
    rows = []
    for loc in records("locations"):
        here = [a for a in records("accidents") if str(a.get("location_id")) == str(loc["id"])]
        rows.append({"id": str(loc["id"]), "name": loc["name"], "counter": str(len(here)),
                     "childAccidentsAmount": len(here), "adminAccidentsAmount": 0})
    return done(locations=rows)


@task(O, "medical", "locationsave")
@signed_in
def medical_location_save(req, user):
    # The new id is read as id (staff) or data.id (parent side, under_data of jobs_parent).
    items = records("locations")
    name = (req.get("name") or "").strip()
    if not name:
        return not_done("The location needs a name.")
    with server.STORE.lock:
        loc = find(items, req.get("id")) if req.get("id") else None
        if loc is None:
            loc = {"id": next_id(items)}
            items.append(loc)
        loc["name"] = name
    save()
    return done(id=str(loc["id"]))


@task(O, "medical", "locationremove")
@signed_in
def medical_location_remove(req, user):
    return done() if remove(records("locations"), req.get("id")) else not_done("Unknown location.")


@task(O, "medical", "locationsavemerge")
@signed_in
def medical_location_merge(req, user):
    # The locations sent as ids[] become one, named name; their accidents move to it.
    ids = [str(v) for v in req.all("ids[]")]
    name = (req.get("name") or "").strip()
    merged = [l for l in records("locations") if str(l["id"]) in ids]
    if not merged or not name:
        return not_done("Choose the locations and a name.")
    keep = merged[0]
    with server.STORE.lock:
        keep["name"] = name
        for a in records("accidents"):
            if str(a.get("location_id")) in ids:
                a["location_id"] = str(keep["id"])
        for loc in merged[1:]:
            records("locations").remove(loc)
    save()
    return done()


# Concerns

@task(O, "medical", "concern")
@signed_in
def medical_concerns(req, user):
    # Called with no fields for the list; with chid/title/date/description it adds one.
    if req.get("title") is None:
        return done(concerns=[concern_row(c) for c in concerns_of()])
    if child_by_id(req.get("chid")) is None:
        return not_done("Unknown child.")
    items = records("concerns")
    with server.STORE.lock:
        items.append({"id": next_id(items), "chid": str(req.get("chid")), "title": req.get("title"),
                      "date": req.get("date") or today(), "description": req.get("description") or "",
                      "created_by": user_name(user)})
    save()
    return done()


@task(O, "medical", "concernedit")
@signed_in
def medical_concern_edit(req, user):
    con = find(records("concerns"), req.get("id"))
    if con is None:
        return not_done("Unknown concern.")
    with server.STORE.lock:
        for key in ("title", "date", "description"):
            if req.get(key) is not None:
                con[key] = req.get(key)
    save()
    return done()


@task(O, "medical", "concernremove")
@signed_in
def medical_concern_remove(req, user):
    return done() if remove(records("concerns"), req.get("id")) else not_done("Unknown concern.")


# Medicines catalogue

@task(O, "medical", "medicament")
@signed_in
def medical_medicaments(req, user):
    return done(MedicationsList=[dict(m, id=str(m["id"])) for m in records("medicaments")])


@task(O, "medical", "medicamentadd")
@task(O, "medical", "medicamentedit")
@signed_in
def medical_medicament_save(req, user):
    items = records("medicaments")
    with server.STORE.lock:
        med = find(items, req.get("id")) if req.get("id") else None
        if med is None:
            med = {"id": next_id(items), "image": ""}
            items.append(med)
        for key in ("name", "reason", "dose", "frequency", "visibility", "image"):
            if req.get(key) is not None:
                med[key] = req.get(key)
    save()
    return done(id=str(med["id"]))


@task(O, "medical", "medicamentRemove")
@signed_in
def medical_medicament_remove(req, user):
    return done() if remove(records("medicaments"), req.get("id")) else not_done("Unknown medicine.")


# Vaccinations: the plan, the children's status, one child's record

WEEKS_PER = {"week": 1, "weeks": 1, "month": 52 / 12, "months": 52 / 12, "year": 52, "years": 52}


def vaccination_json(v):
    return {"id": str(v["id"]), "idInner": str(v["id"]), "name": v["name"], "description": v.get("description", ""),
            "from_weeks": str(v["from_weeks"]), "from_text": v["from_text"], "to_weeks": "", "to_text": "",
            "required": v.get("required", "0"), "gender": v.get("gender", ""), "prevents": v.get("prevents", ""),
            "deleted": "0", "from_type": v.get("from_type", ""), "from_val": v.get("from_val", "")}


def vaccinations_reply(data):
    return 200, {"complete": True, "result": result(True), "data": data}


@task(O, "medical", "vaccination_overview")
@signed_in
def medical_vaccinations(req, user):
    return vaccinations_reply([vaccination_json(v) for v in records("vaccinations")])


@task(O, "medical", "vaccination_add")
@signed_in
def medical_vaccination_save(req, user):
    # Sent as a JSON body; an id edits, none adds.
    if not (req.get("name") or "").strip():
        return refuse("The vaccination needs a name.")
    items = records("vaccinations")
    value, unit = as_int(req.get("from_val")), (req.get("from_type") or "weeks").lower()
    with server.STORE.lock:
        v = find(items, req.get("id")) if req.get("id") else None
        if v is None:
            v = {"id": next_id(items)}
            items.append(v)
        v.update(name=req.get("name"), prevents=req.get("prevents") or "", gender=req.get("gender") or "",
                 from_type=req.get("from_type") or "", from_val=str(req.get("from_val") or ""),
                 from_text=req.get("from") or "", from_weeks=int(value * WEEKS_PER.get(unit, 1)),
                 required="1" if req.get("required") in ("on", "1") else "0")  # the app sends on/off, reads 1/0
    save()
    return vaccinations_reply(vaccination_json(v))


@task(O, "medical", "vaccination_delete")
@signed_in
def medical_vaccination_delete(req, user):
    if not remove(records("vaccinations"), req.get("id")):
        return refuse("Unknown vaccination.")
    with server.STORE.lock:
        server.STORE.data["admin2_child_vaccinations"] = [
            g for g in records("child_vaccinations") if str(g["vaccination_id"]) != str(req.get("id"))]
    save()
    return vaccinations_reply(None)


@task(O, "medical", "vaccination_children")
@signed_in
def medical_vaccination_children(req, user):
    # ChildVaccinationModelsDto: rooms with their active children and each one's status.
    data = []
    for room in rooms():
        kids = [c for c in children() if c["room_id"] == room["id"] and c.get("status") == "active"]
        data.append({"room": {"title": room["title"], "image": room.get("image", "")},
                     "children": [{"child_id": str(c["id"]), "first_name": c["first_name"],
                                   "last_name": c["last_name"], "birth": c["birth"], "image": c.get("image", ""),
                                   "status": vaccination_state(c)} for c in kids]})
    return vaccinations_reply(data)


@task(O, "medical", "vaccination_status")
@signed_in
def medical_vaccination_status(req, user):
    child = child_by_id(req.get("chid"))
    if child is None:
        return not_done("Unknown child.")
    body = {"complete": True, "result": result(True),
            "child": {"first_name": child["first_name"], "last_name": child["last_name"], "birth": child["birth"],
                      "image": child.get("image", ""), "title": server.STORE.room_title(child["room_id"])},
            "data": child_vaccination_rows(child)}
    return 200, body


@task(O, "medical", "vaccination_status_save")
@signed_in
def medical_vaccination_given(req, user):
    if child_by_id(req.get("chid")) is None or find(records("vaccinations"), req.get("vaccination_id")) is None:
        return not_done("Unknown child or vaccination.")
    items = records("child_vaccinations")
    with server.STORE.lock:
        items[:] = [g for g in items if not (str(g["chid"]) == str(req.get("chid"))
                                             and str(g["vaccination_id"]) == str(req.get("vaccination_id")))]
        items.append({"chid": str(req.get("chid")), "vaccination_id": str(req.get("vaccination_id")),
                      "date": req.get("date") or today(), "before_setting": str(req.get("before_setting") or "0")})
    save()
    return done()


@task(O, "medical", "vaccination_status_delete")
@signed_in
def medical_vaccination_not_given(req, user):
    items = records("child_vaccinations")
    with server.STORE.lock:
        items[:] = [g for g in items if not (str(g["chid"]) == str(req.get("chid"))
                                             and str(g["vaccination_id"]) == str(req.get("vaccination_id")))]
    save()
    return done()


# --------------------------------------------------------------------------------------- body temperatures

def temperature_grade(celsius):
    if celsius < 36.0:
        return "cool"
    if celsius < 37.5:
        return "normal"
    if celsius < 38.0:
        return "high"
    return "fever"


def temperatures_of(person_id, person_type, prefix=""):
    return [r for r in records("temperatures") if str(r["personId"]) == str(person_id)
            and r["personType"] == person_type and r["datetime"].startswith(prefix)]


def temperature_person(person_id, person_type, records_today=None):
    """ChildEntity / AdminEntity, relationships = TodayRecords (overview) or RoomsRelations (calendar)."""
    if person_type == "child":
        person = child_by_id(person_id)
        data = child_json(person) if person else None
    else:
        person = next((u for u in server.STORE.data["staff"] if str(u["id"]) == str(person_id)), None)
        data = staff_json(person) if person else None
    if data is None:
        return None
    room = find(rooms(), person.get("room_id", 0))
    relationships = {"room": room_json(room) if room else None}
    if records_today is not None:
        relationships["todayRecords"] = records_today
    data["relationships"] = relationships
    return data


@task(O, "child_temperatures")
@signed_in
def temperatures_overview(req, user):
    day = today()
    active = [c for c in children() if c.get("status") == "active"
              and (user["acl"] != 4 or user["id"] in c.get("parents", []))]
    return reply({
        "children": [temperature_person(c["id"], "child", temperatures_of(c["id"], "child", day)) for c in active],
        "rooms": [dict(room_json(r), children=[]) for r in rooms()],
        "users": [temperature_person(u["id"], "user", temperatures_of(u["id"], "user", day))
                  for u in server.STORE.data["staff"]]})


@task(O, "child_temperatures", "get_day")
@signed_in
def temperatures_day(req, user):
    person_id, person_type = req.get("person_id"), req.get("person_type")
    person = temperature_person(person_id, person_type)
    if person is None:
        return refuse("Unknown person.")
    date = (req.get("date") or today())[:10]
    return reply({"records": temperatures_of(person_id, person_type, date),
                  "month": {"number": as_int(date[5:7])},
                  "child": person if person_type == "child" else None,
                  "user": person if person_type == "user" else None})


@task(O, "child_temperatures", "get_month")
@signed_in
def temperatures_month(req, user):
    person_id, person_type = req.get("person_id"), req.get("person_type")
    person = temperature_person(person_id, person_type)
    if person is None:
        return refuse("Unknown person.")
    month, year = as_int(req.get("month")), as_int(req.get("year"))
    return reply({"records": temperatures_of(person_id, person_type, "%04d-%02d" % (year, month)),
                  "month": {"number": month},
                  "child": person if person_type == "child" else None,
                  "user": person if person_type == "user" else None})


@task(O, "child_temperatures", "add_record")
@signed_in
def temperatures_add(req, user):
    try:
        celsius = float(req.get("temperature"))
    except (TypeError, ValueError):
        return refuse("Enter the temperature.")
    if temperature_person(req.get("personId"), req.get("personType")) is None:
        return refuse("Unknown person.")
    items = records("temperatures")
    record = {"id": next_id(items), "datetime": req.get("datetime") or now(), "note": req.get("note") or "",
              "temperature": celsius, "grade": temperature_grade(celsius), "personId": as_int(req.get("personId")),
              "personType": req.get("personType"), "userId": user["id"]}
    with server.STORE.lock:
        items.append(record)
    save()
    return reply({"records": [record]})


@task(O, "child_temperatures", "edit_record_note")
@signed_in
def temperatures_note(req, user):
    record = find(records("temperatures"), req.get("id"))
    if record is None:
        return refuse("Unknown record.")
    with server.STORE.lock:
        record["note"] = req.get("note") or ""
    save()
    return reply({"records": [record]})


@task(O, "child_temperatures", "delete_record")
@signed_in
def temperatures_delete(req, user):
    if not remove(records("temperatures"), req.get("id")):
        return refuse("Unknown record.")
    return reply(message="Record deleted")


# --------------------------------------------------------------------------------------- register

def minutes(hhmm):
    try:
        h, m = str(hhmm).split(":")[:2]
        return int(h) * 60 + int(m)
    except (ValueError, AttributeError):
        return None


def duration(total_minutes):
    return "%02d:%02d" % (total_minutes // 60, total_minutes % 60)


def session_total(session):
    start, end = minutes(session.get("start")), minutes(session.get("end"))
    return end - start if start is not None and end is not None and end > start else 0


def month_weeks(year, month):
    """The Monday-to-Sunday weeks starting in the month, numbered from 1, as (number, monday, sunday); a partial
    first week is the previous month's last, as the app's week view and "This week" count them."""
    first = datetime.date(year, month, 1)
    monday, weeks = first + datetime.timedelta(-first.weekday() % 7), []
    while monday.month == month:
        weeks.append((len(weeks) + 1, monday, monday + datetime.timedelta(6)))
        monday += datetime.timedelta(7)
    return weeks


def week_of(date):
    """(year, month, number) of the week holding the date."""
    monday = date - datetime.timedelta(date.weekday())
    return monday.year, monday.month, (monday.day - 1) // 7 + 1


def register_day(child_id, date_text):
    """RegisterDay of a child on a date (two sessions, empty when nothing is stored)."""
    stored = next((d for d in records("register_days")
                   if str(d["childId"]) == str(child_id) and d["date"] == date_text), None)
    sessions = stored["sessions"] if stored else [{"number": 1, "start": None, "end": None},
                                                  {"number": 2, "start": None, "end": None}]
    sessions = [dict(s, total=duration(session_total(s))) for s in sessions]
    date = datetime.date.fromisoformat(date_text)
    return {"weekNumber": week_of(date)[2], "date": date_text, "note": stored.get("note") if stored else None,
            "total": duration(sum(session_total(s) for s in sessions)), "sessions": sessions}


def register_days_of(child_id, year, month):
    prefix = "%04d-%02d" % (year, month)
    return sorted({d["date"] for d in records("register_days")
                   if str(d["childId"]) == str(child_id) and d["date"].startswith(prefix)})


def register_month(child_id, year, month):
    """Register: every day of the month's weeks (empty when nothing is stored), its weeks with their totals, staff
    confirmation and parent acceptance."""
    month_week_list = month_weeks(year, month)
    first = month_week_list[0][1]
    days = [register_day(child_id, (first + datetime.timedelta(n)).isoformat())
            for n in range(7 * len(month_week_list))]
    total = sum(minutes(d["total"]) for d in days)
    weeks = []
    for number, a, b in month_week_list:
        confirmed = next((w for w in records("register_weeks") if str(w["childId"]) == str(child_id)
                          and (w["year"], w["month"], w["week"]) == (year, month, number)), None)
        weeks.append({"number": number, "total": duration(sum(minutes(d["total"]) for d in days
                                                              if d["weekNumber"] == number)),
                      "isConfirmed": confirmed is not None,
                      "isAccepted": confirmed is not None and confirmed.get("acceptedBy") is not None})
    return {"id": int("%d%04d%02d" % (as_int(child_id), year, month)), "childId": as_int(child_id),
            "year": year, "month": month, "total": duration(total),
            "relationships": {"weeks": weeks, "days": days}}


def base_month(year, month):
    t = datetime.date.today()
    weeks = month_weeks(year, month)
    return {"year": year, "number": month, "isCurrent": (t.year, t.month) == (year, month),
            "dateRange": {"start": weeks[0][1].isoformat(), "end": weeks[-1][2].isoformat()},
            "weeks": [{"number": n, "isCurrent": a <= t <= b, "dateRange": {"start": a.isoformat(), "end": b.isoformat()}}
                      for n, a, b in weeks]}


def child_with_room(child):
    room = find(rooms(), child["room_id"])
    return child_json(child, relationships={"room": room_json(room) if room else None})


def register_overview():
    """RegisterOverviewResponse: each active child with its last month and today's day; plus the loopj
    today list (data.register: one entry per child and the week)."""
    t = datetime.date.today()
    listed, register = [], {}
    for c in children():
        if c.get("status") != "active":
            continue
        months = sorted({d["date"][:7] for d in records("register_days") if str(d["childId"]) == str(c["id"])})
        year, month = (int(months[-1][:4]), int(months[-1][5:7])) if months else (t.year, t.month)
        last = register_month(c["id"], year, month)
        day = register_day(c["id"], t.isoformat())
        listed.append(child_json(c, relationships={
            "lastRegisterMonth": {k: last[k] for k in ("id", "childId", "year", "month", "total")},
            "todayRegisterDay": day}))
        first, second = day["sessions"][0], day["sessions"][1]
        parents = [server.STORE.user_by_id(p) for p in c.get("parents", [])]
        register[str(c["id"])] = {
            "age": str(age_months(c["birth"])), "childId": str(c["id"]), "dateOfBirth": c["birth"],
            "first_name": c["first_name"], "last_name": c["last_name"],
            "childFNLN": "%s %s" % (c["first_name"], c["last_name"]),
            "parent1": user_name(parents[0]) if parents else "", "parent2": user_name(parents[1]) if len(parents) > 1 else "",
            "registerId": str(last["id"]), "roomId": str(c["room_id"]),
            "roomTitle": server.STORE.room_title(c["room_id"]), "photoPath": c.get("image", ""),
            "session1": {"s11": first["start"] or "", "s12": first["end"] or ""},
            "session2": {"s21": second["start"] or "", "s22": second["end"] or ""}}
    register["week"] = str(week_of(t)[2])
    return {"children": listed, "rooms": [room_json(r) for r in rooms()], "register": register}


@task(O, "child_register")
@task(O, "child_register", "today")
@signed_in
def register_list(req, user):
    return reply(register_overview())


@task(O, "child_register", "get_month")
@signed_in
def register_get_month(req, user):
    child = child_by_id(req.get("child_id"))
    if child is None and as_int(req.get("child_id")) == 0:  # the parent's register gate names no child
        child = next((c for c in children() if user["id"] in c.get("parents", []) and any(
            str(w["childId"]) == str(c["id"]) and w.get("acceptedBy") is None for w in records("register_weeks"))), None)
    if child is None:
        return refuse("Unknown child.")
    year, month = as_int(req.get("year")), as_int(req.get("month"))
    if not 1 <= month <= 12:
        return refuse("Unknown month.")
    return reply({"register": register_month(child["id"], year, month), "month": base_month(year, month),
                  "child": child_with_room(child)})


@task(O, "child_register", "get_year")
@signed_in
def register_get_year(req, user):
    # RegisterYearResponse: the twelve months of the year, id 0 for a month that holds no days.
    child = child_by_id(req.get("child_id"))
    if child is None:
        return refuse("Unknown child.")
    year = as_int(req.get("year"))
    items = [{k: m[k] for k in ("id", "childId", "year", "month", "total")}
             for m in (register_month(child["id"], year, mo) for mo in range(1, 13))]
    for m in items:
        if not register_days_of(child["id"], year, m["month"]):
            m["id"] = 0
    return reply({"register": items, "child": child_with_room(child)})


def store_day(child_id, date_text, sessions, note=None):
    items = records("register_days")
    with server.STORE.lock:
        items[:] = [d for d in items if not (str(d["childId"]) == str(child_id) and d["date"] == date_text)]
        if any(s.get("start") or s.get("end") for s in sessions) or note:
            items.append({"childId": as_int(child_id), "date": date_text, "note": note,
                          "sessions": [{"number": s["number"], "start": s.get("start") or None,
                                        "end": s.get("end") or None} for s in sessions]})
    save()


@task(O, "child_register", "set_day")
@signed_in
def register_set_day(req, user):
    # Retrofit sends RegisterDayToSave as JSON; the today screen sends child_id, date and s11..s22 as a form.
    body = req.body if isinstance(req.body, dict) else {}
    if "sessions" in body or "childId" in body:
        child_id, date_text, note = body.get("childId"), body.get("date"), body.get("note")
        sessions = sorted(body.get("sessions") or [], key=lambda s: s.get("number", 0))
        sessions = [{"number": n + 1, "start": s.get("start"), "end": s.get("end")} for n, s in enumerate(sessions[:2])]
        while len(sessions) < 2:
            sessions.append({"number": len(sessions) + 1, "start": None, "end": None})
    else:
        child_id, date_text, note = req.get("child_id"), req.get("date"), None
        sessions = [{"number": 1, "start": req.get("s11"), "end": req.get("s12")},
                    {"number": 2, "start": req.get("s21"), "end": req.get("s22")}]
    if child_by_id(child_id) is None or not date_text:
        return refuse("Unknown child or date.")
    date_text = date_text[:10]
    old = next((d for d in records("register_days") if str(d["childId"]) == str(child_id) and d["date"] == date_text), None)
    if "childId" in body and body.get("sessions") is None:  # a note save keeps the day's sessions
        sessions = old["sessions"] if old else sessions
    store_day(child_id, date_text, sessions, note if note is not None else (old or {}).get("note"))
    date = datetime.date.fromisoformat(date_text)
    changed = next((s.get("start") or s.get("end") for s in sessions if s.get("start") or s.get("end")), "")
    return reply({"register": register_month(child_id, *week_of(date)[:2]), "time": changed or ""})


@task(O, "child_register", "clear_day")
@signed_in
def register_clear_day(req, user):
    child_id, date_text = req.get("child_id"), (req.get("date") or "")[:10]
    if child_by_id(child_id) is None or not date_text:
        return refuse("Unknown child or date.")
    store_day(child_id, date_text, [])
    date = datetime.date.fromisoformat(date_text)
    return reply({"register": register_month(child_id, *week_of(date)[:2])})


@task(O, "child_register", "import_sessions")
@signed_in
def register_import_sessions(req, user):
    # Fills the day with the child's booked sessions (admin2_booked_sessions: weekday -> times).
    child_id, date_text = req.get("child_id"), (req.get("date") or "")[:10]
    if child_by_id(child_id) is None or not date_text:
        return refuse("Unknown child or date.")
    date = datetime.date.fromisoformat(date_text)
    booked = [b for b in records("booked_sessions")
              if str(b["childId"]) == str(child_id) and b["weekday"] == date.weekday()]
    if not booked:
        return refuse("No sessions are booked for this child on that day.")
    store_day(child_id, date_text, sorted(booked[0]["sessions"], key=lambda s: s["number"]))
    return reply({"register": register_month(child_id, *week_of(date)[:2])})


@task(O, "child_register", "confirm_week")
@signed_in
def register_confirm_week(req, user):
    # Staff confirm the week's hours; the parent (RegisterClockParentActivity) accepts a confirmed week.
    child_id = req.get("child_id")
    year, month, week = as_int(req.get("year")), as_int(req.get("month")), as_int(req.get("week"))
    if child_by_id(child_id) is None or not 1 <= month <= 12:
        return refuse("Unknown child or month.")
    items = records("register_weeks")
    confirmed = next((w for w in items if str(w["childId"]) == str(child_id)
                      and (w["year"], w["month"], w["week"]) == (year, month, week)), None)
    with server.STORE.lock:
        if str(user["acl"]) == "4":
            if confirmed is None:
                return refuse("The hours of this week are not confirmed yet.")
            confirmed.update(acceptedBy=user["id"], acceptedAt=now())
        elif confirmed is None:
            items.append({"childId": as_int(child_id), "year": year, "month": month, "week": week,
                          "by": user["id"], "at": now()})
    save()
    return reply({"register": register_month(child_id, year, month)})


@task(O, "child_register", "delete_month")
@signed_in
def register_delete_month(req, user):
    child = child_by_id(req.get("child_id"))
    year, month = as_int(req.get("year")), as_int(req.get("month"))
    if child is None:
        return refuse("Unknown child.")
    prefix = "%04d-%02d" % (year, month)
    with server.STORE.lock:
        server.STORE.data["admin2_register_days"] = [
            d for d in records("register_days") if not (str(d["childId"]) == str(child["id"]) and d["date"].startswith(prefix))]
        server.STORE.data["admin2_register_weeks"] = [
            w for w in records("register_weeks") if not (str(w["childId"]) == str(child["id"]) and (w["year"], w["month"]) == (year, month))]
    save()
    return register_get_year(req)


# --------------------------------------------------------------------------------------- bookkeeping setup

def general_setup():
    return server.STORE.data.setdefault("admin2_accounts_general", {})


def child_setup(child_id):
    """The child's stored setup, or one made from the general setup (id null until saved)."""
    stored = next((s for s in records("accounts_children") if str(s["childId"]) == str(child_id)), None)
    if stored is not None:
        return stored
    g = general_setup()
    keys = ("paymentOptions", "rateHalfFullDayUpToOpen", "rateHalfFullDayUpToClosed", "rateHalfDayOpen",
            "rateFullDayOpen", "rateHalfDayClosed", "rateFullDayClosed", "rateBeforeSchoolOpen", "rateAfterSchoolOpen",
            "rateBeforeSchoolClosed", "rateAfterSchoolClosed", "rateHourlyOpen", "rateHourlyClosed", "businessName",
            "businessAddress", "telephoneNumber", "emailAddress", "chequePayableTo", "bankName", "bankAddress",
            "bankAccountName", "bankAccountNumber", "bankSortCode")
    setup = {k: g.get(k) for k in keys}
    setup.update(id=None, childId=as_int(child_id), type="monthly", contact="", address="", reference="",
                 paymentDueByNoteStatus=False, paymentDueByNote="", rateType="hourly", rateFixed=0,
                 rateBeforeAfterSchoolStatus=False, fundedStatus=False, fundedType=None, rateSessionsStatus=False,
                 rateSessions=g.get("rateSessions") or [], vouchers=[], additionalCharges=[],
                 additionalSessionSets=[], sessionsDays=[], invoiceMeals=[],
                 meals=[{"type": m["mealType"], "price": m.get("value"), "includeToInvoice": False, "days": []}
                        for m in g.get("mealsPrice") or []])
    for key in ("paymentOptions", "rateHourlyOpen", "rateHourlyClosed", "bankSortCode"):
        setup[key] = setup[key] or []
    return setup


def child_room_response(child):
    """BaseChild<BaseRoomResponse<BaseRoom>>."""
    room = find(rooms(), child["room_id"])
    return child_json(child, relationships={"room": room_json(room) if room else None})


def invoice_parents(child):
    parents = [server.STORE.user_by_id(p) for p in child.get("parents", [])]
    return [{"id": p["id"], "contact": user_name(p), "address": p.get("address", "")} for p in parents if p]


@task(O, "accounts_setup", "get_general")
@signed_in
def accounts_get_general(req, user):
    return reply(general_setup())


@task(O, "accounts_setup", "save_general")
@signed_in
def accounts_save_general(req, user):
    # The whole GeneralSetupData comes as a JSON body; the logo comes as logoData and is kept as logoPath.
    body = req.body if isinstance(req.body, dict) else None
    if not body:
        return refuse("Nothing to save.")
    g = general_setup()
    with server.STORE.lock:
        logo = body.pop("logoData", None)
        g.update(body)
        if logo:
            g["logoPath"] = "images/sted/accounts/logo.png"
            g["logoData"] = None
        for key in ("applyRatesToExistingChildren", "applyMealsToExistingChildren"):
            if body.get(key):
                for s in records("accounts_children"):
                    if key == "applyRatesToExistingChildren":
                        s.update({k: g.get(k) for k in ("rateHourlyOpen", "rateHourlyClosed", "rateHalfDayOpen",
                                                        "rateFullDayOpen", "rateHalfDayClosed", "rateFullDayClosed")})
                    else:
                        s["meals"] = [{"type": m["mealType"], "price": m.get("value"), "includeToInvoice": False,
                                       "days": []} for m in g.get("mealsPrice") or []]
    save()
    return reply(g)


@task(O, "accounts_setup", "get_child")
@signed_in
def accounts_get_child(req, user):
    child = child_by_id(req.get("child_id"))
    if child is None:
        return refuse("Unknown child.")
    return reply({"setup": child_setup(child["id"]), "child": child_room_response(child),
                  "parentsData": invoice_parents(child)})


@task(O, "accounts_setup", "save_child")
@signed_in
def accounts_save_child(req, user):
    body = req.body if isinstance(req.body, dict) else {}
    child = child_by_id(body.get("childId"))
    if child is None:
        return refuse("Unknown child.")
    items = records("accounts_children")
    with server.STORE.lock:
        setup = next((s for s in items if str(s["childId"]) == str(child["id"])), None)
        if setup is None:
            setup = child_setup(child["id"])
            setup["id"] = next_id([s for s in items if s.get("id") is not None])
            items.append(setup)
        setup.update({k: v for k, v in body.items() if k != "id"})
    save()
    return reply({"setup": setup, "child": child_room_response(child), "parentsData": invoice_parents(child)})


# --------------------------------------------------------------------------------------- closure dates

def closure_json(c):
    same_range = [x for x in records("closure_dates") if c.get("rangeId") and x.get("rangeId") == c["rangeId"]]
    return dict(c, isPast=c["date"] < today(), isDeleted=False, rangeSize=len(same_range) or None,
                isPartOfRange=len(same_range) > 1,
                dateRange=[min(x["date"] for x in same_range), max(x["date"] for x in same_range)] if same_range else None)


@task(O, "closure_dates")
@signed_in
def closure_dates_list(req, user):
    return reply({"closureDates": [closure_json(c) for c in sorted(records("closure_dates"), key=lambda c: c["date"])]})


@task(O, "closure_dates", "add_record")
@signed_in
def closure_dates_add(req, user):
    # A date, or date..endDate: one record a day, sharing a rangeId.
    body = req.body if isinstance(req.body, dict) else {}
    title, start = (body.get("title") or "").strip(), body.get("date")
    try:
        first = datetime.date.fromisoformat(start[:10])
        last = datetime.date.fromisoformat((body.get("endDate") or start)[:10])
    except (TypeError, ValueError):
        return refuse("Choose a date.")
    if not title or last < first:
        return refuse("Enter a title and a valid date range.")
    items = records("closure_dates")
    range_id = next_id([{"id": c.get("rangeId") or 0} for c in items]) if last > first else None
    added = []
    with server.STORE.lock:
        day = first
        while day <= last:
            added.append({"id": next_id(items), "title": title, "date": day.isoformat(), "rangeId": range_id})
            items.append(added[-1])
            day += datetime.timedelta(1)
    save()
    return reply({"closureDate": closure_json(added[0])})


@task(O, "closure_dates", "edit_record")
@signed_in
def closure_dates_edit(req, user):
    body = req.body if isinstance(req.body, dict) else {}
    record = find(records("closure_dates"), body.get("id"))
    if record is None:
        return refuse("Unknown closure date.")
    with server.STORE.lock:
        targets = [c for c in records("closure_dates") if body.get("allRange") and record.get("rangeId")
                   and c.get("rangeId") == record["rangeId"]] or [record]
        for c in targets:
            c["title"] = body.get("title") or c["title"]
        if len(targets) == 1 and body.get("date"):
            record["date"] = body["date"][:10]
    save()
    return reply(message="Closure date saved")


@task(O, "closure_dates", "delete_record")
@signed_in
def closure_dates_delete(req, user):
    body = req.body if isinstance(req.body, dict) else {}
    record = find(records("closure_dates"), body.get("id"))
    if record is None:
        return refuse("Unknown closure date.")
    with server.STORE.lock:
        if body.get("allRange") and record.get("rangeId"):
            server.STORE.data["admin2_closure_dates"] = [c for c in records("closure_dates")
                                                         if c.get("rangeId") != record["rangeId"]]
        else:
            records("closure_dates").remove(record)
    save()
    return reply(message="Closure date deleted")


# --------------------------------------------------------------------------------------- yearly terms

def term_json(t):
    first, last = datetime.date.fromisoformat(t["startDate"]), datetime.date.fromisoformat(t["endDate"])
    return dict(t, dateRange=[first.isoformat(), last.isoformat()],
                title=t.get("title") or "%s %d" % (t.get("name") or "Term", t.get("number") or 0))


def term_overlaps(start, end, exclude_id=None):
    return next((t for t in records("yearly_terms") if str(t["id"]) != str(exclude_id)
                 and t["startDate"] <= end and start <= t["endDate"]), None)


@task(O, "yearly_terms")
@signed_in
def yearly_terms_list(req, user):
    year = as_int(req.get("year"), datetime.date.today().year)
    terms = [term_json(t) for t in records("yearly_terms")
             if t["startDate"][:4] == str(year) or t["endDate"][:4] == str(year) or t.get("year") == year]
    return reply({"yearlyTerms": sorted(terms, key=lambda t: t["startDate"])})


@task(O, "yearly_terms", "check_date_availability")
@signed_in
def yearly_terms_check(req, user):
    date = (req.get("date") or "")[:10]
    if term_overlaps(date, date, req.get("exclude_id")):
        return refuse("This date is already in another term.")
    return reply(message="The date is free")


def save_term(req, existing):
    # YearlyTerm: id, title and dateRange [start, end] (yyyy-MM-dd)
    body = req.body if isinstance(req.body, dict) else {}
    dates = body.get("dateRange") or ["", ""]
    start, end = (dates[0] or "")[:10], (dates[-1] or "")[:10]
    try:
        if datetime.date.fromisoformat(end) < datetime.date.fromisoformat(start):
            return refuse("The term ends before it starts.")
    except ValueError:
        return refuse("Choose the start and end dates.")
    if term_overlaps(start, end, existing["id"] if existing else None):
        return refuse("These dates overlap another term.")
    items = records("yearly_terms")
    with server.STORE.lock:
        term = existing or {"id": next_id(items)}
        term.update(startDate=start, endDate=end, year=int(start[:4]), title=body.get("title") or "")
        if existing is None:
            items.append(term)
    save()
    return reply({"yearlyTerm": term_json(term)})


@task(O, "yearly_terms", "add_record")
@signed_in
def yearly_terms_add(req, user):
    return save_term(req, None)


@task(O, "yearly_terms", "edit_record")
@signed_in
def yearly_terms_edit(req, user):
    term = find(records("yearly_terms"), (req.body or {}).get("id"))
    return save_term(req, term) if term else refuse("Unknown term.")


@task(O, "yearly_terms", "delete_record")
@signed_in
def yearly_terms_delete(req, user):
    return reply(message="Term deleted") if remove(records("yearly_terms"), req.get("id")) else refuse("Unknown term.")


# --------------------------------------------------------------------------------------- funded hours
# A funded child (its setup's fundedStatus) gets one record a month from its register hours, at the general
# setup's two- or three-year rate (plus EYPP when its fundedType says so); submitted/paid is kept per record.

def funded_rates(child):
    g, setup = general_setup(), child_setup(child["id"])
    rate = g.get("rateFundedHoursThreeYear") if age_months(child["birth"]) >= 36 else g.get("rateFundedHoursTwoYear")
    eypp = g.get("rateFundedHoursEYPP") if (setup.get("fundedType") or "").lower() == "eypp" else 0
    return float(rate or 0), float(eypp or 0)


def funded_children():
    return [c for c in children() if c.get("status") == "active" and child_setup(c["id"]).get("fundedStatus")]


def funded_days(child, year, month):
    rate, eypp = funded_rates(child)
    days = []
    for d in (register_day(child["id"], x) for x in register_days_of(child["id"], year, month)):
        sessions = []
        for s in d["sessions"]:
            hours = session_total(s) / 60
            sessions.append({"number": s["number"], "rateFunding": rate, "rateEYPP": eypp,
                             "sumFunding": round(hours * rate, 2), "sumEYPP": round(hours * eypp, 2),
                             "sum": round(hours * (rate + eypp), 2), "hours": duration(session_total(s))})
        hours = minutes(d["total"]) / 60
        days.append({"date": d["date"], "rateFunding": rate, "rateEYPP": eypp, "sumFunding": round(hours * rate, 2),
                     "sumEYPP": round(hours * eypp, 2), "sum": round(hours * (rate + eypp), 2),
                     "hours": d["total"], "sessions": sessions})
    return days


def funded_record(child, year, month):
    rate, eypp = funded_rates(child)
    total = sum(minutes(d["hours"]) for d in funded_days(child, year, month))
    record_id = int("%d%04d%02d" % (child["id"], year, month))
    state = server.STORE.data.setdefault("admin2_funded_status", {}).get(str(record_id), {})
    status = state.get("status", "not_submitted")
    return {"id": record_id, "childId": child["id"], "date": "%04d-%02d-01" % (year, month), "hours": duration(total),
            "rateFunding": rate, "rateEYPP": eypp, "sum": round(total / 60 * (rate + eypp), 2),
            "isSubmitted": status in ("submitted", "paid"), "submittedAt": state.get("submittedAt"),
            "isPaid": status == "paid", "paidAt": state.get("paidAt"), "status": status}


def funded_months(child):
    deleted = set(server.STORE.data.setdefault("admin2_funded_deleted", []))
    months = sorted({d["date"][:7] for d in records("register_days") if str(d["childId"]) == str(child["id"])})
    return [(int(m[:4]), int(m[5:7])) for m in months
            if "%d%s%s" % (child["id"], m[:4], m[5:7]) not in deleted]


def split_record_id(record_id):
    text = str(record_id)
    return child_by_id(text[:-6]), as_int(text[-6:-2]), as_int(text[-2:])


@task(O, "funded_hours")
@signed_in
def funded_hours_list(req, user):
    listed = []
    for c in funded_children():
        months = funded_months(c)
        this_month = datetime.date.fromisoformat(today())
        latest = funded_record(c, *(months[-1] if months else (this_month.year, this_month.month)))
        listed.append(child_json(c, relationships={"actualFundingHoursRecord": latest}))
    return reply({"children": listed, "rooms": [room_json(r) for r in rooms()]})


@task(O, "funded_hours", "get_child")
@signed_in
def funded_hours_child(req, user):
    child = child_by_id(req.get("child_id"))
    if child is None:
        return refuse("Unknown child.")
    year = as_int(req.get("year"), datetime.date.today().year)
    return reply({"child": child_room_response(child),
                  "fundedHoursRecords": [funded_record(child, y, m) for y, m in funded_months(child) if y == year]})


@task(O, "funded_hours", "get_record")
@signed_in
def funded_hours_record(req, user):
    child, year, month = split_record_id(req.get("id"))
    if child is None or not 1 <= month <= 12:
        return refuse("Unknown record.")
    return reply({"fundedHoursRecord": funded_record(child, year, month), "days": funded_days(child, year, month),
                  "child": child_room_response(child)})


@task(O, "funded_hours", "set_status")
@signed_in
def funded_hours_status(req, user):
    body = req.body if isinstance(req.body, dict) else {}
    status = body.get("status")
    if status not in ("not_submitted", "submitted", "paid"):
        return refuse("Unknown status.")
    states = server.STORE.data.setdefault("admin2_funded_status", {})
    with server.STORE.lock:
        for record_id in body.get("ids") or []:
            state = states.setdefault(str(record_id), {})
            state["status"] = status
            if status in ("submitted", "paid") and not state.get("submittedAt"):
                state["submittedAt"] = now()
            if status == "paid":
                state["paidAt"] = now()
            if status == "not_submitted":
                state.update(submittedAt=None, paidAt=None)
    save()
    return reply(message="Status saved")


@task(O, "funded_hours", "delete_record")
@signed_in
def funded_hours_delete(req, user):
    child, year, month = split_record_id(req.get("id"))
    if child is None:
        return refuse("Unknown record.")
    with server.STORE.lock:
        server.STORE.data.setdefault("admin2_funded_deleted", []).append(str(req.get("id")))
    save()
    return reply(message="Record deleted")


# --------------------------------------------------------------------------------------- contracts

CONTRACT_KEYS = ("id", "childId", "title", "defaultContractName", "datetime", "datetimeStart", "datetimeSigned",
                 "datetimeReview", "isReviewed", "isCompleted", "isDefault", "isAssigned")


def contract_model(c, relationships):
    """ContractsResponse.ContractModel."""
    model = {k: c.get(k) for k in CONTRACT_KEYS}
    model["isSigned"] = any(s["isParent"] for s in c["signatures"])  # by a parent, as the screens read it
    model["relationships"] = relationships
    return model


def contract_child(c):
    child = child_by_id(c.get("childId"))
    return child_room_response(child) if child else None


def app_res(*path):
    """A file of the app's src/main/res."""
    import os
    return os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "..", "src", "main", "res", *path)


@functools.lru_cache(maxsize=None)
def contract_labels():
    """Each ContractData key as the contract form labels it, read once: the tif_hint of the form's field with that
    tif_property (the header and layout_contract_manage_*.xml); Session 2's fields, which carry session 1's words,
    under the form's Session 2 header; the logo as its upload's banner names it (LogoUploadCallback)."""
    import glob
    import xml.etree.ElementTree as ET
    words = {s.get("name"): (s.text or "").replace("\\'", "'") for s in ET.parse(app_res("values", "strings_legal.xml")).iter("string")}
    labels = {"logotype": words["contracts_addEditCopy_spoiler_uploadedLogo"]}
    for name in [app_res("layout", "layout_contract_header_item.xml")] + glob.glob(app_res("layout", "layout_contract_manage_*.xml")):
        session = words["contracts_addEditCopy_spoiler_session_2"] + " " if name.endswith("_second_session_item.xml") else ""
        for field in ET.parse(name).iter():
            key, hint = (field.get("{http://schemas.android.com/apk/res-auto}tif_" + a) for a in ("property", "hint"))
            if key and hint:
                labels[key] = session + words[hint.split("/")[1]]
    return labels


def contract_label(key):
    """A ContractData key as the label the contract view shows: the form's own (hoursMondayStartCard -> Monday start,
    feesAfterRate -> After school rate), else its words (attendanceType -> Attendance type)."""
    words = "".join(" " + ch.lower() if ch.isupper() or (ch.isdigit() and not prev.isdigit()) else ch
                    for prev, ch in zip(" " + key, key)).strip()
    return contract_labels().get(key) or words[:1].upper() + words[1:]


@functools.lru_cache(maxsize=None)
def legal_arrays():
    """The string arrays of the app's values_legal.xml, read once."""
    import xml.etree.ElementTree as ET
    return {a.get("name"): [i.text for i in a] for a in ET.parse(app_res("values", "values_legal.xml")).getroot().iter("string-array")}


def contract_word(key, value):
    """A ContractData value as its picker's word: the app's <key>Options item at the value's place in <key>ApiValues."""
    arrays = legal_arrays()
    keys, words = arrays.get(key + "ApiValues") or [], arrays.get(key + "Options") or []
    return words[keys.index(value)].replace("\\'", "'") if value in keys and len(words) == len(keys) else value


def contract_slots(c, viewer):
    """The signature slots of a contract: each of the child's parents, then the staff's. A viewing parent's own
    unsigned slot has no value (the parent screen offers it to sign); the other unsigned slots name their signer."""
    def empty(u):
        return {"id": None, "contractId": c["id"], "userId": u["id"], "isParent": str(u["acl"]) == "4",
                "datetime": None, "name": user_name(u), "imagePath": None}

    signed = {s["userId"]: s for s in c["signatures"]}
    slots = []
    for u in filter(None, (server.STORE.user_by_id(p) for p in (child_by_id(c.get("childId")) or {}).get("parents", []))):
        slots.append(signed.get(u["id"]) or (None if u["id"] == viewer["id"] else empty(u)))
    staff = next((s for s in c["signatures"] if not s["isParent"]), None)
    if staff or str(viewer["acl"]) != "4":
        slots.append(staff or empty(viewer))
    return [{"type": "signature", "value": v} for v in slots]


def contract_views(c, viewer):
    """ContractViewModel.SpoilerModel list: the filled contract fields as one table, then the signature slots."""
    rows = [{"title": contract_label(k), "value": contract_word(k, v)} for k, v in sorted((c.get("data") or {}).items())
            if v not in (None, "")]
    views = [{"type": "spoiler", "spoilerType": "contract", "title": c.get("title") or c.get("defaultContractName"),
              "items": [{"type": "table", "title": c.get("title"), "items": rows}]}]
    if not c.get("isDefault"):  # a default contract is a template: nobody signs it
        views.append({"type": "spoiler", "spoilerType": "signatures", "title": "Signatures",
                      "items": contract_slots(c, viewer)})
    return views


def contract_datasets(child):
    parents = [server.STORE.user_by_id(p) for p in (child or {}).get("parents", [])]
    return ([{"id": u["id"], "firstName": u["first_name"], "lastName": u["last_name"], "image": u.get("image", "")}
             for u in server.STORE.data["staff"]],
            [{"id": p["id"], "firstName": p["first_name"], "lastName": p["last_name"], "image": p.get("image", "")}
             for p in parents if p])


@task(O, "contracts")
@signed_in
def contracts_list(req, user):
    wanted = req.get("child_id")
    # A parent (acl 4) gets only their own children and those children's contracts.
    mine = {c["id"] for c in children() if str(user["acl"]) != "4" or user["id"] in c.get("parents", [])}
    listed = [c for c in records("contracts") if not c.get("isDefault")
              and (str(user["acl"]) != "4" or as_int(c.get("childId")) in mine)
              and (wanted is None or str(c.get("childId")) == str(wanted))]
    return reply({"contracts": [contract_model(c, {"signatures": c["signatures"]}) for c in listed],
                  "children": [child_json(c) for c in children() if c.get("status") == "active" and c["id"] in mine],
                  "rooms": [room_json(r) for r in rooms()]})


@task(O, "contracts", "get_default_contracts")
@signed_in
def contracts_defaults(req, user):
    return reply({"contracts": [contract_model(c, {"data": c.get("data") or {}})
                                for c in records("contracts") if c.get("isDefault")]})


@task(O, "contracts", "get_contract")
@signed_in
def contracts_get(req, user):
    # ContractManageResponse (contract.relationships = child + data) and ContractViewModel
    # (contract.relationships = child + signatures + view) in one answer; users for the key worker picker.
    c = find(records("contracts"), req.get("id"))
    if c is None:
        return refuse("Unknown contract.")
    relationships = {"child": contract_child(c), "data": c.get("data") or {}, "signatures": c["signatures"],
                     "view": contract_views(c, user)}
    return reply({"contract": contract_model(c, relationships),
                  "users": [staff_json(u) for u in server.STORE.data["staff"]]})


@task(O, "contracts", "get_datasets")
@signed_in
def contracts_datasets(req, user):
    admins, parents = contract_datasets(child_by_id(req.get("child_id")))
    return reply({"admins": admins, "parents": parents})


def save_contract(req, existing):
    body = req.body if isinstance(req.body, dict) else {}
    contract, data = body.get("contract") or {}, body.get("contractData") or {}
    if not contract.get("isDefault") and child_by_id(contract.get("childId")) is None:
        return refuse("Choose a child.")
    items = records("contracts")
    with server.STORE.lock:
        c = existing or {"id": next_id(items), "signatures": [], "datetime": now()}
        c.update({k: contract.get(k) for k in CONTRACT_KEYS if k not in ("id", "datetime") and k in contract})
        c["data"] = data
        if existing is None:
            items.append(c)
    save()
    return reply({"contract": contract_model(c, {"child": contract_child(c), "data": data}),
                  "users": [staff_json(u) for u in server.STORE.data["staff"]]})


@task(O, "contracts", "create_contract")
@signed_in
def contracts_create(req, user):
    return save_contract(req, None)


@task(O, "contracts", "update_contract")
@signed_in
def contracts_update(req, user):
    c = find(records("contracts"), ((req.body or {}).get("contract") or {}).get("id"))
    return save_contract(req, c) if c else refuse("Unknown contract.")


@task(O, "contracts", "delete_contract")
@signed_in
def contracts_delete(req, user):
    if not remove(records("contracts"), (req.body or {}).get("id")):
        return refuse("Unknown contract.")
    return contracts_list(req)


@task(O, "contracts", "sign")
@signed_in
def contracts_sign(req, user):
    c = find(records("contracts"), req.get("contract_id"))
    signer = server.STORE.user_by_id(req.get("user_id"))
    if c is None or signer is None:
        return refuse("Unknown contract or signer.")
    signature = {"id": next_id([s for cc in records("contracts") for s in cc["signatures"]]), "contractId": c["id"],
                 "userId": signer["id"], "isParent": str(signer["acl"]) == "4", "datetime": now(),
                 "name": req.get("name") or user_name(signer),
                 "imagePath": kept_signature(req.get("signature_image"), "contracts")}
    with server.STORE.lock:
        c["signatures"] = [s for s in c["signatures"] if s["userId"] != signer["id"]] + [signature]
        c["datetimeSigned"] = signature["datetime"]
    save()
    return reply({"signatureViewSpoiler": contract_views(c, user)[-1]})


@task(O, "contracts", "delete_signature")
@signed_in
def contracts_delete_signature(req, user):
    body = req.body if isinstance(req.body, dict) else {}
    c = find(records("contracts"), body.get("contract_id"))
    if c is None:
        return refuse("Unknown contract.")
    with server.STORE.lock:
        c["signatures"] = [s for s in c["signatures"] if str(s["userId"]) != str(body.get("user_id"))]
        if not c["signatures"]:
            c["datetimeSigned"] = None
    save()
    return reply(message="Signature deleted")


# --------------------------------------------------------------------------------------- permissions / policies
# Both controllers keep the same kinds of records (items in categories, groups of items, the items assigned to
# each child with parents' signatures), in admin2_permissions / admin2_policies; the parent's lists read and sign
# the same assigned sets (jobs_parent.py). Their loopj handlers read result.complete as an int (getInt), so these
# answers carry 1/0 there.


def legal_store(kind):
    return server.STORE.data.setdefault("admin2_" + kind, {"categories": [], "items": [], "groups": [], "assigned": []})


def legal_done(**payload):
    body = {"result": {"success": True, "complete": 1, "message": "", "code": 0}}
    body.update(payload)
    return 200, body


def legal_refused(message):
    return 200, {"result": {"success": False, "complete": 0, "message": message, "code": 1}}


def legal_item_json(kind, item):
    cat = find(legal_store(kind)["categories"], item["category"])
    return {"id": str(item["id"]), "title": item["title"], "content": item.get("content", ""),
            "review": item.get("starting", ""), "alert": item.get("alert", "0"), "category": str(item["category"]),
            "category_title": cat["title"] if cat else "", "category_image": cat.get("image", "") if cat else ""}


def legal_category_json(kind, cat):
    count = sum(1 for i in legal_store(kind)["items"] if str(i["category"]) == str(cat["id"]))
    return {"id": str(cat["id"]), "title": cat["title"], "image": cat.get("image", ""), "count": str(count)}


def legal_selected(req, prefix="category_"):
    """The checked item ids sent as category_<id> = {"1": itemId, ...} (an object or its JSON text, or a list of them)."""
    chosen = {}
    source = dict(req.params)
    if isinstance(req.body, dict):
        source.update(req.body)
    for key, value in source.items():
        if not key.startswith(prefix):
            continue
        if isinstance(value, str):
            try:
                value = _json.loads(value)
            except ValueError:
                continue
        values = []
        for part in (value if isinstance(value, list) else [value]):
            values += list(part.values()) if isinstance(part, dict) else [part]
        chosen[key[len(prefix):]] = [as_int(v) for v in values]
    return chosen


def legal_assigned_json(kind, a):
    """AssignPermissionsItems.AssignPermission: a set assigned to a child, as the staff's Assign list and the
    parent's list read it; signature slot N is the child's parent N (their place in its parents)."""
    signed = [s for s in a["signatures"] if s.get("name")]
    return {"id_permissions" if kind == "permissions" else "id_policies": str(a["id"]), "chid": str(a["chid"]),
            "group_list": str(a.get("group_list") or ""), "total": str(len(a["items"])), "complete": "1" if signed else "0",
            "date_signed": a.get("date_signed") or "", "parent_name": signed[0]["name"] if signed else "",
            "date_added": a["date_added"], "signed": "true" if signed else "false",
            "sig_1_name": a["signatures"][0].get("name", "") if a["signatures"] else "",
            "sig_1_image": a["signatures"][0].get("image", "") if a["signatures"] else "",
            "sig_2_name": a["signatures"][1].get("name", "") if len(a["signatures"]) > 1 else "",
            "sig_2_image": a["signatures"][1].get("image", "") if len(a["signatures"]) > 1 else ""}


def legal_full_groups(kind, group=None):
    """PermissionFullGroupItems: every category with its items (checked when in the group) and the group."""
    store = legal_store(kind)
    in_group = {i for part in (group or {}).get("content", []) for i in part["items"]}
    categories = [{"id": str(c["id"]), "category": str(c["id"]), "title": c["title"], "image": c.get("image", ""),
                   "items": [{"id": str(i["id"]), "category": str(c["id"]), "title": i["title"], "check": i["id"] in in_group}
                             for i in store["items"] if str(i["category"]) == str(c["id"])]}
                  for c in store["categories"]]
    return {"categories": categories,
            "group": {"id": str(group["id"]), "title": group["title"], "content": group["content"]} if group else None}


def register_legal(kind):
    @task(O, kind, "item")
    @signed_in
    def items(req, user):
        return legal_done(items=[legal_item_json(kind, i) for i in legal_store(kind)["items"]])

    @task(O, kind, "item_one")
    @signed_in
    def item_one(req, user):
        item = find(legal_store(kind)["items"], req.get("id"))
        return legal_done(item=legal_item_json(kind, item)) if item else legal_refused("Unknown item.")

    def save_item(req, item):
        if not (req.get("title") or "").strip() or find(legal_store(kind)["categories"], req.get("category")) is None:
            return legal_refused("Enter a title and choose a category.")
        with server.STORE.lock:
            if item is None:
                item = {"id": next_id(legal_store(kind)["items"])}
                legal_store(kind)["items"].append(item)
            item.update(title=req.get("title"), content=req.get("content") or "", starting=req.get("starting") or "",
                        category=as_int(req.get("category")))
        save()
        return legal_done(item=legal_item_json(kind, item))

    @task(O, kind, "item_create_save")
    @signed_in
    def item_create(req, user):
        return save_item(req, None)

    @task(O, kind, "item_update_save")
    @signed_in
    def item_update(req, user):
        item = find(legal_store(kind)["items"], req.get("id"))
        return save_item(req, item) if item else legal_refused("Unknown item.")

    @task(O, kind, "item_delete")
    @signed_in
    def item_delete(req, user):
        store = legal_store(kind)
        if not remove(store["items"], req.get("id")):
            return legal_refused("Unknown item.")
        with server.STORE.lock:
            for g in store["groups"]:
                for part in g["content"]:
                    part["items"] = [i for i in part["items"] if str(i) != str(req.get("id"))]
        save()
        return legal_done()

    @task(O, kind, "category")
    @signed_in
    def categories(req, user):
        return legal_done(categories=[legal_category_json(kind, c) for c in legal_store(kind)["categories"]])

    def save_category(req, cat):
        if not (req.get("title") or "").strip():
            return legal_refused("Enter a title.")
        with server.STORE.lock:
            if cat is None:
                cat = {"id": next_id(legal_store(kind)["categories"]), "image": ""}
                legal_store(kind)["categories"].append(cat)
            cat["title"] = req.get("title")
            if req.get("file"):
                cat["image"] = "images/sted/%s/category_%s.jpg" % (kind, cat["id"])
        save()
        return legal_done(category=legal_category_json(kind, cat))

    @task(O, kind, "category_create_save")
    @signed_in
    def category_create(req, user):
        return save_category(req, None)

    @task(O, kind, "category_update_save")
    @signed_in
    def category_update(req, user):
        cat = find(legal_store(kind)["categories"], req.get("id"))
        return save_category(req, cat) if cat else legal_refused("Unknown category.")

    @task(O, kind, "category_delete")
    @signed_in
    def category_delete(req, user):
        store = legal_store(kind)
        if any(str(i["category"]) == str(req.get("id")) for i in store["items"]):
            return legal_refused("This category still holds items.")
        return legal_done() if remove(store["categories"], req.get("id")) else legal_refused("Unknown category.")

    @task(O, kind, "group_list_read")
    @signed_in
    def groups(req, user):
        total = len(legal_store(kind)["items"])
        return legal_done(group_list=[{"id": str(g["id"]), "title": g["title"], "total": str(total),
                                       "counter": str(sum(len(p["items"]) for p in g["content"]))}
                                      for g in legal_store(kind)["groups"]])

    @task(O, kind, "group_list_create")
    @signed_in
    def group_new(req, user):
        return legal_done(**legal_full_groups(kind))

    @task(O, kind, "group_list_update")
    @signed_in
    def group_edit(req, user):
        group = find(legal_store(kind)["groups"], req.get("id"))
        return legal_done(**legal_full_groups(kind, group)) if group else legal_refused("Unknown group.")

    def save_group(req, group):
        if not (req.get("title") or "").strip():
            return legal_refused("Enter a title.")
        content = [{"category_num": cat, "items": ids} for cat, ids in legal_selected(req).items() if ids]
        with server.STORE.lock:
            if group is None:
                group = {"id": next_id(legal_store(kind)["groups"])}
                legal_store(kind)["groups"].append(group)
            group.update(title=req.get("title"), content=content)
        save()
        return legal_done(id=str(group["id"]))

    @task(O, kind, "group_list_create_save")
    @signed_in
    def group_create(req, user):
        return save_group(req, None)

    @task(O, kind, "group_list_update_save")
    @signed_in
    def group_update(req, user):
        group = find(legal_store(kind)["groups"], req.get("id"))
        return save_group(req, group) if group else legal_refused("Unknown group.")

    @task(O, kind, "group_list_delete")
    @signed_in
    def group_delete(req, user):
        return legal_done() if remove(legal_store(kind)["groups"], req.get("id")) else legal_refused("Unknown group.")

    @task(O, kind, "children")
    @signed_in
    def assigned_children(req, user):
        # AssignPermissionsItems: groups, active children with their assigned sets, rooms.
        store = legal_store(kind)
        listed = []
        for c in children():
            if c.get("status") != "active":
                continue
            sets = []
            for a in store["assigned"]:
                if str(a["chid"]) == str(c["id"]):
                    sets.append(legal_assigned_json(kind, a))
            entry = child_json(c)
            entry.update({kind: sets, "last_change": max([s["date_added"] for s in sets] or [""]),
                          "signed": "true" if sets and all(s["signed"] == "true" for s in sets) else "false"})
            listed.append(entry)
        total = len(store["items"])
        return legal_done(group_list=[{"id": str(g["id"]), "title": g["title"], "total": str(total),
                                       "counter": str(sum(len(p["items"]) for p in g["content"]))} for g in store["groups"]],
                          children_list=listed, room=[{"id_room": r["id"], "title": r["title"], "image": r.get("image", "")}
                                                      for r in rooms()])

    def assign_items(chid, item_ids, group_id=None, record=None):
        store = legal_store(kind)
        with server.STORE.lock:
            if record is None:
                record = {"id": next_id(store["assigned"]), "chid": as_int(chid), "signatures": [],
                          "date_added": today(), "date_signed": None}
                store["assigned"].append(record)
            record.update(items=sorted(set(item_ids)), group_list=group_id)
        return record

    @task(O, kind, "children_create_save")
    @signed_in
    def assign_group(req, user):
        # children_list = "id,id,..", permission/policies = the group whose items each child gets.
        group = find(legal_store(kind)["groups"], req.get("permission") or req.get("policies"))
        kids = [child_by_id(i) for i in (req.get("children_list") or "").split(",") if i.strip()]
        if group is None or not kids or None in kids:
            return legal_refused("Choose a group and the children.")
        items = [i for part in group["content"] for i in part["items"]]
        for c in kids:
            assign_items(c["id"], items, group["id"])
        save()
        return legal_done()

    @task(O, kind, "children_manage_save")
    @signed_in
    def assign_save(req, user):
        # child_id, the ticked items as category_<id> lists, group_list, id when editing.
        record = find(legal_store(kind)["assigned"], req.get("id")) if req.get("id") else None
        if record is None and child_by_id(req.get("child_id")) is None:
            return legal_refused("Unknown child.")
        items = [i for ids in legal_selected(req).values() for i in ids]
        if not items:
            return legal_refused("Choose at least one item.")
        record = assign_items(req.get("child_id") or record["chid"], items, req.get("group_list"), record)
        save()
        return legal_done(id=str(record["id"]))

    @task(O, kind, "children_manage_view")
    @signed_in
    def assign_view(req, user):
        # LowPermissionsItems: the set's items by category, and the child's parents.
        store = legal_store(kind)
        record = find(store["assigned"], req.get("id"))
        if record is None:
            return legal_refused("Unknown record.")
        by_cat = []
        for cat in store["categories"]:
            parts = [{"id": str(i["id"]), "title": i["title"]} for i in store["items"]
                     if i["id"] in record["items"] and str(i["category"]) == str(cat["id"])]
            if parts:
                by_cat.append({"category": str(cat["id"]), "title": cat["title"], "image": cat.get("image", ""),
                               "items": parts})
        child = child_by_id(record["chid"]) or {}
        parents = [server.STORE.user_by_id(p) for p in child.get("parents", [])]
        return legal_done(**{kind: by_cat, "parents": [{"first_name": p["first_name"], "last_name": p["last_name"]}
                                                       for p in parents if p]})

    @task(O, kind, "children_manage_save_signatures")
    @signed_in
    def assign_sign(req, user):
        record = find(legal_store(kind)["assigned"], req.get("id"))
        if record is None:
            return legal_refused("Unknown record.")
        with server.STORE.lock:
            while len(record["signatures"]) < 2:
                record["signatures"].append({})
            for n, canvas in ((0, "ctlSignature_data_canvas"), (1, "ctlSignature2_data_canvas")):
                if str(req.get("parent_%d_sig_clear" % (n + 1))).lower() == "true":
                    record["signatures"][n] = {}
                elif req.get("parent_%d_name" % (n + 1)):
                    record["signatures"][n] = {"name": req.get("parent_%d_name" % (n + 1)),
                                               "image": kept_signature(req.get(canvas), kind), "date": now()}
            record["date_signed"] = now() if any(s.get("name") for s in record["signatures"]) else None
        save()
        return legal_done()

    @task(O, kind, "children_manage_delete")
    @signed_in
    def assign_delete(req, user):
        return legal_done() if remove(legal_store(kind)["assigned"], req.get("id")) else legal_refused("Unknown record.")


register_legal("permissions")
register_legal("policies")


# --------------------------------------------------------------------------------------- general signatures
# admin2_general_signatures holds forms (type "form", one per child) and templates (type "template", no child).

def gs_entity(f, with_signatures=True):
    # The app reads a form's and a signature's datetime as yyyy-MM-dd'T'HH:mm:ss (DateTimeFormatter.getMillis).
    entity = {k: f.get(k) for k in ("id", "type", "title", "description", "childId", "userId")}
    entity["datetime"] = (f.get("datetime") or "").replace(" ", "T")
    if with_signatures:
        entity["relationships"] = {"signatures": [dict(s, datetime=(s.get("datetime") or "").replace(" ", "T"))
                                                  for s in f["signatures"]]}
    return entity


def gs_overview(user=None):
    # A parent (acl 4) gets only their own children and those children's forms.
    mine = {c["id"] for c in children() if user is None or str(user["acl"]) != "4" or user["id"] in c.get("parents", [])}
    forms = [f for f in records("general_signatures") if f["type"] == "form"
             and (user is None or str(user["acl"]) != "4" or as_int(f.get("childId")) in mine)]
    return {"rooms": [room_json(r) for r in rooms()],
            "children": [child_json(c) for c in children() if c.get("status") == "active" and c["id"] in mine],
            "generalSignatureForms": [gs_entity(f) for f in forms],
            "templates": [gs_entity(f, False) for f in records("general_signatures") if f["type"] == "template"]}


@task(O, "general_signatures")
@signed_in
def general_signatures_list(req, user):
    return reply(gs_overview(user))


@task(O, "general_signatures", "get_templates")
@signed_in
def general_signatures_templates(req, user):
    return reply(gs_overview())


def gs_view(f):
    child = child_by_id(f.get("childId"))
    room = find(rooms(), child["room_id"]) if child else None
    return {"child": child_json(child, relationships={"room": room_json(room) if room else None}) if child else None,
            "generalSignatureForm": gs_entity(f)}


@task(O, "general_signatures", "get_form")
@signed_in
def general_signatures_get(req, user):
    f = find(records("general_signatures"), req.get("id"))
    return reply(gs_view(f)) if f else refuse("Unknown form.")


@task(O, "general_signatures", "create_form")
@signed_in
def general_signatures_create(req, user):
    # A template, or one form for each child in childrenIds.
    body = req.body if isinstance(req.body, dict) else {}
    kind = body.get("type") or "form"
    if not (body.get("title") or "").strip():
        return refuse("Enter a title.")
    kids = [child_by_id(i) for i in body.get("childrenIds") or []]
    if kind == "form" and (not kids or None in kids):
        return refuse("Choose the children.")
    items = records("general_signatures")
    with server.STORE.lock:
        for child in (kids if kind == "form" else [None]):
            items.append({"id": next_id(items), "type": kind, "title": body["title"],
                          "description": body.get("description") or "", "datetime": now(),
                          "childId": child["id"] if child else None, "userId": user["id"], "signatures": []})
    save()
    return reply(gs_overview())


@task(O, "general_signatures", "update_form")
@signed_in
def general_signatures_update(req, user):
    body = req.body if isinstance(req.body, dict) else {}
    f = find(records("general_signatures"), body.get("id"))
    if f is None:
        return refuse("Unknown form.")
    with server.STORE.lock:
        f.update(title=body.get("title") or f["title"], description=body.get("description") or "")
    save()
    return reply(gs_overview())


@task(O, "general_signatures", "delete_form")
@signed_in
def general_signatures_delete(req, user):
    if not remove(records("general_signatures"), (req.body or {}).get("id")):
        return refuse("Unknown form.")
    return reply(gs_overview())


@task(O, "general_signatures", "sign")
@signed_in
def general_signatures_sign(req, user):
    body = req.body if isinstance(req.body, dict) else {}
    f = find(records("general_signatures"), body.get("id"))
    if f is None:
        return refuse("Unknown form.")
    with server.STORE.lock:
        for s in body.get("signatures") or []:
            signer = server.STORE.user_by_id(s.get("userId"))
            if signer is None or not s.get("name"):
                continue
            f["signatures"] = [x for x in f["signatures"] if x["userId"] != signer["id"]]
            f["signatures"].append({"id": next_id([x for g in records("general_signatures") for x in g["signatures"]]),
                                    "entityId": f["id"], "userId": signer["id"], "isParent": str(signer["acl"]) == "4",
                                    "datetime": now(), "name": s["name"],
                                    "image": kept_signature(s.get("image"), "general_signatures")})
    save()
    return reply(gs_view(f))


@task(O, "general_signatures", "get_datasets")
@signed_in
def general_signatures_parents(req, user):
    child = child_by_id(req.get("child_id"))
    parents = [server.STORE.user_by_id(p) for p in (child or {}).get("parents", [])]
    return reply({"parents": [{"id": p["id"], "firstName": p["first_name"], "lastName": p["last_name"],
                               "image": p.get("image", ""), "acl": p["acl"], "title": "", "roomId": 0,
                               "hasUnreadPrivateMessages": False,
                               "childrenIds": [c["id"] for c in children() if p["id"] in c.get("parents", [])],
                               "relationships": None} for p in parents if p]})


# --------------------------------------------------------------------------------------- my profile

@task(O, "administrators", "get_myprofile")
@signed_in
def profile_get(req, user):
    return reply({"firstName": user["first_name"], "lastName": user["last_name"], "image": user.get("image", ""),
                  "userinfo": {"id": str(user["id"]), "name": user_name(user), "username": user["username"],
                               "email": user.get("email", "")}})


@task(O, "administrators", "update_myprofile")
@signed_in
def profile_update(req, user):
    # EditableProfile: a new password only when both fields agree; a new image comes base64-encoded.
    body = req.body if isinstance(req.body, dict) else {}
    username = (body.get("username") or "").strip()
    if not username or not (body.get("first_name") or "").strip():
        return refuse("Enter a username and a first name.")
    taken = server.STORE.user_by_name(username)
    if taken is not None and taken["id"] != user["id"]:
        return refuse("This username is already taken.")
    if body.get("password") and body.get("password") != body.get("password2"):
        return refuse("The passwords do not match.")
    with server.STORE.lock:
        user.update(username=username, first_name=body["first_name"].strip(),
                    last_name=(body.get("last_name") or "").strip(), email=(body.get("email") or "").strip())
        if body.get("password"):
            user["password"] = body["password"]
        if body.get("image"):
            user["image"] = "images/sted/admins/%s.jpg" % user["id"]
    save()
    return reply(True, message="Profile saved")


# --------------------------------------------------------------------------------------- global settings
# Those that the login also hands out (currency, temperature scale, forced signatures, archived progress) live in
# STORE.setting; the rest in admin2_global_settings.

def global_settings():
    s, extra = server.STORE.setting, server.STORE.data.setdefault("admin2_global_settings", {})
    return {"currency": s["currency"], "temperatureScale": s["temperature_scale"],
            "mustForceSignatures": s["force_signatures"], "isArchivedProgressVisible": s["archived_progress_visible"],
            "isPendingAlexaEnabled": extra.get("isPendingAlexaEnabled", False),
            "pushNotificationsForParentsSuspendedFor": extra.get("pushNotificationsForParentsSuspendedFor"),
            "pushNotificationsForParentsSuspendedTill": extra.get("pushNotificationsForParentsSuspendedTill"),
            "parentSelfRegistrationPin": extra.get("parentSelfRegistrationPin"),
            "isMultipleChildrenAlertEnabled": extra.get("isMultipleChildrenAlertEnabled", False),
            "mustForceRegisterSignatures": extra.get("mustForceRegisterSignatures", False),
            "childrenIdsExcludedFromSignatureForcing": extra.get("childrenIdsExcludedFromSignatureForcing", [])}


def global_settings_reply():
    return reply({"globalSettings": global_settings(),
                  "children": [child_json(c) for c in children() if c.get("status") == "active"]})


@task(O, "global_settings", "get_settings")
@signed_in
def global_settings_get(req, user):
    return global_settings_reply()


@task(O, "global_settings", "save_settings")
@signed_in
def global_settings_save(req, user):
    body = req.body if isinstance(req.body, dict) else {}
    s, extra = server.STORE.setting, server.STORE.data.setdefault("admin2_global_settings", {})
    with server.STORE.lock:
        for key, setting_key in (("currency", "currency"), ("temperatureScale", "temperature_scale"),
                                 ("mustForceSignatures", "force_signatures"),
                                 ("isArchivedProgressVisible", "archived_progress_visible")):
            if body.get(key) is not None:
                s[setting_key] = body[key]
        for key in ("isPendingAlexaEnabled", "pushNotificationsForParentsSuspendedFor", "parentSelfRegistrationPin",
                    "isMultipleChildrenAlertEnabled", "mustForceRegisterSignatures",
                    "childrenIdsExcludedFromSignatureForcing"):
            if key in body:
                extra[key] = body[key]
        days = as_int(extra.get("pushNotificationsForParentsSuspendedFor"))
        extra["pushNotificationsForParentsSuspendedTill"] = (
            (datetime.datetime.now() + datetime.timedelta(days=days)).strftime("%Y-%m-%d %H:%M:%S") if days else None)
    save()
    return global_settings_reply()


# --------------------------------------------------------------------------------------- saved accounts

ACL_TITLES = {1: "Manager", 2: "Practitioner", 3: "Assistant", 5: "Owner", 6: "Deputy"}  # a parent holds no position


@task(O, "admin", "getAdminById")
@signed_in
def admin_by_id(req, user):
    # admin_info.acl and position_title label each saved account (ConnectionsAdminActivity, FingerprintActivity).
    admin = server.STORE.user_by_id(req.get("id"))  # staff or, on a parent's device, the parent
    if admin is None:
        return refuse("Unknown administrator.")
    return 200, {"result": result(True), "admin_info": {
        "id": str(admin["id"]), "acl": str(admin["acl"]), "first_name": admin["first_name"],
        "last_name": admin["last_name"], "image": admin.get("image", ""),
        "position_title": admin.get("position_title") or ACL_TITLES.get(as_int(admin["acl"]), "default")}}


# --------------------------------------------------------------------------------------- fingerprint sign-in
# server.py keeps the fingerprint ids in STORE.data["touch_ids"] (user id -> touch id) for login_touch.

@task(O, "touch", "createTouchIdWithoutAccess")
@signed_in
def touch_create_with_login(req, user):
    owner = server.STORE.user_by_name(req.get("login"))
    if owner is None or (req.get("pass") or "").strip() != owner["password"] or not req.get("touch_id"):
        return refuse(server.WRONG_LOGIN)
    with server.STORE.lock:
        server.STORE.data["touch_ids"][str(owner["id"])] = req.get("touch_id")
    save()
    return reply(message="Fingerprint sign-in saved")


@task(O, "touch", "pin_create")
@signed_in
def touch_create(req, user):
    owner = server.STORE.user_by_id(req.get("user_id"))
    if owner is None or not req.get("touch_id"):
        return refuse("Unknown account.")
    with server.STORE.lock:
        server.STORE.data["touch_ids"][str(owner["id"])] = req.get("touch_id")
    save()
    return reply(message="Fingerprint sign-in saved")


@task(O, "touch", "deleteId")
@signed_in
def touch_delete(req, user):
    with server.STORE.lock:
        server.STORE.data["touch_ids"].pop(str(req.get("id")), None)
    save()
    return reply(message="Fingerprint sign-in removed")


# --------------------------------------------------------------------------------------- push preferences
# admin2_push_types lists the notifications staff can get; admin2_push_settings keeps each user's choices
# (user id -> push id -> "1"/"0", "1" when never set). These answers carry result as the list (PushSettingsItems).

@task(O, "push_settings", "getPushSettings")
@signed_in
def push_settings_get(req, user):
    chosen = server.STORE.data.setdefault("admin2_push_settings", {}).get(str(user["id"]), {})
    sections = {}
    for p in records("push_types"):
        sections.setdefault(p["section"], []).append({"id": str(p["id"]), "shortName": p["shortName"],
                                                      "longName": p["longName"],
                                                      "status": chosen.get(str(p["id"]), "1")})
    return 200, {"complete": True, "result": [{"sectionName": name, "pushes": pushes}
                                              for name, pushes in sections.items()]}


@task(O, "push_settings", "setPushSettings")
@signed_in
def push_settings_set(req, user):
    known = {str(p["id"]) for p in records("push_types")}
    chosen = server.STORE.data.setdefault("admin2_push_settings", {}).setdefault(str(user["id"]), {})
    with server.STORE.lock:
        for key, value in req.params.items():
            if key in known:
                chosen[key] = "1" if str(value) == "1" else "0"
    save()
    return 200, {"complete": True, "result": result(True, "Push settings saved")}


# --------------------------------------------------------------------------------------- photo and video galleries
# admin2_photos: {id, chid, kind: diary|general|parent|progress, title, imagedesc, image, datetime, aid, comments}
# admin2_videos: {id, chid, title, description, video, datetime, aid, size, comments}. Files themselves are not kept
# (photo_uploader posts multipart, which server.py does not read).

PHOTO_KINDS = {"year": "diary", "month": "diary", "show_diary": "diary",
               "year_general": "general", "month_general": "general", "show_general": "general",
               "year_parent": "parent", "month_parent": "parent", "show_parent": "parent", "newprogress": "progress",
               "ajax_getDiaryImageComments": "diary", "ajax_getGeneralImageComments": "general",
               "ajax_getProgressImageComments": "progress", "ajax_getParentsImageComments": "parent"}
STORAGE_LIMIT = 1024 * 1024 * 1024  # bytes; the app reads the sizes as int
VIDEO_LIMIT = 500 * 1024 * 1024


def photos_of(child_id, kind=None, year=None, month=None):
    return [p for p in records("photos") if str(p["chid"]) == str(child_id) and (kind is None or p["kind"] == kind)
            and (year is None or p["datetime"][:4] == str(year))
            and (month is None or as_int(p["datetime"][5:7]) == as_int(month))]


def gallery_child(child, amount_key, amount):
    return {"chid": child["id"], "id": str(child["id"]), "first_name": child["first_name"],
            "last_name": child["last_name"], "birthday": child["birth"], "birth": child["birth"],
            "age": str(age_months(child["birth"])), "room_id": str(child["room_id"]),
            "title": server.STORE.room_title(child["room_id"]), "room_title": server.STORE.room_title(child["room_id"]),
            "child_image": child.get("image", ""), amount_key: str(amount)}


def photo_folder(p):
    """Where a photo's resized/ and thumb/ bytes are: the folder its upload kept them in (copies keep it), else its child's."""
    return p.get("folder") or "images/sted/gallery/%s/" % p["chid"]


def photo_json(p):
    """GalleryImage.ImageGallery (Images.Image + imagepath)."""
    admin = server.STORE.user_by_id(p.get("aid"))
    base = photo_folder(p)
    path = {"path": base, "resized": base + "resized/", "thumb": base + "thumb/"}
    return {"id": str(p["id"]), "aid": str(p.get("aid", "")), "chid": str(p["chid"]), "image": p["image"],
            "imagename": p["image"], "title": p.get("title", ""), "imagedesc": p.get("imagedesc", ""),
            "datetime": p["datetime"], "dateuploaded": p["datetime"][:10],
            "timestamp": int(datetime.datetime.fromisoformat(p["datetime"]).timestamp()), "path": path,
            "imagepath": path, "admin_first_name": admin["first_name"] if admin else "",
            "admin_last_name": admin["last_name"] if admin else ""}


# how the gallery comment screens read a comment's datetime ("10/03/2021 12:25": GalleryPhotoCommentsActivity,
# GalleryPhotoParentCommentActivity, ProgressParentViewCommentActivity)
COMMENT_FORM = "%d/%m/%Y %H:%M"


def comment_json(c):
    author = server.STORE.user_by_id(c["uid"])
    return {"id": str(c["id"]), "author": user_name(author), "author_image": author.get("image", "") if author else "",
            "datetime": datetime.datetime.fromisoformat(c["datetime"]).strftime(COMMENT_FORM),
            "content": c["content"]}


@task(O, "gallery_ajax", "main")
@signed_in
def gallery_main(req, user):
    return 200, {"result": result(True), "photography_children": [
        dict(gallery_child(c, "amount_of_diary_photos", len(photos_of(c["id"], "diary"))), id=str(c["room_id"]))
        for c in children() if c.get("status") == "active"]}


@task(O, "gallery_ajax", "ajax")
@signed_in
def gallery_dates(req, user):
    # var=year*: check = [[year, count]]; var=month*: check = [[month, count]] of the year; var=newprogress:
    # [[area, count]] of the child's progress photos; refused when none.
    var, child_id = req.get("var") or "", req.get("chid")
    kind = PHOTO_KINDS.get(var)
    if kind is None:
        return refuse("Unknown gallery.")
    counts = {}
    if var == "newprogress":
        import jobs_media
        counts = dict(jobs_media.progress_tabs(photos_of(child_id, kind)))
    else:
        for p in photos_of(child_id, kind, req.get("year") if var.startswith("month") else None):
            key = p["datetime"][:4] if var.startswith("year") else str(as_int(p["datetime"][5:7]))
            counts[key] = counts.get(key, 0) + 1
    if not counts:  # the overview shows result.msg
        return 200, {"result": dict(result(False, "There are no photos yet."), msg="There are no photos yet.")}
    return 200, {"result": result(True), "check": [[k, str(v)] for k, v in sorted(counts.items(), key=lambda kv: as_int(kv[0]))]}


def photos_reply(photos, child):
    return 200, {"result": result(True), "data": {"images": [photo_json(p) for p in photos]},
                 "child": child_json(child) if child else None}


@task(O, "gallery_ajax", "show_diary")
@task(O, "gallery_ajax", "show_general")
@task(O, "gallery_ajax", "show_parent")
@signed_in
def gallery_show(req, user):
    child = child_by_id(req.get("chid"))
    if child is None:
        return refuse("Unknown child.")
    kind = PHOTO_KINDS[req.get("task")]
    return photos_reply(sorted(photos_of(child["id"], kind, req.get("year"), req.get("month")),
                               key=lambda p: p["datetime"]), child)


@task(O, "gallery_ajax", "show_photo_by_id")
@signed_in
def gallery_show_by_id(req, user):
    ids = {i.strip() for i in (req.get("id_list") or "").split(",") if i.strip()}
    photos = [p for p in records("photos") if str(p["id"]) in ids]
    return photos_reply(photos, child_by_id(photos[0]["chid"]) if photos else None)


@task(O, "gallery_ajax", "ajax_photographs_update")
@signed_in
def gallery_photo_update(req, user):
    p = find(records("photos"), req.get("id"))
    if p is None:
        return refuse("Unknown photo.")
    with server.STORE.lock:
        p["title"] = req.get("title") or ""
        p["imagedesc"] = req.get("description") or ""
        if req.get("date"):
            p["datetime"] = req.get("date")[:10].replace(":", "-") + p["datetime"][10:]
    save()
    return 200, {"result": result(True), "data": photo_json(p)}


@task(O, "gallery_ajax", "ajax_photographs_delete")
@signed_in
def gallery_photo_delete(req, user):
    return reply(message="Photo deleted") if remove(records("photos"), req.get("id")) else refuse("Unknown photo.")


@task(O, "gallery_ajax", "ajax_photographs_duplicate")
@signed_in
def gallery_photo_duplicate(req, user):
    # Files a copy of the photo as its child's progress photo under the item sent (eyo[0][item]; one request per item).
    p = find(records("photos"), req.get("id"))
    if p is None:
        return refuse("Unknown photo.")
    items = records("photos")
    item = req.get("eyo[0][item]")
    with server.STORE.lock:
        items.append(dict(p, id=next_id(items), kind="progress", comments=[], tab=req.get("eyo[0][tab]"), item=item,
                          progressItemsPaths=[item] if item else []))
    save()
    return reply(message="Photo copied")


@task(O, "gallery_ajax", "ajax_add_comment")
@signed_in
def gallery_comment_add(req, user):
    p = find(records("photos"), req.get("id"))
    if p is None or not (req.get("commenttext") or "").strip():
        return refuse("Write a comment.")
    with server.STORE.lock:
        p.setdefault("comments", []).append({"id": next_id([c for q in records("photos") for c in q.get("comments", [])]),
                                             "uid": user["id"], "datetime": now(), "content": req.get("commenttext")})
    save()
    return 200, {"result": result(True), "comments": {"comments": [comment_json(c) for c in p["comments"]]}}


@task(O, "gallery_ajax", "ajax_delete_comment")
@signed_in
def gallery_comment_delete(req, user):
    for p in records("photos"):
        c = find(p.get("comments", []), req.get("comment_id"))
        if c is not None:
            with server.STORE.lock:
                p["comments"].remove(c)
            save()
            return reply(message="Comment deleted")
    return refuse("Unknown comment.")


@task(O, "gallery_comments", "ajax_getDiaryImageComments")
@task(O, "gallery_comments", "ajax_getGeneralImageComments")
@task(O, "gallery_comments", "ajax_getProgressImageComments")
@task(O, "gallery_comments", "ajax_getParentsImageComments")
@signed_in
def gallery_comments(req, user):
    p = find(records("photos"), req.get("iid"))
    if p is None:
        return refuse("Unknown photo.")
    return 200, {"result": result(True), "comments": {"comments": [comment_json(c) for c in p.get("comments", [])]}}


@task(O, "gallery_ajax", "getStatistics")
@task(P, "gallery_ajax", "getStatistics")
@signed_in
def gallery_statistics(req, user):
    # data.limit / uploaded / available: the photo space in bytes (UploadManagerFragment, MediaSizeAvailable).
    used = sum(p.get("size", 0) for p in records("photos"))
    return 200, {"result": result(True), "data": {"limit": STORAGE_LIMIT, "uploaded": used,
                                                  "available": max(STORAGE_LIMIT - used, 0),
                                                  "photos": len(records("photos")), "videos": len(records("videos"))}}


# Videos

def video_folder(v):
    """A video's folder as a whole address: the app loads its picture and plays it from there as it is, with no site in front."""
    return "https://%s/images/sted/videos/%s/" % (server.STORE.setting["video_host"], v["chid"])


def video_json(v):
    """VideoItem."""
    base = video_folder(v)
    return {"id": str(v["id"]), "title": v.get("title", ""), "videodesc": v.get("description", ""),
            "videoName": v["video"], "screenshot": v["video"] + ".jpg",
            "dateuploaded": v["datetime"][:10], "date": v["datetime"], "duration": v.get("duration", ""),
            "path": {"video": base, "resized": base + "resized/", "thumb": base + "thumb/"}}


@task(O, "video_gallery", "ajax_main")
@signed_in
def video_main(req, user):
    rows = []
    for c in children():
        if c.get("status") == "active":
            count = len(videos_of(c["id"], "diary"))
            rows.append(gallery_child(c, "amount_of_diary_videos", count))
    return 200, {"result": result(True), "video_children": rows}


def videos_of(child_id, kind=None, year=None, month=None):
    return [v for v in records("videos") if str(v["chid"]) == str(child_id) and (kind is None or v.get("kind", "diary") == kind)
            and (year is None or v["datetime"][:4] == str(year))
            and (month is None or as_int(v["datetime"][5:7]) == as_int(month))]


@task(O, "video_gallery", "ajax")
@signed_in
def video_dates(req, user):
    # data.check = {year: {total}} (var=year_<type>) or {month: {total}} of the year (var=month_<type>), or
    # {area: {total}} of the child's progress videos (var=newprogress); [] when none.
    var = req.get("var") or ""
    kind = req.get("gallery_type") or var.split("_", 1)[-1]
    if not var.startswith(("year", "month", "newprogress")):
        return refuse("Unknown gallery.")
    counts = {}
    if var == "newprogress":
        import jobs_media
        counts = dict(jobs_media.progress_tabs(videos_of(req.get("chid"), "progress")))
    else:
        for v in videos_of(req.get("chid"), kind, req.get("year") if var.startswith("month") else None):
            key = v["datetime"][:4] if var.startswith("year") else str(as_int(v["datetime"][5:7]))
            counts[key] = counts.get(key, 0) + 1
    if not counts:
        return 200, {"result": dict(result(True, "There are no videos yet."), msg="There are no videos yet."),
                     "data": {"check": []}}
    return reply({"check": {k: {"total": str(n)} for k, n in sorted(counts.items(), key=lambda kv: as_int(kv[0]))}})


@task(O, "video_gallery", "ajax_videos_get")
@signed_in
def video_list(req, user):
    # data.videos: the child's videos of the gallery type (galleryType) and month.
    videos = videos_of(req.get("chid"), req.get("galleryType"), req.get("year"), req.get("month"))
    return 200, {"result": result(True), "data": {"videos": [video_json(v) for v in videos]}}


@task(O, "video_gallery", "ajax_videos_get_by_id")
@signed_in
def video_by_id(req, user):
    # data.videos.videos (GalleryVideoViewActivity).
    ids = {i.strip() for i in str(req.get("id_list") or req.get("id") or "").split(",") if i.strip()}
    videos = [v for v in records("videos") if str(v["id"]) in ids]
    return 200, {"result": result(True), "data": {"videos": {"videos": [video_json(v) for v in videos]}}}


@task(O, "video_gallery", "ajax_update_video")
@signed_in
def video_update(req, user):
    v = find(records("videos"), req.get("id"))
    if v is None:
        return refuse("Unknown video.")
    with server.STORE.lock:
        for key in ("title", "description"):
            if req.get(key) is not None:
                v[key] = req.get(key)
    save()
    return 200, {"result": result(True), "data": video_json(v)}


@task(O, "video_gallery", "ajax_delete_video")
@signed_in
def video_delete(req, user):
    return reply(message="Video deleted") if remove(records("videos"), req.get("id")) else refuse("Unknown video.")


@task(O, "video_gallery", "ajax_videos_duplicate_newprogress")
@signed_in
def video_duplicate(req, user):
    # Files a copy of the video as its child's progress video under the item sent (eyo[0][item]; one request per item).
    v = find(records("videos"), req.get("id"))
    if v is None:
        return refuse("Unknown video.")
    items = records("videos")
    item = req.get("eyo[0][item]")
    with server.STORE.lock:
        items.append(dict(v, id=next_id(items), kind="progress", comments=[], tab=req.get("eyo[0][tab]"), item=item,
                          progressItemsPaths=[item] if item else []))
    save()
    return reply(message="Video copied")


@task(O, "video_gallery", "getVideoSizeSeting")
@task(P, "video_gallery", "getVideoSizeSeting")
@signed_in
def video_size(req, user):
    # Bytes: the upload manager shows them formatted.
    used = sum(v.get("size", 0) for v in records("videos"))
    return 200, {"result": result(True), "max_size": VIDEO_LIMIT, "total_size": used,
                 "available_size": max(VIDEO_LIMIT - used, 0)}


def video_comments_reply(v):
    """AddingComments: VideoItem.CommentVideoItem list, newest first: both staff comment screens (VideoCommentViewActivity,
    ProgressVideoCommentActivity) reverse it on their first load and show the answer's first after an Add."""
    rows = []
    for c in reversed(v.get("comments", [])):
        author = server.STORE.user_by_id(c["uid"])
        rows.append({"id": str(c["id"]), "video_id": str(v["id"]), "posteddate": c["datetime"],
                     "commenttext": c["content"], "author": user_name(author),
                     "author_image": author.get("image", "") if author else ""})
    return 200, {"result": result(True), "comments": rows}


@task(O, "video_gallery", "ajax_load_comment")
@signed_in
def video_comments(req, user):
    v = find(records("videos"), req.get("id"))
    return video_comments_reply(v) if v else refuse("Unknown video.")


@task(O, "video_gallery", "ajax_add_comment")
@signed_in
def video_comment_add(req, user):
    v = find(records("videos"), req.get("id"))
    if v is None or not (req.get("commenttext") or "").strip():
        return refuse("Write a comment.")
    with server.STORE.lock:
        v.setdefault("comments", []).append({"id": next_id([c for w in records("videos") for c in w.get("comments", [])]),
                                             "uid": user["id"], "datetime": now(), "content": req.get("commenttext")})
    save()
    return video_comments_reply(v)


@task(O, "video_gallery", "ajax_delete_comment")
@signed_in
def video_comment_delete(req, user):
    v = find(records("videos"), req.get("id_video"))
    c = find(v.get("comments", []), req.get("comment_id")) if v else None
    if c is None:
        return refuse("Unknown comment.")
    with server.STORE.lock:
        v["comments"].remove(c)
    save()
    return video_comments_reply(v)
