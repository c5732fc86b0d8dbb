/*
 * Outcomes of a license check, each carrying a message and three flags: whether the licensed
 * function stays activated, whether a penalty applies and whether mail is sent.
 */
package com.lanbelor.license.values;

public enum ValidationStatus {

	VALID("The license is valid", true, false, false),
	EXPIRING("The license is valid, but is expiring in less than two months", true, false, false),
	TIME_RUNNING_OUT("The license has expired, but is still useable without restriction for a maximum of two months beyond expiration date", true, false, true),
	TIME_RAN_OUT("The license has expired, more than two months ago", true, true, true),
	NO_VALID_TIME("The license has expired", true, true, true),
	NO_VALID_PROFILE_PARAMETER("The license is valid, but the profile parameter exceeded", true, true, true),
	NO_VALID_HARDWARE_KEY("The hardware key is not valid", false, true, true),
	NO_VALID_PROFILE("The license does not include this profile", false, false, false),
	NO_LICENSE("No license for this product available", false, false, false);

	private String message;
	private boolean activated = false;
	private boolean penalize = false;
	private boolean sendMail = false;
	
	/**
	 * Flags are fixed per constant; for example, NO_VALID_HARDWARE_KEY is not activated yet
	 * penalizes and sends mail, while NO_LICENSE sets none of the three.
	 */
	ValidationStatus(String message, boolean activated, boolean penalize, boolean sendMail){
		this.message = message;
		this.activated = activated;
		this.penalize = penalize;
		this.sendMail = sendMail;
	}
	
	public boolean penalize(){
		return penalize;
	}
	
	public boolean sendMail(){
		return sendMail;
	}
	
	public boolean isActivated(){
		return activated;
	}
	
	/**
	 * Penalizing statuses end in "!" and the others in "."; for example, TIME_RAN_OUT ends
	 * "...more than two months ago!".
	 */
	@Override
	public String toString(){
		return message + (penalize ? "!" : ".");
	}
}
