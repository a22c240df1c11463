/*
 * Lists integer event codes from 2000 upward, passed to listeners such as
 * ProgressListener.onEvent; invalidCode, -1, lies outside that range.
 */
package co.belvodex.core.constants;

/**
 * Service Codes
 */
public class ServiceCodes {
	public static int invalidCode = -1;
	public static int codeStart = 2000;
	public static int codeStop = 2001;
	public static int codeConnected = 2002;
	public static int codeDisconnected = 2003;
	public static int codeSwitch = 2004;
	public static int codeError = 2005;
	public static int codeTimeout = 2006;
	public static int codeRetry = 2007;
	public static int codeProcessFailed = 2008;
	public static int codeReload = 2009;
	public static int codeAuth = 2010;
}
