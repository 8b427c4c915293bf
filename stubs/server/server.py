#!/usr/bin/env python3
"""Stand-in for the nursery app's web backend (the portal behind
index.php?option=com_sted_mobile|com_sted_parent_mobile&controller=X&task=Y, plus the
com_billing white-label domain list), which can't be had here.

It keeps the nursery's records (one setting, its rooms, children, staff, parents, PINs) in a small
store seeded from seed.json beside this file and answers each task the app calls on its start path
with real work, in the JSON shapes the app's response classes read (BaseResponse/BaseResult,
LoginData, DomainsModel, ControlCentreResponse, Admins, ParentInfoModel and the loopj handlers
that read result.complete). It listens on one loopback address, 127.0.0.1 unless --host gives another
(the tests run several at once, each on its own 127.0.0.N).

The app only speaks https (TotalApp.getBaseUrl, RemoteServiceFactory.protocol) and the login
screen takes a bare host (Patterns.DOMAIN_NAME, no port), so for the app itself run it with TLS on
port 443 and type the host "127.0.0.1" in the login screen's engineer mode:
    python3 stubs/server/server.py --tls --port 443
The certificate (tls/cert.pem, for IP 127.0.0.1 and the hosts file's names) must be trusted by the JVM that runs the app, e.g.
    keytool -importcert -noprompt -alias standin -file stubs/server/tls/cert.pem \
            -keystore target/standin-trust.p12 -storetype PKCS12 -storepass changeit
    ... -Djavax.net.ssl.trustStore=target/standin-trust.p12 -Djavax.net.ssl.trustStorePassword=changeit
Plain http for a look by hand: python3 stubs/server/server.py (port 8089, or --port/STANDIN_PORT);
selfcheck.sh beside this file runs curl against it.

To grow it: write one function per controller/task and register it with @task(option, controller,
name) in a jobs_<group>.py beside this file (its records in seed_<group>.json); read the store through
server.STORE and answer with reply(...) or refuse(...).
"""

import argparse
import datetime
import email.parser
import email.policy
import importlib
import json
import mimetypes
import os
import secrets
import ssl
import sys
import tempfile
import threading
from http.cookies import SimpleCookie
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
SESSION_COOKIE = "sted_session"
WRONG_LOGIN = "Username and password do not match or you do not have an account yet."
# Files the app sends (photos, drawn signatures) are kept below FILES (env STANDIN_FILES, else a folder of this run's
# own) under the address their record names, and served from there; images/ beside this file holds the placeholder.
FILES = os.environ.get("STANDIN_FILES") or tempfile.mkdtemp(prefix="standin-files-")
PLACEHOLDER = os.path.join(HERE, "images", "sted", "admins", "default.jpg")


# --------------------------------------------------------------------------------------- store

class Store:
    """The nursery's records plus the open sessions; saved back to a JSON file when one is given."""

    def __init__(self, seed_path, store_path=None):
        self.lock = threading.RLock()
        self.store_path = store_path
        source = store_path if store_path and os.path.exists(store_path) else seed_path
        with open(source, encoding="utf-8") as f:
            self.data = json.load(f)
        if source == seed_path:  # each jobs_<group>.py may bring its records in seed_<group>.json
            for name in sorted(os.listdir(HERE)):
                if name.startswith("seed_") and name.endswith(".json"):
                    with open(os.path.join(HERE, name), encoding="utf-8") as f:
                        for key, value in json.load(f).items():
                            self.data.setdefault(key, value)
        self.sessions = {}  # token or cookie id -> user id

    def save(self):
        if self.store_path:
            with self.lock, open(self.store_path, "w", encoding="utf-8") as f:
                json.dump(self.data, f, indent=2, ensure_ascii=False)

    @property
    def setting(self):
        return self.data["setting"]

    def users(self):
        return self.data["staff"] + self.data["parents"]

    def user_by_name(self, username):
        name = (username or "").strip().lower()
        return next((u for u in self.users() if u["username"].lower() == name), None)

    def user_by_id(self, user_id):
        return next((u for u in self.users() if str(u["id"]) == str(user_id)), None)

    def room_title(self, room_id):
        room = next((r for r in self.data["rooms"] if r["id"] == room_id), None)
        return room["title"] if room else ""

    def open_session(self, user):
        token = secrets.token_hex(16)
        sid = secrets.token_hex(16)
        with self.lock:
            self.sessions[token] = user["id"]
            self.sessions[sid] = user["id"]
        return token, sid

    def close_session(self, *keys):
        with self.lock:
            user_ids = {self.sessions.get(k) for k in keys if k in self.sessions}
            for key in [k for k, uid in self.sessions.items() if uid in user_ids]:
                del self.sessions[key]


