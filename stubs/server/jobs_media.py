"""Tasks of the "media" group: the accounts jobs (invoicing, expenses, income) with the parent's
invoices, the photo and video uploads of both sides, the progress media of both sides, the parent galleries
and the ILP tasks of the next steps.

Records: invoices live in parent_invoices (seed_parent.json; the parent diary reads them too) with the
invoicing fields added; expenses in media_expenses / media_recurring_expenses; ILPs in media_ilps. Photos and
videos are jobs_admin2.py's admin2_photos / admin2_videos (kind diary|general|parent|progress|obs|expenses);
the uploaded files' bytes are kept under env STANDIN_FILES (default: a temp dir). Child setups, closure dates,
yearly terms and funded hours are jobs_admin2.py's; progress notes are jobs_admin1.py's.
"""

import base64
import calendar
import datetime
import os
import re

import server
from server import task, reply, refuse, result, signed_in
import jobs_admin2 as a2

O = "com_sted_mobile"
P = "com_sted_parent_mobile"


# --------------------------------------------------------------------------------------- helpers

def records(name):
    return server.STORE.data.setdefault(name, [])


def body(req):
    return req.body if isinstance(req.body, dict) else {}


def num(value, default=0.0):
    try:
        return float(value)
    except (TypeError, ValueError):
        return default


def money(value):
    return round(value + 1e-9, 2)


def is_parent(user):
    return str(user["acl"]) == "4"


def my_children(user):
    """Every child for staff; a parent's own children for a parent."""
    return [c for c in a2.children() if not is_parent(user) or user["id"] in c.get("parents", [])]


def my_child(user, child_id):
    return next((c for c in my_children(user) if str(c["id"]) == str(child_id)), None)


def day(text):
    """A yyyy-mm-dd from the date texts the app sends (yyyy-mm-dd, dd.mm.yyyy, yyyy:mm:dd, yyyy.mm.dd ...)."""
    text = str(text or "").strip()
    m = re.match(r"(\d{4})\D(\d{1,2})\D(\d{1,2})", text)
    if m:
        y, mo, d = (int(x) for x in m.groups())
    else:
        m = re.match(r"(\d{1,2})\D(\d{1,2})\D(\d{4})", text)
        if not m:
            return None
        d, mo, y = (int(x) for x in m.groups())
    try:
        return datetime.date(y, mo, d).isoformat()
    except ValueError:
        return None


def month_range(year, month):
    return datetime.date(year, month, 1), datetime.date(year, month, calendar.monthrange(year, month)[1])


def dates_between(first, last):
    while first <= last:
        yield first
        first += datetime.timedelta(days=1)


