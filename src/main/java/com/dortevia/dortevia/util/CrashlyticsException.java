package com.dortevia.dortevia.util;

/**
 * Subclass of exception for creating own Crashlytics thrown exceptions
 */
public class CrashlyticsException extends Exception{

    /**
     * Checked exception used only so that a real throwable with a stack trace can be recorded.
     */
    public CrashlyticsException(){}

    public CrashlyticsException(String message){
        super(message);
    }
}
