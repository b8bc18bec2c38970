package com.mitetia.sdk.common.configuration;

import com.mitetia.sdk.common.utils.Functional;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

/**
 * This class analyzes an invitation measure to determine if it meets all, some, or none of the criteria in the
 * {@link MeasureConfigurationInternal} that defines the measure.
 */
public class MeasureCriteria {

    private MeasureConfigurationInternal measureConfiguration;
    private int launchCount;
    private Date firstLaunchDate;
    private Date lastLaunchDate;
    private Map<String, SignificantEvent> significantEvents;
    private int pageViews;
    private ArrayList<Boolean> significantEventsTests;
    private ArrayList<Boolean> criteriaTests;

    /**
     * Must equal the sentinel the adapter omits on write; a threshold set to this value is skipped
     * entirely rather than tested.
     */
    private final int DISABLED = Integer.MAX_VALUE;

    //region Constructor

    /**
     * Creates a MeasureCriteria instance for determining if the specified targeting criteria has been met.
     * @param measureConfiguration The targeting criteria defined by the measure.
     * @param launchCount The number of times the host application has been started.
     * @param firstLaunchDate The date the host application was first started.
     * @param significantEvents A dictionary of events and how many times they occurred.
     * @param pageViews The number of page views.
     * @param lastLaunchDate The date the host application was last started, or null if never.
     */
    public MeasureCriteria(MeasureConfigurationInternal measureConfiguration,
                           int launchCount, Date firstLaunchDate, Map<String, SignificantEvent> significantEvents,
                           int pageViews, Date lastLaunchDate) {
        this.measureConfiguration = measureConfiguration;
        this.launchCount = launchCount;
        this.pageViews = pageViews;
        this.firstLaunchDate = firstLaunchDate;
        this.lastLaunchDate = lastLaunchDate;
        this.significantEvents = significantEvents;
        // Every test result is fixed here at construction; later calls never re-read the inputs,
        // but the day checks compare against the clock at this moment.
        Map<String, Integer> measureSignificantEventThresholds = measureConfiguration.getSignificantEventThresholds();

        significantEventsTests = new ArrayList<>();
        // A null events map or null threshold map adds no tests, so the event part passes
        // meetsAllCriteria and fails meetsSomeCriteria. An event missing from the map counts as
        // not met.
        if (significantEvents != null && measureSignificantEventThresholds != null) {
            for (Map.Entry<String, Integer> criteriaThreshold : measureSignificantEventThresholds.entrySet()) {
                significantEventsTests.add(significantEvents.containsKey(criteriaThreshold.getKey()) &&
                        significantEvents.get(criteriaThreshold.getKey()).getCount() >= criteriaThreshold.getValue());
            }
        }

        criteriaTests = new ArrayList<>();
        if (measureConfiguration.getMaxLaunchCount() != DISABLED) {
            // Met once launches reach the threshold, e.g. max 3 passes at 3 or more launches. A
            // negative launch count always fails.
            criteriaTests.add(launchCount >= 0 && measureConfiguration.getMaxLaunchCount() <= launchCount);
        }
        if (measureConfiguration.getMaxPageViews() != DISABLED) {
            // Unlike launches, zero page views always fails, even when the threshold is 0.
            criteriaTests.add(pageViews > 0 && measureConfiguration.getMaxPageViews() <= pageViews);
        }
        if (measureConfiguration.getMaxDaysSinceFirstLaunch() != DISABLED) {
            criteriaTests.add(isPastMaxDaysThreshold(
                    this.firstLaunchDate, this.measureConfiguration.getMaxDaysSinceFirstLaunch()));
        }
        if (measureConfiguration.getMaxDaysSinceLastLaunch() != DISABLED) {
            criteriaTests.add(isPastMaxDaysThreshold(
                    this.lastLaunchDate, this.measureConfiguration.getMaxDaysSinceLastLaunch()));
        }
    }

    //endregion

    //region Public API Methods
    /**
     * Tests whether all of the targeting criteria defined by the measure has been exceeded.
     */
    public boolean meetsAllCriteria() {
        // Passes only if no nested criterion fails its own meetsAllCriteria. With no enabled tests
        // and no nested criteria, this returns true because nothing reports false.
        final MeasureCriteria outer = this;
        // Assumes Functional.contains returns true when any element matches the predicate, here
        // any nested criterion that is not fully met.
        boolean combinedCriteriaTest = Functional.contains(measureConfiguration.getCombinedCriteria(),
                new Functional.Predicate<MeasureConfigurationInternal>() {
                    @Override
                    public Boolean apply(MeasureConfigurationInternal input) {
                        return !(new MeasureCriteria(input, outer.launchCount, outer.firstLaunchDate,
                                outer.significantEvents, outer.pageViews, outer.lastLaunchDate)).meetsAllCriteria();
                    }
                });
        boolean significantEventsTest = !significantEventsTests.contains(false);
        boolean criteriaTest = !criteriaTests.contains(false);

        return !combinedCriteriaTest && significantEventsTest && criteriaTest;
    }

    /**
     * Tests whether one or more of the targeting criteria defined by the measure has been exceeded.
     */
    public boolean meetsSomeCriteria() {
        // Any single fully met nested criterion is enough; nested entries are never partly
        // counted.
        final MeasureCriteria outer = this;
        boolean combinedCriteriaTest = Functional.contains(measureConfiguration.getCombinedCriteria(),
                new Functional.Predicate<MeasureConfigurationInternal>() {
                    @Override
                    public Boolean apply(MeasureConfigurationInternal input) {
                        return (new MeasureCriteria(input, outer.launchCount, outer.firstLaunchDate,
                                outer.significantEvents, outer.pageViews, outer.lastLaunchDate)).meetsAllCriteria();
                    }
                });
        boolean significantEventsTest = significantEventsTests.contains(true);
        boolean criteriaTest = criteriaTests.contains(true);

        return combinedCriteriaTest || significantEventsTest || criteriaTest;
    }
    //endregion

    //region Helper Methods

    private static boolean isPastMaxDaysThreshold(Date date, int maxDays) {
        // No date means the day check fails, and a zero day threshold also always fails rather
        // than passing at once.
        if (date == null) {
            return false;
        }
        if (maxDays == 0) {
            return false;
        }

        // add the configured number of days to the date
        Calendar thresholdDate = Calendar.getInstance();
        thresholdDate.setTime(date);
        // Adds hours rather than days, so a daylight-saving change is not absorbed. For example,
        // 30 days adds 720 hours. The product overflows int past about 89 million days.
        thresholdDate.add(Calendar.HOUR, maxDays * 24);

        // check if today's date is equal to or greater than the threshold date
        Date today = new Date();
        return today.equals(thresholdDate.getTime()) || today.after(thresholdDate.getTime());
    }

    //endregion
}
