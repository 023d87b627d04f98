"""Stand-in for the WNS access server: the TCP server that the app's WNS channel (com/tencent/wns:
session/SessionHub, session/WnsSession, network/ConnectionImpl) connects to. It speaks the channel's
protocol as the app's own client writes and reads it: packets framed as data/protocol/UpStreamPacker
writes them and RequestManager.onRecv reads the answers, the QmfUpstream/QmfDownstream JCE structs
(stubs/java/QMF_PROTOCAL) in the JCE tag/length encoding of stubs/java/com/qq/taf/jce, and the TEA
cipher of util/crypto/KeyedTicketCipher for the requests sent under a session key. It answers the
handshake, the heartbeat and the sign-in (wnscloud.getwid: a new wid with its session key and B2
ticket), and hands each request that the channel carries (an HTTP request, as http/WnsHttpUrlConnection
writes it) to the backend's own HTTP handler (server.py's H), whose answer goes back as it would over
HTTP (the status in BizCode). Started by server.py with --wns-port; loopback only.
"""
import io, os, socketserver, struct, sys, threading

LOCK = threading.Lock()
SESSIONS = {}  # wid -> (session key, B2 ticket)
NEXT_WID = [100000]

# ---------- JCE ----------
def head(typ, tag):
    return bytes([tag << 4 | typ]) if tag < 15 else bytes([0xF0 | typ, tag])


def w_int(tag, n):
    if n == 0:
        return head(12, tag)
    for typ, size in ((0, 1), (1, 2), (2, 4), (3, 8)):
        if -(1 << (size * 8 - 1)) <= n < 1 << (size * 8 - 1):
            return head(typ, tag) + n.to_bytes(size, "big", signed=True)


def w_str(tag, s):
    b = s.encode("utf-8")
    return head(6, tag) + bytes([len(b)]) + b if len(b) <= 255 else head(7, tag) + struct.pack(">I", len(b)) + b


def w_bytes(tag, b):
    return head(13, tag) + head(0, 0) + w_int(0, len(b)) + b


def w_struct(tag, body):
    return head(10, tag) + body + head(11, 0)


def read_struct(b, p=0):
    """The fields of a struct by tag, up to its end (or the end of the data)."""
    fields = {}
    while p < len(b):
        tag, typ, p = read_head(b, p)
        if typ == 11:
            break
        fields[tag], p = read_value(b, p, typ)
    return fields, p


def read_head(b, p):
    typ, tag = b[p] & 15, b[p] >> 4
    if tag == 15:
        return b[p + 1], typ, p + 2
    return tag, typ, p + 1


def read_value(b, p, typ):
    if typ == 12:
        return 0, p
    if typ <= 3:
        n = (1, 2, 4, 8)[typ]
        return int.from_bytes(b[p:p + n], "big", signed=True), p + n
    if typ in (4, 5):
        n = 4 if typ == 4 else 8
        return struct.unpack(">f" if n == 4 else ">d", b[p:p + n])[0], p + n
    if typ in (6, 7):
        n, p = (b[p], p + 1) if typ == 6 else (struct.unpack(">I", b[p:p + 4])[0], p + 4)
        return b[p:p + n].decode("utf-8", "replace"), p + n
    if typ in (8, 9):
        _, t, p = read_head(b, p)
        count, p = read_value(b, p, t)
        items = []
        for _ in range(count * (2 if typ == 8 else 1)):
            _, t, p = read_head(b, p)
            v, p = read_value(b, p, t)
            items.append(v)
        return (dict(zip(items[::2], items[1::2])) if typ == 8 else items), p
    if typ == 10:
        return read_struct(b, p)
    if typ == 13:
        _, _, p = read_head(b, p)  # the item type: bytes
        _, t, p = read_head(b, p)
        n, p = read_value(b, p, t)
        return bytes(b[p:p + n]), p + n
    raise ValueError("unknown JCE type %d" % typ)


# ---------- TEA, as util/crypto/KeyedTicketCipher ----------
M, DELTA = 0xFFFFFFFF, 0x9E3779B9


