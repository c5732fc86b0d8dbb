/*
 * Checks whether a product, and optionally a component or a component limit, is licensed and turns
 * the result into log entries or exceptions. Each public method opens a log part on the given STL,
 * calls the synchronized isLicensed, and closes the part in finally, even when an exception is
 * thrown. isLicensed asks LicenseManager for the status and throws for statuses meaning no usable
 * license. The enforce methods pass hasDelay as true and also throw when the status is not
 * activated; the check methods pass false and otherwise only log a null product.
 */
package com.lanbelor.license;

import com.lanbelor.license.enforcement.ComponentLimitCallback;
import com.lanbelor.license.values.Component;
import com.lanbelor.license.values.Product;
import com.lanbelor.license.values.ValidationStatus;
import com.lanbelor.translog.log.msg.STL;

public class LicenseEnforcer
{

	/**
	 * Returns normally for any status isLicensed hands back, including time-related ones; only
	 * exceptions thrown inside isLicensed stop the caller.
	 */
	public static void enforceProduct(Product product, STL logobj)
	{
		logobj.startPart(LicenseEnforcer.class, "checkTransaction");
		try {
			ValidationStatus status = isLicensed(product, null, null, false, logobj);
			if (status != null) {
				return;
			}
			logobj.error("Product is 'NULL'!");

		}
		finally {
			logobj.stopActPart();
		}
	}

	public static void enforceTransaction(Product product, STL logobj)
	{
		logobj.startPart(LicenseEnforcer.class, "enforceTransaction");
		try {
			ValidationStatus status = isLicensed(product, null, null, true, logobj);
			// A null status comes only from a null product, which is logged rather than thrown.
			if (status == null) {
				logobj.error("Product is 'NULL'!");
				return;
			}
			// Stricter than the check methods: statuses that isLicensed only logs, such as
			// TIME_RAN_OUT, still throw here if isActivated() reports false for them.
			if (!status.isActivated()) {
				throw new RuntimeException(status.toString());
			}

		}
		finally {
			logobj.stopActPart();
		}
	}

	public static void checkComponent(Product product, Component component, STL logobj)
	{
		logobj.startPart(LicenseEnforcer.class, "checkComponent");
		try {
			ValidationStatus status = isLicensed(product, component, null, false, logobj);
			if (status != null) {
				return;
			}
			logobj.error("Product is 'NULL'!");

		}
		finally {
			logobj.stopActPart();
		}
	}

	public static void enforceComponent(Product product, Component component, STL logobj)
	{
		logobj.startPart(LicenseEnforcer.class, "enforceComponent");
		try {
			ValidationStatus status = isLicensed(product, component, null, true, logobj);
			if (status == null) {
				logobj.error("Product is 'NULL'!");
				return;
			}
			if (!status.isActivated()) {
				throw new RuntimeException(status.toString());
			}

		}
		finally {
			logobj.stopActPart();
		}
	}

	public static void enforceComponentWithLimit(Product product, ComponentLimitCallback componentLimitCB, STL logobj)
	{
		logobj.startPart(LicenseEnforcer.class, "enforceComponent");
		try {
			// The callback supplies both the component and the limit; passing it makes isLicensed
			// use LicenseManager's limit overload.
			ValidationStatus status = isLicensed(product, componentLimitCB.assignedComponent(), componentLimitCB, true,
					logobj);
			if (status == null) {
				logobj.error("Product is 'NULL'!");
				return;
			}
			if (!status.isActivated()) {
				throw new RuntimeException(status.toString());
			}

		}
		finally {
			logobj.stopActPart();
		}
	}

	/**
	 * Synchronized on the class, so lookups from concurrent callers run one at a time. A null
	 * product returns null before LicenseManager is touched, while a null component is only warned
	 * about.
	 */
	private synchronized static ValidationStatus isLicensed(Product p, Component c,
			ComponentLimitCallback componentLimit, boolean hasDelay, STL logobj)
	{
		logobj.info("Getting license information for Product (" + p + "), further checking Profile (" + c + ").\n"
				+ (hasDelay ? "-Delay is enabled." : "-Delay for this transaction is disabled."));
		if (p == null) {
			return null;
		}
		if (c == null) {
			logobj.warn("Component is 'NULL'!");
		}

		ValidationStatus status = ValidationStatus.NO_LICENSE;
		// A non-null limit callback takes precedence, and c is then used only in messages.
		if (componentLimit != null) {
			status = LicenseManager.getInstance(p).isLicensed(componentLimit, hasDelay);
		}
		else {
			status = LicenseManager.getInstance(p).isLicensed(c, hasDelay);
		}
		// NO_LICENSE, NO_VALID_HARDWARE_KEY, NO_VALID_PROFILE and NO_VALID_PROFILE_PARAMETER
		// throw, even for check callers; the three time-related statuses are logged as errors but
		// returned; EXPIRING only warns and any other status passes silently. Messages include the
		// hardware key so a license can be ordered or renewed for this host.
		switch (status) {
		case NO_LICENSE:
			logobj.error(status.toString() + " - Please order a license for this product (" + p
					+ ") and the following Hardwarekey= " + LicenseManager.getInstance(p).getHardwareKey());
			throw new RuntimeException(status.toString());
		case TIME_RUNNING_OUT:
			logobj.error(status.toString() + " - Please renew your license for this product (" + p
					+ ") and the following Hardwarekey= " + LicenseManager.getInstance(p).getHardwareKey());
			break;
		case TIME_RAN_OUT:
			logobj.error(status.toString() + " - Please renew your license for this product (" + p
					+ ") and the following Hardwarekey= " + LicenseManager.getInstance(p).getHardwareKey());
			break;
		case NO_VALID_TIME:
			logobj.error(status.toString() + " - Please renew your license for this product (" + p
					+ ") and the following Hardwarekey= " + LicenseManager.getInstance(p).getHardwareKey());
			break;
		case NO_VALID_HARDWARE_KEY:
			logobj.error(status.toString() + " - Please order a license for this product (" + p
					+ ") and the following Hardwarekey= " + LicenseManager.getInstance(p).getHardwareKey());
			throw new RuntimeException(status.toString());
		case NO_VALID_PROFILE:
			logobj.error(status.toString() + " - Please order a license for component= " + c.name() + "(" + c.toString()
					+ ") with the product (" + p + ") and the following Hardwarekey= "
					+ LicenseManager.getInstance(p).getHardwareKey());
			throw new RuntimeException(status.toString());
		case NO_VALID_PROFILE_PARAMETER:
			logobj.error(status.toString()
					+ " - Please order a new license and update the limit for component= " + c.name() + "("
					+ c.toString() + ") with the product (" + p + ") and the following Hardwarekey= "
					+ LicenseManager.getInstance(p).getHardwareKey());
			throw new RuntimeException(status.toString());
		case EXPIRING:
			logobj.warn(status.toString());
			break;
		
		default:
			break;
		}
		return status;

	}

}