STORE = None
ROUTES = {}


def task(option, controller, name=""):
    """Registers a handler for index.php?option=..&controller=..&task=.. ("" = no task)."""
    def register(func):
        ROUTES[(option, controller, name)] = func
        return func
    return register


# --------------------------------------------------------------------------------------- replies

def result(success, message="", code=0):
    # BaseResult reads success|complete|status and message|msg; the loopj handlers read complete.
    return {"success": success, "complete": success, "message": message, "code": code}


def reply(data=None, message="", **extra):
    body = {"result": result(True, message)}
    if data is not None:
        body["data"] = data
    body.update(extra)
    return 200, body


def refuse(message, status=200, code=1):
    """A refusal the app reads as a failed result: HTTP 200 with result.success false."""
    return status, {"result": result(False, message, code)}


class Request:
    def __init__(self, handler, params, body, lists=None, files=None):
        self.handler = handler
        self.params = params  # query and form/JSON body merged, body wins
        self.body = body
        self.lists = lists or {}  # every value of a key sent several times (ids[]=1&ids[]=2)
        self.files = files or {}  # multipart uploads: field name -> (file name, bytes)
        self.cookies = SimpleCookie(handler.headers.get("Cookie", ""))
        self.set_cookies = []

    def get(self, key, default=None):
        value = self.params.get(key, default)
        return value if value is not None else default

    def all(self, key):
        return self.lists.get(key, [self.params[key]] if key in self.params else [])

    def user(self):
        """The signed-in user, from access_token or the session cookie."""
        keys = [self.get("access_token")]
        if SESSION_COOKIE in self.cookies:
            keys.append(self.cookies[SESSION_COOKIE].value)
        for key in keys:
            if key and key in STORE.sessions:
                return STORE.user_by_id(STORE.sessions[key])
        return None


def signed_in(func):
    """Refuses with 401 (the app then drops the session) when no valid token or cookie came."""
    def wrapper(req):
        user = req.user()
        if user is None:
            return refuse("Your session has expired. Please sign in again.", status=401, code=401)
        return func(req, user)
    return wrapper


# --------------------------------------------------------------------------------------- login

def login_data(user, token):
    """LoginData: what AuthSettings.setData copies into the app."""
    s = STORE.setting
    is_parent = str(user["acl"]) == "4"
    data = {
        "accessToken": token,
        "user": {
            "id": user["id"], "firstName": user["first_name"], "lastName": user["last_name"],
            "image": user.get("image", ""), "acl": user["acl"], "roomId": user.get("room_id", 0),
            "roomTitle": STORE.room_title(user.get("room_id", 0)), "email": user.get("email"),
        },
        "systemInfo": {
            "apiVersion": s["api_version"],
            # What the parent (staff: any parent) still owes, as the signatures-required check counts it.
            "areSignaturesRequired": any(importlib.import_module("jobs_parent").diary_signatures(p)
                                         for p in ([user] if is_parent else STORE.data["parents"])),
            "colors": {"headerBackground": s["header_colour"]},
            "currency": s["currency"],
            "forceSignatures": s["force_signatures"],
            "isBetaFeaturesEnabled": s["beta_features"],
            "isLiveFeedEnabled": s["live_feed"],
            "language": s["language"],
            "region": s["region"],
            "temperatureScale": s["temperature_scale"],
            "isArchivedProgressVisible": s["archived_progress_visible"],
            "isArchivedProgressAvailable": s["archived_progress_available"],
            "isNewAccountsAvailable": s["new_accounts_available"],
        },
        "email": user.get("email"),
    }
    if s.get("time_left_seconds") is not None:
        # A limited licence: the app counts this down and signs out at zero.
        data["timeLeft"] = s["time_left_seconds"]
    if is_parent:
        # A parent whose access is stored (Parents > Parental access) opens only the sections it leaves on.
        access = user.get("access")
        data["optionsParent"] = {k: v for k, v in s["parent_sections"].items() if not access or access.get(k) == "on"}
        data["parentNumber"] = (user.get("parent_number") or 1) - 1  # the app counts the parents from 0
    else:
        data["optionsAdmin"] = dict(s["admin_sections"], startpage=s["admin_start_page"])
    return data


