package com.tencent.ai.tvs.network.request;

import com.tencent.ai.tvs.network.builder.PostMultipartBuilder;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.aa;
import okhttp3.ad;
import okhttp3.b;
import okhttp3.u;
import okhttp3.w;
import okhttp3.z;

/**
 * POST body rule: with no parts, params go into a u form body. Otherwise the body is multipart,
 * with params first and then the parts in list order.
 */
public final class MultipartRequest extends Request
{
    private List<PostMultipartBuilder.Multipart> parts;

    public MultipartRequest(String url, Object obj, Map<String, String> map, Map<String, String> map1, LinkedList<PostMultipartBuilder.Multipart> parts, int i, String s)
    {
        super(url, obj, map, map1, i, s);
        this.parts = parts;
    }

    private void addFormFields(aa.a multipartBuilder)
    {
        Map<String, String> map = params;
        if (map != null && !map.isEmpty())
        {
            for (String key : params.keySet())
            {
                // Each param becomes its own part named by its key. For example, key "id" gives
                // form-data; name="id".
                multipartBuilder.a(w.a("Content-Disposition", (new StringBuilder("form-data; name=\"")).append(key).append("\"").toString()),
                        b.a(null, params.get(key)));
            }

        }
    }

    private void addFormParams(u.a formBuilder)
    {
        Map<String, String> map = params;
        if (map != null && !map.isEmpty())
        {
            for (String key : params.keySet())
            {
                formBuilder.a(key, params.get(key));
            }

        }
    }

    @Override
    protected final ad buildRequest(b pRequestBody)
    {
        return builder.a("POST", pRequestBody).b();
    }

    @Override
    protected final b buildBody()
    {
        List<PostMultipartBuilder.Multipart> list = parts;
        // A null or empty part list falls back to a u body built from params alone. With no
        // params, that body has no fields.
        if (list == null || list.isEmpty())
        {
            u.a f = new u.a();
            addFormParams(f);
            return new u(f.a, f.b);
        }
        else
        {
            aa.a m = new aa.a();

            // the body is sent as multipart/form-data
            z formType = aa.e;
            // Both checks run before any part is added. They throw if aa.e is null or if its a
            // field is not "multipart".
            if (formType == null)
            {
                throw new NullPointerException("type == null");
            }
            if (!formType.a.equals("multipart"))
            {
                throw new IllegalArgumentException("multipart != " + formType);
            }
            m.b_3 = formType;

            addFormFields(m);

            // Parts are appended after the params, keeping their list order.
            for (int i = 0; i < parts.size(); i++)
            {
                PostMultipartBuilder.Multipart mp = parts.get(i);
                m.a(w.a("Content-Disposition", (new StringBuilder()).append("form-data; name=\"").append(mp.key).append("\"").toString()), mp.requestBody);
            }

            if (m.c.isEmpty())
            {
                throw new IllegalStateException("Multipart body must have at least one part.");
            }

            return new aa(m.a, m.b_3, m.c);
        }
    }
}
