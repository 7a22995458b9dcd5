#!/usr/bin/env python3
"""Stand-in for the app's /tike/api server, which is not available, for local runs and tests.

    python3 stubs/server.py

Binds 127.0.0.1:81. Every start loads the seed into memory; every answer is computed
from that state and the request, and writes change it. Python 3 standard library only.
- /tike/api/<path> (GET or POST, `//` folded): query string merged with the urlencoded or
  multipart body; uploaded files keyed by field name. Reply {"status","message","data"}, data
  null on "fail".
- Identity: the cookie `sid_session` holds a sid (set by user/login and by user/init with a live
  sid); user/logout ends it.
- /files/<name>: seed files from stubs/files/, uploads from a temp dir made at start.
- Test control: POST /__stub__/paid (paid=1|0) lets trade/recharge succeed; GET /__stub__/state
  gives the whole state as JSON.
"""
import atexit
import datetime
import email.parser
import email.policy
import json
import mimetypes
import os
import re
import secrets
import shutil
import signal
import sys
import tempfile
import threading
import time
from http.cookies import SimpleCookie
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
S = {}                      # the in-memory state, loaded from the seed
LOCK = threading.Lock()     # one request at a time touches S
UPLOADS = ""                # temp dir of uploaded files
FILES_URL = "http://www.school-app.example:81/files/"


class Fail(Exception):
    """A refused request: status "fail", this message, data null."""


def need(cond, message):
    if not cond:
        raise Fail(message)


def now():
    return int(time.time())


def fmt(ts):
    return time.strftime("%Y-%m-%d %H:%M", time.localtime(int(ts)))


def find(items, key, value):
    return next((x for x in items if value and x.get(key) == value), None)


def new_id():
    S["next_id"] += 1
    return str(S["next_id"])


def positive(text):
    try:
        return float(text) > 0
    except ValueError:
        return False


def money(value):
    return "%.2f" % value


def paged(items, r):
    try:
        page, size = max(int(r.get("page") or 1), 1), max(int(r.get("pagesize") or 10), 1)
    except ValueError:
        page, size = 1, 10
    return items[(page - 1) * size:page * size]


def save_upload(filename, data):
    """Stores an uploaded file in the temp dir and returns the URL that serves it."""
    ext = os.path.splitext(filename or "")[1].lower() or ".png"
    name = "up%s%s" % (new_id(), re.sub(r"[^.a-z0-9]", "", ext))
    with open(os.path.join(UPLOADS, name), "wb") as out:
        out.write(data)
    return FILES_URL + name


# ---------------------------------------------------------------- lookups over the state

def user_by_id(uid):
    return find(S["users"], "id", uid)


def area_of(district_id):
    """(province, city, district) dicts of a district id, or None."""
    for p in S["areas"]:
        for c in p["city"]:
            for d in c["district"]:
                if district_id and d["id"] == district_id:
                    return p, c, d
    return None


def name_of(items, key, value):
    item = find(items, key, value)
    return item["name"] if item else ""


def profile(u):
    """The userinfo of member/info (and the profile part of user/login's UserObj)."""
    area = area_of(u["district_id"])
    return {"photo": u["photo"], "user_sn": u["user_sn"], "nickname": u["nickname"],
            "truename": u["truename"], "gender": u["gender"],
            "area": "".join(x["name"] for x in area) if area else "",
            "school_name": name_of(S["schools"], "school_id", u["school_id"]),
            "grade": name_of(S["grades"], "grade_id", u["grade_id"]),
            "schoolclass": u["schoolclass"], "is_open": u["is_open"] or "n",
            "district_id": u["district_id"], "school_id": u["school_id"], "grade_id": u["grade_id"]}


def complete(u):
    """The app's own rule: photo, nickname, gender, area, school, grade and class all set."""
    return all(u[k] for k in ("photo", "nickname", "gender", "district_id", "school_id",
                              "grade_id", "schoolclass"))


def author(u):
    """The name, photo and gender other users see; the real name only when is_open is "y"."""
    name = u["truename"] if u["is_open"] == "y" and u["truename"] else u["nickname"]
    return {"truename": name or u["user_sn"], "photo": u["photo"], "gender": u["gender"]}


