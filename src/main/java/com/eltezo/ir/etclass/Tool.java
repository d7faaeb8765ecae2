package com.eltezo.ir.etclass;

/**
 * Conversions shared by the key parsers. A command of the IR code library is written as hex
 * pairs, one pair per byte, for example "0401264300".
 */
public class Tool {
	
	/**
	 * Turns hex pairs into bytes, two digits per byte, upper or lower case. A null or empty string
	 * gives an empty array; an odd number of digits or a character that is not a hex digit throws
	 * IllegalArgumentException.
	 */
	public static byte[] HexStringToBytes(String _hex) {
		if (_hex == null)
			return new byte[0];
		
		int len = _hex.length();
		if (len % 2 != 0)
			throw new IllegalArgumentException("odd number of hex digits: " + _hex);
		
		byte[] data = new byte[len / 2];
		for (int i = 0; i < data.length; i++) {
			int high = Character.digit(_hex.charAt(2 * i), 16);
			int low = Character.digit(_hex.charAt(2 * i + 1), 16);
			if ( (high < 0) || (low < 0) )
				throw new IllegalArgumentException("not a hex digit in: " + _hex);
			data[i] = (byte)((high << 4) | low);
		}
		return data;
	}
	
}
