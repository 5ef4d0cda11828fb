/*
 * Keeps one session ID for the whole process in a static field, empty until set.
 */
package com.dradevo.common;

public class SessionManager {

	private static String SessionId="";
	
	public SessionManager(){}
	
	public static void setSessionId(String sess){
		SessionId = sess;
	}
	
	public static String getSessionId(){
		return SessionId;
	}
	
}
