/*
 * The first message becomes the exception's own message, or null when none is given; getMessages
 * returns the very array that was passed in.
 */
package validation;

/**
 * A prescription that can't be refilled as it stands (expired, fill date too old, no quantity, no
 * address, ...); the refill screen shows its messages in a dialog.
 */
public class RefillValidationException extends Exception {
    private final String[] messages;

    public RefillValidationException(String... messages) {
        super(messages.length > 0 ? messages[0] : null);
        this.messages = messages;
    }

    public String[] getMessages() {
        return messages;
    }
}
