/*
 * Checks LicStringProcessor's product list, the components of a product looked up by name with
 * their descriptions, and the full component list.
 */
package com.lanbelor.license.processing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.lanbelor.license.values.Component;
import com.lanbelor.license.values.Product;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class LicStringProcessorTest {

	final LicStringProcessor processor = LicStringProcessor.getInstance();

	@Test
	void productsAndTheirComponents() {
		// The product list holds the Product constant names in declaration order.
		assertEquals(Arrays.stream(Product.values()).map(Product::name).collect(Collectors.toList()), processor.getProductList());
		assertEquals(Map.of("ATNA", "Audit Trail and Node Authentication", "CT", "Consistent Time"),
				processor.getComponentsOfProduct("ARR"));
		// A known product without components gives an empty map, while an unknown name throws
		// IllegalArgumentException.
		assertEquals(Map.of(), processor.getComponentsOfProduct("Patient_Portal"));
		assertThrows(IllegalArgumentException.class, () -> processor.getComponentsOfProduct("NoSuchProduct"));
	}

	@Test
	void componentListLeavesOutDefault() {
		Map<String, String> components = processor.getComponentList();
		// DEFAULT is left out, so the map has one entry fewer than Component has constants.
		assertEquals(Component.values().length - 1, components.size());
		assertFalse(components.containsKey("DEFAULT"));
		assertEquals("Patient Identifier Cross Referencing", components.get("PIX"));
	}
}
