/*
 * Lists the pill shapes, each with its service id, display name and drawable.
 */
package pill;

import com.dortevia.dortevia.R;

/**
 * Pill shapes with the shape ids of the drug-identification service.
 */
public enum PillShape {
    /**
     * Ids run from 1 to 4, which leaves 0 free to mean no selection.
     */
    ROUND(1, "Round", R.drawable.pill_shape_round),
    OVAL(2, "Oval", R.drawable.pill_shape_oval),
    CAPSULE(3, "Capsule", R.drawable.pill_shape_capsule),
    SQUARE(4, "Square", R.drawable.pill_shape_square);

    private final int id;
    /**
     * getName returns this display text, such as "Round", unlike Enum.name(), which gives "ROUND".
     */
    private final String name;
    private final int imageResId;

    PillShape(int id, String name, int imageResId) {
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
