/*
 * Holds process-wide static state, a running flag and a shared string.
 */
package com.dradevo.common;

public class AppStatus {
	public static boolean		bRunning 	= false;
	
	public static String		loadimage	= "loadimage";
}
