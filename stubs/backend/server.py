#!/usr/bin/env python3
"""Stand-in for the music service's backend servers (OpenAPI open_api.fcg commands and fcg_* GET
requests, the musicu.fcg module gateway, the CDN that serves song files, the QR sign-in service and
the billing commands), for local runs and tests of the watch app. It answers from data.json beside
it (made-up songs, singers, albums and lists) and keeps likes, plays and sign-ins in memory.
Billing always answers unpaid. Loopback only:  python3 stubs/backend/server.py --port 8931
A QR code is confirmed with:  curl 'http://127.0.0.1:8931/debug/confirm-login?code=CODE'
The sessions signed in so far are ended with:  curl 'http://127.0.0.1:8931/debug/expire-session'
"""
import argparse, base64, gzip, hashlib, io, json, math, os, struct, sys, threading, time, wave
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse
import legacy  # the older screens' servers
import voice  # the voice assistant's service

DATA = json.load(open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "data.json"), encoding="utf-8"))
SONGS = {s["id"]: s for s in DATA["songs"]}
MIDS = {s["mid"]: s for s in DATA["songs"]}
SINGERS = {s["id"]: s for s in DATA["singers"]}
ALBUMS = {a["id"]: a for a in DATA["albums"]}
FOLDERS = {f["id"]: f for f in DATA["folders"]}
RADIOS = {r["id"]: r for g in DATA["radios"] for r in g["radios"]}
LIKED_ID = "0"  # the SDK addresses the liked-songs folder as folder "0"
LOCK = threading.Lock()
STATE = {"liked": [], "recent": [], "qr": {}, "qr_time": {}, "logs": [], "reports": 0}  # song ids newest first; QR code -> confirmed
QR_UNCONFIRMED, QR_EXPIRED, QR_ERROR, QR_LIFE = -11, -10, -14, 300  # the poll codes the app's LoginViewModel tells apart
BASE = "http://127.0.0.1:8931"
APP_KEY = ""


# ---------- data views ----------
def song(s, q=None):  # with the request q of the signed-in user, a song that user likes is marked hot
    si, al = SINGERS[s["singer"]], ALBUMS[s["album"]]
    url = "%s/audio/%s.wav" % (BASE, s["mid"])
    t = s.get("try")  # its trial part: a listener who is no member (none ever is) gets only that, no whole song
    whole, size, part = ("", 0, wav_size(*t)) if t else (url, wav_size(), 0)
    return {"song_id": s["id"], "song_mid": s["mid"], "song_name": s["name"], "song_title": s["name"],
            "album_id": al["id"], "album_mid": al["mid"], "album_name": al["name"], "album_pic": "",
            "singer_id": si["id"], "singer_mid": si["mid"], "singer_name": si["name"],
            "singer_list": [singer(si)], "singer_title": si["name"], "other_singer_list": [singer(si)], "genre": si["genre"], "language": "English",
            "public_time": al["public_time"], "song_play_time": s["seconds"], "song_play_url": whole,
            "song_play_url_standard": whole, "song_size": size, "song_size_standard": size,
            "copyright": 1, "playable": 1, "can_download": 1, "vip": int(bool(t)), "try_playable": int(bool(t)),
            "try_begin": t[0] if t else 0, "try_end": t[1] if t else 0, "try_file_size": part,
            "try_size": part, "try_30s_url": url if t else "",
            "song_lyric_url": "", "song_type": 0, "last_play_time": None,
            "hot": int(q is not None and s["id"] in STATE["liked"] and signed_in(q))}


def singer(si):
    return {"singer_id": si["id"], "singer_mid": si["mid"], "singer_name": si["name"], "singer_title": si["name"], "singer_pic": ""}


def album(a):
    ids = [s["id"] for s in DATA["songs"] if s["album"] == a["id"]]
    si = SINGERS[a["singer"]]
    return {"album_id": a["id"], "album_mid": a["mid"], "album_name": a["name"], "album_pic": "",
            "public_time": a["public_time"], "singer_id": si["id"], "singer_mid": si["mid"],
            "singer_name": si["name"], "singers": [singer(si)], "song_id_list": ",".join(map(str, ids)), "total_num": len(ids)}


def folder(fid, name, ids, creator):
    return {"dissid": fid, "dissname": name, "song_num": len(ids), "listennum": 0, "nickname": creator,
            "pic_url": "", "introduction": "", "diss_type": 0 if fid != LIKED_ID else 201}


def issued(tok):  # an access token "tok-X" of a sign-in this server issued
    tok = str(tok or "")
    return tok.startswith("tok-") and tok[4:] in ISSUED


def signed_in(q):  # the request carries the signed-in user's open id and a token this server issued
    return q.get("open_id") == DATA["user"]["openid"] and issued(q.get("access_token"))


NOT_SIGNED_IN = (1000, -1)  # the answer to a command that needs a user when none is signed in


