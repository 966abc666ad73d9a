/*
 * Builds up one byte array: each append copies the old and new bytes into a fresh array, and data
 * stays null until the first append.
 */
package com.renmelor.dbu.utilities;

public class ByteBuffer {
	byte[] data = null;
	
	public void append(byte[] b) {
		byte[] work = null;
		if (data == null) {
			// The first append keeps the caller's array itself rather than a copy.
			work = b;
		} else {
			work = new byte[data.length + b.length];
			int y = 0;
			for (int x=0;x<data.length;x++) {
				work[y] = data[x];
				y++;
			}
			for (int x=0;x<b.length;x++) {
				work[y] = b[x];
				y++;
			}		
		}
		data = work;	
	}

	public void append(ByteBuffer b) {
		append( b.getBytes() );	
	}	
	
	public byte[] getBytes() {
		return data;
	}
	
	public int length() {
		return data.length;
	}
}
