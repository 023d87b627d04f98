package com.tencent.base.os.info;

/** Mobile operators, by the name the network code compares. */
public enum ServiceProvider {
    NONE("N/A"), CHINA_MOBILE("China Mobile"), CHINA_UNICOM("China Unicom"), CHINA_TELECOM("China Telecom");

    private final String name;

    ServiceProvider(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