def liked_folder():
    return folder(LIKED_ID, "My Favorites", STATE["liked"], DATA["user"]["nickname"])


def folder_songs(fid):
    if fid in (LIKED_ID, "201"):
        return list(STATE["liked"])
    f = FOLDERS.get(fid)
    return list(f["songs"]) if f else None


def match(s, w):
    w = w.lower()
    return any(w in x.lower() for x in (s["name"], SINGERS[s["singer"]]["name"], ALBUMS[s["album"]]["name"]))


def page(items, start, size):
    start, size = max(0, start), max(1, size)
    return items[start:start + size], start + size < len(items)


def songs_of(ids, q=None):
    return [song(SONGS[i], q) for i in ids if i in SONGS]


def ok(**kw):
    r = {"ret": 0, "subRet": 0, "sub_ret": 0, "errorMsg": "", "ts": int(time.time()), "traceId": "local"}
    r.update(kw)
    return r


def err(msg, ret=-1, sub=0):
    return {"ret": ret, "subRet": sub, "sub_ret": sub, "errorMsg": msg, "ts": int(time.time()), "traceId": "local"}


def ival(v, d=0):
    try:
        return int(str(v).strip('"'))
    except (TypeError, ValueError):
        return d


def id_list(v):
    if isinstance(v, list):
        return [ival(x) for x in v]
    return [ival(x) for x in str(v or "").replace("[", "").replace("]", "").split(",") if x.strip()]


def resolve(ids=None, mids=None):
    out = [i for i in id_list(ids) if i in SONGS]
    out += [MIDS[m]["id"] for m in str(mids or "").split(",") if m in MIDS]
    return out


def like(ids, add):
    with LOCK:
        for i in ids:
            if i in STATE["liked"]:
                STATE["liked"].remove(i)
            if add:
                STATE["liked"].insert(0, i)


def played(ids):
    with LOCK:
        for i in ids:
            if i in STATE["recent"]:
                STATE["recent"].remove(i)
            STATE["recent"].insert(0, i)
        del STATE["recent"][100:]


# ---------- sign-in stand-in ----------
def new_qr():
    code = hashlib.md5(("%f" % time.time()).encode()).hexdigest()[:12]
    with LOCK:
        STATE["qr"][code], STATE["qr_time"][code] = False, time.time()
    return code


def login_blob(code):
    """The sign-in result: OpenIdInfo JSON, AES/CBC encrypted with md5hex(app key) as in LoginHelper."""
    u = DATA["user"]
    ISSUED.add(code)
    info = json.dumps({"qqmusic_open_id": u["openid"], "qqmusic_access_token": "tok-" + code,
                       "qqmusic_refresh_token": "ref-" + code, "expireTime": int(time.time()) + 86400 * 30,
                       "login_type": 2, "music_id": u["uin"]}).encode()
    if not APP_KEY:
        return ""
    key = hashlib.md5(APP_KEY.encode()).hexdigest().encode()
    return base64.b64encode(aes_cbc_encrypt(key, key[:16], info)).decode()


def _xt(a):
    return ((a << 1) ^ 0x1B) & 0xFF if a & 0x80 else a << 1


_exp, _log, _p = [], {}, 1
for _i in range(255):  # powers of the generator 3 in GF(2^8)
    _exp.append(_p)
    _log[_p] = _i
    _p ^= _xt(_p)


def _sbox():
    box = []
    for x in range(256):
        b = _exp[(255 - _log[x]) % 255] if x else 0
        s = b
        for k in range(1, 5):
            s ^= ((b << k) | (b >> (8 - k))) & 0xFF
        box.append(s ^ 0x63)
    return box


SBOX = _sbox()


def aes_cbc_encrypt(key, iv, data):
    pad = 16 - len(data) % 16
    data += bytes([pad]) * pad
    nk, nr = len(key) // 4, len(key) // 4 + 6
    w = [list(key[4 * i:4 * i + 4]) for i in range(nk)]
    rc = 1
    for i in range(nk, 4 * (nr + 1)):
        t = list(w[i - 1])
        if i % nk == 0:
            t = [SBOX[b] for b in t[1:] + t[:1]]
            t[0] ^= rc
            rc = _xt(rc)
        elif nk > 6 and i % nk == 4:
            t = [SBOX[b] for b in t]
        w.append([a ^ b for a, b in zip(w[i - nk], t)])
    out, prev = b"", list(iv)
    for off in range(0, len(data), 16):
        s = [b ^ p for b, p in zip(data[off:off + 16], prev)]
        s = [b ^ k for b, k in zip(s, sum(w[0:4], []))]
        for r in range(1, nr + 1):
            s = [SBOX[b] for b in s]
            s = [s[(c * 4 + row + row * 4) % 16] for c in range(4) for row in range(4)]  # ShiftRows
            if r != nr:
                m = []
                for c in range(4):
                    a = s[4 * c:4 * c + 4]
                    x = a[0] ^ a[1] ^ a[2] ^ a[3]
                    m += [a[i] ^ x ^ _xt(a[i] ^ a[(i + 1) % 4]) for i in range(4)]
                s = m
            s = [b ^ k for b, k in zip(s, sum(w[4 * r:4 * r + 4], []))]
        prev = s
        out += bytes(s)
    return out


