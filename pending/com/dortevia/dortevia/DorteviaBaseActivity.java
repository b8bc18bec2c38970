/*
 * Empty subclass of BaseTrackingActivity that adds no members or behavior.
 */
package com.dortevia.dortevia;

import com.dortevia.dortevia.tracking.BaseTrackingActivity;

public class DorteviaBaseActivity extends BaseTrackingActivity {
}
