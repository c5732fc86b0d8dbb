/*
 * Tests both enforcers by their exceptions and their log output. Each test attaches an appender
 * that copies every root logger event into a StringWriter, and removes it afterwards. count finds
 * the lines ending in an entry, so the assertions also prove how often a message was logged.
 * CHECKS holds the four product-level checks, so each case runs through all of them.
 */
package com.lanbelor.license.enforcement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.lanbelor.license.LicenseManager;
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

import java.io.StringWriter;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiConsumer;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Both enforcers, the current one of this package and the older com.lanbelor.license.LicenseEnforcer.
 */
class LicenseEnforcerTest {

	final StringWriter log = new StringWriter();
	final WriterAppender appender = new WriterAppender(new SimpleLayout(), log);

	@BeforeEach
	void captureLog() {
		Logger.getRootLogger().addAppender(appender);
	}

	@AfterEach
	void releaseLog() {
		Logger.getRootLogger().removeAppender(appender);
	}

	static STL stl() {
		// A new STL for each call; none of them is committed.
		return new STLFac(STLType.Backend, STLDevice.SUSI, STLActor.LICManager, new STLActorInstance("test"),
				new STLAction("enforce"), STLCurrentThreadPolicy.DoNotAddToCurrentThread).instantiate();
	}

	long count(String entry) {
		// SimpleLayout writes the level, a dash and the message, so matching the line end skips
		// the level prefix.
		return log.toString().lines().filter(line -> line.endsWith(entry)).count();
	}

	static final List<BiConsumer<Product, STL>> CHECKS = List.of(LicenseEnforcer::checkTransaction,
			LicenseEnforcer::enforceTransaction, com.lanbelor.license.LicenseEnforcer::enforceProduct,
			com.lanbelor.license.LicenseEnforcer::enforceTransaction);

	@Test
	void unlicensedProductIsRefusedNamingTheHardwareKey() {
		for (BiConsumer<Product, STL> check : CHECKS) {
			RuntimeException e = assertThrows(RuntimeException.class, () -> check.accept(Product.XDS, stl()));
			assertEquals("No license for this product available.", e.getMessage());
		}
		assertThrows(RuntimeException.class, () -> LicenseEnforcer.checkComponent(Product.XDS, Component.XDS_b, stl()));
		assertThrows(RuntimeException.class,
				() -> com.lanbelor.license.LicenseEnforcer.enforceComponent(Product.XDS, Component.XDS_b, stl()));
		String error = "No license for this product available. - Please order a license for this product (XDS) and the "
				+ "following Hardwarekey= " + LicenseManager.getInstance(Product.XDS).getHardwareKey();
		// Four product checks plus two component checks make 6. Each refusal must log the message
		// with this machine's hardware key exactly once.
		assertEquals(CHECKS.size() + 2, count(error), log.toString());
	}

	@Test
	void nullProductIsLoggedNotThrown() {
		for (BiConsumer<Product, STL> check : CHECKS) {
			// A null product must not throw; each of the four calls logs the entry once instead.
			check.accept(null, stl());
		}
		assertEquals(CHECKS.size(), count("Product is 'NULL'!"), log.toString());
	}

	@Test
	void limitIsCalculatedOncePerHour() {
		AtomicInteger calls = new AtomicInteger();
		ComponentLimitCallback callback = new ComponentLimitCallback() {
			public Component assignedComponent() {
				return Component.PIX;
			}

			public int calculateComponentLimit() {
				return calls.incrementAndGet();
			}
		};
		for (int i = 0; i < 2; i++) {
			// Every call is refused, yet the callback may run only once across four calls. So the
			// limit is cached, and the cache is shared by both enforcers.
			assertThrows(RuntimeException.class, () -> LicenseEnforcer.enforceComponentWithLimit(Product.EMPI, callback, stl()));
			assertThrows(RuntimeException.class,
					() -> com.lanbelor.license.LicenseEnforcer.enforceComponentWithLimit(Product.EMPI, callback, stl()));
		}
		assertEquals(1, calls.get());
	}
}
