/*
 * Resolves a service code to its food or lifestyle constant and tells which of the two groups that
 * constant falls under.
 */
package model;

/**
 * The food and lifestyle interaction codes of the consumer-interactions service (the request asks
 * for caffeine, enteral feeding, ethanol, food, grapefruit and tobacco), and whether each counts
 * as food or as lifestyle in the interaction-type filter.
 */
public enum SeverityLookup {
    CAFFEINE(true),
    ENTERAL(true),
    FOOD(true),
    GRAPEFRUIT(true),
    ETHANOL(false),
    TOBACCO(false);

    /**
     * True for caffeine, enteral, food and grapefruit; false for ethanol and tobacco.
     */
    private final boolean foodRelated;

    SeverityLookup(boolean foodRelated) {
        this.foodRelated = foodRelated;
    }

    public boolean isFoodRelated() {
        return foodRelated;
    }

    /** Unknown codes count as food, the service's general case. */
    public static SeverityLookup find(String code) {
        // The code is trimmed and matched without regard to case, so " ethanol " gives ETHANOL;
        // null or an unmatched code returns FOOD.
        if (code != null) {
            for (SeverityLookup value : values()) {
                if (value.name().equalsIgnoreCase(code.trim())) return value;
            }
        }
        return FOOD;
    }
}