def teacher(member_id):
    return find(S["teachers"], "member_id", member_id)


def question_row(q):
    """A row of question/list and question/mylist (TiMuListObj / UnpublishListObj)."""
    expire, status = int(q["expire_at"]), q["status"]
    if status == "rejected":
        expire_str = "已退回"
    elif expire < now():
        expire_str = "已过期"
    else:
        expire_str = fmt(expire)
    row = {"question_id": q["question_id"], "question_sn": q["question_sn"], "status": status,
           "grade_id": q["grade_id"], "course_id": q["course_id"],
           "grade": name_of(S["grades"], "grade_id", q["grade_id"]),
           "course": name_of(S["courses"], "course_id", q["course_id"]),
           "keyword": q["keyword"], "bounty": q["bounty"], "reply": "1" if q.get("answer") else "0",
           "teacher_id": q["teacher_id"], "expire_at": q["expire_at"], "expire_at_str": expire_str,
           "create_at": q["create_at"], "timestr": fmt(q["create_at"]),
           "picture": q["picture"], "arb_reason": q.get("arb_reason", ""),
           "arb_submit": q.get("arb_submit", ""), "arb_at": q.get("arb_at", "")}
    row.update(author(user_by_id(q["student_id"])))
    return row


def own_question(u, qid):
    q = find(S["questions"], "question_id", qid)
    need(q, "题目不存在")
    need(q["student_id"] == u["id"], "这不是你的题目")
    return q


def member_class(u, class_id):
    c = find(S["classes"], "class_id", class_id)
    need(c, "班级不存在")
    need(u["id"] in c["members"], "你不是该班级的成员")
    return c


def parse_expire(text):
    """expire_at as sent by the app: `yyyy-M-d HH:mm`, the device's (= this machine's) local time."""
    text = text.strip()
    need(text, "请选择截止时间")
    m = re.fullmatch(r"(\d{4})-(\d{1,2})-(\d{1,2}) (\d{1,2}):(\d{1,2})", text)
    need(m, "截止时间格式不正确")
    try:
        ts = int(datetime.datetime(*map(int, m.groups())).timestamp())
    except ValueError:
        raise Fail("截止时间格式不正确")
    need(ts > now(), "截止时间不能早于当前时间")
    return ts


# ---------------------------------------------------------------- the request

class Req:
    """Fields (query + body), uploaded files {field: (filename, bytes)} and the session."""

    def __init__(self, fields, files, token):
        self.fields, self.files, self.token = fields, files, token
        self.cookie = None   # a Set-Cookie value to send back

    def get(self, key):
        return (self.fields.get(key) or "").strip()

    @property
    def user(self):
        uid = S["sessions"].get(self.token) if self.token else None
        need(uid and user_by_id(uid), "请先登录")
        return user_by_id(uid)

    def bind(self, sid):
        self.cookie = "sid_session=%s; Path=/" % sid


# ---------------------------------------------------------------- user/*

def user_login(r):
    phone, password = r.get("phone"), r.get("password")
    need(phone and password, "请输入账号和密码")
    u = find(S["users"], "phone", phone)
    need(u and u["password"] == password, "账号或密码错误")
    sid = secrets.token_hex(16)
    S["sessions"][sid] = u["id"]
    r.bind(sid)
    return dict(profile(u), sid=sid, complete="true" if complete(u) else "false"), "登录成功"


def user_init(r):
    sid = r.get("sid")
    if sid and sid in S["sessions"] and user_by_id(S["sessions"][sid]):
        r.bind(sid)
        return {"operation": "save", "sid": sid}
    return {"operation": "clear", "sid": ""}


def user_logout(r):
    live = [t for t in (r.get("sid"), r.token) if t and t in S["sessions"]]
    need(live, "请先登录")
    for t in live:
        S["sessions"].pop(t, None)
    r.cookie = "sid_session=; Path=/; Max-Age=0"
    return None, "已退出登录"


def user_check_profile(r):
    return {"complete": "true" if complete(r.user) else "false"}


