/*
 * Lists each product together with the set of IHE-style profiles it features. Most products build
 * their own set from a profile list, while the two EHR variants reuse the set belonging to EHR.
 */
package com.lanbelor.license.ihe;

import java.util.EnumSet;

/**
 * Known products and the profiles they feature.
 */
public enum Product
{
	EHR(Profile.ATNA, Profile.BPPC, Profile.CT, Profile.CTNN, Profile.DEN, Profile.DSG, Profile.DSUB, Profile.EDPN,
			Profile.EDR, Profile.HPD, Profile.IC, Profile.MPQ, Profile.NN, 	Profile.PDQ, Profile.PDQV3, Profile.PIX, Profile.PIXV3,
			Profile.RFD, Profile.SVS, Profile.SWF, Profile.TN, 
			Profile.XCA, Profile.XCPD, Profile.XD_LAB,Profile.XDM, Profile.XDR, Profile.XDS_I_b, Profile.XDS_MS, Profile.XDS_SD, Profile.XDS_b, Profile.XDW, Profile.XPHR,
			Profile.XUA, Profile.EFA
			),
	/**
	 * EHR_WS and EHR_PORTAL receive the very same EnumSet object as EHR, so any change to one set
	 * shows in all three. EHR must stay declared before them because enum constants are built in
	 * order.
	 */
	EHR_WS(EHR.getProfiles()),
	EHR_PORTAL(EHR.getProfiles()),
	
	/**
	 * The no-argument call uses the varargs constructor, leaving this product with an empty
	 * profile set.
	 */
	Patient_Portal,
	
	Pacs(Profile.ARI, Profile.ATNA, Profile.CPI, Profile.CT, Profile.ECHO, Profile.ED, Profile.KIN, Profile.PIR, Profile.SWF),
	Viewer(Profile.ARI, Profile.ATNA, Profile.CPI, Profile.CT, Profile.ED, Profile.KIN, Profile.MAMMO, Profile.SWF),
	Proxy(Profile.BPPC, Profile.DSUB, Profile.MPQ, Profile.PDQV3, Profile.PIXV3, Profile.RFD, Profile.XCA, Profile.XCPD, Profile.XDM, Profile.XDR, Profile.XDS_I_b, Profile.XDS_b, Profile.XUA),
	Gate(Profile.TS_LB, Profile.TS_PortUnification);

	/**
	 * The initializer runs before either constructor body; the EnumSet constructor replaces it.
	 */
	private EnumSet<Profile> profiles = EnumSet.noneOf(Profile.class);
	
	private Product(Profile... profiles)
	{
		for(Profile p: profiles)
			this.profiles.add(p);
	}
	
	private Product(EnumSet<Profile> profiles)
	{
		this.profiles = profiles;
	}

	/**
	 * Returns the stored set itself, so callers that modify it alter this constant's profiles.
	 */
	public EnumSet<Profile> getProfiles()
	{
		return this.profiles;
	}
	
	@Override
	public String toString()
	{
		return this.name();
	}
}