def signed_in_reply(req, user):
    token, sid = STORE.open_session(user)
    req.set_cookies.append("%s=%s; Path=/; HttpOnly" % (SESSION_COOKIE, sid))
    req.set_cookies.append("joomla_user_state=logged_in; Path=/")
    return reply(login_data(user, token))


@task("com_sted_mobile", "login", "ping")
def login_ping(req):
    if STORE.setting.get("maintenance"):
        return 200, "<html><body><h1>System Maintenance.</h1></body></html>"
    return reply(message="pong")


@task("com_sted_mobile", "login", "login")
def login_login(req):
    user = STORE.user_by_name(req.get("username"))
    if user is None or (req.get("password") or "").strip() != user["password"]:
        return refuse(WRONG_LOGIN)
    return signed_in_reply(req, user)


@task("com_sted_mobile", "login", "pin_check")
def login_pin_check(req):
    if str(req.get("user_id")) in STORE.data["pins"]:
        return reply(message="PIN exists")
    return refuse("No PIN has been set for this account.")


@task("com_sted_mobile", "login", "pin_create")
def login_pin_create(req):
    user = STORE.user_by_id(req.get("user_id"))
    pin = str(req.get("pin") or "")
    if user is None:
        return refuse("Unknown account.")
    if not (pin.isdigit() and 4 <= len(pin) <= 8):
        return refuse("The PIN must be 4 to 8 digits.")
    with STORE.lock:
        STORE.data["pins"][str(user["id"])] = pin
    STORE.save()
    return reply(message="PIN saved")


@task("com_sted_mobile", "login", "login_pin")
def login_login_pin(req):
    user = STORE.user_by_id(req.get("user_id"))
    if user is None:
        return refuse("Incorrect PIN.")
    if STORE.data["pins"].get(str(user["id"])) != str(req.get("pin") or ""):
        return 200, {"result": result(False, "Incorrect PIN.", 40), "data": {}}  # PinActivity: code 40 with data
    return signed_in_reply(req, user)


@task("com_sted_mobile", "login", "pin_reset")
def login_pin_reset(req):
    user = STORE.user_by_id(req.get("user_id"))
    if user is None or (req.get("password") or "").strip() != user["password"]:
        return refuse("Incorrect password.")
    with STORE.lock:
        STORE.data["pins"].pop(str(user["id"]), None)
    STORE.save()
    return reply(message="PIN reset")


@task("com_sted_mobile", "touch", "add_touch_id")
def touch_add(req):
    user = STORE.user_by_id(req.get("user_id"))
    if user is None or not req.get("touch_id"):
        return refuse("Unknown account.")
    with STORE.lock:
        STORE.data["touch_ids"][str(user["id"])] = req.get("touch_id")
    STORE.save()
    return reply(message="Fingerprint sign-in saved")


@task("com_sted_mobile", "login", "login_touch")
def login_touch(req):
    user = STORE.user_by_id(req.get("user_id"))
    if user is None or STORE.data["touch_ids"].get(str(user["id"])) != req.get("touch_id"):
        return refuse("Fingerprint sign-in is not set up for this account.")
    return signed_in_reply(req, user)


@task("com_sted_mobile", "login", "logout")
def login_logout(req):
    keys = [req.get("access_token")]
    if SESSION_COOKIE in req.cookies:
        keys.append(req.cookies[SESSION_COOKIE].value)
        req.set_cookies.append("%s=; Path=/; Max-Age=0" % SESSION_COOKIE)
    STORE.close_session(*[k for k in keys if k])
    return reply(message="Signed out")


