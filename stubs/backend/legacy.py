"""Stand-in for the servers that the older version's screens (ui/*) talk to, hooked into server.py:
the XML CGIs (charts fcg_mv_rank, folder songs 3g_get_diss, favourite folders getfav, favourite
writes fcg_uniform_playlst_write, radio songs fcg_get_radio_songlist), answered as their JSON bodies
behind five zero bytes and zlib; the legacy musicu.fcg module requests (marked by cgiKey), answered
zlib-compressed; and the legacy QR sign-in (ptqrshow, ptqrlogin; a code is confirmed like the current
sign-in's, with /debug/confirm-login?code=QRSIG). Answers come from data.json and the favourites that
server.py keeps.
"""
import base64, json, re, struct, sys, time, zlib
from urllib.parse import parse_qs

RADIO_FOLDER = 0  # the personal radio asks for folder 0
LIKED_DIR = 201  # the user's favourites folder
NOT_SIGNED_IN = {"code": 1000, "subcode": -1, "msg": "not signed in"}


def server():  # server.py, run as the main program
    return sys.modules.get("server") or sys.modules["__main__"]


def fields(xml):
    """The leaf elements of a request body, <tag>text</tag>: the first value of each tag."""
    out = {}
    for k, v in re.findall(r"<(\w+)>([^<]*)</\1>", xml):
        out.setdefault(k, v)
    return out


def signed_in(f):
    """A request's common fields carry the signed-in user: the QQ number and an auth token this server
    issued (the authst of a QR sign-in)."""
    return server().issued(f.get("authst")) and str(f.get("qq")) == server().DATA["user"]["uin"]


def titled(t):  # the legacy song parser also reads the singers' and album's titles
    for x in t["singer"] + [t["album"]]:
        x["title"] = x["name"]
    return t


def tracks(ids):
    return [titled(server().track(server().SONGS[i])) for i in ids if i in server().SONGS]


def b64(text):
    return base64.b64encode(text.encode("utf-8")).decode()


# ---------- the XML CGIs ----------
def rank(f):
    t = next((t for t in server().DATA["toplists"] if t["id"] == server().ival(f.get("itemid"))), None)
    if not t:
        return {"code": -1, "subcode": -1, "msg": "no such chart"}
    return {"code": 0, "subcode": 0, "msg": "", "songlist": tracks(t["songs"][:server().ival(f.get("pagesize"), 100)])}


def diss(f):
    did, dir_id = server().ival(f.get("qryDissID")), server().ival(f.get("dirID"))
    cat = next((c for c in server().DATA["categories"] if c["id"] == did), None)
    if dir_id == LIKED_DIR:
        if not signed_in(f):
            return NOT_SIGNED_IN
        ids = list(server().STATE["liked"])
    elif did == RADIO_FOLDER:
        ids = [s["song_id"] for s in server().pop({"num": 30})["songlist"]]
    elif cat:
        ids = cat["songs"]
    else:
        ids = server().folder_songs(str(did))
    if ids is None:
        return {"code": -1, "subcode": -1, "msg": "no such folder"}
    return {"code": 0, "subcode": 0, "msg": "", "dissid": did, "songlist": tracks(ids[:server().ival(f.get("max_song_num"), 500)])}


def fav(f):
    u = server().DATA["user"]
    if not signed_in(f):
        return NOT_SIGNED_IN
    dirs = [{"id": LIKED_DIR, "dirtype": 1, "disstid": LIKED_DIR, "n": b64("My Favorites"), "c": len(server().STATE["liked"])}]
    dirs += [{"id": int(x["id"]), "dirtype": 1, "disstid": int(x["id"]), "n": b64(x["name"]), "c": len(x["songs"]),
              "nickname": b64(x["creator"])} for x in server().DATA["folders"]]
    for d in dirs:
        d.update(dv=1, crtv=1, qq=u["uin"], url="", dir_show=1)
    return {"code": 0, "subcode": 0, "msg": "", "qq": u["uin"], "seq": 0, "dc": 0, "order": "", "albumOrder": "",
            "favdirnum": len(dirs), "favalbumnum": 0, "asset_light": 0, "selfDirs": dirs, "orderDirs": [], "orderAlbums": []}


def write(xml):
    if not signed_in(fields(xml)):
        return NOT_SIGNED_IN
    items = re.findall(r"<cmdName>(\w+)</cmdName>.*?<songID>(\d+)</songID>", xml, re.server)
    done = [int(i) for c, i in items if int(i) in server().SONGS]
    for c, i in items:
        server().like([int(i)], c == "addmusic")
    return {"code": 0, "subcode": 0, "msg": "", "data": [{"id": i} for i in done]}


def radio(f):  # a radio's own songs (data.json radios[].songs; the running radio asks for radio 100), as many as asked
    r = server().RADIOS.get(server().ival(f.get("gl")))
    if not r:
        return {"code": -1, "subcode": -1, "msg": "no such radio"}
    ids = r["songs"][:server().ival(f.get("num"), 30) or 30]
    return {"code": 0, "msg": "", "id": r["id"], "allnum": len(r["songs"]), "songlist": tracks(ids)}


