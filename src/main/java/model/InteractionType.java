/*
 * Lists the filter's interaction types in declaration order, ALL first, each tied to the string
 * resource of its label.
 */
package model;

import com.dortevia.dortevia.R;

/**
 * The interaction types of the results filter, each with its label.
 */
public enum InteractionType {
    ALL(R.string.di_all),
    DRUG_TO_DRUG(R.string.di_drug_to_drug),
    FOOD(R.string.di_food),
    LIFESTYLE(R.string.di_lifestyle);

    private final int labelResId;

    InteractionType(int labelResId) {
        this.labelResId = labelResId;
    }

    public int getLabelResId() {
        return labelResId;
    }
}
