/*
 * Holds the same four filter entries as InteractionType, each with its label resource; ordinal
 * order is the list order.
 */
package model;

import com.dortevia.dortevia.R;

/**
 * The interaction-type filter of the results screen; position 0 (ALL) is the prompt row.
 */
public enum StringResItem {
    ALL(R.string.di_all),
    DRUG_TO_DRUG(R.string.di_drug_to_drug),
    FOOD(R.string.di_food),
    LIFESTYLE(R.string.di_lifestyle);

    private final int resId;

    StringResItem(int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }
}