def hhmm(minutes):
    return "%02d:%02d" % (minutes // 60, minutes % 60)


def minutes_of(time_range):
    try:
        (h1, m1), (h2, m2) = [(int(t[:2]), int(t[3:5])) for t in time_range[:2]]
        return max(h2 * 60 + m2 - h1 * 60 - m1, 0)
    except (TypeError, ValueError, IndexError):
        return 0


# --------------------------------------------------------------------------------------- invoicing
# An invoice: parent_invoices {id, child_id, date, amount, type, status, date_interval, week_number} (the parent
# diary's keys) plus childId, yearlyTermId, complete, invoiceNumber, dueNote, invoiceNote, invoiceDate, datePaid,
# sendEmail, provisionDays, mealDays, additionalCharges, credits and the sums worked out from them.

WEEKDAYS = ["monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday"]


def invoices():
    items = records("parent_invoices")
    for inv in items:
        if "sum" not in inv:  # stored with its lines only (the seed's): its sums worked out from them
            work_out_sums(inv, a2.child_setup(inv["child_id"]))
    return items


def stored_setup(child_id):
    return next((s for s in a2.records("accounts_children") if str(s["childId"]) == str(child_id)), None)


def setup_short(child_id):
    """SetupShort: the child's saved invoice type (else the type of its latest invoice); None when neither."""
    setup = stored_setup(child_id)
    if setup is not None and setup.get("type"):
        return {"childId": int(child_id), "type": setup["type"]}
    latest = child_invoices(child_id)
    return {"childId": int(child_id), "type": latest[-1].get("type", "monthly")} if latest else None


def child_invoices(child_id, year=None):
    items = [i for i in invoices() if str(i.get("child_id")) == str(child_id)
             and (year is None or str(year) in (i["date_interval"][0][:4], i["date_interval"][-1][:4]))]
    return sorted(items, key=lambda i: i["date_interval"][0])


def terms():
    return [a2.term_json(t) for t in a2.records("yearly_terms")]


def period_of(kind, date):
    """(first day, last day, week number, yearly term id) of the invoice period holding date."""
    if kind == "weekly":
        first = date - datetime.timedelta(days=date.weekday())
        return first, first + datetime.timedelta(days=6), first.isocalendar()[1], None
    if kind == "termly":
        for t in a2.records("yearly_terms"):
            if t["startDate"] <= date.isoformat() <= t["endDate"]:
                return (datetime.date.fromisoformat(t["startDate"]), datetime.date.fromisoformat(t["endDate"]),
                        None, t["id"])
    first, last = month_range(date.year, date.month)
    return first, last, None, None


def closure_ids():
    return {c["date"]: c["id"] for c in a2.records("closure_dates")}


def contracted_days(setup, first, last):
    """ProvisionDay list: each day of the period with the sessions the setup books on its weekday."""
    booked = {d.get("day"): d.get("sessions") or [] for d in setup.get("sessionsDays") or []}
    closed = closure_ids()
    days = []
    for d in dates_between(first, last):
        name = WEEKDAYS[d.weekday()]
        sessions = [{k: v for k, v in s.items() if k != "uuid"} for s in booked.get(name, [])]
        days.append({"date": d.isoformat(), "day": name, "closureDateId": closed.get(d.isoformat()),
                     "sessions": sessions})
    return days


def meal_prices(setup):
    return [{"type": m.get("type"), "value": m.get("price"), "active": bool(m.get("includeToInvoice"))}
            for m in setup.get("meals") or []]


def meal_days(setup, provision_days, stored=()):
    """MealDay list: every day of the period with the setup's meals at their prices, as AddMealsActivity ticks them
    (those the setup invoices ticked on the days the child has sessions); a day stored with the invoice keeps its own."""
    kept = {d.get("date"): d for d in stored}
    days = []
    for d in provision_days:
        meals = [{"type": m.get("type"), "value": m.get("price"),
                  "active": bool(d.get("sessions") and m.get("includeToInvoice")
                                 and (not m.get("days") or d["day"] in m["days"]))} for m in setup.get("meals") or []]
        days.append(kept.get(d["date"]) or {"date": d["date"], "day": d["day"], "meals": meals})
    return days


def session_rate(setup, closed, s):
    kind, rate_id = s.get("rateType"), s.get("rateId")
    suffix = "Closed" if closed else "Open"
    if kind == "hourly":
        rates = setup.get("rateHourly" + suffix) or []
        return num(rates[int(rate_id) - 1]) if rate_id and 0 < int(rate_id) <= len(rates) else 0.0
    if kind in ("half_day", "full_day"):
        return num(setup.get("rate%sDay%s" % ("Half" if kind == "half_day" else "Full", suffix)))
    if kind in ("before_school", "after_school"):
        return num(setup.get("rate%sSchool%s" % ("Before" if kind == "before_school" else "After", suffix)))
    if kind == "session":
        rs = next((r for r in setup.get("rateSessions") or [] if str(r.get("id")) == str(rate_id)), None)
        return num(rs.get("rate" + suffix)) if rs else 0.0
    return 0.0


def work_out_sums(inv, setup):
    """The invoice's sums, the way InvoiceManageActivity.recalculateInvoice counts them."""
    provision, total_minutes = 0.0, 0
    fixed = setup.get("rateType") == "fixed"
    if fixed:
        provision += num(setup.get("rateFixed"))
    for d in inv.get("provisionDays") or []:
        closed = d.get("closureDateId") is not None
        for s in d.get("sessions") or []:
            minutes = minutes_of(s.get("timeRange") or [])
            total_minutes += minutes
            if not s.get("rateType") or minutes <= 0 or (fixed and s.get("rateType") == "fixed"):
                continue
            rate = session_rate(setup, closed, s)
            provision += money(rate / 60 * minutes) if s.get("rateType") == "hourly" else rate
    meals = sum(num(m.get("value")) for d in inv.get("mealDays") or [] for m in d.get("meals") or []
                if m.get("active") and m.get("value") is not None)
    add = lambda items: sum(num(i.get("amount", i.get("cost"))) for i in items or [])
    inv.update(provisionSum=money(provision), mealsSum=money(meals), hours=hhmm(total_minutes),
               vouchersSum=money(add(setup.get("vouchers"))),
               additionalMonthChargesSum=money(add(setup.get("additionalCharges"))),
               additionalChargesSum=money(add(inv.get("additionalCharges"))), creditsSum=money(add(inv.get("credits"))))
    inv["sum"] = money(inv["provisionSum"] + inv["mealsSum"] + inv["additionalMonthChargesSum"]
                       + inv["additionalChargesSum"] - inv["creditsSum"] - inv["vouchersSum"])
    inv["amount"] = inv["sum"]


def invoice_json(i):
    """Invoice."""
    return {"id": i["id"], "childId": int(i["child_id"]), "yearlyTermId": i.get("yearlyTermId"),
            "type": i.get("type", "monthly"), "date": i["date"], "invoiceDate": i.get("invoiceDate", i["date"]),
            "currency": server.STORE.setting["currency"], "weekNumber": i.get("week_number") or None,
            "sum": i.get("sum", i.get("amount", 0)), "hours": i.get("hours", "00:00"), "mealsSum": i.get("mealsSum", 0),
            "dateRange": i["date_interval"], "status": i.get("status", "unpaid"), "complete": bool(i.get("complete")),
            "invoiceNumber": i.get("invoiceNumber") or "INV-%04d" % i["id"], "dueNote": i.get("dueNote"),
            "invoiceNote": i.get("invoiceNote"), "exists": True, "sendEmail": bool(i.get("sendEmail")),
            "datePaid": i.get("datePaid"), "provisionSum": i.get("provisionSum", i.get("amount", 0)),
            "vouchersSum": i.get("vouchersSum", 0), "additionalMonthChargesSum": i.get("additionalMonthChargesSum", 0),
            "additionalChargesSum": i.get("additionalChargesSum", 0), "creditsSum": i.get("creditsSum", 0)}


def manage_reply(inv, child, setup):
    """InvoicesManageResponse of one (stored or new) invoice."""
    start = inv["date_interval"][0]
    return reply({"invoice": invoice_json(inv) if inv.get("id") else dict(invoice_json(dict(inv, id=0)), id=None, exists=False),
                  "provisionDays": inv.get("provisionDays") or [], "mealDays": inv.get("mealDays") or [],
                  "additionalCharges": inv.get("additionalCharges") or [], "credits": inv.get("credits") or [],
                  "mealPrices": meal_prices(setup), "setup": setup,
                  "closureDates": [a2.closure_json(c) for c in a2.records("closure_dates")],
                  "child": a2.child_room_response(child),
                  "yearlyTerms": [t for t in terms() if t["startDate"][:4] == start[:4] or t["endDate"][:4] == start[:4]]})


def invoice_of(req, user, key="id"):
    """The invoice named by "<id>" or "<id>-<week>", if the user may see it."""
    inv = a2.find(invoices(), str(req if isinstance(req, (str, int)) else req.get(key) or "").split("-")[0])
    if inv is None or my_child(user, inv.get("child_id")) is None:
        return None
    return inv


@task(O, "accounts_invoices")
@signed_in
def invoices_overview(req, user):
    # InvoicesResponse: the children (with their setup type and latest invoice), rooms, parents, yearly terms.
    rows = []
    for c in my_children(user):
        if c.get("status") != "active":
            continue
        latest = child_invoices(c["id"])
        rows.append(a2.child_json(c, relationships={"childSetupShort": setup_short(c["id"]),
                                                    "lastInvoice": invoice_json(latest[-1]) if latest else None}))
    parent_ids = {p for c in my_children(user) for p in c.get("parents", [])}
    users = [a2.staff_json(p) for p in server.STORE.data["parents"] if p["id"] in parent_ids]
    return reply({"children": rows, "rooms": [a2.room_json(r) for r in a2.rooms()], "users": users,
                  "yearlyTerms": terms()})


@task(O, "accounts_invoices", "notify_parents")
@signed_in
def invoices_notify(req, user):
    ids = body(req).get("ids") or req.all("ids[]")
    with server.STORE.lock:
        reminded = [inv for inv in (invoice_of(str(i), user) for i in ids) if inv is not None]
        for inv in reminded:
            inv.setdefault("reminders", []).append(a2.now())
    a2.save()
    return reply({"notified": len(reminded)}, message="Parents notified") if reminded else refuse("Choose the invoices.")


def month_infos(year):
    """MonthInfo list: the months of the year with the weeks starting in each."""
    today = datetime.date.today()
    months = []
    for m in range(1, 13):
        first, last = month_range(year, m)
        weeks = []
        for d in dates_between(first, last):
            if d.weekday() == 0:
                end = d + datetime.timedelta(days=6)
                weeks.append({"number": d.isocalendar()[1], "isCurrent": d <= today <= end,
                              "dateRange": [d.isoformat(), end.isoformat()]})
        months.append({"year": year, "number": m, "isCurrent": (year, m) == (today.year, today.month),
                       "dateRange": [first.isoformat(), last.isoformat()], "weeks": weeks})
    return months


@task(O, "accounts_invoices", "get_child_invoices")
@signed_in
def invoices_of_child(req, user):
    # MonthlyInvoicesResponse: the child's invoices of the year, with its room, setup type, terms and months.
    child = my_child(user, req.get("child_id"))
    if child is None:
        return refuse("Unknown child.")
    year = a2.as_int(req.get("year"), datetime.date.today().year)
    return reply({"invoices": [invoice_json(i) for i in child_invoices(child["id"], year)],
                  "child": a2.child_room_response(child), "childSetupShort": setup_short(child["id"]),
                  "yearlyTerms": [t for t in terms() if str(year) in (t["startDate"][:4], t["endDate"][:4])],
                  "months": month_infos(year)})


@task(O, "accounts_invoices", "get_new_invoice")
@signed_in
def invoices_new(req, user):
    # A new invoice for the period holding date, filled from the child's setup (not stored until saved).
    child = a2.child_by_id(req.get("child_id"))
    date = day(req.get("date"))
    if child is None or date is None:
        return refuse("Choose a child and a date.")
    setup = a2.child_setup(child["id"])
    kind = (setup_short(child["id"]) or {}).get("type") or setup.get("type") or "monthly"
    first, last, week, term_id = period_of(kind, datetime.date.fromisoformat(date))
    inv = {"id": None, "child_id": child["id"], "type": kind, "date": first.isoformat(), "status": "unpaid",
           "date_interval": [first.isoformat(), last.isoformat()], "week_number": week, "yearlyTermId": term_id,
           "invoiceDate": a2.today(), "invoiceNumber": "INV-%04d" % a2.next_id(invoices()), "complete": False,
           "additionalCharges": [], "credits": []}
    inv["provisionDays"] = contracted_days(setup, first, last)
    inv["mealDays"] = meal_days(setup, inv["provisionDays"])
    work_out_sums(inv, setup)
    return manage_reply(inv, child, setup)


@task(O, "accounts_invoices", "get_invoice")
@signed_in
def invoices_get(req, user):
    inv = invoice_of(req, user)
    if inv is None:
        return refuse("Unknown invoice.")
    child = a2.child_by_id(inv["child_id"])
    setup = a2.child_setup(child["id"])
    first, last = (datetime.date.fromisoformat(x) for x in (inv["date_interval"][0], inv["date_interval"][-1]))
    days = contracted_days(setup, first, last)
    if "provisionDays" not in inv:  # an invoice stored without its days: the contracted ones
        inv = dict(inv, provisionDays=days)
    # every day of the period with its meals: the stored ones, else the setup's
    inv = dict(inv, mealDays=meal_days(setup, days, inv.get("mealDays") or []))
    return manage_reply(inv, child, setup)


@task(O, "accounts_invoices", "is_invoice_number_available")
@signed_in
def invoices_number_free(req, user):
    number = (req.get("invoice_number") or "").strip()
    if not number:
        return refuse("Enter the invoice number.")
    taken = next((i for i in invoices() if str(i["id"]) != str(req.get("id"))
                  and (i.get("invoiceNumber") or "INV-%04d" % i["id"]) == number), None)
    return refuse("The invoice number %s is already used." % number) if taken else reply(message="The number is free")


@task(O, "accounts_invoices", "save_invoice")
@signed_in
def invoices_save(req, user):
    # InvoicingData: the invoice's fields, its days, meals, charges and credits; the sums are worked out here.
    data = body(req)
    fields = data.get("invoice") or {}
    child = a2.child_by_id(fields.get("childId"))
    if child is None:
        return refuse("Unknown child.")
    items = invoices()
    with server.STORE.lock:
        inv = a2.find(items, fields.get("id")) if fields.get("id") else None
        if inv is None:
            setup = a2.child_setup(child["id"])
            kind = fields.get("type") or setup.get("type") or "monthly"
            first, last, week, term_id = period_of(kind, datetime.date.fromisoformat(day(fields.get("date")) or a2.today()))
            inv = {"id": a2.next_id(items), "child_id": child["id"], "type": kind, "date": first.isoformat(),
                   "date_interval": [first.isoformat(), last.isoformat()], "week_number": week,
                   "yearlyTermId": term_id, "created": a2.now()}
            items.append(inv)
        for key in ("status", "invoiceNumber", "dueNote", "invoiceNote", "invoiceDate", "datePaid"):
            if key in fields:
                inv[key] = fields[key]
        inv["status"] = inv.get("status") or "unpaid"
        inv["complete"] = bool(fields.get("complete"))
        inv["sendEmail"] = bool(data.get("sendEmail"))
        for key in ("provisionDays", "mealDays", "additionalCharges", "credits"):
            if data.get(key) is not None:
                inv[key] = data[key]
        work_out_sums(inv, a2.child_setup(child["id"]))
    a2.save()
    return manage_reply(inv, child, a2.child_setup(child["id"]))


def invoices_update(req, user, change, message):
    ids = body(req).get("ids") or []
    found = [inv for inv in (invoice_of(str(i), user) for i in ids) if inv is not None]
    if not found:
        return refuse("Unknown invoice.")
    with server.STORE.lock:
        for inv in found:
            change(inv)
    a2.save()
    return reply({"ids": [str(inv["id"]) for inv in found]}, message=message)


@task(O, "accounts_invoices", "set_invoice_status")
@signed_in
def invoices_status(req, user):
    # Staff set paid/pending/unpaid; a parent may only confirm a payment (pending).
    status = body(req).get("status")
    if status not in ("paid", "pending", "unpaid") or (is_parent(user) and status != "pending"):
        return refuse("This status can't be set.")

    def change(inv):
        inv["status"] = status
        inv["datePaid"] = a2.today() if status == "paid" else None
        if is_parent(user):
            inv["confirmedBy"], inv["confirmedAt"] = user["id"], a2.now()
    return invoices_update(req, user, change, "Status saved")


@task(O, "accounts_invoices", "set_invoice_complete")
@signed_in
def invoices_complete(req, user):
    complete = bool(body(req).get("complete"))
    return invoices_update(req, user, lambda inv: inv.update(complete=complete), "Invoice saved")


@task(O, "accounts_invoices", "set_invoice_due_note")
@signed_in
def invoices_due_note(req, user):
    inv = invoice_of(str(body(req).get("id") or ""), user)
    if inv is None:
        return refuse("Unknown invoice.")
    with server.STORE.lock:
        inv["dueNote"] = body(req).get("note") or ""
    a2.save()
    return reply({"id": inv["id"], "dueNote": inv["dueNote"]}, message="Note saved")


@task(O, "accounts_invoices", "delete_invoice")
@signed_in
def invoices_delete(req, user):
    inv = invoice_of(str(body(req).get("id") or req.get("id") or ""), user)
    if inv is None or is_parent(user):
        return refuse("Unknown invoice.")
    a2.remove(invoices(), inv["id"])
    return reply({"id": inv["id"]}, message="Invoice deleted")


# --------------------------------------------------------------------------------------- expenses
# media_expenses: one record a month {id, date (yyyy-mm-01), household [{type, amount}], additionalExpenses
# [{id, type, date, description, cost, imagesIds}], vehicle {businessMiles, runningCost}, journeys [...], meals
# [ExpensesChildMeals]}; media_recurring_expenses {household [...], additionalExpenses [...]} fills a new month.

HOUSEHOLD = ("gas", "electricity", "water", "council_tax", "rent")


def recurring():
    return server.STORE.data.setdefault("media_recurring_expenses", {"household": [], "additionalExpenses": []})


def business_percent():
    """The share of the home's week used for the business: working hours a day over 5 days of 168 hours."""
    return round(a2.as_int(a2.general_setup().get("workingHours"), 0) * 5 / 168 * 100, 2)


def household_json(items):
    """HousholdExpenses: every household type with its amount and the business share."""
    amounts = {h.get("type"): num(h.get("amount")) for h in items or []}
    share = business_percent()
    return [{"type": t, "amount": amounts.get(t, 0.0), "percentBase": share, "percentActual": str(share)}
            for t in HOUSEHOLD]


def extra_json(e, n):
    """AdditionalExpensesItem (sent as name/amount)."""
    return {"id": e.get("id") or n, "name": e.get("description") or e.get("name") or "",
            "amount": num(e.get("cost", e.get("amount"))), "type": e.get("type"), "date": e.get("date"),
            "imagesIds": [a2.as_int(i) for i in e.get("imagesIds") or []]}


def vehicle_json(v):
    g = a2.general_setup()
    return {"perMileStatus": bool(g.get("vehiclePerMileStatus")), "perMileValue": num(g.get("vehiclePerMileValue")),
            "percentStatus": bool(g.get("vehiclePercentStatus")), "percentValue": num(g.get("vehiclePercentValue")),
            "businessMiles": num((v or {}).get("businessMiles")), "runningCost": num((v or {}).get("runningCost"))}


def expenses_totals(r):
    """(meals, vehicle, household, additional) the way ExpensesRecord counts them."""
    meals = sum(num(m.get("total")) for m in r.get("meals") or [])
    v, journeys = vehicle_json(r.get("vehicle")), sum(num(j.get("cost", j.get("amount"))) for j in r.get("journeys") or [])
    if v["perMileStatus"]:
        vehicle = (journeys or v["businessMiles"]) * v["perMileValue"]
    elif v["percentStatus"]:
        vehicle = (journeys or v["runningCost"]) * v["percentValue"] / 100
    else:
        vehicle = 0.0
    household = sum(h["amount"] * h["percentBase"] / 100 for h in household_json(r.get("household")))
    additional = sum(num(e.get("cost", e.get("amount"))) for e in r.get("additionalExpenses") or [])
    return money(meals), money(vehicle), money(household), money(additional)


def expenses_record(year, month):
    date = "%04d-%02d-01" % (year, month)
    return next((r for r in records("media_expenses") if r["date"] == date), None)


def record_json(r, date=None):
    """ExpensesRecord; a month not yet stored shows the recurring expenses."""
    stored = r is not None
    r = r or {"id": 0, "date": date, "household": recurring()["household"],
              "additionalExpenses": [dict(e, date=date) for e in recurring()["additionalExpenses"]]}
    return {"id": r["id"], "date": r["date"], "total": money(sum(expenses_totals(r))),
            "workingHours": a2.as_int(a2.general_setup().get("workingHours")), "currency": server.STORE.setting["currency"],
            "household": household_json(r.get("household")),
            "additionalExpenses": [extra_json(e, n + 1) for n, e in enumerate(r.get("additionalExpenses") or [])],
            "vehicle": vehicle_json(r.get("vehicle")),
            "journeys": [extra_json(e, n + 1) for n, e in enumerate(r.get("journeys") or [])],
            "meals": r.get("meals") or [], "isStored": stored}


def month_invoices(year, month):
    first, last = (d.isoformat() for d in month_range(year, month))
    return [i for i in invoices() if i["date_interval"][0] <= last and first <= i["date_interval"][-1]]


def invoices_info(year, month):
    """InvoiceInfo per child: the invoices of the month."""
    rows = {}
    for i in month_invoices(year, month):
        row = rows.setdefault(i["child_id"], {"childId": i["child_id"], "dateRange": list(i["date_interval"]),
                                              "type": i.get("type", "monthly"), "invoicesIds": []})
        row["invoicesIds"].append(i["id"])
        row["dateRange"] = [min(row["dateRange"][0], i["date_interval"][0]), max(row["dateRange"][-1], i["date_interval"][-1])]
    return list(rows.values())


def meals_of_month(year, month):
    """ExpensesChildMeals per child: the meals its invoices of the month charged, by type and price."""
    first, last = (d.isoformat() for d in month_range(year, month))
    per_child = {}
    for i in month_invoices(year, month):
        for d in i.get("mealDays") or []:
            if first <= (d.get("date") or "") <= last:
                for m in d.get("meals") or []:
                    if m.get("active") and m.get("value") is not None:
                        key = (m.get("type"), num(m["value"]))
                        counts = per_child.setdefault(i["child_id"], {})
                        counts[key] = counts.get(key, 0) + 1
    rows = []
    for child_id, counts in per_child.items():
        details = [{"type": t, "amount": n, "price": p, "total": money(n * p)} for (t, p), n in sorted(counts.items())]
        rows.append({"childId": child_id, "total": money(sum(d["total"] for d in details)), "details": details})
    return rows


def receipt_images(r):
    ids = {str(i) for e in (r or {}).get("additionalExpenses") or [] for i in e.get("imagesIds") or []}
    return [photo_entity(p) for p in a2.records("photos") if str(p["id"]) in ids]


def active_children_with_rooms():
    return [a2.child_json(c, relationships=a2.room_json(a2.find(a2.rooms(), c["room_id"]) or {"id": 0, "title": ""}))
            for c in a2.children() if c.get("status") == "active"]


@task(O, "accounts_expenses")
@signed_in
def expenses_year(req, user):
    # ExpensesResponse: the stored months of the year.
    year = a2.as_int(req.get("year"), datetime.date.today().year)
    rows = [record_json(r) for r in records("media_expenses") if r["date"][:4] == str(year)]
    return reply({"year": year, "records": sorted(rows, key=lambda r: r["date"])})


@task(O, "accounts_expenses", "get_recurring")
@signed_in
def expenses_recurring(req, user):
    rec = recurring()
    return reply({"record": {"id": 0, "date": None, "household": household_json(rec["household"]),
                             "additionalExpenses": [extra_json(e, n + 1) for n, e in enumerate(rec["additionalExpenses"])],
                             "currency": server.STORE.setting["currency"]}})


@task(O, "accounts_expenses", "save_recurring")
@signed_in
def expenses_recurring_save(req, user):
    data = body(req)
    with server.STORE.lock:
        server.STORE.data["media_recurring_expenses"] = {
            "household": [{"type": h.get("type"), "amount": num(h.get("amount"))} for h in data.get("household") or []],
            "additionalExpenses": [{"type": e.get("type"), "description": e.get("description"), "cost": num(e.get("cost"))}
                                   for e in data.get("additionalExpenses") or []]}
    a2.save()
    return expenses_recurring(req)


@task(O, "accounts_expenses", "get_monthly")
@signed_in
def expenses_month(req, user):
    # MonthlyExpensesResponse: the month's record (with[]=children/rooms/images add those).
    year, month = a2.as_int(req.get("year")), a2.as_int(req.get("month"))
    if not 1 <= month <= 12:
        return refuse("Choose a month.")
    r = expenses_record(year, month)
    data = {"record": record_json(r, "%04d-%02d-01" % (year, month)), "images": receipt_images(r)}
    wanted = req.all("with[]")
    if "children" in wanted:
        data["children"] = active_children_with_rooms()
        data["childrenInvoicesInfo"] = invoices_info(year, month)
    if "rooms" in wanted:
        data["rooms"] = [a2.room_json(x) for x in a2.rooms()]
    return reply(data)


def expenses_store(date, data):
    """Adds or updates the month's record from RecordUpdateData fields present in data."""
    date = day(date)
    if date is None:
        return None
    date = date[:8] + "01"
    items = records("media_expenses")
    with server.STORE.lock:
        r = next((x for x in items if x["date"] == date), None)
        if r is None:
            r = {"id": a2.next_id(items), "date": date, "household": list(recurring()["household"]),
                 "additionalExpenses": [dict(e, date=date) for e in recurring()["additionalExpenses"]]}
            items.append(r)
        for e in (data.get("additionalExpenses") or []) + (data.get("journeys") or []):
            e["date"] = day(e.get("date")) or e.get("date")
        for key in ("meals", "household", "additionalExpenses", "vehicle", "journeys"):
            if data.get(key) is not None:
                r[key] = data[key]
    a2.save()
    return r


@task(O, "accounts_expenses", "save_monthly")
@signed_in
def expenses_month_save(req, user):
    data = body(req).get("record") or {}
    r = expenses_store(data.get("date"), data)
    return reply({"record": record_json(r)}) if r else refuse("Choose a month.")


@task(O, "accounts_expenses", "update_monthly_meals")
@signed_in
def expenses_meals_save(req, user):
    data = body(req).get("record") or {}
    r = expenses_store(data.get("date"), {"meals": data.get("meals") or []})
    return reply({"record": record_json(r)}) if r else refuse("Choose a month.")


@task(O, "accounts_expenses", "delete_monthly")
@signed_in
def expenses_month_delete(req, user):
    year, month = a2.as_int(req.get("year")), a2.as_int(req.get("month"))
    r = expenses_record(year, month) if 1 <= month <= 12 else None
    if r is None:
        return refuse("There are no expenses for this month.")
    a2.remove(records("media_expenses"), r["id"])
    return expenses_year(req)


@task(O, "accounts_expenses", "calculate")
@signed_in
def expenses_calculate(req, user):
    # RecalculatedExpensesData: the month's meals worked out again from its invoices.
    year, month = a2.as_int(req.get("year")), a2.as_int(req.get("month"))
    if not 1 <= month <= 12:
        return refuse("Choose a month.")
    return reply({"meals": meals_of_month(year, month), "childrenInvoicesInfo": invoices_info(year, month),
                  "children": active_children_with_rooms(), "rooms": [a2.room_json(x) for x in a2.rooms()]})


# --------------------------------------------------------------------------------------- monthly / yearly income
# Worked out from the invoices, the funded hours (jobs_admin2.funded_record) and the expenses of the months asked:
# get_monthly covers the month, get_yearly the twelve months ending with it.

def months_back(year, month, count):
    out = []
    for _ in range(count):
        out.append((year, month))
        year, month = (year, month - 1) if month > 1 else (year - 1, 12)
    return out[::-1]


def status_summary(items, **keys):
    """IncomeSummary of invoices: unpaid/paid/pending/total."""
    by = {s: money(sum(num(i.get("sum", i.get("amount"))) for i in items if i.get("status", "unpaid") == s))
          for s in ("unpaid", "paid", "pending")}
    return dict(keys, total=money(sum(by.values())), **by)


def funding_summary(funded, **keys):
    """IncomeSummary of funded months: a month not submitted is unpaid, a submitted one pending."""
    status = {"not_submitted": "unpaid", "submitted": "pending", "paid": "paid"}
    return status_summary([{"sum": f["sum"], "status": status[f["status"]]} for f in funded], **keys)


def invoice_month(i):
    return i["date_interval"][0][:7]


def income_conflicts(invs, months):
    """Children with more than one invoice of a type starting in the same month (duplicated), and invoices of
    deleted children that are still counted (included)."""
    conflicts = []
    for (y, m) in months:
        key = "%04d-%02d" % (y, m)
        per_child = {}
        for i in invs:
            if invoice_month(i) == key and i.get("type", "monthly") != "weekly":
                per_child.setdefault(i["child_id"], []).append(i)
        for child_id, items in per_child.items():
            child = a2.child_by_id(child_id)
            deleted = bool(child and child.get("status") == "deleted")
            if len(items) > 1 or deleted:
                items.sort(key=lambda i: i["id"])
                conflicts.append({"childId": child_id, "date": key + "-01", "duplicated": len(items) > 1,
                                  "included": deleted, "invoices": [invoice_json(i) for i in items[1:] or items]})
    return conflicts


def income_reply(req, year, month, count):
    months = months_back(year, month, count)
    first = month_range(*months[0])[0].isoformat()
    last = month_range(*months[-1])[1].isoformat()
    invs = [i for i in invoices() if first <= i["date_interval"][0] <= last]
    funded = [a2.funded_record(c, y, m) for c in a2.funded_children() for (y, m) in a2.funded_months(c)
              if (y, m) in months]
    month_keys = ["%04d-%02d-01" % ym for ym in months]
    invoices_months = [status_summary([i for i in invs if invoice_month(i) == k[:7]], date=k, childId=None) for k in month_keys]
    funding_months = [funding_summary([f for f in funded if f["date"] == k], date=k, childId=None) for k in month_keys]
    expenses = {k: expenses_record(int(k[:4]), int(k[5:7])) for k in month_keys}
    expenses_months, meals_detailed, vehicle, household, additional = [], [], [], [], []
    for k, r in expenses.items():
        meals, car, house, extra = expenses_totals(r or {})
        expenses_months.append({"date": k, "meals": meals, "vehicle": car, "household": house, "additional": extra,
                                "total": money(meals + car + house + extra)})
        vehicle.append({"date": k, "total": car})
        for m in (r or {}).get("meals") or []:
            meals_detailed.append({"childId": m.get("childId"), "date": k, "total": num(m.get("total"))})
        for h in household_json((r or {}).get("household")):
            household.append({"date": k, "type": h["type"], "total": money(h["amount"] * h["percentBase"] / 100)})
        for e in (r or {}).get("additionalExpenses") or []:
            additional.append({"date": k, "type": e.get("type"), "total": num(e.get("cost", e.get("amount")))})
    child_ids = sorted({i["child_id"] for i in invs} | {f["childId"] for f in funded})
    record = {
        "dateRange": [first, last], "currency": server.STORE.setting["currency"],
        "paymentsReceived": money(sum(num(i.get("sum", i.get("amount"))) for i in invs if i.get("status") == "paid")
                                  + sum(num(f["sum"]) for f in funded if f["isPaid"])),
        "projectedIncome": money(sum(num(i.get("sum", i.get("amount"))) for i in invs) + sum(num(f["sum"]) for f in funded)),
        "wearAndTear": None,
        "invoicesMonths": invoices_months, "fundingMonths": funding_months,
        "invoicesChildren": [status_summary([i for i in invs if i["child_id"] == c], childId=c, date=None) for c in child_ids],
        "fundingChildren": [{"childId": c, "date": None, "total": money(sum(num(f["sum"]) for f in funded if f["childId"] == c))}
                            for c in child_ids],
        "expensesMonths": expenses_months, "expensesMealsDetailed": meals_detailed, "expensesVehicle": vehicle,
        "expensesHousehold": household, "expensesAdditional": additional,
        "invoicesTotal": status_summary(invs, childId=None, date=None),
        "fundingTotal": funding_summary(funded, childId=None, date=None),
        "expensesTotal": money(sum(e["total"] for e in expenses_months)),
    }
    kids = [c for c in a2.children() if c.get("status") in ("active", "deleted") or c["id"] in child_ids]
    return reply({
        "record": record, "invoices": [invoice_json(i) for i in invs], "fundedHours": funded,
        "childrenSetupShort": [s for s in (setup_short(c["id"]) for c in kids) if s],
        "children": [a2.child_json(c, status=c.get("status"), relationships=None) for c in kids],
        "rooms": [a2.room_json(r) for r in a2.rooms()], "conflicts": income_conflicts(invs, months)})


@task(O, "accounts_income", "get_monthly")
@signed_in
def income_monthly(req, user):
    year, month = a2.as_int(req.get("year")), a2.as_int(req.get("month"))
    return income_reply(req, year, month, 1) if 1 <= month <= 12 else refuse("Choose a month.")


@task(O, "accounts_income", "get_yearly")
@signed_in
def income_yearly(req, user):
    year, month = a2.as_int(req.get("year")), a2.as_int(req.get("month"))
    return income_reply(req, year, month, 12) if 1 <= month <= 12 else refuse("Choose a month.")


# --------------------------------------------------------------------------------------- uploads (both sides)
# photo_uploader:ajax_html_upload takes base64 photos (form fields thumb[0]/resized[0]/title[0]/..., the parent's
# JSON body thumb/resized/title/..., or the receipts' JSON lists) and video_gallery:ajax_html_upload a multipart
# "files" part; a photo's bytes are kept at the addresses its record names (images/sted/gallery/<child>/resized|thumb/),
# a video's at the address its record names (images/sted/videos/<child>/), and a record into admin2_photos / admin2_videos.

UPLOAD_KINDS = {"newprogress": "progress", "progress": "progress", "obs": "obs", "expenses": "expenses",
                "general": "general", "diary": "diary", "parent": "parent"}


def decode64(text):
    text = str(text or "")
    if "," in text[:100] and text.startswith("data:"):
        text = text.split(",", 1)[1]
    try:
        return base64.b64decode(text + "=" * (-len(text) % 4))
    except ValueError:
        return b""


def first_of(req, data, *keys):
    for key in keys:
        value = data.get(key, req.get(key))
        if isinstance(value, list):
            value = value[0] if value else None
        if value not in (None, ""):
            return value
    return None


def photo_entity(p):
    """PhotoEntity (receipts)."""
    base = a2.photo_folder(p)
    stamp = int(datetime.datetime.fromisoformat(p["datetime"]).timestamp())
    return {"id": p["id"], "uid": p.get("aid"), "image": p["image"], "title": p.get("title", ""),
            "description": p.get("imagedesc", ""), "datetime": stamp, "dateuploaded": stamp,
            "path": {"path": base, "thumb": base + "thumb/", "resized": base + "resized/"}}


def add_photo(user, kind, child_id, resized, thumb, title, description, date, **extra):
    items = a2.records("photos")
    with server.STORE.lock:
        photo_id = a2.next_id(items)
        name = "%d.jpg" % photo_id
        base = "images/sted/gallery/%s/" % a2.as_int(child_id)
        size = server.keep_image(base + "resized/" + name, decode64(resized))
        server.keep_image(base + "thumb/" + name, decode64(thumb or resized))
        when = (day(date) or a2.today()) + " " + datetime.datetime.now().strftime("%H:%M:%S")
        # folder: where the bytes are, kept by the copies a duplication or an approved observation makes for a child
        p = dict({"id": photo_id, "chid": a2.as_int(child_id), "folder": base, "kind": kind, "title": title or "",
                  "imagedesc": description or "", "image": name, "datetime": when, "aid": user["id"], "size": size,
                  "comments": []}, **extra)
        items.append(p)
    return p


@task(O, "photo_uploader", "ajax_html_upload")
@task(P, "photo_uploader", "ajax_html_upload")
@signed_in
def upload_photo(req, user):
    data = body(req)
    receipt = isinstance(data.get("resized"), list)  # UploadReceiptPresenter: PhotoToUpload with lists
    kind = UPLOAD_KINDS.get(str(first_of(req, data, "type") or ("parent" if is_parent(user) else "general")), "general")
    resized = first_of(req, data, "resized[0]", "resized")
    if not resized:
        return refuse("Choose a photo.")
    if kind == "parent" or is_parent(user):
        kind = "parent"
    children = req.all("children[]") or [first_of(req, data, "chid") or 0]
    if is_parent(user) and not all(my_child(user, c) for c in children):
        return refuse("Unknown child.")
    paths = [v for k, v in sorted(req.params.items()) if k.startswith("progressItemsPaths[")]
    item = first_of(req, data, "rowid")
    made = []
    for child_id in children:
        made.append(add_photo(user, kind, child_id, resized, first_of(req, data, "thumb[0]", "thumb"),
                              first_of(req, data, "title[0]", "title[0] ", "title"),
                              first_of(req, data, "description[0]", "description"),
                              first_of(req, data, "date[0]", "date", "exifDateTime[0]", "exifDateTime"),
                              item=item, progressItemsPaths=([item] if item else []) + paths,
                              queueName=first_of(req, data, "queueName"), copy_of=made[0]["image"] if made else None))
    a2.save()
    results = [{"id": str(p["id"]), "datetime": p["datetime"], "id_": p["id"], "filename": p["image"],
                "file": "images/sted/gallery/%s/resized/%s" % (p["chid"], p["image"])} for p in made]
    if receipt:
        return reply(results, message="Uploaded")
    return 200, {"result": dict(result(True, "Uploaded"), status=True), "response": results,
                 "data": {"complete": True, "ids": [p["id"] for p in made]}}


@task(O, "video_gallery", "ajax_html_upload")
@task(P, "video_gallery", "ajax_html_upload")
@signed_in
def upload_video(req, user):
    # Answer read as files[0].name / id / gallery_type (UploadTaskGalleryVideo, ProgressUploadVideo, parent upload).
    name_in, data = req.files.get("files", (None, None))
    child = a2.child_by_id(req.get("chid"))
    if data is None or child is None or (is_parent(user) and not my_child(user, child["id"])):
        return refuse("Choose a video and a child.")
    kind = "parent" if is_parent(user) else UPLOAD_KINDS.get(req.get("gallery_type") or "general", "general")
    items = a2.records("videos")
    with server.STORE.lock:
        video_id = a2.next_id(items)
        name = "%d%s" % (video_id, os.path.splitext(name_in or "")[1] or ".mp4")
        size = server.keep_image("images/sted/videos/%s/%s" % (child["id"], name), data)  # served at a2.video_folder
        item = req.get("item")
        paths = [v for k, v in sorted(req.params.items()) if k.startswith("progressItemsPaths[")]
        v = {"id": video_id, "chid": child["id"], "kind": kind, "title": req.get("title") or "",
             "description": req.get("videodesc") or "", "video": name, "aid": user["id"], "size": size,
             "datetime": (day(req.get("dateuploaded")) or a2.today()) + " " + datetime.datetime.now().strftime("%H:%M:%S"),
             "duration": "", "comments": [], "item": item, "progressItemsPaths": ([item] if item else []) + paths}
        items.append(v)
    a2.save()
    return 200, {"result": dict(result(True, "Uploaded"), status=True),
                 "files": [{"name": name, "id": str(video_id), "gallery_type": req.get("gallery_type") or kind,
                            "size": size}]}


@task(O, "video_gallery", "ajax_convert_status")
@task(P, "video_gallery", "ajax_convert_status")
@signed_in
def video_convert_status(req, user):
    # data: the percent converted under each asked file name (files[]); a stored video is kept as uploaded: 100.
    names = {v["video"] for v in a2.records("videos")}
    return reply({n: "100" for n in req.all("files[]") if n in names})


# --------------------------------------------------------------------------------------- parent photo gallery
# The parent sees their own children's photos of admin2_photos (diary, general, parent, progress); they edit and
# delete only the photos they uploaded themselves.

GALLERY_KINDS = {"diary": "diary", "general": "general", "parent": "parent", "newprogress": "progress",
                 "progress": "progress"}


def status_reply(data, status=True, **extra):
    """reply() with result.status (a boolean, or {"complete": ..} when status is a dict)."""
    code, out = reply(data, **extra)
    out["result"]["status"] = status
    return code, out


def parent_photos(user, child_id, kind, year=None, month=None):
    if my_child(user, child_id) is None:
        return []
    return sorted(a2.photos_of(child_id, GALLERY_KINDS.get(kind or "", kind), year, month), key=lambda p: p["datetime"])


def parent_photo_json(p):
    """NewPhotoParentItems.NewPhotoParentItem."""
    author = server.STORE.user_by_id(p.get("aid"))
    base = a2.photo_folder(p)
    return {"id": str(p["id"]), "imagename": p["image"], "image": p["image"], "chid": str(p["chid"]),
            "uid": str(p.get("aid", "")), "datetime": p["datetime"], "description": p.get("imagedesc", ""),
            "title": p.get("title", ""), "timestamp": str(int(datetime.datetime.fromisoformat(p["datetime"]).timestamp())),
            "path": {"path": base, "resized": base + "resized/", "thumb": base + "thumb/"},
            "author_first_name": author["first_name"] if author else "", "author_last_name": author["last_name"] if author else ""}


def gallery_child(c, amount_key, amount):
    """GalleriesPhotoItems.ParentPhotoItem: BaseChild (each of its names once, its age in months) with the amount."""
    return dict(a2.child_json(c, ageInMonths=a2.age_months(c["birth"])), **{amount_key: str(amount)})


def gallery_children(user, amount_key, count):
    return [gallery_child(c, amount_key, count(c)) for c in my_children(user) if c.get("status") == "active"]


@task(P, "gallery_ajax", "main")
@signed_in
def parent_gallery_main(req, user):
    kids = gallery_children(user, "amount_of_diary_photos", lambda c: len(parent_photos(user, c["id"], "diary")))
    return status_reply({"children": kids, "complete": "true"})


def year_month_options(stamps, year=None):
    counts = {}
    for s in stamps:
        if year is None or s[:4] == str(year):
            key = s[:4] if year is None else str(int(s[5:7]))
            counts[key] = counts.get(key, 0) + 1
    return sorted(counts.items(), key=lambda kv: int(kv[0]))


def progress_area(item_key):
    """The area (the type of the item's path in the app's areas of learning: "lt" for l1c) an item is under."""
    import jobs_admin1
    return jobs_admin1.path_of(item_key or "other").get("type", item_key or "other")


def progress_tabs(items):
    """The areas the progress photos/videos are filed under, with how many of them each holds."""
    counts = {}
    for x in items:
        for key in {progress_area(path) for path in x.get("progressItemsPaths") or [x.get("item") or "other"]}:
            counts[key] = counts.get(key, 0) + 1
    return sorted(counts.items())


@task(P, "gallery_ajax", "photographs_selector_get")
@signed_in
def parent_gallery_selector(req, user):
    # data.options [{value, amount}]: the years with photos, or the months of year; newprogress: its areas.
    kind = req.get("galleryType") or "diary"
    photos = parent_photos(user, req.get("chid"), kind)
    if not photos:  # the overview shows data.message
        return status_reply({"message": "There are no photos yet."}, False, message="There are no photos yet.")
    pairs = progress_tabs(photos) if kind == "newprogress" else year_month_options([p["datetime"] for p in photos], req.get("year"))
    return status_reply({"options": [{"value": k, "amount": str(n)} for k, n in pairs]})


def in_tab(x, tab):
    return not tab or any(tab in (p or "") or tab == progress_area(p) for p in (x.get("progressItemsPaths") or [x.get("item") or ""]))


@task(P, "gallery_ajax", "photographs_get")
@signed_in
def parent_gallery_photos(req, user):
    kind = req.get("galleryType") or "diary"
    if kind == "newprogress":
        photos = parent_photos(user, req.get("chid"), kind)  # the screen picks its item itself (by "item")
        return status_reply([dict(progress_image_json(p), item=p.get("item") or "") for p in photos], {"complete": True})
    photos = parent_photos(user, req.get("chid"), kind, req.get("year"), req.get("month"))
    return status_reply([parent_photo_json(p) for p in photos], {"complete": True})


@task(P, "gallery_ajax", "getPhotoById")
@signed_in
def parent_gallery_by_id(req, user):
    ids = {i.strip() for i in re.split(r"[,\[\]\s]+", str(req.get("id_list") or "")) if i.strip()}
    photos = [p for p in a2.records("photos") if str(p["id"]) in ids and my_child(user, p["chid"])]
    return status_reply([parent_photo_json(p) for p in photos], {"complete": True})


def own_photo(user, photo_id):
    p = a2.find(a2.records("photos"), photo_id)
    return p if p is not None and my_child(user, p["chid"]) and (not is_parent(user) or p.get("aid") == user["id"]) else None


@task(P, "gallery_ajax", "ajax_photographs_update")
@signed_in
def parent_gallery_update(req, user):
    p = own_photo(user, req.get("id"))
    if p is None:
        return refuse("You can only edit your own photos.")
    with server.STORE.lock:
        p["title"], p["imagedesc"] = req.get("title") or "", req.get("description") or ""
        if day(req.get("date")):
            p["datetime"] = day(req.get("date")) + p["datetime"][10:]
    a2.save()
    return status_reply({"complete": "true", "photo": parent_photo_json(p)})


@task(P, "gallery_ajax", "ajax_photographs_delete")
@signed_in
def parent_gallery_delete(req, user):
    p = own_photo(user, req.get("id"))
    if p is None:
        return 200, {"result": result(False, "You can only delete your own photos."), "data": {"complete": "false"}}
    a2.remove(a2.records("photos"), p["id"])
    return status_reply({"complete": "true"})


@task(P, "gallery_ajax", "ajax_add_comment")
@signed_in
def parent_gallery_comment(req, user):
    p = a2.find(a2.records("photos"), req.get("id"))
    text = (req.get("commenttext") or "").strip()
    if p is None or my_child(user, p["chid"]) is None or not text:
        return 200, {"result": result(False, "Write a comment."), "data": {"complete": False}}
    with server.STORE.lock:
        p.setdefault("comments", []).append({"id": a2.next_id([c for q in a2.records("photos") for c in q.get("comments", [])]),
                                             "uid": user["id"], "datetime": a2.now(), "content": text})
    a2.save()
    return status_reply({"complete": True, "comments": [a2.comment_json(c) for c in p["comments"]]})


@task(P, "gallery_comments", "ajax_getDiaryImageComments")
@task(P, "gallery_comments", "ajax_getGeneralImageComments")
@task(P, "gallery_comments", "ajax_getProgressImageComments")
@task(P, "gallery_comments", "ajax_getParentsImageComments")
@signed_in
def parent_gallery_comments(req, user):
    # Read as data.result (diary/progress) or data.data (general/parent) = Comments; error/complete flags.
    p = a2.find(a2.records("photos"), req.get("iid") or req.get("iim"))
    if p is None or my_child(user, p["chid"]) is None:
        return 200, {"result": result(False, "Unknown photo."), "data": {"error": True, "complete": "false"}}
    # GalleryPhotoParentCommentActivity reads datetime as the staff's screen does; ProgressParentViewCommentActivity
    # reads the progress comments through DateUtils, which reads that form too.
    comments = {"comments": [a2.comment_json(c) for c in p.get("comments", [])]}
    return status_reply({"error": False, "complete": "true", "result": comments, "data": comments})


# --------------------------------------------------------------------------------------- parent video gallery

def parent_videos(user, child_id, kind, year=None, month=None):
    if my_child(user, child_id) is None:
        return []
    return sorted(a2.videos_of(child_id, GALLERY_KINDS.get(kind or "", kind), year, month), key=lambda v: v["datetime"])


def parent_video_json(v):
    """VideoItemsInfoParent.VideoItemPar."""
    base = a2.video_folder(v)
    return {"id": str(v["id"]), "chid": str(v["chid"]), "title": v.get("title", ""), "description": v.get("description", ""),
            "datetime": v["datetime"], "video_duration": v.get("duration", ""), "video_filename": v["video"],
            "image": v["video"] + ".jpg", "uid": str(v.get("aid", "")),
            "path": {"video": base, "resized": base, "thumb": base + "thumb/"}}


def parent_progress_video_json(v):
    """ProgressParentVideoListModel.ProgressVideoItem (path.path + image, path.video + video_types.mp4, path_date), whole
    addresses on the setting's video host; with the gallery's keys, which the parent's progress video gallery reads."""
    j = parent_video_json(v)
    return dict(j, aid=str(v.get("aid", "")), path_date=v["datetime"], video_types={"mp4": v["video"]},
                path=dict(j["path"], path=j["path"]["thumb"]))


@task(P, "video_gallery", "main")
@signed_in
def parent_video_main(req, user):
    # data.result: child id -> child with amount_of_diary_videos (GalleriesPhotoItems); data.complete.
    kids = gallery_children(user, "amount_of_diary_videos",
                            lambda c: len([v for v in a2.records("videos") if str(v["chid"]) == str(c["id"])]))
    return status_reply({"complete": "true", "result": {str(k["id"]): k for k in kids}})


@task(P, "video_gallery", "videos_selector_get")
@signed_in
def parent_video_selector(req, user):
    # data [{year, amount}]: the years with videos (or newprogress: its areas), or [{month, amount}]: the months of year.
    kind = req.get("galleryType") or "diary"
    videos = parent_videos(user, req.get("chid"), kind)
    pairs = progress_tabs(videos) if kind == "newprogress" else year_month_options([v["datetime"] for v in videos], req.get("year"))
    if not pairs:  # the overview shows result.message
        return status_reply([], message="There are no videos yet.")
    return status_reply([{"month" if req.get("year") else "year": k, "amount": str(n)} for k, n in pairs])


@task(P, "video_gallery", "videos_get")
@signed_in
def parent_video_list(req, user):
    kind = req.get("galleryType") or "diary"
    if kind == "newprogress":
        videos = parent_videos(user, req.get("chid"), kind)  # the screen picks its item itself (by "item")
    else:
        videos = parent_videos(user, req.get("chid"), kind, req.get("year"), req.get("month"))
    as_json = parent_progress_video_json if kind == "newprogress" else parent_video_json
    rows = [dict(as_json(v), item=v.get("item") or "") for v in videos]
    return status_reply({"complete": True, "result": {"videos": rows}, "videos": rows})


@task(P, "video_gallery", "videos_get_by_id")
@signed_in
def parent_video_by_id(req, user):
    ids = {i.strip() for i in re.split(r"[,\[\]\s]+", str(req.get("id_list") or req.get("id") or "")) if i.strip()}
    rows = [parent_video_json(v) for v in a2.records("videos") if str(v["id"]) in ids and my_child(user, v["chid"])]
    return status_reply({"complete": True, "result": {"videos": rows}, "videos": rows})


def own_video(user, video_id):
    v = a2.find(a2.records("videos"), video_id)
    return v if v is not None and my_child(user, v["chid"]) and (not is_parent(user) or v.get("aid") == user["id"]) else None


@task(P, "video_gallery", "ajax_video_update")
@task(P, "video_gallery", "ajax_update_video")
@signed_in
def parent_video_update(req, user):
    v = own_video(user, req.get("id"))
    if v is None:
        return refuse("You can only edit your own videos.")
    with server.STORE.lock:
        for key, field in (("title", "title"), ("description", "description"), ("videodesc", "description")):
            if req.get(key) is not None:
                v[field] = req.get(key)
    a2.save()  # GalleryVideoParentEditActivity reads result.status.complete
    return status_reply({"complete": "true", "video": parent_video_json(v)}, {"complete": True})


@task(P, "video_gallery", "ajax_video_delete")
@task(P, "video_gallery", "ajax_delete_video")
@signed_in
def parent_video_delete(req, user):
    v = own_video(user, req.get("id"))
    if v is None:
        return 200, {"result": result(False, "You can only delete your own videos."), "data": {"complete": "false"}}
    a2.remove(a2.records("videos"), v["id"])
    return status_reply({"complete": "true"})


def parent_video_comment_json(v, c):
    """ProgressVideoComment.ProgressVideoCommentItem (and the staff's CommentVideoItem keys); date as the app shows
    comment dates ("15th Dec 2026 @ 8:45am", DateFormat.getDateTime12hFormatted), which the progress screen shows as sent."""
    import jobs_parent
    author = server.STORE.user_by_id(c["uid"]) or {}
    when = datetime.datetime.fromisoformat(c["datetime"])
    return {"id": str(c["id"]), "video_id": str(v["id"]), "aid": str(v.get("aid", "")), "uid": str(c["uid"]),
            "text": c["content"], "commenttext": c["content"], "content": c["content"],
            "date": "%s @ %d:%s" % (jobs_parent.shown_date(c["datetime"]), when.hour % 12 or 12, when.strftime("%M%p").lower()),
            "posteddate": c["datetime"], "datetime": c["datetime"],
            "timestamp": str(int(when.timestamp())),
            "author": a2.user_name(author or None), "author_nickname": a2.user_name(author or None),
            "author_first_name": author.get("first_name", ""), "author_last_name": author.get("last_name", ""),
            "author_image": author.get("image", "")}


def parent_video_comments_reply(v):
    # newest first: both parent comment screens reverse the list, and the progress one shows the first after an Add
    rows = [parent_video_comment_json(v, c) for c in reversed(v.get("comments", []))]
    return status_reply({"complete": True, "comments": rows, "result": {"comments": rows}}, comments=rows)


@task(P, "video_gallery", "videos_comments_get")
@signed_in
def parent_video_comments(req, user):
    v = a2.find(a2.records("videos"), req.get("vid") or req.get("id") or req.get("video_id"))
    if v is None or my_child(user, v["chid"]) is None:
        return refuse("Unknown video.")
    return parent_video_comments_reply(v)


@task(P, "video_gallery", "videos_comments_add")
@signed_in
def parent_video_comment_add(req, user):
    v = a2.find(a2.records("videos"), req.get("vid") or req.get("id") or req.get("video_id"))
    text = (req.get("commentText") or req.get("commenttext") or "").strip()
    if v is None or my_child(user, v["chid"]) is None or not text:
        return refuse("Write a comment.")
    with server.STORE.lock:
        v.setdefault("comments", []).append({"id": a2.next_id([c for w in a2.records("videos") for c in w.get("comments", [])]),
                                             "uid": user["id"], "datetime": a2.now(), "content": text})
    a2.save()
    return parent_video_comments_reply(v)


# --------------------------------------------------------------------------------------- progress photos and videos
# gallery_ajax / video_gallery show_newprogress: the child's progress media filed under the item (or area) asked.

def progress_media(items, req):
    child_id = req.get("child_id") or req.get("chid")
    wanted = [req.get("filters[%s]" % k) for k in ("item", "group", "tab", "type")]
    key = next((w for w in wanted if w), "")
    return [x for x in items if str(x["chid"]) == str(child_id) and x.get("kind") == "progress" and in_tab(x, key)]


def progress_image_json(p):
    """ImageSteps.ImgStepItem (+ GalleryImage.ImageGallery keys for the parent's progress screens)."""
    return dict(a2.photo_json(p), imgdesc=p.get("imagedesc", ""), uploaddate=p["datetime"])


@task(O, "gallery_ajax", "show_newprogress")
@signed_in
def progress_photos(req, user):
    child = my_child(user, req.get("child_id") or req.get("chid"))
    if child is None:
        return refuse("Unknown child.")
    images = [progress_image_json(p) for p in progress_media(a2.records("photos"), req)]
    return status_reply({"images": images}, True, child=a2.child_json(child))


@task(O, "video_gallery", "show_newprogress")
@signed_in
def progress_videos(req, user):
    child = my_child(user, req.get("child_id") or req.get("chid"))
    if child is None:
        return refuse("Unknown child.")
    videos = progress_media(a2.records("videos"), req)
    return status_reply({"videos": [dict(a2.video_json(v), **parent_video_json(v)) for v in videos]}, True,
                        child=a2.child_json(child))  # GetVideoGalleryResponse.child: the staff's video view names the child


@task(O, "gallery", "get_amounts_by_filter")
@signed_in
def progress_amounts(req, user):
    # ImageAmountData (read under data when result.success): the areas of the child's progress photos (media_type
    # photo) or videos, each {value, amount}; the galleries then ask show_newprogress for the area (filters[type]).
    child = my_child(user, req.get("child_id"))
    if child is None:
        return refuse("Unknown child.")
    media = (a2.videos_of if req.get("media_type") == "video" else a2.photos_of)(child["id"], "progress")
    return reply({"next": "", "total": len(media),
                  "elements": [{"value": k, "amount": n} for k, n in progress_tabs(media)]})


@task(P, "newprogress", "children")
@signed_in
def parent_progress_children(req, user):
    rows = []
    for c in my_children(user):
        photos = [p for p in a2.records("photos") if str(p["chid"]) == str(c["id"]) and p.get("kind") == "progress"]
        videos = [v for v in a2.records("videos") if str(v["chid"]) == str(c["id"]) and v.get("kind") == "progress"]
        suggested = [o for o in records("admin1_parent_observations") if str(o.get("child_id")) == str(c["id"])]
        rows.append(dict(a2.gallery_child(c, "amount_of_progress_photos", len(photos)),
                         amount_of_progress_videos=str(len(videos)), hasparentobs="1" if suggested else "0"))
    # ProgressChildItem: data.result, a list of the children (snake_case keys).
    return status_reply({"complete": True, "result": rows}, True)


# --------------------------------------------------------------------------------------- ILPs (individual learning plans)
# media_ilps: {id, childId, date (the week's Monday), days [{date, noteIds}]}; the app sends as noteIds the ids of the
# next steps (jobs_admin1.py's admin1_next_steps) it plans for the day.

def week_start(date_text):
    d = datetime.date.fromisoformat(day(date_text) or a2.today())
    return d - datetime.timedelta(days=d.weekday())


def ilp_of(child_id, monday):
    return next((p for p in records("media_ilps") if str(p["childId"]) == str(child_id) and p["date"] == monday.isoformat()), None)


def ilp_child(child):
    room = a2.find(a2.rooms(), child["room_id"])
    return a2.child_json(child, relationships={"room": a2.room_json(room) if room else None})


def ilp_steps(note_ids):
    import jobs_admin1
    wanted = {str(i) for i in note_ids}
    return [jobs_admin1.step_json(s) for s in records("admin1_next_steps") if str(s["id"]) in wanted]


def ilp_counts(plan):
    ids = {str(i) for d in plan.get("days", []) for i in d.get("noteIds") or []}
    steps = [s for s in records("admin1_next_steps") if str(s["id"]) in ids]
    return str(len(ids)), str(sum(1 for s in steps if s["notes"] and all(n.get("isCompleted") for n in s["notes"])))


def ilp_week_items(child_id, year, month):
    first, last = month_range(year, month)
    rows = []
    for d in dates_between(first, last):
        if d.weekday() == 0:
            plan = ilp_of(child_id, d)
            assigned, completed = ilp_counts(plan) if plan else ("0", "0")
            rows.append({"id": str(plan["id"]) if plan else "0", "date": d.isoformat(),
                         "countOfAssigned": assigned, "countOfCompleted": completed})
    return rows


@task(O, "ilp", "get_ilp")
@signed_in
def ilp_get(req, user):
    # ILPData: the week's plan (by id, or child and date), the child, and with[]=month the month's weeks.
    plan = a2.find(records("media_ilps"), req.get("id")) if req.get("id") else None
    child = my_child(user, plan["childId"] if plan else req.get("child_id"))
    if child is None:
        return refuse("Unknown plan.")
    monday = datetime.date.fromisoformat(plan["date"]) if plan else week_start(req.get("date"))
    plan = plan or ilp_of(child["id"], monday)
    plan_json = {"id": plan["id"] if plan else 0, "childId": child["id"], "date": monday.isoformat(),
                 "weekNumber": str(monday.isocalendar()[1]), "type": "ilp", "roomId": child["room_id"],
                 "plans": [{"date": d["date"], "nextSteps": ilp_steps(d.get("noteIds") or [])}
                           for d in (plan or {}).get("days", [])]}
    first, last = month_range(monday.year, monday.month)
    today = datetime.date.today()
    month = {"year": monday.year, "number": monday.month, "isCurrent": (today.year, today.month) == (monday.year, monday.month),
             "dateRange": {"start": first.isoformat(), "end": last.isoformat()},
             "weeks": [{"number": d.isocalendar()[1], "dateRange": {"start": d.isoformat(),
                                                                    "end": (d + datetime.timedelta(days=6)).isoformat()}}
                       for d in dates_between(first, last) if d.weekday() == 0]}
    return reply({"plan": plan_json, "child": ilp_child(child), "month": month})


@task(O, "ilp", "get_ilp_month")
@signed_in
def ilp_month(req, user):
    child = my_child(user, req.get("child_id"))
    year, month = a2.as_int(req.get("year")), a2.as_int(req.get("month"))
    if child is None or not 1 <= month <= 12:
        return refuse("Choose a child and a month.")
    return reply({"child": ilp_child(child), "month": {"weeks": ilp_week_items(child["id"], year, month)}})


@task(O, "ilp", "get_ilp_year")
@signed_in
def ilp_year(req, user):
    child = my_child(user, req.get("child_id"))
    year = a2.as_int(req.get("year"), datetime.date.today().year)
    if child is None:
        return refuse("Unknown child.")
    return reply({"child": ilp_child(child),
                  "months": [{"weeks": ilp_week_items(child["id"], year, m)} for m in range(1, 13)]})


@task(O, "ilp", "save_ilp")
@signed_in
def ilp_save(req, user):
    # ILPToSave {childId, days [{date, noteIds}]}: the week's plan of the days' week is replaced by these days.
    data = body(req)
    child = a2.child_by_id(data.get("childId"))
    days = [d for d in data.get("days") or [] if day(d.get("date"))]
    if child is None or not days:
        return refuse("Choose the child and the days.")
    monday = week_start(days[0]["date"])
    items = records("media_ilps")
    with server.STORE.lock:
        plan = ilp_of(child["id"], monday)
        if plan is None:
            plan = {"id": a2.next_id(items), "childId": child["id"], "date": monday.isoformat(), "created": a2.now()}
            items.append(plan)
        plan["days"] = [{"date": day(d["date"]), "noteIds": [a2.as_int(i) for i in d.get("noteIds") or []]} for d in days]
        plan["updatedBy"], plan["updated"] = user["id"], a2.now()
    a2.save()
    return reply({"id": plan["id"]}, message="Plan saved")


@task(O, "ilp", "delete_ilp")
@signed_in
def ilp_delete(req, user):
    plan = ilp_of(req.get("childId") or req.get("child_id"), week_start(req.get("date")))
    if plan is None:
        return refuse("There is no plan for this week.")
    a2.remove(records("media_ilps"), plan["id"])
    return reply({"id": plan["id"]}, message="Plan deleted")
