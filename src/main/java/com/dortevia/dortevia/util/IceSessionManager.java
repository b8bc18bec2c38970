/*
 * Lazily created singleton that keeps an ICE token and an encrypted profile string in memory for
 * the process. closeISM sets the token to an empty string but leaves the profile as it was.
 */
package com.dortevia.dortevia.util;

public class IceSessionManager {
    private static IceSessionManager iceSessionManager = null;
    private String iCEtoken;
    private String encryptedProfile;

    private IceSessionManager() {
    }

    public static IceSessionManager getInstance()
    {
        // The instance is created on the first call and the same one is returned on every later
        // call.
        if (iceSessionManager == null) {
            iceSessionManager = new IceSessionManager();
            return iceSessionManager;
        } else {
            return iceSessionManager;
        }
    }

    public void closeISM() {
        this.iceSessionManager.setiCEtoken("");
    }

    public void setEncryptedProfile(String profile) {
        this.encryptedProfile = profile;
    }

    public void setiCEtoken(String iCEtoken) {
        this.iCEtoken = iCEtoken;
    }

    public String getEncryptedProfile() {
        return encryptedProfile;
    }

    public String getiCEtoken() {
        return iCEtoken;
    }
}