def user_change_password(r):
    u = r.user
    old, new = r.get("old_password"), r.get("new_password")
    need(old and new, "密码不能为空")
    need(6 <= len(new) <= 12, "新密码应为6-12位")
    need(old == u["password"], "原密码错误")
    u["password"] = new
    return None, "密码修改成功"


# ---------------------------------------------------------------- member/* and album/*

def member_info(r):
    u = r.user
    return {"grade": S["grades"], "userinfo": profile(u), "dist": S["areas"]}


def member_ajax(r):
    did = r.get("district_id")
    return {"school": [{"school_id": s["school_id"], "name": s["name"]}
                       for s in S["schools"] if s["district_id"] == did]}


def member_save_student(r):
    u = r.user
    nickname, gender, schoolclass = r.get("nickname"), r.get("gender"), r.get("schoolclass")
    did, sid, gid = r.get("district_id"), r.get("school_id"), r.get("grade_id")
    need(nickname, "请填写昵称")
    need(gender in ("male", "female"), "请选择性别")
    need(area_of(did), "请选择地区")
    school = find(S["schools"], "school_id", sid)
    need(school and school["district_id"] == did, "请选择学校")
    need(find(S["grades"], "grade_id", gid), "请选择年级")
    need(schoolclass, "请填写班级")
    u.update(nickname=nickname, truename=r.get("truename"), gender=gender, district_id=did,
             school_id=sid, grade_id=gid, schoolclass=schoolclass,
             is_open="y" if r.get("is_open") == "y" else "n")
    return {"info": "资料保存成功", "complete": complete(u)}


def member_save_photo(r):
    u = r.user
    need("photo" in r.files and r.files["photo"][1], "请选择头像图片")
    u["photo"] = save_upload(*r.files["photo"])
    return {"info": "头像上传成功"}


def member_album(r):
    mid = r.get("member_id")
    if "member_id" not in r.fields:
        mid = r.user["id"]
    need(user_by_id(mid) or teacher(mid), "该用户不存在")
    return [{"album_id": a["album_id"], "url": a["url"]} for a in S["albums"] if a["member_id"] == mid]


def album_saveinfo(r):
    u = r.user
    pictures = picture_files(r)
    need(pictures, "请选择要上传的图片")
    have = sum(1 for a in S["albums"] if a["member_id"] == u["id"])
    need(have + len(pictures) <= 16, "相册最多16张照片")
    for filename, data in pictures:
        S["albums"].append({"album_id": new_id(), "member_id": u["id"], "url": save_upload(filename, data)})
    return {"info": "上传成功"}


def album_del(r):
    u = r.user
    ids = [x for x in r.get("ids").split(",") if x.strip()]
    need(ids, "请选择要删除的照片")
    mine = {a["album_id"] for a in S["albums"] if a["member_id"] == u["id"]}
    need(all(x.strip() in mine for x in ids), "照片不存在")
    gone = {x.strip() for x in ids}
    S["albums"] = [a for a in S["albums"] if a["album_id"] not in gone]
    return {"info": "删除成功"}


def picture_files(r):
    """The uploaded pictures[0], pictures[1], ... in index order."""
    keys = [k for k in r.files if re.fullmatch(r"pictures\[\d+\]", k) and r.files[k][1]]
    return [r.files[k] for k in sorted(keys, key=lambda k: int(k[9:-1]))]


# ---------------------------------------------------------------- static content

def carrousel_indexlist(r):
    return S["carousel"].get(r.get("type"), [])


def carrousel_teachers(r):
    return S["teachers"]


def article_item(r):
    a = S["articles"].get(r.get("code"))
    need(a, "文章不存在")
    return {"code": r.get("code"), "title": a["title"], "content": a["content"]}


def version_item(r):
    v = next((v for v in S["versions"] if v["type"] == r.get("type") and v["role"] == r.get("role")), None)
    need(v, "没有该版本信息")
    return {"number": v["number"], "files": v["files"]}


# ---------------------------------------------------------------- trade/* and feedback

def account_of(u):
    return S["accounts"].setdefault(u["id"], {"sum": "0.00", "outcome": [], "recharge": []})


def trade_account(r):
    acc = account_of(r.user)
    newest_first = lambda items: paged(sorted(items, key=lambda c: c["create_at"], reverse=True), r)
    return {"sum": acc["sum"], "outcome": newest_first(acc["outcome"]), "recharge": newest_first(acc["recharge"])}


