/*
 * Holds the result of one capture. The handle's capture methods pass an instance to native code,
 * and no Java code here assigns its fields, so the getters report whatever that call stored.
 */
package com.bravira.android.embeddedbiometrics;

public class DEBCaptureInfo {
	
	public static final int BIT_TOUCH = 0x00000001;
	public static final int BIT_DETECT = 0x00000002; //!< an object (finger) is currently detected on sensor
	public static final int BIT_TIMEOUT = 0x00000004; //!< timeout
	public static final int BIT_CANCELED = 0x00000008; //!< capture was cancelled
	
	/**
	 * The defaults are fakeScore -1 and infoBits 0, so a fresh instance reports every flag as
	 * false.
	 */
	private byte fakeScore = -1;
	public byte getFakeScore() {
        return fakeScore;
    }
    
    private int infoBits = 0;
    public int getInfoBits() {
        return infoBits;
    }
    
    /**
     * Each test masks one bit. For example, infoBits 0x6 makes isDetect and isTimeout true and the
     * other two false.
     */
    public boolean isTouch() {
        if ((infoBits & BIT_TOUCH) != 0) {
            return true;
        }
        
        return false;
    }
    
    public boolean isDetect() {
        if ((infoBits & BIT_DETECT) != 0) {
            return true;
        }
        
        return false;
    }
    
    public boolean isTimeout() {
        if ((infoBits & BIT_TIMEOUT) != 0) {
            return true;
        }
        
        return false;
    }
    
    public boolean isCancelled() {
        if ((infoBits & BIT_CANCELED) != 0) {
            return true;
        }
        
        return false;
    }
}
