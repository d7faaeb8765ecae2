/*
 * Keeps an air conditioner's state (power, mode, temperature, fan speed, direction) and turns a
 * key code from 0xC001 to 0xC007 into a byte frame. Search filters the key and SearchKeyData calls
 * SetKey first, so the frame holds the state after the key press. The frame combines _codeIndex,
 * the updated fields and the bytes Tool.HexStringToBytes returns for _cmd. The getters return the
 * same fields as bytes, and SetState changes how the power key acts.
 */
package com.eltezo.ir.etclass;

public class AIR {
	public int mPower = 0;									//电源 0关机 1开机
	public int mTemperature = 25;			//温度 19 - 30 
	public int mWindRate = 1;						//风速 1 -2 -3 自动 4
	public int mWindDirection= 2;				//风向 1-2-3 向上-中间-向下
	public int mAutomaticWindDirection=1; //自动风向 1自动  0非自动
	public int mMode = 1;								//1自动  2制冷 3除湿 4制暖 5送风
	public int mKey = 1;
	
	public int mState = 0;
	
	public void SetKey(int _key) {
		// Only the low byte is kept: key 0xC006 stores 6, which later becomes frame byte 9.
		mKey = (byte)(_key & 0xFF); //!关键
		//开关
		if(_key == 0xC001) {
			// With mState 0 the power key toggles power; with any other mState it sets power on.
			if(mState == 0) {
				if(mPower == 0) {
				    mPower = 1;
				}else {
				    mPower = 0;
				}
			}else {
				mPower = 1;
			}
		}
		
		//模式
		if(_key == 0xC002) {
			if(mMode== 5)
				mMode=1; //自动 制冷 除湿 制热 送风 循环

			else
				mMode++; //自动 制冷 除湿 制热 送风 循环
		}
		
		//升温
		if(_key == 0xC006) {
			if( (mMode== 2) || (mMode== 5) ) { //仅制冷和送风模式可调温
				// A step past either end is held there: 30 stays 30 on the up key, and 19 stays 19
				// on the down key.
				if(mTemperature < 30)
					mTemperature++;	
				else
					mTemperature = 30;		
			}
		}

		//降温
		if(_key == 0xC007) {
			if( (mMode== 2) || (mMode== 5) ) { //仅制冷和送风模式可调温
				if(mTemperature > 19)
					mTemperature--;	
				else
					mTemperature = 19;		
			}
		}
		
		//自动风向
		if(_key == 0xC005) {
			mAutomaticWindDirection = 1;
		}
		
		//风速
		if(_key == 0xC003) {
			// Cycles 1, 2, 3, 4, then back to 1.
			if(mWindRate >= 4)
				mWindRate = 1;
			else
				mWindRate++;
		}
		
		//风向
		if(_key == 0xC004) {
			if(mWindDirection >= 3) //风向 1-2-3 向上-中间-向下
				mWindDirection = 1;
			else
				mWindDirection++;
			
			// Picking a fixed direction turns auto direction off; key 0xC005 turns it back on.
			mAutomaticWindDirection = 0;
		}
	}
	
	public byte[] Search(int _codeIndex, String _cmd, int _key) throws Exception {
		if ( (_key & 0xFF00) == 0xC000 ) //开关空调 调温 制冷 制热
		{
			// Any other key gives null before SetKey runs, so the state is left unchanged.
			if ( (_key >= 0xC001) && (_key <= 0xC007) )
			{	
				return SearchKeyData(_codeIndex, _cmd, _key);
			}		
		}
		return null;
	}
	
	private byte[] SearchKeyData(int _codeIndex, String _cmd, int _key) throws Exception {
		byte chkSum = 0;
		
		SetKey(_key);
		
		byte[] air_data = Tool.HexStringToBytes(_cmd);
		int len = air_data.length;
		byte[] _data;
		// Frame layout is 12 header bytes, the len bytes of _cmd, a 0xFF marker and the checksum,
		// so a 3-byte _cmd gives a 17-byte frame.
		_data = new byte[len + 14]; //末字节为校验和
		
		_data[0] = (byte)0x30;
		chkSum += _data[0];
		_data[1] = (byte)0x01;
		chkSum += _data[1];
		_data[2] = (byte)((_codeIndex >> 8) & 0xFF);
		chkSum += _data[2];
		_data[3] = (byte)(_codeIndex & 0xFF);
		chkSum += _data[3];
		_data[4] = (byte)mTemperature;
		chkSum += _data[4];
		_data[5] = (byte)mWindRate;
		chkSum += _data[5];
		_data[6] = (byte)mWindDirection;
		chkSum += _data[6];
		_data[7] = (byte)mAutomaticWindDirection;
		chkSum += _data[7];
		_data[8] = (byte)mPower;
		chkSum += _data[8];
		_data[9] = (byte)mKey;
		chkSum += _data[9];
		_data[10] = (byte)mMode;
		chkSum += _data[10];
		// _cmd must decode to at least one byte; this byte is that first byte plus one, wrapped to
		// 8 bits.
		_data[11] = (byte)(air_data[0] + 1);
		chkSum += _data[11];
		for(int i = 0; i < len; i++) {
			_data[i + 12] = air_data[i];
			chkSum += _data[i + 12];
		}
		_data[len + 12] = (byte)0xFF;
		chkSum += _data[len + 12];
		// The checksum is the sum of all earlier bytes wrapped to 8 bits; after the first two
		// bytes it is 0x30 + 0x01 = 0x31.
		_data[len + 13] = chkSum;
	
		return _data;
	}
	
	public byte GetTemp() {
		return (byte)mTemperature;
	}
	
	public byte GetWindRate() {
		return (byte)mWindRate;
	}
	
	public byte GetWindDir() {
		return (byte)mWindDirection;
	}
	
	public byte GetAutoWindDir() {
		return (byte)mAutomaticWindDirection;
	}
	
	public byte GetMode() {
		return (byte)mMode;
	}
	
	public byte GetPower() {
		return (byte)mPower;
	}
	
	public void SetState(int _state) {
		mState = _state;
	}
	
	public byte GetState() {
		return (byte)mState;
	}
	
}
