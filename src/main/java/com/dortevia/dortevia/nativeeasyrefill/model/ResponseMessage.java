/*
 * Maps a service message of code, id and text to and from JSON through Gson.
 */
package com.dortevia.dortevia.nativeeasyrefill.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResponseMessage {
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("messageCode")
    private String messageCode;
    @Expose
    @SerializedName("messageId")
    private String messageId;

    public String getMessage() {
        return this.message;
    }

    public String getMessageCode() {
        return this.messageCode;
    }

    public String getMessageId() {
        return this.messageId;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMessageCode(String messageCode) {
        this.messageCode = messageCode;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    @Override
    public String toString() {
        return "ResponseMessage{messageCode='" + this.messageCode + "', messageId='" + this.messageId + "', message='" + this.message + "'}";
    }
}
