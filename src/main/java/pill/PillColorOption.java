/*
 * Adds nothing to PillOption except marking the choice as a colour.
 */
package pill;

/** A colour choice of the pill identifier. */
public class PillColorOption extends PillOption {
    public PillColorOption(int id, String name, int imageResId) {
        super(id, name, imageResId);
    }
}
