/*
 * Serializable pair of a display title and a target URL, both set together by the constructor.
 */
package com.jallerix.app.bean;

import java.io.Serializable;

public class NetBean implements Serializable {

    public String title = "";
    public String url = "";

    public NetBean(String title, String url) {
        this.title = title;
        this.url = url;
    }
}
