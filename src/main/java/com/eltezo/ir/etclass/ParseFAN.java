/*
 * Builds a 10-byte frame for fan keys 0x8001 to 0x802B from a code string. Search returns null for
 * keys outside that range. SearchCode writes a 0x30 0x01 header, the first byte of _cmd, two key
 * bytes that getKeyCode reads at a key-dependent offset, the last four bytes of _cmd and a
 * checksum.
 */
package com.eltezo.ir.etclass;

public class ParseFAN {
	public static byte[] Search(int _codeIndex, String _cmd, int _key) throws Exception {
		byte[] result = null;
		if ( (_key & 0xFF00) == 0x8000 )
		{
			if ( (_key >= 0x8001) && (_key <= 0x802B) )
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
		
		// The last four bytes of _cmd are copied in order, so _cmd needs at least 4 bytes.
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
	
	private static byte[] getKeyCode( byte[] cmd, int _key){
		byte[] keyCode = new byte[2];
		// Each listed key uses its low byte plus 2, so 0x8009 reads cmd[11] and cmd[12]. Even keys
		// are not listed and keep offset 3, the same as 0x8001.
		int n = 3;
		switch (_key) {
		case 0x8001:
			n = 3;
			break;
		case 0x8003:
			n = 5;
			break;
		case 0x8005:
			n = 7;
			break;
		case 0x8007:
			n = 9;
			break;
		case 0x8009:
			n = 11;
			break;
		case 0x800B:
			n = 13;
			break;
		case 0x800D:
			n = 15;
			break;
		case 0x800F:
			n = 17;
			break;
		case 0x8011:
			n = 19;
			break;
		case 0x8013:
			n = 21;
			break;
		case 0x8015:
			n = 23;
			break;
		case 0x8017:
			n = 25;
			break;
		case 0x8019:
			n = 27;
			break;
		case 0x801B:
			n = 29;
			break;
		case 0x801D:
			n = 31;
			break;
		case 0x801F:
			n = 33;
			break;
		case 0x8021:
			n = 35;
			break;
		case 0x8023:
			n = 37;
			break;
		case 0x8025:
			n = 39;
			break;
		case 0x8027:
			n = 41;
			break;
		case 0x8029:
			n = 43;
			break;
		case 0x802B:
			n = 45;
			break;
		default:
			break;
		}
		
		// 0x802B reads offset 45 and needs at least 47 bytes; shorter input leaves both key bytes
		// 0.
		if (n+1 < cmd.length) {
			keyCode[0] = cmd[n];
			keyCode[1] = cmd[n+1];
		}
		
		return keyCode;
	}
}
