/*
 * Names each licensable product and the set of components it covers. The component-list
 * constructor copies its arguments into a fresh EnumSet, while the set constructor adopts the set
 * it is given. As a result, EHR_WS and EHR_PORTAL share EHR's own set object.
 */
package com.lanbelor.license.values;

import java.util.EnumSet;

public enum Product {
	
	/**
	 * No components: the empty varargs call leaves the initial empty set in place.
	 */
	NO_LICENSE_NEEDED,
	EMPI(
			Component.PDQ,
			Component.PDQV3,
			Component.PIX,
			Component.PIXV3,
			Component.XCPD
	),
	XDS(
			Component.XDS_I_b,
			Component.XDS_MS,
			Component.XDS_SD,
			Component.XDS_b,
			Component.XCPD
	),
	ARR(
			Component.ATNA, 
			Component.CT
	),
	REPORTING(Component.REPORT),
	IPACK(Component.XDS_b, Component.XUA),
	HSB(Component.HSB),
	EHR(
			Component.ATNA,
			Component.BPPC,
			Component.CT, Component.CTNN,
			Component.DEN,
			Component.DSG, Component.DSUB,
			Component.EDPN, Component.EDR,
			Component.HPD,
			Component.IC,
			Component.MPQ,
			Component.NN,
			Component.PDQ, Component.PDQV3, Component.PIX, Component.PIXV3,
			Component.RFD,
			Component.SVS, Component.SWF,
			Component.TN,
			Component.XCA, Component.XCPD,
			Component.XD_LAB, Component.XDM, Component.XDR, Component.XDS_I_b,
			Component.XDS_MS, Component.XDS_SD, Component.XDS_b, Component.XDW,
			Component.XPHR, Component.XUA,
			Component.EFA
			),
	/**
	 * EHR is already constructed at this point, and the same set instance is passed, so a change
	 * made through any of the three products shows in all three.
	 */
	EHR_WS(EHR.getProfiles()),
	EHR_PORTAL(EHR.getProfiles()),
	Patient_Portal, 
	Pacs(
			Component.ARI,
			Component.ATNA, 
			Component.CPI,
			Component.CT,
			Component.ECHO,
			Component.ED,
			Component.KIN,
			Component.PIR,
			Component.SWF
			),
	Viewer(
			Component.ARI, 
			Component.ATNA, 
			Component.CPI, 
			Component.CT,
			Component.ED,
			Component.KIN, 
			Component.MAMMO,
			Component.SWF
			),
	Proxy(
			Component.BPPC,
			Component.DSUB,
			Component.MPQ,
			Component.PDQV3,
			Component.PIXV3,
			Component.RFD,
			Component.XCA,
			Component.XCPD,
			Component.XDM,
			Component.XDR,
			Component.XDS_I_b,
			Component.XDS_b,
			Component.XUA
	),
	Gate(
			Component.TS_LB,
			Component.TS_PortUnification
	);
	
	/**
	 * Runs before either constructor body; the varargs constructor fills it, with duplicates
	 * collapsing into one entry.
	 */
	private EnumSet<Component> profiles = EnumSet.noneOf(Component.class);
	
	Product(Component... profiles){
		for (Component p : profiles) {
			this.profiles.add(p);
		}
	}
	
	Product(EnumSet<Component> profiles){
		this.profiles = profiles;
	}
	
	/**
	 * Returns the live set, not a copy, so modifying it changes the product itself.
	 */
	public EnumSet<Component> getProfiles() {
		return profiles;
	}
	
	@Override
	public String toString(){
		return name();
	}
}
