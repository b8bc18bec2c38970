/*
 * Base for serializable pill choices that hold a fixed id, display name and drawable; the two
 * subclasses only forward to this constructor.
 */
package pill;

import java.io.Serializable;

/**
 * A colour or shape choice of the pill identifier; id 0 means "nothing selected".
 */
public abstract class PillOption implements Serializable {
    private static final long serialVersionUID = 1L;

    private final int id;
    private final String name;
    private final int imageResId;

    /**
     * Protected, so instances come only from subclasses or from this package.
     */
    protected PillOption(int id, String name, int imageResId) {
        this.id = id;
        this.name = name;
        this.imageResId = imageResId;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getImageResId() {
        return imageResId;
    }
}
