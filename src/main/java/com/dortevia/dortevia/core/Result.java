/*
 * Carries an operation's outcome as either an error or a value. Each constructor sets one field
 * and leaves the other null.
 */
package com.dortevia.dortevia.core;

public class Result
{
    private Exception error;
    private Object value;
    
    /**
     * An Exception argument selects this more specific overload, so it lands in error, never in
     * value.
     */
    public Result(final Exception error) {
        this.error = error;
    }
    
    public Result(final Object value) {
        this.value = value;
    }
    
    public Exception getError() {
        return this.error;
    }
    
    public Object getValue() {
        return this.value;
    }
}
