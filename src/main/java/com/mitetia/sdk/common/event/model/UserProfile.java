/*
 * Process-wide PropertyMap whose helpers file values under fixed fs_ keys. Because values are
 * appended, repeated calls keep every value given.
 */
package com.mitetia.sdk.common.event.model;

public class UserProfile extends PropertyMap
{
    private static UserProfile instance;
    public static UserProfile getInstance()
    {
        // The first call creates the instance, and every later call returns that same object, so
        // all payloads share it.
        if(instance == null)
            instance = new UserProfile();

        return instance;
    }

    public void addEmail(String value)
    {
        addProperty("fs_email", value);
    }

    public void addPhoneNumber(String value)
    {
        addProperty("fs_phoneNumber", value);
    }

    public void addFacebookHandle(String value)
    {
        addProperty("fs_facebookHandle", value);
    }

    public void addTwitterHandle(String value)
    {
        addProperty("fs_twitterHandle", value);
    }

    public void addUserId(String value)
    {
        addProperty("fs_userId", value);
    }
}
