/*
 * Checked exception whose only constructor takes a detail message.
 */
package com.dortevia.dortevia.api;

public class EarlyRegistrantException extends Exception
{
    public EarlyRegistrantException(String message)
    {
        super(message);
    }

}