# --------------------------------------------------------------------------------------- white label

@task("com_billing", "demo", "loginCMD")
def billing_domains(req):
    # DomainsModel: the hosts a white-label build offers on its login screen.
    return 200, {"domains": STORE.setting["white_label_domains"]}


# --------------------------------------------------------------------------------------- main menus

SECTION_TITLES = {
    "visitors": "Visitors", "risk": "Risk Assessments", "feed_comments": "Live Feed",
    "bottles": "Bottle Feeds", "sleeping": "Sleeping", "sun_cream": "Sun Cream",
    "nappies": "Toileting", "daily_risk": "Daily Checklist", "dailynote": "Daily Notes",
    "meal_planning": "Food Menus", "birthdays": "Birthdays", "departing": "Leaving",
    "moving": "Moving Rooms", "waiting": "Waiting List", "parental_access": "Parental Access",
    "collections": "Authorised Persons", "private_messages": "Private Messages",
    "signatures_required": "Signatures Required", "pending_observations": "Pending Observations",
    "next_steps": "Next Steps", "observation": "Observations", "accident": "Accidents",
    "medicalshort": "Short Term Medical", "medicallong": "Long Term Medical",
    "child_temperatures": "Body Temperatures", "child_register_this_week": "Register This Week",
    "child_register": "Register Today", "bookkeeping": "Bookkeeping", "contracts": "Contracts",
    "permissions": "Permissions", "policies": "Policies", "general_signatures": "General Signatures",
    "gallery": "Photos", "video": "Videos", "duplicate_photographs": "Photo Duplication",
}