def trade_recharge(r):
    u = r.user
    amount, mode = r.get("amount"), r.get("pay_mode")
    need(positive(amount), "请输入正确的充值金额")
    need(mode in ("alipay", "wxpay"), "请选择支付方式")
    need(S["paid"], "支付未完成")
    acc = account_of(u)
    acc["recharge"].append({"title": "支付宝充值" if mode == "alipay" else "微信充值",
                            "create_at": fmt(now()), "amount": money(float(amount))})
    acc["sum"] = money(float(acc["sum"]) + float(amount))
    return {"info": "充值成功"}


def feedback_add(r):
    u = r.user
    content = r.get("content")
    need(content, "请输入反馈内容")
    S["feedback"].append({"member_id": u["id"], "content": content, "create_at": str(now())})
    return {"info": "感谢您的反馈"}


# ---------------------------------------------------------------- classes and files

def classes_list(r):
    u = r.user
    mine = [c for c in S["classes"] if u["id"] in c["members"]]
    return paged([{"class_id": c["class_id"], "name": c["name"], "school": c["school"],
                   "is_school": c["is_school"], "member": str(len(c["members"])),
                   "status": c["status"]} for c in mine], r)


def classmember_join(r):
    u = r.user
    code = r.get("code")
    need(code, "请输入邀请码")
    c = find(S["classes"], "code", code)
    need(c, "邀请码不存在")
    need(u["id"] not in c["members"], "你已经是该班级的成员")
    c["members"].append(u["id"])
    return {"info": "已加入" + c["name"]}


def classes_info(r):
    c = member_class(r.user, r.get("class_id"))
    return {k: v for k, v in c.items() if k not in ("code", "members", "status")}


def file_list(r):
    c = member_class(r.user, r.get("class_id"))
    files = sorted((f for f in S["files"] if f["class_id"] == c["class_id"]),
                   key=lambda f: f["create_at"], reverse=True)
    return {"name": c["name"], "info": paged([{k: f[k] for k in ("file_id", "type", "title", "create_at")}
                                               for f in files], r)}


def file_info(r):
    u = r.user
    f = find(S["files"], "file_id", r.get("file_id"))
    need(f, "文件不存在")
    member_class(u, f["class_id"])
    return {k: v for k, v in f.items() if k != "class_id"}


# ---------------------------------------------------------------- questions

def question_add(r):
    u = r.user
    data = {"grade": name_of(S["grades"], "grade_id", u["grade_id"]),
            "course": S["courses"],
            "teacher": [{"teacher_id": t["member_id"], "name": t["truename"]} for t in S["teachers"]],
            "course_name": "", "teacher_name": ""}
    if r.get("question_id"):
        q = own_question(u, r.get("question_id"))
        t = teacher(q["teacher_id"])
        data.update(course_name=name_of(S["courses"], "course_id", q["course_id"]),
                    teacher_name=t["truename"] if t else "",
                    question={k: v for k, v in q.items() if k != "answer"})
        data["question"]["reply"] = "1" if q.get("answer") else "0"
    return data


def question_save(r):
    u = r.user
    keyword, bounty, course_id = r.get("keyword"), r.get("bounty"), r.get("course_id")
    status, teacher_id, qid = r.get("status"), r.get("teacher_id"), r.get("question_id")
    need(keyword, "请输入题目内容")
    need(find(S["courses"], "course_id", course_id), "请选择科目")
    need(bounty, "请输入悬赏金额")
    need(positive(bounty), "请输入正确的悬赏金额")
    need(status in ("save", "answering"), "题目状态不正确")
    need(not teacher_id or teacher(teacher_id), "老师不存在")
    expire = parse_expire(r.get("expire_at"))
    if qid:
        q = own_question(u, qid)
        need(q["status"] in ("save", "answering") and not q.get("answer"), "该题目已不能修改")
    else:
        n = new_id()
        q = {"question_id": n, "question_sn": "Q%06d" % int(n), "student_id": u["id"],
             "create_at": str(now()), "picture": [], "answer": None,
             "arb_reason": "", "arb_submit": "", "arb_at": "", "arb_remark": ""}
        S["questions"].append(q)
    if status == "answering" and q.get("status") != "answering":
        q["create_at"] = str(now())   # published now
    q.update(keyword=keyword, bounty=bounty, course_id=course_id, grade_id=u["grade_id"],
             teacher_id=teacher_id, expire_at=str(expire), status=status)
    for filename, data in picture_files(r):
        q["picture"].append({"pic_id": new_id(), "url": save_upload(filename, data)})
    return {"question": {k: v for k, v in q.items() if k != "answer"}}, \
        "保存成功" if status == "save" else "发布成功"


