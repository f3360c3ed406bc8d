/*
 * Converts bytes to uppercase hexadecimal text, two characters per byte, high nibble first.
 */
package com.beltador.carcarnet.util;

public class HexUtils {
	private static final byte[] hexDigits = "0123456789ABCDEF".getBytes();
	
	public static String toHex(byte[] bytes) {  
	    byte[] temp = new byte[bytes.length * 2];
	    for (int i = 0; i < bytes.length; i++) {
	        // Masking with 15 after the shift stops sign extension of negative bytes from indexing
	        // outside the table; for example, -1 becomes FF.
	        temp[i * 2] = hexDigits[(bytes[i] >> 4) & 15];
	        temp[i * 2 + 1] = hexDigits[bytes[i] & 15];
	    }
	    return new String(temp);
	}
}