def section_counts(key, user):
    """(alerts, advisories) of a control-centre section, from the stored records."""
    children = STORE.data["children"]
    today = datetime.date.today()
    if key == "birthdays":
        soon = 0
        for child in children:
            born = datetime.date.fromisoformat(child["birth"])
            try:
                next_birthday = born.replace(year=today.year)
            except ValueError:  # 29 February
                next_birthday = datetime.date(today.year, 3, 1)
            if next_birthday < today:
                next_birthday = next_birthday.replace(year=today.year + 1)
            if (next_birthday - today).days <= 7:
                soon += 1
        return 0, soon
    if key in ("waiting", "departing", "moving"):
        return 0, sum(1 for c in children if c.get("status") == key)
    if key == "child_register":
        return 0, sum(1 for c in children if c.get("status") == "active")
    records = STORE.data.get
    day = today.isoformat()
    if key == "visitors":  # today's visits
        return 0, sum(1 for v in records("admin1_visitors", []) if v.get("date") == day)
    if key == "risk":  # assessments past their review date
        return sum(1 for r in records("admin1_risks", []) if (r.get("dateReview") or "9999") < day), 0
    if key == "dailynote":
        return 0, len(records("daily_pending_notes", []))
    if key == "pending_observations":
        return 0, sum(1 for o in records("admin1_pending_observations", []) if o.get("isPending", True))
    if key == "observation":  # parents' observations awaiting approval
        return 0, len(records("admin1_parent_observations", []))
    if key == "next_steps":  # parents' proposed next steps awaiting approval
        return 0, len(records("admin1_pending_next_steps", []))
    if key == "accident":  # active accidents nobody has signed yet
        return sum(1 for a in records("admin2_accidents", []) if a.get("status") == "active" and not a.get("signatures")), 0
    if key in ("medicalshort", "medicallong"):  # active forms, those without a parent's signature as alerts
        forms = [f for f in records("admin2_medication_forms", [])
                 if f.get("kind") == key[len("medical"):] and f.get("status") == "active"]
        return sum(1 for f in forms if str(f.get("signed")) != "1"), len(forms)
    if key == "child_temperatures":  # temperatures taken today
        return 0, sum(1 for t in records("admin2_temperatures", []) if str(t.get("datetime", "")).startswith(day))
    if key == "contracts":  # assigned contracts not completed
        return sum(1 for c in records("admin2_contracts", [])
                   if c.get("isAssigned") and not c.get("isCompleted")), 0
    if key == "general_signatures":  # forms nobody has signed yet
        return 0, sum(1 for g in records("admin2_general_signatures", []) if g.get("type") == "form"
                      and not g.get("signatures"))
    if key in ("permissions", "policies"):  # sets assigned to a child (a parent's own children) and not signed
        mine = {str(c["id"]) for c in importlib.import_module("jobs_parent").my_children(user)}
        return 0, sum(1 for a in records("admin2_" + key, {}).get("assigned", []) if str(a["chid"]) in mine
                      and not any(s.get("name") for s in a.get("signatures", [])))
    if key == "private_messages":  # the signed-in member's dialogs (as pm main lists them) with a message they have not read
        ja = importlib.import_module("jobs_admin1")
        return sum(1 for d in records("parent_pm_dialogs", []) if user["id"] in ja.members(d)
                   and any(user["id"] not in m.get("read_by", []) for m in d.get("messages", []))), 0
    today_of = lambda name, field="datetime": sum(1 for r in records(name, []) if str(r.get(field, ""))[:10] == day)
    monday = today - datetime.timedelta(days=today.weekday())
    if key == "feed_comments":  # comments and replies written today
        return 0, sum(1 for f in records("parent_feed", []) for c in f.get("comments", [])
                      for r in [c] + c.get("replies", []) if str(r.get("datetime", ""))[:10] == day)
    if key in ("bottles", "nappies"):  # today's feeds and changes
        return 0, today_of("parent_" + key)
    if key == "sleeping":
        return 0, today_of("parent_sleeps", "date")
    if key == "sun_cream":
        return 0, today_of("daily_suncream")
    if key == "gallery":  # photos and videos added today
        return 0, today_of("admin2_photos")
    if key == "video":
        return 0, today_of("admin2_videos")
    if key == "daily_risk":  # this week's checks not done
        year, week = today.isocalendar()[:2]
        return sum(1 for c in records("daily_risk_checks", []) if (c["year"], c["week"]) == (year, week)
                   and c.get("status") != "1"), 0
    if key == "meal_planning":  # menus of this week
        return 0, sum(1 for m in records("parent_meal_plans", []) if monday.isoformat() in m.get("weeks", []))
    if key == "parental_access":  # active children no parent account can open
        return 0, sum(1 for c in children if c.get("status") == "active" and not any(
            p["id"] in c.get("parents", []) and p.get("access", {}).get("status", "on") == "on"
            for p in STORE.data["parents"]))
    if key == "collections":  # authorised persons not verified
        return 0, sum(1 for k in records("parent_collectors", []) if str(k.get("verified")) != "1")
    if key == "signatures_required":  # signatures staff owe as alerts, parents owe as advisories
        ja = importlib.import_module("jobs_admin1")
        active = [c for c in children if c.get("status") == "active"]
        return (sum(len(ja.staff_signatures_due(c)) for c in active),
                sum(len(ja.parent_signatures_due(c)) for c in active))
    if key == "child_register_this_week":  # children booked this week
        days = {(monday + datetime.timedelta(days=n)).isoformat() for n in range(7)}
        return 0, len({d["childId"] for d in records("admin2_register_days", []) if d["date"] in days})
    if key == "bookkeeping":  # unpaid invoices
        return sum(1 for i in records("parent_invoices", []) if i.get("status") == "unpaid"), 0
    if key == "duplicate_photographs":  # photos copied to more than one child or gallery (an upload's copy_of)
        images = [p.get("copy_of") or p.get("image") for p in records("admin2_photos", [])]
        return 0, sum(1 for i in images if images.count(i) > 1)
    return 0, 0


def control_centre_data(user):
    quick = set(STORE.data.get("quick_access", []))
    sections = []
    for key, title in SECTION_TITLES.items():
        alerts, advisories = section_counts(key, user)
        sections.append({"key": key, "title": title, "countOfAlerts": alerts,
                         "countOfAdvisories": advisories, "inQuickAccess": key in quick})
    return {"sections": sections}


@task("com_sted_mobile", "control_centre")
@signed_in
def control_centre(req, user):
    return reply(control_centre_data(user))


