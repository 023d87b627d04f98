package com.tencent.wns.session;

/**
 * The bytes a session has received and not yet parsed: buffer holds them from offset 0 up to
 * position; state is the kind of packet expected next (0 normal, 1 and 2 TLV chunks).
 */
final class PacketBuffer {
    static final String TAG = "PacketBuffer";
    byte[] buffer;
    int position = 0;
    int state = 0;
    final TlvListener listener;

    PacketBuffer(TlvListener listener, int capacity) {
        this.listener = listener;
        this.buffer = new byte[capacity];
    }

    /** Drops the first length bytes, moving the rest to the front. */
    void consume(int length) {
        if (length >= position) {
            position = 0;
            return;
        }
        System.arraycopy(buffer, length, buffer, 0, position - length);
        position -= length;
    }
}
