/*
 * Builds a 10-byte frame for DVD keys 0x6001 to 0x6025 from a code string. Search checks the key
 * range and returns null for any other key. SearchCode writes a 0x30 0x01 header, the first byte
 * of _cmd, two key bytes that getKeyCode picks by key, the last four bytes of _cmd and a checksum.
 */
package com.eltezo.ir.etclass;

public class ParseDVD {
	public static byte[] Search(int _codeIndex, String _cmd, int _key) throws Exception {
		byte[] result = null;
		if ( (_key & 0xFF00) == 0x6000 )
		{
			if ( (_key >= 0x6001) && (_key <= 0x6025) )
			{				
				result = SearchCode(_codeIndex, _cmd, _key);
			}		
		}
		return result;
	}
	
	private static byte[] SearchCode(int _codeIndex, String _cmd, int _key) throws Exception {
		byte chkSum = 0;
		byte[] _data;
		_data = new byte[6 + 4];
		byte[] cmd = Tool.HexStringToBytes(_cmd);
		int length =cmd.length;
		
		_data[0] = 0x30;
		chkSum += _data[0];
		_data[1] = 0x01;
		chkSum += _data[1];
		_data[2] = cmd[0];
		chkSum += _data[2];
		
		byte[] temp = getKeyCode(cmd, _key);
		_data[3] = temp[0];
		chkSum += _data[3];
		_data[4] = temp[1];
		chkSum += _data[4];
		
		// _cmd must decode to at least 4 bytes, or these reads throw
		// ArrayIndexOutOfBoundsException.
		_data[5] = cmd[length - 4];
		chkSum += _data[5];
		_data[6] = cmd[length - 3];
		chkSum += _data[6];
		_data[7] = cmd[length - 2];
		chkSum += _data[7];
		_data[8] = cmd[length - 1];
		chkSum += _data[8];
		// The checksum is the sum of bytes 0 to 8, wrapped to 8 bits.
		_data[9] = chkSum;
		return _data;
	}
	
	private static byte[] getKeyCode(byte[] cmd, int key){
		byte[] keyCode = new byte[2];
		// From 0x6005 on, the offset equals the key's low byte, so 0x6013 reads cmd[19] and
		// cmd[20]. 0x6001, 0x6003 and even keys use offset 3.
		int n = 3;
		switch (key) {
		case 0x6001:
			n = 3;
			break;
		case 0x6005:
			n = 5;
			break;
		case 0x6007:
			n = 7;
			break;
		case 0x6009:
			n = 9;
			break;
		case 0x600B:
			n = 11;
			break;
		case 0x600D:
			n = 13;
			break;
		case 0x600F:
			n = 15;
			break;
		case 0x6011:
			n = 17;
			break;
		case 0x6013:
			n = 19;
			break;
		case 0x6015:
			n = 21;
			break;
		case 0x6017:
			n = 23;
			break;
		case 0x6019:
			n = 25;
			break;
		case 0x601B:
			n = 27;
			break;
		case 0x601D:
			n = 29;
			break;
		case 0x601F:
			n = 31;
			break;
		case 0x6021:
			n = 33;
			break;
		case 0x6023:
			n = 35;
			break;
		case 0x6025:
			n = 37;
			break;
		default:
			break;
		}
		
		// If _cmd is too short for the offset, both key bytes stay 0.
		if (n+1 < cmd.length) {
			keyCode[0] = cmd[n];
			keyCode[1] = cmd[n+1];
		}
		
		return keyCode;
	}
}
