"""Stand-in for the voice assistant's service (TVSApi's addresses, read from watch.backend), hooked
into server.py. A plain stand-in, no speech service: it signs a device in (/auth/o2/token: a client id
gets an access token, a refresh token a new one), answers /ping, holds each signed-in device's down
channel (/v20160207/directives, a multipart stream of directives) and answers events
(/v20160207/events) as a service that heard nothing: a SpeechRecognizer.Recognize event's audio is
read as it comes, the capture is stopped over the down channel (StopCapture), and once the audio has
ended the answer holds that StopCapture alone, no text and no speech; other events get no directive.
A signed-in device's skill requests (/api/v1/uniAccess: the music skill's account binding) are taken
with an empty answer.
"""
import json, queue, threading, time, uuid

B = "tvs-directives"  # the boundary of the multipart answers
LOCK = threading.Lock()
ACCESS, REFRESH, CHANNELS = {}, {}, {}  # access token -> client id; refresh token -> client id; client id -> its down-channel queue


def handle(h):
    """Answers a voice service request on server.py's handler h; False when it is not one."""
    path = h.path.split("?")[0]
    if path == "/auth/o2/token":
        token(h, json.loads(b"".join(body(h)) or b"{}"))
    elif path == "/ping":
        h.send(200, b"", "text/plain")
    elif path in ("/v20160207/directives", "/v20160207/events"):
        q = CHANNELS.get(ACCESS.get(h.headers.get("Authorization", "")[len("Bearer "):]))
        if q is None:
            for _ in body(h):
                pass
            h.send(401, {"error": "invalid_token"})
        elif path.endswith("directives"):
            down_channel(h, q)
        else:
            events(h, q)
    elif path.endswith("/uniAccess"):  # a skill request (the music skill's account binding), taken from a signed-in device
        user = (json.loads(b"".join(body(h)) or b"{}").get("header") or {}).get("user") or {}
        known = user.get("authorization", "")[len("Bearer "):] in ACCESS
        h.send(200, {"header": {"retCode": 0 if known else 401, "errMsg": "" if known else "invalid_token"},
                     "payload": {"jsonBlobInfo": "{}"}})
    else:
        return False
    return True


def token(h, req):
    with LOCK:
        client = req.get("client_id") if req.get("grant_type") == "authorization_code" else REFRESH.pop(req.get("refresh_token"), None)
        if not client:
            return h.send(400, {"error": "invalid_grant"})
        access, refresh = uuid.uuid4().hex, uuid.uuid4().hex
        ACCESS[access], REFRESH[refresh] = client, client
        CHANNELS.setdefault(client, queue.Queue())  # one down channel a device, whichever of its tokens opened it
    h.send(200, {"access_token": access, "refresh_token": refresh, "token_type": "Bearer", "expires_in": 3600})


def body(h):
    """The request body as it arrives: by its length, or chunk by chunk."""
    if h.headers.get("Content-Length"):
        yield h.rfile.read(int(h.headers["Content-Length"]))
        return
    while "chunked" in h.headers.get("Transfer-Encoding", ""):
        size = int(h.rfile.readline().split(b";")[0], 16)
        data = h.rfile.read(size) if size else b""
        h.rfile.readline()
        if not size:
            break
        yield data


def directive(name, dialog):
    return {"directive": {"header": {"namespace": "SpeechRecognizer", "name": name, "messageId": uuid.uuid4().hex,
                                     "dialogRequestId": dialog}, "payload": {}}}


def part(d):  # a JSON part and the start of the next delimiter, so the reader hands the part on at once
    return ("\r\nContent-Type: application/json; charset=UTF-8\r\n\r\n%s\r\n--%s" % (json.dumps(d), B)).encode()


def start(h):
    h.send_response(200)
    h.send_header("Content-Type", "multipart/related; boundary=" + B)
    h.send_header("Transfer-Encoding", "chunked")
    h.end_headers()


def chunk(h, data):
    h.wfile.write(b"%x\r\n%s\r\n" % (len(data), data))
    h.wfile.flush()


def down_channel(h, q, hold=300):
    """The device's long-lived stream: each directive put on its queue is written as it comes."""
    start(h)
    chunk(h, ("--" + B).encode())
    end = time.time() + hold
    try:
        while time.time() < end:
            try:
                chunk(h, part(q.get(timeout=5)))
            except queue.Empty:
                pass
        chunk(h, b"--\r\n")
        chunk(h, b"")
    except OSError:  # the device closed its channel
        h.close_connection = True


def events(h, q):
    """An event (multipart: metadata, then a Recognize event's audio): a Recognize hears nothing."""
    buf, dialog = b"", None
    for data in body(h):
        rest = (buf := buf + data).split(b"\r\n\r\n", 1)[-1] if dialog is None else b""
        if b"\r\n--" in rest:  # the metadata part is in
            header = json.loads(rest.split(b"\r\n--", 1)[0]).get("event", {}).get("header", {})
            dialog = header.get("dialogRequestId", "") if header.get("name") == "Recognize" else ""
            if dialog:  # the speech has "ended": the device stops its capture and closes the audio
                q.put(directive("StopCapture", dialog))
    if not dialog:
        return h.send(200, b"", "application/json")
    start(h)
    chunk(h, ("--" + B).encode() + part(directive("StopCapture", dialog)) + b"--\r\n")
    chunk(h, b"")
