/*
 * Thrown by RiffParser.parseHeader when the signature is not RIFF; it only carries a message.
 */
package media.riff;

import imaging.RiffBaseException;

public class RiffFormatException extends RiffBaseException {
    public RiffFormatException(String message) {
        super(message);
    }
}
