package com.evdelix.union.dl_common.bean;

/**
 * One alternate domain of the gateway.
 */
public class DomainBean {
    private final String url;

    public DomainBean(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
