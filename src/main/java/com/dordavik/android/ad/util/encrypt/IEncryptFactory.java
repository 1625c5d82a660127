/*
 * Defines a contract for turning byte arrays into encrypted form and back.
 */
package com.dordavik.android.ad.util.encrypt;

public interface IEncryptFactory {

	byte[] encrypt(byte[] src);
	
	byte[] decrypt(byte[] src);
}
