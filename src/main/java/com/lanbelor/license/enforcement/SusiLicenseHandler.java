/*
 * Lets an implementer name its component, which is Component.DEFAULT unless overridden.
 */
package com.lanbelor.license.enforcement;

import com.lanbelor.license.values.Component;

public interface SusiLicenseHandler {
	default Component getApplicableComponent() { return Component.DEFAULT; }
}