def pic_del(r):
    u = r.user
    pid = r.get("id")
    for q in S["questions"]:
        pic = find(q["picture"], "pic_id", pid)
        if pic and q["student_id"] == u["id"]:
            q["picture"].remove(pic)
            return {"info": "图片已删除"}
    raise Fail("图片不存在")


def question_info(r):
    u = r.user
    q = find(S["questions"], "question_id", r.get("question_id"))
    need(q and (q["student_id"] == u["id"] or q["status"] != "save"), "题目不存在")
    row = question_row(q)
    # the screens show grade_id + course_id as the title: send the names there
    row.update(grade_id=row["grade"], course_id=row["course"], teacher_id=q["teacher_id"] or None,
               answer=None)
    a = q.get("answer")
    if a:
        t = teacher(a["teacher_id"]) or {"truename": "老师", "photo": "", "gender": "male"}
        row["answer"] = {"content": a["content"], "create_at": a["create_at"],
                         "picture": a["picture"], "truename": t["truename"],
                         "photo": t["photo"], "gender": t["gender"]}
    return row


def question_arb(r):
    if "question_id" not in r.fields and "arb_reason" not in r.fields:
        return S["arb_reasons"]
    q = own_question(r.user, r.get("question_id"))
    need(q.get("answer"), "该题目还没有答案")
    need(q.get("arb_submit") != "y", "已提交过仲裁")
    arb = find(S["arb_reasons"], "id", r.get("arb_reason"))
    need(arb, "请选择仲裁原因")
    q.update(arb_reason=arb["id"], arb_remark=arb["name"], arb_submit="y", arb_at=str(now()))
    return {"info": "仲裁已提交"}


def question_list(r):
    """The public hall: published ("answering") questions of all users, with the search filters."""
    kw, pid, cid, did = r.get("keyword"), r.get("province_id"), r.get("city_id"), r.get("district_id")
    gid, course = r.get("grade_id"), r.get("course_id")
    rows = []
    for q in sorted(S["questions"], key=lambda q: int(q["create_at"]), reverse=True):
        area = area_of(user_by_id(q["student_id"])["district_id"])
        ids = [x["id"] for x in area] if area else ["", "", ""]
        if q["status"] != "answering" or (kw and kw not in q["keyword"]) \
                or any(want and want != got for want, got in zip((pid, cid, did), ids)) \
                or (gid and gid != q["grade_id"]) or (course and course != q["course_id"]):
            continue
        rows.append(question_row(q))
    return paged(rows, r)


def question_mylist(r):
    """The user's questions for status "reward", the only one the app asks for: all but drafts."""
    u = r.user
    rows = [question_row(q) for q in sorted(S["questions"], key=lambda q: int(q["create_at"]), reverse=True)
            if q["student_id"] == u["id"] and q["status"] != "save"]
    return paged(rows, r)


# ---------------------------------------------------------------- dispatch

