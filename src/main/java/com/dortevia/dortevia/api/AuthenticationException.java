/*
 * Checked exception for authentication failures, carrying a public requiresReauth flag that is
 * false unless set.
 */
package com.dortevia.dortevia.api;

public class AuthenticationException extends Exception
{
    public boolean requiresReauth = false;
    public AuthenticationException()
    {
    }

    public AuthenticationException(String message)
    {
        super(message);
    }

}
