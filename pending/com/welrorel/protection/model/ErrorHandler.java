/*
 * Groups three handlers of one type, each an isSubclassErrorHandlingOn over removeErrorHandler of
 * Boolean and Exception, as public final fields set once by the constructor.
 */
package com.welrorel.protection.model;

import com.welrorel.protection.functional.isSubclassErrorHandlingOn;
import com.welrorel.protection.functional.removeErrorHandler;

public final class ErrorHandler {
    public final isSubclassErrorHandlingOn<removeErrorHandler<Boolean, Exception>> getToken;
    public final isSubclassErrorHandlingOn<removeErrorHandler<Boolean, Exception>> protection;
    public final isSubclassErrorHandlingOn<removeErrorHandler<Boolean, Exception>> BuildConfig;

    /**
     * Arguments map in order to getToken, protection and BuildConfig.
     */
    public ErrorHandler(isSubclassErrorHandlingOn<removeErrorHandler<Boolean, Exception>> tokenHandler, isSubclassErrorHandlingOn<removeErrorHandler<Boolean, Exception>> protectionHandler, isSubclassErrorHandlingOn<removeErrorHandler<Boolean, Exception>> configHandler) {
        this.getToken = tokenHandler;
        this.protection = protectionHandler;
        this.BuildConfig = configHandler;
    }
}
