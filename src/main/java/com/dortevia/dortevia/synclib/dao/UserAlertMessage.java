/*
 * Bundles the title, body text, link text, link address and an enable flag for one user alert. The
 * constructor sets all five values, and the class has getters but no setters, so an instance keeps
 * the values it was built with.
 */
package com.dortevia.dortevia.synclib.dao;

public class UserAlertMessage {
    private String userAlertMessageTitle;
    private String userAlertMessageContent;
    private String hyperlinkText;
    private String hyperlinkAddress;
    private boolean userAlertEnable;

    /**
     * Arguments are stored exactly as given, without null or format checks. For example, a null
     * hyperlinkAddress comes back as null from getHyperlinkAddress.
     */
    public UserAlertMessage(String userAlertMessageTitle, String userAlertMessageContent, String hyperlinkText, String hyperlinkAddress, boolean userAlertEnable) {
        this.userAlertMessageTitle = userAlertMessageTitle;
        this.userAlertMessageContent = userAlertMessageContent;
        this.hyperlinkText = hyperlinkText;
        this.hyperlinkAddress = hyperlinkAddress;
        this.userAlertEnable = userAlertEnable;
    }

    public String getUserAlertMessageTitle() {
        return userAlertMessageTitle;
    }

    public String getUserAlertMessageContent() {
        return userAlertMessageContent;
    }

    public String getHyperlinkText() {
        return hyperlinkText;
    }

    public String getHyperlinkAddress() {
        return hyperlinkAddress;
    }

    public boolean isUserAlertEnable() {
        return userAlertEnable;
    }
}