ROUTES = {
    "user/login": user_login, "user/init": user_init, "user/logout": user_logout,
    "user/checkProfile": user_check_profile, "user/changePassword": user_change_password,
    "carrousel/indexlist": carrousel_indexlist, "carrousel/teachers": carrousel_teachers,
    "member/info": member_info, "member/ajax": member_ajax, "member/saveStudent": member_save_student,
    "member/savePhoto": member_save_photo, "member/album": member_album,
    "album/saveinfo": album_saveinfo, "album/del": album_del,
    "article/item": article_item, "version/item": version_item,
    "trade/account": trade_account, "trade/recharge": trade_recharge, "feedback/add": feedback_add,
    "classes/list": classes_list, "classmember/join": classmember_join, "classes/info": classes_info,
    "file/list": file_list, "file/info": file_info,
    "question/add": question_add, "question/save": question_save, "pic/del": pic_del,
    "question/info": question_info, "question/arb": question_arb,
    "question/list": question_list, "question/mylist": question_mylist,
}


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def do_GET(self):
        self.handle_any()

    do_POST = do_GET

    def read_body(self):
        n = int(self.headers.get("Content-Length") or 0)
        return self.rfile.read(n) if n else b""

    def parse_fields(self, query):
        """Query string merged with the urlencoded or multipart body; files by field name."""
        fields, files = dict(parse_qsl(query, keep_blank_values=True)), {}
        body, ctype = self.read_body(), self.headers.get("Content-Type", "")
        if ctype.lower().startswith("multipart/form-data"):
            head = ("Content-Type: %s\r\n\r\n" % ctype).encode()
            msg = email.parser.BytesParser(policy=email.policy.HTTP).parsebytes(head + body)
            for part in msg.iter_parts():
                name = part.get_param("name", header="content-disposition")
                data = part.get_payload(decode=True) or b""
                if part.get_filename() is not None:
                    files[name] = (part.get_filename(), data)
                else:
                    fields[name] = data.decode(part.get_content_charset() or "utf-8")
        elif body:
            fields.update(parse_qsl(body.decode("utf-8"), keep_blank_values=True))
        return fields, files

    def send(self, code, body, ctype="application/json; charset=utf-8", cookie=None):
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        if cookie:
            self.send_header("Set-Cookie", cookie)
        self.end_headers()
        self.wfile.write(body)

    def reply(self, status, message, data=None, code=200, cookie=None):
        body = json.dumps({"status": status, "message": message, "data": data}, ensure_ascii=False)
        self.send(code, body.encode("utf-8"), cookie=cookie)

    def handle_any(self):
        url = urlsplit(self.path)
        path = re.sub(r"/+", "/", url.path)
        fields, files = self.parse_fields(url.query)
        if path.startswith("/files/"):
            return self.serve_file(os.path.basename(path))
        if path == "/__stub__/paid":
            with LOCK:
                S["paid"] = fields.get("paid") == "1"
                return self.reply("success", "ok", {"paid": "1" if S["paid"] else "0"})
        if path == "/__stub__/state":
            with LOCK:
                return self.send(200, json.dumps(S, ensure_ascii=False).encode("utf-8"))
        route = ROUTES.get(path[len("/tike/api/"):]) if path.startswith("/tike/api/") else None
        if route is None:
            return self.reply("fail", "接口不存在", code=404)
        cookie = SimpleCookie(self.headers.get("Cookie", "")).get("sid_session")
        r = Req(fields, files, cookie.value if cookie else "")
        with LOCK:
            try:
                result = route(r)
                data, message = result if isinstance(result, tuple) else (result, "操作成功")
                self.reply("success", message, data, cookie=r.cookie)
            except Fail as e:
                self.reply("fail", str(e), cookie=r.cookie)

    def serve_file(self, name):
        for folder in (UPLOADS, os.path.join(HERE, "files")):
            full = os.path.join(folder, name)
            if name and os.path.isfile(full):
                with open(full, "rb") as f:
                    ctype = mimetypes.guess_type(name)[0] or "application/octet-stream"
                    if ctype.startswith("text/"):
                        ctype += "; charset=utf-8"
                    return self.send(200, f.read(), ctype)
        self.send(404, b"not found", "text/plain")


def main():
    global UPLOADS
    with open(os.path.join(HERE, "seed.json"), encoding="utf-8") as f:
        S.update(json.load(f))
    UPLOADS = tempfile.mkdtemp(prefix="tike-uploads-")
    atexit.register(shutil.rmtree, UPLOADS, True)
    signal.signal(signal.SIGTERM, lambda *_: sys.exit(0))
    server = ThreadingHTTPServer(("127.0.0.1", 81), Handler)
    print("tike stub on http://127.0.0.1:81 (uploads in %s)" % UPLOADS, flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        server.server_close()


if __name__ == "__main__":
    main()
