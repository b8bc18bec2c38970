/*
 * Maps an interaction's class code to the drawable of its icon.
 */
package interactiondata;

import com.dortevia.dortevia.R;

/**
 * Icon of an interaction row by the interacting item's class code: drug, food or lifestyle.
 */
public enum SeverityIcon {
    DRUG(R.drawable.ic_interaction_drug),
    FOOD(R.drawable.ic_interaction_food),
    LIFESTYLE(R.drawable.ic_interaction_lifestyle);

    private final int resId;

    SeverityIcon(int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }

    /**
     * Matching ignores case, so "food" gives FOOD and "Lifestyle" gives LIFESTYLE; null, empty or
     * any other code falls through to DRUG.
     */
    public static SeverityIcon forClass(String classCode) {
        if ("FOOD".equalsIgnoreCase(classCode)) return FOOD;
        if ("LIFESTYLE".equalsIgnoreCase(classCode)) return LIFESTYLE;
        return DRUG;
    }
}
