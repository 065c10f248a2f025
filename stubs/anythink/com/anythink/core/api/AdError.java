/*
 * Stand-in for the AnyThink (TaKu) ad SDK, which no registry serves: only what TaKuAdManager calls.
 * A load answers at once: an empty placement id fails with an AdError, any other fills with a blank
 * placeholder ad. The project README names this stand-in.
 */
package com.anythink.core.api;

public class AdError {
    private final String code;
    private final String desc;

    public AdError(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getFullErrorInfo() {
        return "code:[ " + code + " ]desc:[ " + desc + " ]";
    }
}
