/*
 * Holds two string-to-string maps, masked and unmasked, each starting empty; the getters return
 * the live maps and the setters replace them whole.
 */
package com.mitetia.sdk.common.configuration;

import java.util.HashMap;
import java.util.Map;

public class WebViewMaskingConfig {
    private Map<String, String> masked = new HashMap<String, String>();
    private Map<String, String> unmasked = new HashMap<String, String>();

    public Map<String, String> getMasked() {
        return masked;
    }

    public Map<String, String> getUnmasked() {
        return unmasked;
    }

    /**
     * Accepts null, after which getMasked returns null.
     */
    public void setMasked(Map<String, String> masked) {
        this.masked = masked;
    }

    public void setUnmasked(Map<String, String> unmasked) {
        this.unmasked = unmasked;
    }
}
