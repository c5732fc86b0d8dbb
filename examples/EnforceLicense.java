/*
 * Runs the enforcement calls once for a product named on the command line and reports each result
 * on standard output. The product and an optional component are read first. log4j is then
 * configured from log4j.xml in the working directory. One STL is built and handed to every
 * enforcer call. Refusals arrive as RuntimeException and are printed, not rethrown, so the limit
 * enforcement still runs after a refused check. The STL is committed once, after both calls.
 */
import com.lanbelor.generalpurpose.stl.Log4jUtils;
import com.lanbelor.license.enforcement.ComponentLimitCallback;
import com.lanbelor.license.enforcement.LicenseEnforcer;
import com.lanbelor.license.values.Component;
import com.lanbelor.license.values.Product;
import com.lanbelor.translog.log.msg.STL;
import com.lanbelor.translog.log.msg.STLFac;
import com.lanbelor.translog.log.obj.STLAction;
import com.lanbelor.translog.log.obj.STLActor;
import com.lanbelor.translog.log.obj.STLActorInstance;
import com.lanbelor.translog.log.obj.STLCurrentThreadPolicy;
import com.lanbelor.translog.log.obj.STLDevice;
import com.lanbelor.translog.log.obj.STLType;

import java.io.File;

/**
 * Example of the enforcement API: checks a product, or one of its components, and enforces the
 * component with a limit callback, printing what each call gave.
 *
 * java -cp "target/classes:target/lib/*" examples/EnforceLicense.java PRODUCT [COMPONENT]
 */
public class EnforceLicense {

	public static void main(String[] args) throws Exception {
		if (args.length == 0) {
			System.out.println("usage: EnforceLicense PRODUCT [COMPONENT]");
			return;
		}
		// Enum valueOf: a name that is not a constant, in exact case, throws
		// IllegalArgumentException before logging is configured.
		Product product = Product.valueOf(args[0]);
		// Without a second argument, the limit enforcement below runs for Component.DEFAULT.
		Component component = args.length > 1 ? Component.valueOf(args[1]) : Component.DEFAULT;
		Log4jUtils.configureFile(new File("log4j.xml"));
		STL stl = new STLFac(STLType.Backend, STLDevice.SUSI, STLActor.LICManager, new STLActorInstance("LICManager"),
				new STLAction("enforceExample"), STLCurrentThreadPolicy.DoNotAddToCurrentThread).instantiate();

		String check = args.length > 1 ? "checkComponent " + product + " " + component.name() : "checkTransaction " + product;
		try {
			if (args.length > 1) {
				LicenseEnforcer.checkComponent(product, component, stl);
			} else {
				LicenseEnforcer.checkTransaction(product, stl);
			}
			System.out.println(check + ": licensed");
		} catch (RuntimeException e) {
			System.out.println(check + ": refused - " + e.getMessage());
		}

		ComponentLimitCallback oneInUse = new ComponentLimitCallback() {
			@Override
			public Component assignedComponent() {
				return component;
			}

			@Override
			public int calculateComponentLimit() {
				System.out.println("limit callback: 1 in use of " + component.name());
				// Always 1, so the enforcer sees one unit in use; the print shows whether the
				// enforcer asked at all.
				return 1;
			}
		};
		try {
			LicenseEnforcer.enforceComponentWithLimit(product, oneInUse, stl);
			System.out.println("enforceComponentWithLimit " + product + " " + component.name() + ": licensed");
		} catch (RuntimeException e) {
			System.out.println("enforceComponentWithLimit " + product + " " + component.name() + ": refused - "
					+ e.getMessage());
		} finally {
			stl.commitCatched();
		}
	}
}
