/*
 * Contract pairing a component with a computed integer limit for it.
 */
package com.lanbelor.license.enforcement;

import com.lanbelor.license.values.Component;

public interface ComponentLimitCallback {
	Component assignedComponent();
	int calculateComponentLimit();
}