# ---------- audio ----------
RATE, SECS = 8000, 10


def wav_size(begin=0, end=SECS * 1000):  # a WAV of the part [begin, end] ms of a song
    return 44 + (RATE * end // 1000 - RATE * begin // 1000) * 2


def tone(hz, begin=0, end=SECS * 1000):
    buf = io.BytesIO()
    with wave.open(buf, "wb") as w:
        w.setnchannels(1)
        w.setsampwidth(2)
        w.setframerate(RATE)
        w.writeframes(b"".join(struct.pack("<h", int(8000 * math.sin(2 * math.pi * hz * n / RATE)))
                               for n in range(RATE * begin // 1000, RATE * end // 1000)))
    return buf.getvalue()


# ---------- OpenAPI commands (POST open_api.fcg {"cgi":{"opi_cmd":...},"comm":{...}} and GET ?opi_cmd=fcg_...) ----------
def home(q):
    return ok(shelfs=[dict(s, pic="", extra=None) for s in DATA["shelfs"]])


def category_track(q):
    cid = ival(q.get("categoryId"))
    c = next((c for c in DATA["categories"] if c["id"] == cid), None)
    return ok(songlist=songs_of(c["songs"], q)) if c else err("unknown category %s" % cid, 0, -1)


def search(q):
    w, p, n, t = q.get("w", ""), max(1, ival(q.get("p"), 1)), ival(q.get("num"), 20), ival(q.get("t"))
    if t in (8, 15):
        items = [album(a) for a in DATA["albums"] if w.lower() in a["name"].lower() or w.lower() in SINGERS[a["singer"]]["name"].lower()]
    elif t == 3:
        items = [folder(f["id"], f["name"], f["songs"], f["creator"]) for f in DATA["folders"] if w.lower() in f["name"].lower()]
    elif t == 12:
        items = []
    else:
        items = [song(s, q) for s in DATA["songs"] if match(s, w)]
    got, more = page(items, (p - 1) * n, n)
    return ok(list=got, cur_num=len(got), cur_page=p, total_num=len(items), has_more=more, keyword=w)


def smartbox(q):
    w = q.get("w", "")
    return ok(item=[s["name"] for s in DATA["songs"] if match(s, w)][:10])


def lyric_search(q):
    w, p = q.get("w", ""), max(1, ival(q.get("p"), 1))
    items = [{"song_id": s["id"], "song_mid": s["mid"], "song_name": s["name"], "singer_name": SINGERS[s["singer"]]["name"],
              "album_id": s["album"], "album_name": ALBUMS[s["album"]]["name"], "lyric": s["lyric"]}
             for s in DATA["songs"] if w.lower() in s["lyric"].lower()]
    got, more = page(items, (p - 1) * 20, 20)
    return ok(list=got, cur_num=len(got), total_num=len(items), has_more=more)


def songlist_detail(q, fid=None, start=None, size=None):
    fid = str(fid if fid is not None else q.get("dissid") or q.get("dirId") or "")
    ids = folder_songs(fid)
    if fid in (LIKED_ID, "201") and not signed_in(q):
        return err("not signed in", *NOT_SIGNED_IN)
    if ids is None:
        return err("no such folder %s" % fid, 0, -1)
    size = size or ival(q.get("page_size") or q.get("num"), 50)
    pb = q.get("passback") or q.get("passBack") or ""
    start = start if start is not None else (ival(pb) if pb else ival(q.get("page")) * size + ival(q.get("begin")))
    got, more = page(ids, start, size)
    name = "My Favorites" if fid in (LIKED_ID, "201") else FOLDERS[fid]["name"]
    s = songs_of(got, q)
    return ok(song_list=s, songList=s, total_num=len(ids), has_more=int(more), hasMore=more,
              passback=str(start + len(got)), passBack=str(start + len(got)), diss_id=fid, diss_title=name, pic_url="")


def my_folders(q):
    if not signed_in(q):
        return err("not signed in", *NOT_SIGNED_IN)
    return ok(data=[liked_folder()] + [folder(f["id"], f["name"], f["songs"], f["creator"]) for f in DATA["folders"]])


def oper_like(q):
    op = str(q.get("op_type", "1"))
    ids = resolve(q.get("song_ids") or q.get("songIds"), q.get("song_mids") or q.get("songMids"))
    if not signed_in(q):
        return err("not signed in", *NOT_SIGNED_IN)
    if not ids:
        return err("song id or mid required", 0, -1)
    like(ids, op in ("1", "add"))
    return ok()


def recent(q):
    t = ival(q.get("type"), 2)
    with LOCK:
        ids = list(STATE["recent"])
    data = {"song": songs_of(ids, q) if t == 2 else [], "album": [], "playlist": [], "all": []}
    return ok(data=data, updateTime=int(time.time()))


def report_recent(q):
    ids = resolve(q.get("id") or q.get("song_id"), q.get("song_mid"))
    played(ids)
    return ok()


def delete_recent(q):
    ids = resolve(q.get("id") or q.get("song_ids") or q.get("ids"))
    with LOCK:
        STATE["recent"] = [i for i in STATE["recent"] if i not in ids]
    return ok()


def song_batch(q):
    ids = resolve(q.get("song_id"), q.get("mid"))
    if ival(q.get("is_playing") or q.get("player_status")) == 1:
        played(ids[:1])
    return ok(data=songs_of(ids, q))


def all_toplist(q):
    groups = {}
    for t in DATA["toplists"]:
        groups.setdefault(t["group"], []).append({"top_id": t["id"], "top_name": t["name"], "top_type": 0,
                                                  "listen_num": 0, "total_num": len(t["songs"]), "top_header_pic": "",
                                                  "top_banner_pic": "", "song_list": songs_of(t["songs"][:3], q)})
    return ok(group_list=[{"group_id": i, "group_name": g, "group_type": 0, "group_top_list": l}
                          for i, (g, l) in enumerate(groups.items())])


def toplist_info(q):
    t = next((t for t in DATA["toplists"] if t["id"] == ival(q.get("top_id"))), None)
    if not t:
        return err("no such toplist", 0, -1)
    size = ival(q.get("page_size"), 20)
    got, more = page(t["songs"], ival(q.get("page")) * size, size)
    return ok(top_id=t["id"], top_name=t["name"], top_type=0, listen_num=0, total_num=len(t["songs"]), has_more=int(more),
              top_desc="", top_header_pic="", top_banner_pic="", songlist=songs_of(got, q))


def just_listen_rank(q):  # the charts with all their songs
    return ok(group_list=[{"top_id": t["id"], "top_name": t["name"], "top_type": 0, "listen_num": 0, "total_num": len(t["songs"]),
                           "top_desc": "", "top_header_pic": "", "top_banner_pic": "", "songlist": songs_of(t["songs"], q)}
                          for t in DATA["toplists"]])


def public_radio_list(q):
    return ok(group_list=[{"group_name": g["group"], "group_type_id": g["group_id"], "group_type": 0,
                           "radio_list": [{"radio_id": r["id"], "radio_name": r["name"], "listen_num": 0, "radio_pic": ""}
                                          for r in g["radios"]]} for g in DATA["radios"]])


def radio_songs(q):  # a public radio's own songs (data.json radios[].songs), as many as asked
    r = RADIOS.get(ival(q.get("radio_id")))
    if not r:
        return err("no such radio %s" % q.get("radio_id"), 0, -1)
    return ok(songlist=songs_of(r["songs"][:ival(q.get("num_per_page"), 20)], q))


def longaudio_categories(q):
    return ok(categoryLists=DATA["longaudio"]["categories"])


def longaudio_recent(q):
    return ok(songLists=songs_of(DATA["longaudio"]["recent_update"], q))


def common_config(q):  # remote config: the app's part (appClientParams) that the watch app reads
    return ok(**DATA["common_config"])


def album_detail(q):
    a = ALBUMS.get(ival(q.get("album_id"))) or next((a for a in DATA["albums"] if a["mid"] == q.get("album_mid")), None)
    if not a:
        return err("no such album", 0, -1)
    ids = [s["id"] for s in DATA["songs"] if s["album"] == a["id"]]
    size = ival(q.get("size") or q.get("page_size") or q.get("num"), 50)
    got, more = page(ids, ival(q.get("page")) * size, size)
    return ok(**dict(album(a), songlist=songs_of(got, q), total_num=len(ids), has_more=int(more)))


def singer_info(q):
    si = SINGERS.get(ival(q.get("singer_id"))) or next((s for s in DATA["singers"] if s["mid"] == q.get("singer_mid")), None)
    if not si:
        return err("no such singer", 0, -1)
    ids = [s["id"] for s in DATA["songs"] if s["singer"] == si["id"]]
    size = ival(q.get("num_per_page"), 20)
    got, more = page(ids, ival(q.get("page_index")) * size, size)
    return ok(singer_id=si["id"], singer_mid=si["mid"], singer_name=si["name"], singer_pic="", area=0,
              song_sum=len(ids), has_more=int(more), fav_state=0, songlist=songs_of(got, q))


def singer_albums(q):
    si = SINGERS.get(ival(q.get("singer_id"))) or next((s for s in DATA["singers"] if s["mid"] == q.get("singer_mid")), None)
    if not si:
        return err("no such singer", 0, -1)
    al = [album(a) for a in DATA["albums"] if a["singer"] == si["id"]]
    size = ival(q.get("num_per_page"), 20)
    got, more = page(al, ival(q.get("page_index")) * size, size)
    return ok(album_list=got, total=len(al), has_more=int(more))


def singer_list(q):
    return ok(singer_list=[singer(s) for s in DATA["singers"]])


def pop(q):  # recommended songs: the first chart, then the rest of the catalogue
    ids = DATA["toplists"][0]["songs"] + [s["id"] for s in DATA["songs"] if s["id"] not in DATA["toplists"][0]["songs"]]
    got, _ = page(ids, 0, ival(q.get("num") or q.get("size") or q.get("scene")) or 30)
    s = songs_of(got, q)
    return ok(songlist=s, song_list=s, data=s, songList=s)


def qr_code(q):
    code = new_qr()
    print("QR sign-in code %s: confirm with  curl '%s/debug/confirm-login?code=%s'" % (code, BASE, code), flush=True)
    return ok(auth_code=code, sdk_qr_code="%s/debug/confirm-login?code=%s" % (BASE, code), wx_qrcode_image="")


def qr_poll(q):
    code = q.get("qqmusic_openid_authCode") or q.get("code") or ""
    with LOCK:
        state = STATE["qr"].get(code)
    if state is None:
        return err("unknown code", QR_ERROR, QR_ERROR)
    if not state:
        expired = time.time() - STATE["qr_time"][code] > QR_LIFE
        return err("code expired", QR_EXPIRED, QR_EXPIRED) if expired else err("waiting for confirmation", QR_UNCONFIRMED, QR_UNCONFIRMED)
    return ok(encryptString=login_blob(code))


def token(q):
    return ok(encryptString=login_blob(str(q.get("code") or q.get("qqmusic_refresh_token") or "refresh")))


ISSUED, ENDED = set(), set()  # the sign-ins (each an access token "tok-X" and a refresh token "ref-X") by X


def expire_session():  # ends every session signed in so far: its access and refresh tokens stop working
    with LOCK:
        ENDED.update(ISSUED)
        n = len(ISSUED)
        ISSUED.clear()
    return {"ended": n}


def ended(tok):
    return tok[:4] in ("tok-", "ref-") and tok[4:] in ENDED


def session_ended(name, q):  # the answers of an ended session: refresh -13, a signed-in request 11108
    if name == "fcg_music_oauth_get_accesstoken" and ended(str(q.get("qqmusic_refresh_token") or "")):
        return err("refresh token expired", -13, -13)
    if ended(str(q.get("access_token") or "")):
        return err("access token expired", 11108, 0)
    return None


def account(q):
    if not signed_in(q):
        return err("not signed in", *NOT_SIGNED_IN)
    u = DATA["user"]
    return ok(user_info={"nickname": u["nickname"], "headimgurl": "", "enc_uin": u["uin"]})


def vip(q):  # no membership is ever granted: every flag 0, every period empty
    if not signed_in(q):
        return err("not signed in", *NOT_SIGNED_IN)
    v = {"vip_flag": 0, "vip_name": "", "start_time": 0, "end_time": 0, "vip_pay_page": ""}
    periods = {k + t: "" for k in ("green_vip_", "super_green_vip_", "huge_vip_", "eight_", "twelve_")
               for t in ("start_time", "end_time")}
    return ok(vip_info=v, data=v, green_vip_flag=0, super_vip_flag=0, huge_vip_flag=0, eight_vip_flag=0, eight_flag=0,
              twelve_flag=0, super_green_vip_flag=0, lm_flag=0, lm_start="", lm_end="", **periods)


def green_vip(q):  # member info of the signed-in user (a token this server issued); never a member
    u = DATA["user"]
    if not signed_in(q):
        return err("not signed in", *NOT_SIGNED_IN)
    return ok(**dict(vip(q), nick_name=u["nickname"], head_img_url="", year_green_vip_flag=0, green_vip_flag=0))


def unpaid(q):  # the price list comes from data.json; no order is ever paid
    c = DATA["cashier"]
    return ok(state=0, cashier=c, tabs=c["tabs"], url="", pay_url="")


ORDERS = {}  # order id -> price: the orders this server issued; none is ever paid


def offers():
    return [o for t in DATA["cashier"]["tabs"] for g in t["groups"] for o in g["offers"]]


def new_order(q):  # an order for offers of data.json's price list, at their price; the token is what the pay app gets
    items = q.get("items") or []
    items = json.loads(items) if isinstance(items, str) else items
    count = {(i.get("productID"), i.get("skuID")): ival(i.get("quantity"), 1) for i in items if isinstance(i, dict)}
    chosen = [o["product"] for o in offers() if (o["product"]["productID"], o["product"]["skuID"]) in count]
    if not chosen:
        return err("no such product")
    price = sum(p["price"] * count[(p["productID"], p["skuID"])] for p in chosen)
    with LOCK:
        oid = "order%d" % (len(ORDERS) + 1)
        ORDERS[oid] = price
    token = {"providerPaymentID": "pay-" + oid, "token": hashlib.md5(("%s%f" % (oid, time.time())).encode()).hexdigest()}
    return ok(orderID=oid, token=json.dumps(token), totalAmount=price, merchantID="local", codeURL="")


def order_status(q):  # the state of an order this server issued: unpaid (state 0), which is no success (subRet 1)
    with LOCK:
        price = ORDERS.get(str(q.get("orderID")))
    if price is None:
        return err("no such order")
    return dict(err("order not paid", 0, 1), orderID=q["orderID"], state=0, totalAmount=price)


def wns_session(q):  # the device's session: a user id and session id derived from its OpenUDID
    h = hashlib.md5(str(q.get("OpenUDID", "")).encode()).hexdigest()
    return ok(musicsession={"session": {"uid": int(h[:8], 16), "sid": h[8:24], "userip": "127.0.0.1", "utype": "0"},
                            "newuser": 0 if q.get("uid") else 1})


def cdn(q):  # the song hosts, and the file on them that the player's speed test downloads (the first song's)
    test = "audio/%s.wav" % DATA["songs"][0]["mid"]
    return ok(cdnConfig={"sip": [BASE + "/"], "freeflowsip": [BASE + "/"], "testfile": test, "testfilewifi": test,
                         "testfile2g": test, "retcode": 0, "msg": "", "vkey": "", "uin": "", "servercheck": "",
                         "keepalivefile": ""})


def folder_categories(q):  # cmd 1: the folder categories (data.json folder_categories); cmd 2: a page of a category's folders
    if ival(q.get("cmd")) == 1:
        return ok(group=DATA["folder_categories"])
    cid = ival(q.get("category_id"))
    if not any(c["id"] == cid for g in DATA["folder_categories"] for c in g["child"]):
        return err("no such category %s" % cid, 0, -1)
    got, more = legacy.classified({"classifyid": cid, "start_page": q.get("page"), "page_size": q.get("size")})
    return ok(has_more=int(more), diss_info=[folder(f["id"], f["name"], f["songs"], f["creator"]) for f in got])


def scene_categories(q):  # the scene categories are the folder categories
    return ok(group_list=DATA["folder_categories"])


def empty(q):
    return ok()


OPI = {"GetChannelHomePage": home, "GetCategoryPlayTrack": category_track, "GetTrackInfoForSdkInit": song_batch,
       "fcg_music_custom_search": search, "fcg_music_custom_get_smartbox": smartbox, "fcg_lyric_search": lyric_search,
       "fcg_music_custom_get_songlist_detail": songlist_detail, "FetchSongOfFolder": songlist_detail,
       "fcg_music_custom_get_my_songlist": my_folders, "FetchPersonalFolder": my_folders,
       "FetchCollectedFolder": my_folders,
       "fcg_music_custom_oper_song_of_mylike": oper_like, "OperMyDefaultFavoriteFolder": oper_like,
       "fcg_music_custom_get_play_recently": recent, "fcg_music_custom_report_play_recently": report_recent,
       "fcg_report_play_info": report_recent, "fcg_music_custom_delete_play_recently": delete_recent,
       "fcg_music_custom_get_song_info_batch": song_batch, "fcg_music_custom_get_all_toplist": all_toplist,
       "fcg_music_custom_get_toplist_info": toplist_info, "fcg_music_custom_get_album_detail": album_detail,
       "fcg_music_custom_get_singer_info": singer_info, "fcg_music_custom_get_singer_album": singer_albums,
       "fcg_music_custom_get_singer_list": singer_list, "fcg_music_custom_query_singer_list": singer_list,
       "fcg_music_custom_rc_songs": pop, "fcg_music_custom_individual_radio": pop,
       "fcg_music_custom_homepage_song_list": pop, "fcg_music_custom_get_radio_songlist": radio_songs,
       "fcg_music_custom_sdk_get_qr_code": qr_code, "fcg_music_custom_qrcode_auth_poll": qr_poll,
       "fcg_music_oauth_get_accesstoken": token, "fcg_music_custom_get_account_info": account,
       "fcg_music_custom_get_iot_vip_info": vip, "fcg_music_custom_get_partner_vip_info": vip,
       "fcg_music_rpc_green_vip_info": green_vip, "fcg_music_custom_get_cdn": cdn,
       "fcg_music_get_wns_config": wns_session,
       "fcg_music_custom_get_just_listen_rank": just_listen_rank, "fcg_music_custom_get_public_radio_list": public_radio_list,
       "fcg_music_custom_get_longaudio_category_info": longaudio_categories,
       "fcg_music_custom_get_longaudio_recent_update": longaudio_recent, "fcg_music_custom_get_common_config": common_config,
       "fcg_music_custom_get_songlist_meta": folder_categories, "fcg_music_custom_get_songlist_scene_category": scene_categories,
       "ListWatchCashierGears": unpaid, "ListCashierGears": unpaid, "NewWatchCashierOrder": new_order,
       "QueryWatchCashierOrderStatus": order_status,
       "QueryCashierOrderStatus": unpaid, "GenCashierPayUrl": unpaid, "GetCashierWebURL": unpaid,
       "fcg_music_custom_get_pay_url": unpaid, "VipRenewNotice": unpaid, "fcg_music_custom_vip_online_deliver": unpaid}


def opi(cmd, q):
    name = cmd[:-4] if cmd.endswith(".fcg") else cmd
    return session_ended(name, q) or OPI.get(name, empty)(q)


# ---------- musicu.fcg module/method ----------
def module(mod, meth, p, comm=None):
    if mod.startswith("vkey."):
        mids, files = p.get("songmid") or [], p.get("filename") or []
        mids = [mids] if isinstance(mids, str) else mids
        files = ([files] if isinstance(files, str) else files) + [""] * len(mids)
        return {"expiration": 80400, "retcode": 0, "msg": "", "sip": [BASE + "/"],
                "midurlinfo": [{"songmid": m, "filename": f, "purl": "audio/%s.wav" % m if m in MIDS else "",
                                "flowurl": "", "wifiurl": "", "vkey": "local", "result": 0 if m in MIDS else 104003,
                                "errtype": "", "premain": 0, "uiAlert": 0, "tips": ""} for m, f in zip(mids, files)]}
    if meth == "GetCdnDispatch":
        return {"sip": [BASE + "/"], "freeflowsip": [BASE + "/"], "retcode": 0}
    if meth == "GetTrackInfo":
        ids = [i for i in id_list(p.get("ids")) if i in SONGS]
        return {"tracks": [track(SONGS[i]) for i in ids]}
    if meth in ("get_radio_track", "get_category_playtrack", "get_disslist_by_classifyid"):
        return {"tracks": [track(SONGS[i]) for i in DATA["toplists"][0]["songs"]], "songlist": pop({})["songlist"]}
    if mod == "platform.clientLog.LogWriteServer":  # client logs: kept in memory, no upload is ever asked for
        if meth == "pullUploadLog":
            return {"needUpload": 0, "ret": 0, "subRet": 0, "errorMsg": ""}
        with LOCK:
            STATE["logs"].append(p.get("searchField"))
            return {"retCode": 0, "msg": "", "result": {"tid": len(STATE["logs"])}}
    if mod.startswith("OpenId"):
        return open_id(p, comm or {})
    return {}


def open_id(p, comm):
    """OpenId Auth for the legacy signed-in user (qq and an auth token this server issued): the open id and that
    token, Base64-wrapped JSON signed md5hex(nonce + app key) as OpenIdHelper checks, the nonce being the request's seed."""
    if not legacy.signed_in(comm):
        return {"code": NOT_SIGNED_IN[0], "errorMsg": "not signed in"}
    try:
        nonce = base64.b64decode(p.get("encryptString") or "").decode()
    except ValueError:
        nonce = str(int(time.time() * 1000))
    info = {"nonce": nonce, "sign": hashlib.md5((nonce + APP_KEY).encode()).hexdigest(), "openId": DATA["user"]["openid"],
            "openToken": comm["authst"], "expireTime": str(int(time.time()) + 86400 * 30)}
    return {"code": 0, "encryptString": base64.b64encode(json.dumps(info).encode()).decode()}


def track(s):
    si, al = SINGERS[s["singer"]], ALBUMS[s["album"]]
    return {"id": s["id"], "mid": s["mid"], "name": s["name"], "title": s["name"], "type": 0, "interval": s["seconds"],
            "singer": [{"id": si["id"], "mid": si["mid"], "name": si["name"]}],
            "album": {"id": al["id"], "mid": al["mid"], "name": al["name"]},
            "file": {"media_mid": s["mid"], "size_128mp3": wav_size()}, "action": {"switch": 0x73}, "pay": {"pay_play": 0}}  # switch: play (bits 1, 2) and download (16, 32, 64) rights


def musicu(body):
    out = {"code": 0, "ts": int(time.time() * 1000), "start_ts": int(time.time() * 1000)}
    for k, v in body.items():
        if k != "comm" and isinstance(v, dict) and "module" in v:
            out[k] = {"code": 0, "data": module(v.get("module", ""), v.get("method", ""), v.get("param") or {}, body.get("comm"))}
    out.update(legacy.account(body))  # the legacy sign-in's user-info requests, checked against their comm's token
    return out


# ---------- HTTP ----------
class H(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def send(self, code, data, ctype="application/json; charset=utf-8", extra=None):
        if not isinstance(data, bytes):
            data = json.dumps(data, ensure_ascii=False).encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(data)))
        for k, v in (extra or {}).items():
            self.send_header(k, v)
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(data)

    def do_HEAD(self):
        self.do_GET()

    def do_GET(self):
        self.note = ""
        if voice.handle(self):
            return
        u = urlparse(self.path)
        q = {k: v[0] for k, v in parse_qs(u.query, keep_blank_values=True).items()}
        if u.path.startswith("/audio/") or u.path.endswith(".wav"):
            return self.audio(u.path.rsplit("/", 1)[-1].split(".")[0])
        if u.path == "/debug/confirm-login":
            with LOCK:
                known = q.get("code") in STATE["qr"]
                if known:
                    STATE["qr"][q["code"]] = True
            return self.send(200 if known else 404, {"code": q.get("code"), "confirmed": known})
        if u.path == "/debug/expire-session":
            return self.send(200, expire_session())
        if u.path == "/debug/state":
            with LOCK:
                return self.send(200, {"liked": STATE["liked"], "recent": STATE["recent"], "qr": STATE["qr"]})
        if legacy.handle(self, u, b""):
            return
        self.route(u.path, q, {})

    def do_POST(self):
        if voice.handle(self):
            return
        u = urlparse(self.path)
        raw = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        if raw[:2] == b"\x1f\x8b":
            raw = gzip.decompress(raw)
        if legacy.handle(self, u, raw):
            return
        try:
            body = json.loads(raw.decode("utf-8") or "{}")
        except ValueError:
            body = {k: v[0] for k, v in parse_qs(raw.decode("utf-8", "replace")).items()}
        q = {k: v[0] for k, v in parse_qs(u.query).items()}
        self.route(u.path, q, body if isinstance(body, dict) else {})

    def route(self, path, q, body):
        self.note = ""
        try:
            self.dispatch(path, q, body)
        except Exception as e:  # a bad request gets an error reply rather than a closed socket
            self.send(500, dict(err("server error: %r" % e), code=500))

    def dispatch(self, path, q, body):
        name = path.rsplit("/", 1)[-1]
        if isinstance(body.get("cgi"), dict):  # OpenAPI POST: the user's open id and token in the query or the body's comm
            user = {k: v for d in (q, body.get("comm") or {}) for k, v in d.items() if k in ("open_id", "access_token")}
            cgi = dict(user, **body["cgi"])
            self.note = " opi_cmd=%s" % cgi.get("opi_cmd")
            return self.send(200, opi(str(cgi.get("opi_cmd", "")), cgi))
        if "opi_cmd" in q or "opi_cmd" in body:  # the SDK's fcg_* GET requests
            q.update(body)
            return self.send(200, opi(q["opi_cmd"], q))
        if (name.startswith("music") or name == "u.fcg") and name.endswith(".fcg"):  # musicu / musics / musicw / u module gateway
            self.note = " " + ",".join("%s.%s" % (v.get("module"), v.get("method")) for v in body.values() if isinstance(v, dict) and "module" in v)
            return self.send(200, musicu(body))
        if name == "sdk.fcg":  # the SDK's statistics reports: counted, nothing more
            with LOCK:
                STATE["reports"] += 1
                return self.send(200, {"code": 0, "ret": 0, "msg": "", "received": STATE["reports"]})
        if name.startswith("fcg_"):
            q.update(body)
            return self.send(200, opi(name, q))
        self.send(200, {"code": 0, "ret": 0, "subcode": 0, "msg": "", "data": {}})  # legacy report CGIs

    def audio(self, mid):
        s = MIDS.get(mid)
        if not s:
            return self.send(404, {"error": "no such song"})
        data = tone(s["hz"], *s.get("try", []))  # a song with a trial part has no other file
        rng = self.headers.get("Range", "")
        if rng.startswith("bytes="):
            a, _, b = rng[6:].partition("-")
            a, b = int(a or 0), min(int(b) if b else len(data) - 1, len(data) - 1)
            return self.send(206, data[a:b + 1], "audio/wav",
                             {"Content-Range": "bytes %d-%d/%d" % (a, b, len(data)), "Accept-Ranges": "bytes"})
        self.send(200, data, "audio/wav", {"Accept-Ranges": "bytes"})

    def log_message(self, fmt, *args):
        if self.path.startswith("/debug/state"):
            return
        sys.stdout.write("%s %s%s\n" % (self.command, self.path[:600], getattr(self, "note", "")))  # one write: threads don't interleave
        sys.stdout.flush()


if __name__ == "__main__":
    ap = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    ap.add_argument("--port", type=int, default=8931)
    ap.add_argument("--app-key", default=os.environ.get("WATCH_APP_KEY", ""), help="key the sign-in result is encrypted with")
    ap.add_argument("--wns-port", type=int, default=0, help="also run the WNS access stand-in (wns.py) on this port")
    a = ap.parse_args()
    BASE, APP_KEY = "http://127.0.0.1:%d" % a.port, a.app_key
    print("backend stand-in on %s" % BASE, flush=True)
    if a.wns_port:
        __import__("wns").start(a.wns_port, H)
    ThreadingHTTPServer(("127.0.0.1", a.port), H).serve_forever()
