package pirate.yukasmarthome.model.events;

/**
 * Details of one scene, as reported by Serial.getSenceDetails_CallBack. Index i of the uId,
 * deviceId and data arrays describes the same member device; the arrays hold at least
 * deviceNumber entries. The IR ids and delay times of the callback are accepted but not kept,
 * since nothing reads them.
 */
public class SceneDetailsEvent {
	private short mSceneId;
	private int mDeviceNumber;
	private int[] mUId;
	private short[] mDeviceId;
	private byte[] mData1;
	private byte[] mData2;
	private byte[] mData3;
	private byte[] mData4;

	public SceneDetailsEvent(short sceneId, int deviceNumber, int[] uId, short[] deviceId, byte[] data1,
			byte[] data2, byte[] data3, byte[] data4, byte[] IRID, byte[] delaytime) {
		mSceneId = sceneId;
		mDeviceNumber = deviceNumber;
		mUId = uId;
		mDeviceId = deviceId;
		mData1 = data1;
		mData2 = data2;
		mData3 = data3;
		mData4 = data4;
	}

	public short getSceneId() {
		return mSceneId;
	}

	public int getDeviceNumber() {
		return mDeviceNumber;
	}

	public int[] getuId() {
		return mUId;
	}

	public short[] getDeviceId() {
		return mDeviceId;
	}

	public byte[] getData1() {
		return mData1;
	}

	public byte[] getData2() {
		return mData2;
	}

	public byte[] getData3() {
		return mData3;
	}

	public byte[] getData4() {
		return mData4;
	}
}
