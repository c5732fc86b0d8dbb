/*
 * Defines each outcome of a license check, pairing a user-facing message with three flags: whether
 * the licensed function stays activated, whether the caller is penalized, and whether a mail
 * should be sent. The constants are ordered roughly from fully valid to no license at all.
 */
package com.lanbelor.license;

public enum ValidationStatus
{
    VALID("The license is valid", true, false, false),
    EXPIRING("The license is valid, but nearing expire date in less than two months", true, false, false),
    TIME_RUNNING_OUT("The license time expires in less than two months", true, false, true),
    TIME_RAN_OUT("The license expired more than two months ago", true, true, true),
    NO_VALID_TIME("The license time has expired", true, true, true),
    NO_VALID_PROFILE_PARAMETER("The parameter for this profile exceeded", true, true, true),
    /**
     * This is the only constant that penalizes while leaving the license inactive.
     */
    NO_VALID_HARDWARE_KEY("The hardware key is not valid", false, true, true),
    NO_VALID_PROFILE("The license does not include this profile", false, false, false),
    NO_LICENSE("No license for this product available", false, false, false);
    
    private String message;
    private boolean activated = false;
    private boolean penalize = false;
    private boolean sendMail = false;
    
    /**
     * Arguments follow the order message, activated, penalize, sendMail, so the boolean columns
     * above must keep that order.
     */
    private ValidationStatus( String message, boolean activated, boolean penalize, boolean sendMail)
    {
        this.message = message;
        this.activated = activated;
        this.penalize = penalize;
        this.sendMail = sendMail;
    }
    
    public boolean penalize()
    {
        return this.penalize;
    }
    
    public boolean sendMail()
    {
        return this.sendMail;
    }
    
    public boolean isActivated()
    {
        return this.activated;
    }
    
    @Override
    public String toString()
    {
        // Penalizing statuses end with an exclamation mark, e.g. TIME_RAN_OUT prints "The license
        // expired more than two months ago!" while VALID ends with a period.
        return this.message + (this.penalize ? "!" : ".");
    }
}
