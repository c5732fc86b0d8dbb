/*
 * Lets an implementer name its product, which is Product.NO_LICENSE_NEEDED unless overridden.
 */
package com.lanbelor.license.enforcement;

import com.lanbelor.license.values.Product;

public interface SusiLicenseService {
	default Product getLicenseProduct() { return Product.NO_LICENSE_NEEDED; }
}