@task("com_sted_mobile", "control_centre", "save_quick_access")
@signed_in
def control_centre_save(req, user):
    chosen = [k for k in (req.body or {}).get("sections", []) if k in SECTION_TITLES]
    with STORE.lock:
        STORE.data["quick_access"] = chosen
    STORE.save()
    return reply(control_centre_data(user) if str(req.get("return_data")).lower() == "true" else None)


@task("com_sted_mobile", "admin", "listSted")
@signed_in
def admin_list(req, user):
    # Admins.adminList: every staff account, the signed-in one found by uid.
    admin_list = []
    for s in STORE.data["staff"]:
        admin_list.append({
            "id": s["id"], "uid": str(s["id"]), "username": s["username"], "acl": s["acl"],
            "first_name": s["first_name"], "last_name": s["last_name"], "email": s["email"],
            "image": s.get("image", ""), "room": s.get("room_id", 0),
            "room_title": STORE.room_title(s.get("room_id", 0)), "title": STORE.room_title(s.get("room_id", 0)),
            "published": 1, "block": 0, "activate": 0, "confirm": True, "confirm_email": True,
        })
    return 200, {"result": result(True), "adminList": admin_list}


@task("com_sted_parent_mobile", "admin", "getAdminById")
@signed_in
def parent_admin_by_id(req, user):
    # Read as data.complete and data.result.parentInfo (ParentInfoModel).
    parent = next((p for p in STORE.data["parents"] if str(p["id"]) == str(req.get("id"))), None)
    if parent is None:
        return 200, {"result": result(False, "Unknown parent."), "data": {"complete": False}}
    children = [c for c in STORE.data["children"] if parent["id"] in c.get("parents", [])]
    info = {
        "id": parent["id"], "first_name": parent["first_name"], "last_name": parent["last_name"],
        "email": parent["email"], "image": parent.get("image", ""), "acl": parent["acl"],
        "children": [{"id": c["id"], "first_name": c["first_name"], "last_name": c["last_name"],
                      "room_title": STORE.room_title(c["room_id"])} for c in children],
    }
    return 200, {"result": result(True), "data": {"complete": True, "result": {"parentInfo": info}}}


@task("com_sted_mobile", "video_gallery", "ajax_child_start_opt")
@task("com_sted_parent_mobile", "video_gallery", "ajax_child_start_opt")
@signed_in
def video_start_options(req, user):
    # options.host: where the app posts videos, a whole address (HttpPost(TotalApp.SERVER + "/")); the parent video
    # gallery reads it as data.options.host once data.complete.
    options = {"host": "https://" + STORE.setting["video_host"]}
    return 200, {"result": result(True), "options": options, "data": {"complete": True, "options": options}}


def keep_image(address, data):
    """Keeps bytes the app sent so that GET /<address> (an images/... address a record names) serves them."""
    path = os.path.normpath(os.path.join(FILES, address.lstrip("/")))
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "wb") as f:
        f.write(data)
    return len(data)


# --------------------------------------------------------------------------------------- http

