package com.tencent.ai.tvs.core.processor;

import com.tencent.ai.tvs.core.audio.AudioDecoder;
import com.tencent.ai.tvs.core.data.TVSResponse;
import com.tencent.ai.tvs.tvsinterface.AudioQueue;
import com.tencent.ai.tvs.util.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartReader;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSource;

/**
 * Reads what the service sends back on a stream. A multipart body is read part by part as it
 * arrives: a JSON part is one directive, any other part is audio named by its Content-ID. Any
 * other body is one JSON directive. Each response carries the request's tag as id, and the
 * callbacks get the request's dialog id as stream id and its tag as code. On a short stream a
 * directive is handed on when the next one is read, so the last one can be marked last; on a
 * long-lived stream each is handed on at once, and its end is a close.
 */
public final class DirectiveParser {

    public interface ParserCallback {
        void onResponse(String streamId, TVSResponse response);

        void onFinish();

        void onError(String streamId, String code, String msg);

        void onAudioData(Utterance utterance);

        void onParseFinished(String boundaryMark);

        void onClose(String streamId, String code, String msg);

        boolean isLongLived();
    }

    private static final String TAG = "TVS_directive_parser";

    final AudioDecoder decoder;
    private final ParserCallback callback;

    public DirectiveParser(AudioDecoder decoder, ParserCallback callback) {
        this.decoder = decoder;
        this.callback = callback;
    }

    public List<TVSResponse> parse(Response response, int id) {
        String streamId = response.request().header("dialog-id");
        String code = String.valueOf(response.request().tag());
        List<TVSResponse> responses = new ArrayList<>();
        ResponseBody body = response.body();
        if (body == null) {
            callback.onClose(streamId, code, "no body");
            return responses;
        }
        try {
            MediaType type = body.contentType();
            if (type != null && type.parameter("boundary") != null) {
                MultipartReader reader = new MultipartReader(body);
                MultipartReader.Part part;
                while ((part = reader.nextPart()) != null) {
                    String partType = part.headers().get("Content-Type");
                    if (partType != null && partType.contains("json")) {
                        addResponse(streamId, code, part.body().readByteArray(), responses);
                    } else {
                        readAudio(part.headers().get("Content-ID"), part.body());
                    }
                    part.close();
                }
            } else {
                byte[] bytes = body.bytes();
                if (bytes.length > 0) {
                    addResponse(streamId, code, bytes, responses);
                }
            }
            if (!callback.isLongLived() && !responses.isEmpty()) {
                TVSResponse last = responses.get(responses.size() - 1);
                last.markLast(true);
                callback.onResponse(streamId, last);
            }
            callback.onParseFinished(streamId);
            callback.onFinish();
            if (callback.isLongLived()) {
                callback.onClose(streamId, code, "stream end");
            }
        } catch (IOException | RuntimeException e) {
            Logger.error(TAG, "parse failed, reqId : " + id, e);
            callback.onError(streamId, code, String.valueOf(e.getMessage()));
        } finally {
            body.close();
        }
        return responses;
    }

    private void addResponse(String streamId, String tag, byte[] json, List<TVSResponse> responses) throws TVSJsonException {
        TVSResponse response = ResponseParser.parseJson(json, TVSResponse.class);
        if (response == null || response.directive == null) {
            return;
        }
        response.directive.parsePayload();
        response.setId(tag);
        if (responses.isEmpty()) {
            response.markFirst(true);
        }
        if (callback.isLongLived()) {
            callback.onResponse(streamId, response);
        } else if (!responses.isEmpty()) {
            callback.onResponse(streamId, responses.get(responses.size() - 1));
        }
        responses.add(response);
    }

    private void readAudio(String contentId, BufferedSource source) throws IOException {
        String cid = contentId == null ? "" : contentId.replace("<", "").replace(">", "");
        AudioQueue queue = new AudioQueue();
        queue.tag = cid;
        callback.onAudioData(new Utterance(cid, queue));
        byte[] buffer = new byte[4096];
        int read;
        while ((read = source.read(buffer)) != -1) {
            byte[] chunk = new byte[read];
            System.arraycopy(buffer, 0, chunk, 0, read);
            queue.chunks.add(chunk);
            queue.bytesWritten += read;
            queue.chunkCount++;
        }
        queue.finished = true;
    }
}
