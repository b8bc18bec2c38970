/*
 * Lists the pill colours as enum constants, each with its service id, display name and drawable.
 */
package pill;

import com.dortevia.dortevia.R;

/**
 * Pill colours with the colour ids of the drug-identification service.
 */
public enum PillColor {
    /**
     * Ids run from 1 to 8, so none of them collides with the 0 that PillOption uses for nothing
     * selected.
     */
    WHITE(1, "White", R.drawable.pill_color_white),
    YELLOW(2, "Yellow", R.drawable.pill_color_yellow),
    ORANGE(3, "Orange", R.drawable.pill_color_orange),
    RED(4, "Red", R.drawable.pill_color_red),
    PINK(5, "Pink", R.drawable.pill_color_pink),
    BLUE(6, "Blue", R.drawable.pill_color_blue),
    GREEN(7, "Green", R.drawable.pill_color_green),
    BROWN(8, "Brown", R.drawable.pill_color_brown);

    private final int id;
    /**
     * This is a separate field from Enum.name(): getName gives "White", while name() gives
     * "WHITE".
     */
    private final String name;
    private final int imageResId;

    PillColor(int id, String name, int imageResId) {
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
