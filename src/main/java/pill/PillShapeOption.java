package pill;

/** A shape choice of the pill identifier. */
public class PillShapeOption extends PillOption {
    public PillShapeOption(int id, String name, int imageResId) {
        super(id, name, imageResId);
    }
}
