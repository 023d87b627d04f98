package com.tencent.qqmusic.component.id3parser.ogg;

import java.util.Arrays;

/**
 * Joins the pages of one logical bitstream (one serial number) and splits their payload into
 * packets along the lacing values.
 */
public final class OggStreamState {
    private int serialNumber;
    private int lastPage = -1;
    private boolean hole;
    private byte[] body = new byte[0];
    private int bodyFill;
    private int bodyReturned;
    private int[] lacing = new int[0];
    private int lacingFill;
    private int lacingReturned;

    public final void init(int serialNumber) {
        this.serialNumber = serialNumber;
        lastPage = -1;
        hole = false;
        bodyFill = bodyReturned = lacingFill = lacingReturned = 0;
    }

    /** Adds a page; -1 when it belongs to another stream or has an unknown version. */
    public final int pageIn(OggPacketBuffer page) {
        if (page.getSerialNumber() != serialNumber || page.getVersion() > 0) {
            return -1;
        }
        int pageNo = page.getPageNumber();
        if (lastPage != -1 && pageNo != lastPage + 1) {
            // A lost page: drop the unfinished packet and report the gap once.
            bodyFill = bodyReturned;
            lacingFill = lacingReturned;
            hole = true;
        }
        lastPage = pageNo;
        if (bodyReturned > 0) {
            System.arraycopy(body, bodyReturned, body, 0, bodyFill - bodyReturned);
            bodyFill -= bodyReturned;
            bodyReturned = 0;
        }
        if (lacingReturned > 0) {
            System.arraycopy(lacing, lacingReturned, lacing, 0, lacingFill - lacingReturned);
            lacingFill -= lacingReturned;
            lacingReturned = 0;
        }
        int segments = page.getSegmentCount();
        int skip = 0;
        int seg = 0;
        if (page.isContinued() && lacingFill == 0) {
            // The packet started on a page we never saw: skip its tail.
            for (; seg < segments; seg++) {
                int v = page.getLacing(seg);
                skip += v;
                if (v < 255) {
                    seg++;
                    break;
                }
            }
        }
        if (body.length < bodyFill + page.payloadSize) {
            body = Arrays.copyOf(body, bodyFill + page.payloadSize + 4096);
        }
        System.arraycopy(page.bodyData, page.end + skip, body, bodyFill, page.payloadSize - skip);
        bodyFill += page.payloadSize - skip;
        if (lacing.length < lacingFill + segments) {
            lacing = Arrays.copyOf(lacing, lacingFill + segments + 64);
        }
        for (; seg < segments; seg++) {
            lacing[lacingFill++] = page.getLacing(seg);
        }
        return 0;
    }

    /** 1 with the next whole packet in packet, 0 when more pages are needed, -1 once after a gap. */
    public final int packetOut(OggPacket packet) {
        if (hole) {
            hole = false;
            return -1;
        }
        int size = 0;
        for (int i = lacingReturned; i < lacingFill; i++) {
            size += lacing[i];
            if (lacing[i] < 255) {
                packet.data = body;
                packet.offset = bodyReturned;
                packet.bytes = size;
                bodyReturned += size;
                lacingReturned = i + 1;
                return 1;
            }
        }
        return 0;
    }
}
