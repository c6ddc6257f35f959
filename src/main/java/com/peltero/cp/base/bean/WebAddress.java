package com.peltero.cp.base.bean;

import java.util.List;

/**
 * An H5 address as a page or the app names it (the H5_ADDRESS extra): an absolute URL, or a path
 * under the web context, with the names of the parameters to append.
 */
public class WebAddress {
    private String absoluteUrl;
    private String url;
    private List<String> param;
    private String paramEncode;

    public String getAbsoluteUrl() {
        return absoluteUrl;
    }

    public String getUrl() {
        return url;
    }

    public List<String> getParam() {
        return param;
    }

    public String getParamEncode() {
        return paramEncode;
    }
}