CGIS = {"fcg_mv_rank": rank, "3g_get_diss": diss, "getfav": fav, "fcg_get_radio_songlist": radio}


# ---------- legacy module requests ----------
def module(body):
    out = server().musicu(body)
    for v in out.values():
        for t in v.get("data", {}).get("tracks", []) if isinstance(v, dict) else []:
            titled(t)
    for k, v in body.items():
        if isinstance(v, dict) and v.get("method") == "get_disslist_by_classifyid":  # the running radio's lists
            out[k]["data"] = disslist(v.get("param") or {})
    return out


def classified(p):
    """The folders of a classify id (data.json folders[].classifyids), a page of page_size from start_page,
    after the folder lastdissid (the app's cursor) when it is one of them; and whether more follow."""
    found = [x for x in server().DATA["folders"] if server().ival(p.get("classifyid")) in x.get("classifyids", [])]
    ids = [x["id"] for x in found]
    last = str(p.get("lastdissid") or "")
    if last in ids:
        found = found[ids.index(last) + 1:]
    size = server().ival(p.get("page_size"), 30)
    return server().page(found, server().ival(p.get("start_page")) * size, size)


def disslist(p):
    got, more = classified(p)
    return {"has_more": int(more), "vec_disc_info": [
        {"dissid": int(x["id"]), "title": x["name"], "nick": x["creator"], "num": len(x["songs"]), "bpm": 0,
         "tag": 0, "type": 0, "frduin": "", "headurl": "", "picurl": "", "subtitle": "", "runid": 0,
         "timestamp": 0} for x in got]}


# ---------- QR sign-in ----------
def png(w, h, rgb):
    rows = b"".join(b"\0" + bytes(rgb) * w for _ in range(h))
    chunk = lambda t, d: struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d) & 0xFFFFFFFF)
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(rows)) + chunk(b"IEND", b""))


def ptqrlogin(h):
    sig = re.search(r"qrsig=([^;]+)", h.headers.get("Cookie", ""))
    state = server().STATE["qr"].get(sig.group(1)) if sig else None
    if state is None:
        return "ptuiCB('65','0','','0','code expired', '')"
    if not state:
        return "ptuiCB('66','0','','0','waiting for confirmation', '')"
    u = server().DATA["user"]
    server().ISSUED.add(sig.group(1))  # the auth token tok-QRSIG, which the user-info requests carry as authst
    return "ptuiCB('0','0','%s/check_sig?uin=%s&authst=tok-%s','0','signed in', '%s')" % (server().BASE, u["uin"], sig.group(1), u["nickname"])


def account(body):
    """The signed-in user's basic info (BasicinfoServer) and membership (VipLogin, never a member) for
    the auth token a QR sign-in issued; code 1000 for any other token."""
    comm, u = body.get("comm") or {}, server().DATA["user"]
    good = signed_in(comm)
    info = {"BasicinfoServer": {"subcode": 0, "name": u["nickname"], "face": "", "gray": 0, "encrypt_uin": u["uin"]},
            "VipLogin": {"identity": {}, "userinfo": {"vecIcon": []}}}
    return {k: {"code": 0, "data": v} if good else {"code": 1000} for k, v in info.items() if k in body}


# ---------- the hook ----------
def handle(h, u, raw):
    """Answers a legacy request on handler h; False when it is not one."""
    name, q = u.path.rsplit("/", 1)[-1], parse_qs(u.query)
    if raw[:5] == b"\0" * 5:
        raw = zlib.decompress(raw[5:])
    if name in CGIS or name.startswith("fcg_uniform_playlst_write"):
        xml = raw.decode("utf-8", "replace")
        h.note = " cid=%s" % fields(xml).get("cid")
        data = write(xml) if name.startswith("fcg_uniform") else CGIS[name](fields(xml))
        h.send(200, b"\0" * 5 + zlib.compress(json.dumps(data, ensure_ascii=False).encode()), "application/octet-stream")
    elif "." in q.get("cgiKey", [""])[0] and name.endswith(".fcg"):  # legacy keys name module.method
        body = json.loads(raw.decode("utf-8"))
        h.note = " legacy " + q["cgiKey"][0]
        h.send(200, zlib.compress(json.dumps(module(body), ensure_ascii=False).encode()), "application/octet-stream")
    elif name == "ptqrshow":
        code = server().new_qr()
        print("legacy QR sign-in %s: confirm with  curl '%s/debug/confirm-login?code=%s'" % (code, server().BASE, code), flush=True)
        h.send(200, png(72, 72, (40, 40, 40)), "image/png", {"Set-Cookie": "qrsig=%s; Path=/" % code})
    elif name == "ptqrlogin":
        h.send(200, ptqrlogin(h).encode(), "application/javascript")
    else:
        return False
    return True
