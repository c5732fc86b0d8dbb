/*
 * Turns the Product and Component enums into plain string lists and name-to-title maps, and
 * exposes two date pattern strings. One lazily created instance is reached through getInstance.
 * The class holds no other state, so each call rebuilds its result from the enums.
 */
package com.lanbelor.license.processing;

import com.lanbelor.license.values.Component;
import com.lanbelor.license.values.Product;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;

public class LicStringProcessor {

	private static LicStringProcessor instance = null;
	
	public final static String DATEFORMAT = "yyyy-MM-dd HH:mm:ss.S";
	public final static String DATETIME = "yyyy-MM-dd";
	
	public static LicStringProcessor getInstance(){
		if ( instance == null ){
			instance = new LicStringProcessor();
		}
		return instance;
	}
	
	private LicStringProcessor(){}
	
	
	public String getDateTime() {
		return DATETIME;
	}
	
	public String getDateFormat() {
		return DATEFORMAT;
	}
	
	public List<String> getProductList() {
		List<Product> productListAll = new ArrayList<>(EnumSet.allOf(Product.class));
		List<String> sProdList = new ArrayList<>();
		for (Product p : productListAll) {
			// Product.toString returns name(), so each entry can be passed straight back into
			// getComponentsOfProduct.
			sProdList.add(p.toString());
		}
		return sProdList;
	}
	
	public HashMap<String, String> getComponentsOfProduct(String product) {
		// Product.valueOf needs an exact constant name and throws IllegalArgumentException for any
		// other string.
		List<Component> componentList = new ArrayList<>(Product.valueOf(product).getProfiles());
		HashMap<String, String> sCompMap = new HashMap<>();
		for (Component p : componentList) {
			if (! p.equals(Product.NO_LICENSE_NEEDED))
				sCompMap.put(p.name(), p.toString());
		}
		return sCompMap;
	}
	
	public HashMap<String, String> getComponentList() {
		List<Component> componentList = new ArrayList<>(EnumSet.allOf(Component.class));
		HashMap<String, String> sCompMap = new HashMap<>();
		for (Component p : componentList) {
			// Keys are constant names and values are readable titles; DEFAULT is left out of the
			// map.
			if (! p.equals(Component.DEFAULT))
				sCompMap.put(p.name(), p.toString());
		}
		return sCompMap;
	}
}
