/*
 * Hex-encodes MD5 digests in Java; the three native methods have their code in a native library.
 */
package com.drarotra.gcapi;

import java.security.MessageDigest;

public class GCCrypto 
{
	protected final static char[] hex_array = "0123456789abcdef".toCharArray();
	
	public static native String gc_crypt		(String encrypted, String[] key);
	public static native String arc4_decrypt	(String encrypted, String key);
	public static native String arc4_encrypt	(String data_to_encrypt, String key);
	
	public static String md5_string(String str_to_hash) 
	{
		try 
		{
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(str_to_hash.getBytes());
		
			byte byteData[] = md.digest();
			 
			char[] hex_str = new char[byteData.length * 2];
			int v, sidx = 0;
			
			for ( int idx = 0; idx < byteData.length; idx++ ) 
			{
				// Masking maps a signed byte to 0..255: byte -93 (0xA3) gives v=163, so 163>>4=10
				// writes 'a' and 163&0x0F=3 writes '3'.
				v = byteData[idx] & 0xFF;
				hex_str[sidx++] = hex_array[v >> 4];
				hex_str[sidx++] = hex_array[v & 0x0F];
			}
			
			return new String( hex_str );
			
		} 
		catch (Exception e) 
		{
			GCLogging.log_error("md5_string Exception thrown:" + e);
		}
		
		// Reached only after an exception, such as a null input failing at getBytes.
		return "";
	}
}
