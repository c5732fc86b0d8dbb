package com.lanbelor.license.enforcement;

import com.lanbelor.license.LicenseManager;
import com.lanbelor.license.values.Component;
import com.lanbelor.license.values.Product;
import com.lanbelor.license.values.ValidationStatus;
import com.lanbelor.translog.log.msg.STL;

public class LicenseEnforcer {

	/**
	 * Checks the license for a specific product
	 * 
	 * @param product The product to be checked
	 * @param log STL
	 */
	public static void checkTransaction(Product product, final STL log) {
		log.startPart(LicenseEnforcer.class, "checkTransaction");
		try {
			// Only the hard failures thrown by isLicensed stop the caller here. Returned statuses
			// such as TIME_RAN_OUT are logged but accepted, and delay is disabled.
			ValidationStatus status = isLicensed(product, null, null, false, log);
			if (status != null) {
				return;
			}
			log.error("Product is 'NULL'!");
		} finally {
			// Closing in finally keeps the log part balanced even when the license check throws.
			log.stopActPart();
		}
	}

	/**
	 * Enforces the license for a specific product
	 * 
	 * @param product The product to be checked
	 * @param log STL
	 */
	public static void enforceTransaction(Product product, final STL log) {
		log.startPart(LicenseEnforcer.class, "enforceTransaction");
		try {
			// Delay is enabled for enforcement, and any returned status that is not activated is
			// turned into an exception below.
			ValidationStatus status = isLicensed(product, null, null, true, log);
			if (status == null) {
				log.error("Product is 'NULL'!");
				return;
			}
			if (!status.isActivated()) {
				throw new RuntimeException(status.toString());
			}
		} finally {
			log.stopActPart();
		}
	}

	/**
	 * Checks the license for a specific component and its selected product
	 * 
	 * @param product The product the component is assigned to
	 * @param component component to be checked
	 * @param log STL
	 */
	public static void checkComponent(Product product, final Component component, final STL log) {
		log.startPart(LicenseEnforcer.class, "checkComponent");
		try {
			// Same rule as checkTransaction. The component is passed on, so profile failures also
			// throw.
			ValidationStatus status = isLicensed(product, component, null, false, log);
			if (status != null) {
				return;
			}
			log.error("Product is 'NULL'!");
		} finally {
			log.stopActPart();
		}
	}

	/**
	 * Enforces the license for a specific component and its selected product
	 * 
	 * @param product The product the component is assigned to
	 * @param component component to be checked
	 * @param log STL
	 */
	public static void enforceComponent(Product product, final Component component, final STL log) {
		log.startPart(LicenseEnforcer.class, "enforceComponent");
		try {
			ValidationStatus status = isLicensed(product, component, null, true, log);
			if (status == null) {
				log.error("Product is 'NULL'!");
				return;
			}
			if (!status.isActivated()) {
				throw new RuntimeException(status.toString());
			}
		} finally {
			log.stopActPart();
		}
	}

	/**
	 * Enforces the license for a component based on the result of the limit callback
	 * 
	 * @param product The product the component is assigned to
	 * @param componentLimitCB  the callback
	 * @param log STL
	 */
	public static void enforceComponentWithLimit(final Product product, final ComponentLimitCallback componentLimitCB, 
			final STL log) {
		log.startPart(LicenseEnforcer.class, "enforceComponent");
		try {
			// The callback must not be null, because its assigned component is read before the
			// check starts.
			ValidationStatus status = isLicensed(product, componentLimitCB.assignedComponent(), componentLimitCB, true, log);
			if (status == null) {
				log.error("Product is 'NULL'!");
				return;
			}
			if (!status.isActivated()) {
				throw new RuntimeException(status.toString());
			}
		} finally {
			log.stopActPart();
		}
	}

	/**
	 * Synchronized on the class, so all license checks run one at a time. Returns null only when
	 * product is null. NO_LICENSE, NO_VALID_HARDWARE_KEY, NO_VALID_PROFILE and
	 * NO_VALID_PROFILE_PARAMETER throw; every other status is logged and returned to the caller.
	 */
	private static synchronized ValidationStatus isLicensed(final Product product, final Component component, final ComponentLimitCallback componentLimit, 
			boolean hasDelay, final STL log) {
		log.info("Getting license information for Product (" + product + "), further checking Profile (" + component + ").\n"
				+ (hasDelay ? "-Delay is enabled." : "-Delay for this transaction is disabled."));
		if (product == null) {
			return null;
		}
		if (component == null) {
			log.warn("Component is 'NULL'!");
		}
		ValidationStatus status = ValidationStatus.NO_LICENSE;
		// A limit callback takes precedence, so the component alone is not passed to the license
		// manager in that case.
		if (componentLimit != null) {
			status = LicenseManager.getInstance(product).isLicensed(componentLimit, hasDelay);
		} else {
			status = LicenseManager.getInstance(product).isLicensed(component, hasDelay);
		}
		switch (status) {
		case NO_LICENSE:
			log.error(status.toString() + " - Please order a license for this product (" + product + ") and the following Hardwarekey= "
					+ LicenseManager.getInstance(product).getHardwareKey());
			throw new RuntimeException(status.toString());
		case TIME_RUNNING_OUT:
			log.error(status.toString() + " - Please renew your license for this product (" + product + ") and the following Hardwarekey= "
					+ LicenseManager.getInstance(product).getHardwareKey());
			break;
		case TIME_RAN_OUT:
			log.error(status.toString() + " - Please renew your license for this product (" + product + ") and the following Hardwarekey= "
					+ LicenseManager.getInstance(product).getHardwareKey());
			break;
		case NO_VALID_TIME:
			log.error(status.toString() + " - Please renew your license for this product (" + product + ") and the following Hardwarekey= "
					+ LicenseManager.getInstance(product).getHardwareKey());
			// Returned instead of thrown, so check callers continue, while enforce callers decide
			// through isActivated.
			return status;
		case NO_VALID_HARDWARE_KEY:
			log.error(status.toString() + " - Please order a license for this product (" + product + ") and the following Hardwarekey= "
					+ LicenseManager.getInstance(product).getHardwareKey());
			throw new RuntimeException(status.toString());
		case NO_VALID_PROFILE:
			log.error(status.toString() + " - Please order a license for component= " + component.name() + "(" + component.toString() + ")"
					+ " with the product (" + product + ") and the following Hardwarekey= "
					+ LicenseManager.getInstance(product).getHardwareKey());
			throw new RuntimeException(status.toString());
		case NO_VALID_PROFILE_PARAMETER:
			log.error(status.toString() + " - Please order a new license and update the limit for component= " + component.name() + "("
					+ component.toString() + ")" + " with the product (" + product + ") and the following Hardwarekey= "
					+ LicenseManager.getInstance(product).getHardwareKey());
			throw new RuntimeException(status.toString());
		case EXPIRING:
			log.warn(status.toString());
			break;
		default:
			break;
		}
		return status;
	}
}
