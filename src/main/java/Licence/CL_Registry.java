/*
 * Stores trial and block state as string keys in the user Preferences root: the first-run day of
 * year and year, a permanent trial block, a pirate flag and an HTTP flag. verifyKEYS derives the
 * remaining trial days from the first-run values and writes the trial block once they run out.
 */
package Licence;

import Constants.CL_Constants;

import java.util.GregorianCalendar;
import java.util.prefs.Preferences;

public class CL_Registry implements CL_Constants {

	/**
	 * Each key is written only when absent, so later calls keep the first-run day and year.
	 */
	public static void insertKEYS() {
		GregorianCalendar calendar = new GregorianCalendar();		
	    final Preferences p = Preferences.userRoot(); //like HKEY_CURRENT_USER
	    if (p.get("EFMKEY", "").equals("")) {
	    	p.put("EFMKEY", "" + calendar.get(GregorianCalendar.DAY_OF_YEAR));
	    } 
	    if (p.get("EFMYEARKEY", "").equals("")) {
	    	p.put("EFMYEARKEY", "" + calendar.get(GregorianCalendar.YEAR));
	    } 
	}
	
	public static int verifyKEYS() {
		GregorianCalendar calendar = new GregorianCalendar();		
		int NowDay = calendar.get(GregorianCalendar.DAY_OF_YEAR);
	    final Preferences p = Preferences.userRoot(); //like HKEY_CURRENT_USER
		// Once the block is written, every later call returns 0 whatever the date.
		if (p.get("EFMOKKEY", "").equals("BLOCK")) {
	    	return 0;
	    }
		
		// Same year: 30 minus days elapsed. For example, a start on day 100 checked on day 110
		// gives 30 - 110 + 100 = 20.
		if (calendar.get(GregorianCalendar.YEAR) == Integer.parseInt(p.get("EFMYEARKEY", "")) 
			&& (30 - NowDay + Integer.parseInt(p.get("EFMKEY", "")))  > 0) {
	    	return 30 - NowDay + Integer.parseInt(p.get("EFMKEY", ""));
	    } else if (calendar.get(GregorianCalendar.YEAR) > Integer.parseInt(p.get("EFMYEARKEY", ""))
	    		&& (30 - (NowDay + 365) + Integer.parseInt(p.get("EFMKEY", ""))) > 0) {
	    	return 30  - (NowDay + 365) + Integer.parseInt(p.get("EFMKEY", ""));
	    } else {
	    	// Zero or negative days left write the permanent block.
	    	p.put("EFMOKKEY", "BLOCK");	    	
	    	return 0;
	    }
	}
	
	/**
	 * Only the exact value "BLOCK" counts as blocked, and a missing key reads as not blocked.
	 */
	public static boolean isPirate() {
	    final Preferences p = Preferences.userRoot(); //like HKEY_CURRENT_USER
		if (p.get("EFMPIRATEKEY", "").equals("BLOCK")) 
			return true;
		else
			return false;
	}
	
	public static void unblockPirate() {
	    final Preferences p = Preferences.userRoot(); //like HKEY_CURRENT_USER
	    p.put("EFMPIRATEKEY", "OK");	    	
	}
	
	public static void blockPirate() {
	    final Preferences p = Preferences.userRoot(); //like HKEY_CURRENT_USER
	    p.put("EFMPIRATEKEY", "BLOCK");	    	
	}
	
	public static void blockHTTP() {
	    final Preferences p = Preferences.userRoot(); //like HKEY_CURRENT_USER
	    p.put("EFMHTTPKEY", "BLOCK");	    	
	}
	
	public static void unblockHTTP() {
	    final Preferences p = Preferences.userRoot(); //like HKEY_CURRENT_USER
	    p.put("EFMHTTPKEY", "OK");	    	
	}
	
	/**
	 * Only the exact value "BLOCK" counts as blocked, and a missing key reads as not blocked.
	 */
	public static boolean isBlockHTTP() {
	    final Preferences p = Preferences.userRoot(); //like HKEY_CURRENT_USER
		if (p.get("EFMHTTPKEY", "").equals("BLOCK")) 
			return true;
		else
			return false;
	}
	
}
