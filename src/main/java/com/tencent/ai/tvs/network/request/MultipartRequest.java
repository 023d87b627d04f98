package com.tencent.ai.tvs.network.request;

import com.tencent.ai.tvs.network.builder.PostMultipartBuilder;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * POST body rule: with no parts, params go into a url-encoded form body. Otherwise the body is
 * multipart, with params first and then the parts in list order.
 */
public final class MultipartRequest extends Request
{
    private List<PostMultipartBuilder.Multipart> parts;

    public MultipartRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers, LinkedList<PostMultipartBuilder.Multipart> parts, int timeout, String cacheKey)
    {
        super(url, tag, params, headers, timeout, cacheKey);
        this.parts = parts;
    }

    private void addFormFields(MultipartBody.Builder multipartBuilder)
    {
        Map<String, String> map = params;
        if (map != null && !map.isEmpty())
        {
            for (String key : params.keySet())
            {
                // Each param becomes its own part named by its key. For example, key "id" gives
                // form-data; name="id".
                multipartBuilder.addPart(Headers.of("Content-Disposition", (new StringBuilder("form-data; name=\"")).append(key).append("\"").toString()),
                        RequestBody.create((MediaType) null, params.get(key)));
            }

        }
    }

    private void addFormParams(FormBody.Builder formBuilder)
    {
        Map<String, String> map = params;
        if (map != null && !map.isEmpty())
        {
            for (String key : params.keySet())
            {
                formBuilder.add(key, params.get(key));
            }

        }
    }

    @Override
    protected final okhttp3.Request buildRequest(RequestBody pRequestBody)
    {
        return builder.method("POST", pRequestBody).build();
    }

    @Override
    protected final RequestBody buildBody()
    {
        List<PostMultipartBuilder.Multipart> list = parts;
        // A null or empty part list falls back to a form body built from params alone. With no
        // params, that body has no fields.
        if (list == null || list.isEmpty())
        {
            FormBody.Builder f = new FormBody.Builder();
            addFormParams(f);
            return f.build();
        }
        else
        {
            MultipartBody.Builder m = new MultipartBody.Builder();

            // the body is sent as multipart/form-data
            MediaType formType = MultipartBody.FORM;
            // Both checks run before any part is added. They throw if the form type is null or if its
            // type is not "multipart".
            if (formType == null)
            {
                throw new NullPointerException("type == null");
            }
            if (!formType.type().equals("multipart"))
            {
                throw new IllegalArgumentException("multipart != " + formType);
            }
            m.setType(formType);

            addFormFields(m);

            // Parts are appended after the params, keeping their list order.
            for (int i = 0; i < parts.size(); i++)
            {
                PostMultipartBuilder.Multipart mp = parts.get(i);
                m.addPart(Headers.of("Content-Disposition", (new StringBuilder()).append("form-data; name=\"").append(mp.key).append("\"").toString()), mp.requestBody);
            }

            // build() throws IllegalStateException when the body has no part.
            return m.build();
        }
    }
}
