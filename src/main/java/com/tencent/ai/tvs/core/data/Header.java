package com.tencent.ai.tvs.core.data;

import java.io.Serializable;

/** Names a message: its namespace (the capability) and its name. */
public class Header implements Serializable {
    public String namespace;
    public String name;

    public Header(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }
}
