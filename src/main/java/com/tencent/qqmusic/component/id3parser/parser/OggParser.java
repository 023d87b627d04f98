/*
 * Reads Vorbis comment metadata from an Ogg stream by feeding 4096-byte chunks into a page parser.
 * The first page's serial number sets up a stream state, and its first packet goes to
 * VorbisHeaderParser, which writes directly into the returned metadata. Pages and packets are then
 * pulled until two more packets have gone through the header parser. Failures are printed to
 * stderr and return the metadata as filled so far; the result is never null. A fresh OggState per
 * call means no state carries over between calls.
 */
package com.tencent.qqmusic.component.id3parser.parser;

import com.tencent.qqmusic.component.id3parser.Format;
import com.tencent.qqmusic.component.id3parser.Id3Metadata;
import com.tencent.qqmusic.component.id3parser.ogg.OggPacket;
import com.tencent.qqmusic.component.id3parser.ogg.OggPacketBuffer;
import com.tencent.qqmusic.component.id3parser.ogg.OggPageParser;
import com.tencent.qqmusic.component.id3parser.ogg.OggStreamState;
import com.tencent.qqmusic.component.id3parser.ogg.VorbisHeaderParser;
import com.tencent.qqmusic.component.id3parser.ogg.VorbisInfo;
import com.tencent.qqmusic.component.id3parser.stream.AudioStream;

@SuppressWarnings("unused")
public final class OggParser
        implements FormatParser
{
    private static final int BUFFER_SIZE = 4096;

    @Override
    public final Format getFormat()
    {
        return Format.OGG;
    }

    @Override
    public final Id3Metadata parse(AudioStream audioStream)
    {
        final Id3Metadata id3Metadata = new Id3Metadata();

        int bytes = 0;

        final OggState state = new OggState();
        state.input = audioStream;
        state.syncState = new OggPageParser();
        // ensureCapacity returns the offset where new bytes go in syncState.data; advance then
        // tells the page parser how many arrived.
        int index = state.syncState.ensureCapacity(BUFFER_SIZE);
        byte[] buffer = state.syncState.data;
        try
        {
            bytes = state.input.read(buffer, index, BUFFER_SIZE);
        }
        catch (final Exception e)
        {
            System.err.println(e);
            return id3Metadata;
        }
        state.syncState.advance(bytes);

        // A return of 1 means a complete page. If a short first read (under 4096 bytes) yields no
        // page, the input is reported as truncated; if a full read yields none, it is reported as
        // not Ogg.
        if (state.syncState.readPage(state.packet) != 1)
        {
            if (bytes < BUFFER_SIZE)
            {
                System.err.println("Input truncated or empty.");
            }
            else
            {
                System.err.println("Input is not an Ogg bitstream.");
            }
            return id3Metadata;
        }

        // The serial number ties later pages to this logical stream in OggStreamState.
        state.serialNumber = state.packet.getSerialNumber();

        state.streamState = new OggStreamState();
        state.streamState.init(state.serialNumber);

        state.headerParser = new VorbisHeaderParser();
        state.headerParser.headerCount = 0;
        state.vorbisInfo = new VorbisInfo();
        {
            VorbisInfo vi = state.vorbisInfo;
            vi.setup = null;
            vi.version = 0;
            vi.comment = null;
        }

        if (state.streamState.pageIn(state.packet) < 0)
        {
            // error; stream version mismatch perhaps
            System.err.println("Error reading first page of Ogg bitstream data.");
            return id3Metadata;
        }

        OggPacket packetBuffer = new OggPacket();
        if (state.streamState.packetOut(packetBuffer) != 1)
        {
            // no page? must not be vorbis
            System.err.println("Error reading initial header packet.");
            return id3Metadata;
        }

        // A negative result means the first packet is not a Vorbis identification header, so the
        // metadata stays empty.
        if (state.headerParser.parseHeader(state.vorbisInfo, packetBuffer, id3Metadata) < 0)
        {
            // error case; not a vorbis header
            System.err.println("This Ogg bitstream does not contain Vorbis data.");
            return id3Metadata;
        }

        // The packet's bytes sit at an offset inside a larger array, so they are copied out using
        // that offset and length.
        state.identLength = packetBuffer.bytes;
        state.identHeader = new byte[state.identLength];
        System.arraycopy(packetBuffer.data, packetBuffer.offset, state.identHeader, 0,
                state.identLength);

        // i counts header packets after the first; every loop level stops once it reaches 2.
        int i = 0;
        OggPacket oggPacket = new OggPacket();
        OggPacket op2 = new OggPacket();
        while (i < 2)
        {
            while (i < 2)
            {
                // readPage returns 0 when more bytes are needed, which breaks out to read another
                // chunk, and 1 when a page is ready.
                int result = state.syncState.readPage(state.packet);
                if (result == 0)
                {
                    break; // Need more data
                }
                // Don't complain about missing or corrupt data yet. We'll
                // catch it at the packet output phase

                if (result == 1)
                {
                    state.streamState.pageIn(state.packet); // we can ignore
                    // any errors here
                    // as they'll also
                    // become apparent
                    // at packetout
                    while (i < 2)
                    {
                        // packetOut returns 0 when the page has no more complete packets and -1 on
                        // a gap, which ends parsing with what has been filled.
                        result = state.streamState.packetOut(oggPacket);
                        if (result == 0)
                        {
                            break;
                        }
                        if (result == -1)
                        {
                            return id3Metadata;
                        }
                        // Uh oh; data at some point was corrupted or missing!
                        // We can't tolerate that in a header. Die.

                        state.headerParser.parseHeader(state.vorbisInfo, oggPacket, id3Metadata);

                        if (i == 1)
                        {
                            state.commentLength = oggPacket.bytes;
                            state.commentHeader = new byte[state.commentLength];
                            System.arraycopy(oggPacket.data, oggPacket.offset, state.commentHeader,
                                    0, oggPacket.bytes);
                        }
                        i++;
                        oggPacket = op2;
                    }
                }
            }
            index = state.syncState.ensureCapacity(BUFFER_SIZE);
            buffer = state.syncState.data;
            try
            {
                bytes = state.input.read(buffer, index, BUFFER_SIZE);
            }
            catch (final Exception e)
            {
                System.err.println(e);
                return id3Metadata;
            }
            // A read of 0 bytes before two packets are parsed means the input ended, so partial
            // metadata is returned.
            if (bytes == 0 && i < 2)
            {
                return id3Metadata;
            }
            state.syncState.advance(bytes);
        }
        return id3Metadata;
    }

    /**
     * Bundles the page parser, stream state, header parser and copied header bytes for one parse
     * call.
     */
    static final class OggState
    {
        AudioStream input;
        OggPageParser syncState;
        OggStreamState streamState;

        VorbisInfo vorbisInfo;

        VorbisHeaderParser headerParser;

        OggPacketBuffer packet;
        int pageCount;
        int serialNumber;
        int identLength;
        byte[] identHeader;
        int commentLength;
        byte[] commentHeader;

        String vendor;

        OggState()
        {
            packet = new OggPacketBuffer();
        }
    }
}