def _tea(block, k, encrypt):
    y, z = struct.unpack(">II", block)
    s = 0 if encrypt else (DELTA * 16) & M
    for _ in range(16):
        if encrypt:
            s = (s + DELTA) & M
            y = (y + ((((z << 4) + k[0]) & M) ^ ((z + s) & M) ^ (((z >> 5) + k[1]) & M))) & M
            z = (z + ((((y << 4) + k[2]) & M) ^ ((y + s) & M) ^ (((y >> 5) + k[3]) & M))) & M
        else:
            z = (z - ((((y << 4) + k[2]) & M) ^ ((y + s) & M) ^ (((y >> 5) + k[3]) & M))) & M
            y = (y - ((((z << 4) + k[0]) & M) ^ ((z + s) & M) ^ (((z >> 5) + k[1]) & M))) & M
            s = (s - DELTA) & M
    return struct.pack(">II", y, z)


def _key(ticket):
    return struct.unpack(">4I", (bytes(ticket) + bytes(16))[:16])


def _xor(a, b):
    return bytes(x ^ y for x, y in zip(a, b))


def tea_encrypt(data, ticket):
    k, fill = _key(ticket), (8 - (len(data) + 10) % 8) % 8
    pad = os.urandom(fill + 3)
    plain = bytes([pad[0] & 0xF8 | fill]) + pad[1:] + data + bytes(7)
    out, prev_c, prev_p = b"", bytes(8), bytes(8)
    for i in range(0, len(plain), 8):
        block = _xor(plain[i:i + 8], prev_c)
        prev_c = _xor(_tea(block, k, True), prev_p)
        prev_p, out = block, out + prev_c
    return out


def tea_decrypt(data, ticket):
    """The plain data, or None when it was not encrypted under this key."""
    if len(data) < 16 or len(data) % 8:
        return None
    k, plain, prev_c, prev_p = _key(ticket), b"", bytes(8), bytes(8)
    for i in range(0, len(data), 8):
        prev_p = _tea(_xor(data[i:i + 8], prev_p), k, False)
        plain += _xor(prev_p, prev_c)
        prev_c = data[i:i + 8]
    start = 3 + (plain[0] & 7)
    return plain[start:-7] if plain[-7:] == bytes(7) and start <= len(plain) - 7 else None


# ---------- packets ----------
def downstream(seq, uin, cmd, wns_code=0, biz_code=0, msg="", busi=b""):
    return (w_int(0, seq) + w_int(1, uin) + w_str(2, "") + w_int(3, wns_code) + w_int(4, biz_code) + w_str(5, msg)
            + w_str(6, cmd) + w_bytes(7, busi))


def frame(seq, uin, body, key=None):
    """An answer packet: magic, length, version 4 (the seq follows), cipher type (2 plain, 1 under the
    session: the header then carries the session key, the body is encrypted with the B2 ticket),
    flags, app id, uin, header extra, body length and seq, body."""
    crypt, extra = (2, b"") if key is None else (1, key[0])
    if key is not None:
        body = tea_encrypt(body, key[1])
    rest = bytes([4, crypt]) + struct.pack(">IIqH", 0, 0, uin, len(extra)) + extra + struct.pack(">Ii", len(body), seq) + body
    return b"wns\0" + struct.pack(">I", 8 + len(rest)) + rest


def parse_upstream(pkt):
    """Header fields and the upstream struct of a request packet, as UpStreamPacker.getMarker writes it."""
    marker, = pkt[8:9]
    uin, extra_len = struct.unpack(">qH", pkt[18:28])
    p, seq = 28 + extra_len, 0
    if marker == 2:
        p += 4
    elif marker in (3, 4):
        seq = struct.unpack(">i", pkt[p + 4:p + 8])[0]
        p += 8
    data, key = pkt[p:], None
    with LOCK:
        session = SESSIONS.get(uin)
    if session:  # requests sent under the session (TransferRequest) are encrypted with its key
        plain = tea_decrypt(data, session[0])
        if plain is not None:
            data, key = plain, session
    try:
        up = read_struct(data)[0]
    except (IndexError, ValueError, struct.error):
        up = None
    return seq, uin, (up if up and isinstance(up.get(4), str) else None), key


