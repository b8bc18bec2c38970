/*
 * Maps each home-screen action to a numeric code string, the view that triggers it, an icon, a
 * title string and a target view id. fromCode turns a stored code back into its action.
 */
package com.dortevia.dortevia.ui;

import com.dortevia.dortevia.R;

public enum HomeAction {

    /**
     * Codes run 1, 2, 3, 5, 6 and 8, so "4" and "7" match no action.
     */
    REFILL_PRESCR("1", R.id.menu_home_action_refill, R.drawable.icon_refill_prescr, R.string.dashboard_view_my_medications, R.id.view_my_medications),
    CHECK_STATUS("2", R.id.menu_home_action_status, R.drawable.icon_check_status, R.string.orderTracking_tapThePrescriptionToSeeDetailsOrCallSupport, R.id.menu_home_action_status_txt),
    PRESCR_HISTORY("3", R.id.menu_home_action_prescription, R.drawable.icon_medications_listbox, R.string.dashboard_prescription_history_subtitle, R.id.menu_home_action_prescription_history_txt),
    CHECK_COST("5", R.id.menu_home_action_check_cost, R.drawable.icon_check_costs, R.string.dashboard_navbar_check_costs, R.id.menu_home_action_check_costs_txt),
    FIND_PHARMACY("6", R.id.menu_home_action_find_pharmacy, R.drawable.icon_find_pharmacy, R.string.dashboard_find_a_pharmacy_subtitle, R.id.menu_home_action_find_pharmacy_txt),
    PRINT_ID_CARD("8", R.id.menu_home_action_virtual_id_card, R.drawable.icon_print_id_card, R.string.dashboard_print_id_card, R.id.menu_home_action_virtual_id_card_title);

    private final String code;
    private final int viewId;
    private final int iconRes;
    private final int titleRes;
    private final int targetViewId;

    HomeAction(String code, int viewId, int iconRes, int titleRes, int targetViewId) {
        this.code = code;
        this.viewId = viewId;
        this.iconRes = iconRes;
        this.titleRes = titleRes;
        this.targetViewId = targetViewId;
    }

    /**
     * Linear scan over all constants. fromCode("5") returns CHECK_COST, while "4", an unknown
     * string or null all return null, so callers must handle a null result.
     */
    public static HomeAction fromCode(String code) {
        for (HomeAction action : values()) {
            if (action.getCode().equals(code)) {
                return action;
            }
        }
        return null;
    }

    public int getViewId() {
        return viewId;
    }

    public String getCode() {
        return code;
    }

    public int getTitleRes() {
        return titleRes;
    }
}