class Handler(BaseHTTPRequestHandler):
    server_version = "NurseryStandIn/1.0"

    def do_GET(self):
        # An image address (images/..., or the site's default images under components/com_sted/images/) answers the
        # file kept under it, else the file beside this file, else the placeholder.
        address = urlsplit(self.path).path.lstrip("/")
        if not address.startswith(("images/", "components/com_sted/images/")):
            return self.dispatch()
        for base in (FILES, HERE):
            path = os.path.normpath(os.path.join(base, address))
            if path.startswith(os.path.join(base, "images", "")) and os.path.isfile(path):
                break
        else:
            path = PLACEHOLDER
        with open(path, "rb") as f:
            data = f.read()
        self.send_response(200)
        self.send_header("Content-Type", mimetypes.guess_type(path)[0] or "image/jpeg")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_POST(self):
        self.dispatch()

    def dispatch(self):
        url = urlsplit(self.path)
        lists = parse_qs(url.query, keep_blank_values=True)
        body, files = None, {}
        length = int(self.headers.get("Content-Length") or 0)
        raw = self.rfile.read(length) if length else b""
        if (self.headers.get("Transfer-Encoding") or "").lower() == "chunked":  # loopj's JSON streamer
            raw = self.read_chunked()
        ctype = self.headers.get("Content-Type") or ""
        if raw and ctype.startswith("multipart/"):
            message = email.parser.BytesParser(policy=email.policy.HTTP).parsebytes(
                b"Content-Type: " + ctype.encode("latin-1") + b"\r\n\r\n" + raw)
            body = {}
            for part in message.iter_parts():
                name = part.get_param("name", header="content-disposition")
                if part.get_filename() is not None:
                    files[name] = (part.get_filename(), part.get_payload(decode=True) or b"")
                else:
                    body[name] = (part.get_payload(decode=True) or b"").decode("utf-8", "replace")
                    lists.setdefault(name, []).append(body[name])
        elif raw:
            text = raw.decode("utf-8", "replace")
            if "json" in ctype or text.lstrip().startswith(("{", "[")):
                try:
                    body = json.loads(text)
                except ValueError:
                    body = None
            else:
                form = parse_qs(text, keep_blank_values=True)
                body = {k: v[-1] for k, v in form.items()}
                for k, v in form.items():
                    lists.setdefault(k, []).extend(v)
        params = {k: v[-1] for k, v in lists.items()}
        if isinstance(body, dict):
            params.update({k: v for k, v in body.items() if not isinstance(v, (dict, list))})
        key = (params.get("option", ""), params.get("controller", ""), params.get("task", ""))
        func = ROUTES.get(key)
        req = Request(self, params, body, lists, files)
        if func is None:
            status, payload = 404, {"result": result(False, "Unknown task %s/%s/%s" % key, 404)}
        else:
            try:
                status, payload = func(req)
            except Exception as exc:  # a broken handler answers 500, as the portal would
                status, payload = 500, {"result": result(False, "Server error: %s" % exc, 500)}
        self.send(status, payload, req.set_cookies)

    def read_chunked(self):
        raw = b""
        while True:
            size = int(self.rfile.readline().split(b";")[0].strip() or b"0", 16)
            if size == 0:
                while self.rfile.readline() not in (b"\r\n", b"\n", b""):
                    pass
                return raw
            raw += self.rfile.read(size)
            self.rfile.readline()

    def send(self, status, payload, cookies):
        if isinstance(payload, str):
            data, ctype = payload.encode("utf-8"), "text/html; charset=utf-8"
        else:
            data, ctype = json.dumps(payload, ensure_ascii=False).encode("utf-8"), "application/json; charset=utf-8"
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(data)))
        for cookie in cookies:
            self.send_header("Set-Cookie", cookie)
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, fmt, *args):
        sys.stderr.write("[standin] %s\n" % (fmt % args))


# Each jobs_<group>.py beside this file registers the tasks of a group of jobs with @task; they reach the records
# through server.STORE.
sys.modules.setdefault("server", sys.modules[__name__])
for _name in sorted(os.listdir(HERE)):
    if _name.startswith("jobs_") and _name.endswith(".py"):
        importlib.import_module(_name[:-3])


def main():
    global STORE
    parser = argparse.ArgumentParser(description="Stand-in for the nursery app's backend (loopback only).")
    parser.add_argument("--port", type=int, default=int(os.environ.get("STANDIN_PORT", "8089")))
    parser.add_argument("--seed", default=os.path.join(HERE, "seed.json"), help="records to start from")
    parser.add_argument("--store", default=os.environ.get("STANDIN_STORE"),
                        help="JSON file the records are saved to (and reloaded from); default: memory only")
    parser.add_argument("--host", default="127.0.0.1", help="loopback address to listen on")
    parser.add_argument("--tls", action="store_true", help="serve https with tls/cert.pem and tls/key.pem")
    args = parser.parse_args()

    STORE = Store(args.seed, args.store)
    server = ThreadingHTTPServer((args.host, args.port), Handler)
    if args.tls:
        context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
        context.load_cert_chain(os.path.join(HERE, "tls", "cert.pem"), os.path.join(HERE, "tls", "key.pem"))
        server.socket = context.wrap_socket(server.socket, server_side=True)
    sys.stderr.write("[standin] serving %s://%s:%d/index.php\n" % ("https" if args.tls else "http", args.host, args.port))
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
