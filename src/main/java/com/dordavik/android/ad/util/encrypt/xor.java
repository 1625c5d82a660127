/*
 * XORs each input byte with a repeating key taken from a fixed string, so encrypt and decrypt both
 * run the same code, and applying it twice gives back the input.
 */
package com.dordavik.android.ad.util.encrypt;

public class xor implements IEncryptFactory {

	private static final String PRIVATE_KEY = "c2Y1NQs6HrCjD2YkbOWgpiNdhxmoSXtiuRK=";
	
	@Override
	public byte[] encrypt(byte[] src) {
		return xor(src);
	}

	@Override
	public byte[] decrypt(byte[] src) {
		return xor(src);
	}
	
	private byte[] xor(byte[] src) {
		int index = 0;
		byte[] result = new byte[src.length];
		byte[] key = PRIVATE_KEY.getBytes();
		
		for(int i=0;i<src.length;i++) {
			result[i] = (byte) (src[i]^key[index]);
			
			index++;
			
			// Wraps the key position so the key repeats; input byte i always uses key byte i mod
			// key length.
			if(index >= key.length) {
				index = 0;
			}
		}
		
		return result;
	}
}
