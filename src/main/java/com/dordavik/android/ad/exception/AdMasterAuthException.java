/*
 * Checked exception that carries only a message string.
 */
package com.dordavik.android.ad.exception;

public class AdMasterAuthException extends Exception 
{

	private static final long serialVersionUID = 6004474978227071047L;

	public AdMasterAuthException(String message)
	{
		super(message);
	}

	
}
