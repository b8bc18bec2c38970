/*
 * Gson model of one reply message, with code, id and text bound from messageCode, messageId and
 * message. Only the text has a getter, and the other two appear only in toString.
 */
package app.pharmacy;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResponseMessage {


    @SerializedName("messageCode")
    @Expose
    private String messageCode;
    @SerializedName("messageId")
    @Expose
    private String messageId;
    @SerializedName("message")
    @Expose
    private String message;

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "ResponseMessage{" +
                "messageCode='" + messageCode + '\'' +
                ", messageId='" + messageId + '\'' +
                ", message='" + message + '\'' +
                '}';
    }

}