def answer(up, uin, key, relay, peer):
    """The downstream struct for one upstream, and whether to send it under the session."""
    seq, cmd, busi = up.get(0, 0), up.get(4, ""), up.get(8) or b""
    if cmd == "wnscloud.handshake":  # no redirect; clientinfo is the address the client came from
        log("%s from %s" % (cmd, peer))
        rsp = head(9, 0) + w_int(0, 0) + w_str(1, peer) + w_int(2, 0) + w_int(3, 0)
        return downstream(seq, uin, cmd, busi=rsp), None
    if cmd in ("wnscloud.heartbeat", "wnscloud.anony.heartbeat"):
        log("%s uin=%d" % (cmd, uin))
        return downstream(seq, uin, cmd), None
    if cmd == "wnscloud.getwid":  # the sign-in of the device: a wid, its session key and B2 ticket
        wid = read_struct(busi)[0].get(1, 0) if busi else 0
        with LOCK:
            if wid <= 0:
                NEXT_WID[0] += 1
                wid = NEXT_WID[0]
            SESSIONS[wid] = (os.urandom(16), os.urandom(32))
            gtkey, b2 = SESSIONS[wid]
        log("%s -> wid %d" % (cmd, wid))
        rsp = w_int(0, wid) + w_bytes(2, w_bytes(0, b2) + w_bytes(1, gtkey))
        return downstream(seq, wid, cmd, busi=rsp), None
    if cmd.startswith("wnscloud."):
        log("%s: not supported" % cmd)
        return downstream(seq, uin, cmd, wns_code=2103, msg="command not supported"), None
    status, http = relay(busi)  # a request the channel carries: the backend answers it as over HTTP
    return downstream(seq, uin, cmd, biz_code=status, busi=http), key


def log(line):
    sys.stdout.write("WNS %s\n" % line)
    sys.stdout.flush()


def start(port, handler):
    """Runs the stand-in on 127.0.0.1:port in the background; handler is the backend's HTTP handler class."""

    class Relay(handler):
        """The backend's handler over one HTTP request held in memory (no socket)."""

        def __init__(self, raw):
            self.rfile, self.wfile = io.BytesIO(raw), io.BytesIO()
            self.client_address, self.close_connection = ("wns", 0), True
            self.handle_one_request()

        def log_message(self, fmt, *args):
            log("%s %s%s" % (self.command, self.path[:600], getattr(self, "note", "")))

    def relay(raw):
        out = Relay(raw).wfile.getvalue()
        try:
            return int(out.split(b" ", 2)[1]), out
        except (IndexError, ValueError):
            return 500, out

    class Channel(socketserver.BaseRequestHandler):
        def handle(self):
            buf, peer = b"", "%s:%d" % self.client_address
            while True:
                data = self.request.recv(65536)
                if not data:
                    return
                buf += data
                while len(buf) >= 8 and len(buf) >= struct.unpack(">I", buf[4:8])[0]:
                    n = struct.unpack(">I", buf[4:8])[0]
                    if buf[:4] != b"wns\0" or n < 28:
                        log("bad packet from %s" % peer)
                        return
                    pkt, buf = buf[:n], buf[n:]
                    seq, uin, up, key = parse_upstream(pkt)
                    if up is None:  # not readable: under a session this server doesn't know
                        body = downstream(seq, uin, "", wns_code=1065, msg="session unknown")
                    else:
                        body, key = answer(up, uin, key, relay, self.client_address[0])
                    self.request.sendall(frame(seq, uin, body, key))

    server = socketserver.ThreadingTCPServer(("127.0.0.1", port), Channel)
    server.daemon_threads = True
    threading.Thread(target=server.serve_forever, daemon=True).start()
    log("access stand-in on 127.0.0.1:%d" % port)
