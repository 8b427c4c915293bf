"""Backend tasks of the children jobs not in jobs_admin1.py (birthdays). Loaded by server.py; the children are
seed.json's, read through server.STORE. One function per task."""

import calendar
import datetime

import server
from server import task, result, signed_in

O = "com_sted_mobile"


# --------------------------------------------------------------------------------------- birthdays

def age_next_birthday(born, today):
    age = today.year - born.year
    return age if (born.month, born.day) >= (today.month, today.day) else age + 1


@task(O, "birthdays")
@signed_in
def birthdays(req, user):
    # BirthdaysModel: "result" maps month 1..12 to its name and its active children, birth as dd.MM.yyyy.
    today = datetime.date.today()
    months = {str(m): {"month": calendar.month_name[m], "birth": []} for m in range(1, 13)}
    for c in server.STORE.data["children"]:
        if c.get("status", "active") != "active" or not c.get("birth"):
            continue
        born = datetime.date.fromisoformat(c["birth"])
        months[str(born.month)]["birth"].append({
            "id": c["id"], "first_name": c["first_name"], "last_name": c["last_name"], "image": c.get("image", ""),
            "birth": born.strftime("%d.%m.%Y"), "room_id": c.get("room_id", 0),
            "room_title": server.STORE.room_title(c.get("room_id", 0)),
            "age_next_birthday": str(age_next_birthday(born, today))})
    return 200, {"result": months}
