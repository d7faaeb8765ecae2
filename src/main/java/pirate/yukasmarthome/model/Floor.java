/*
 * Holds one floor's numeric id, display name and list of Room objects. Every field can be read or
 * replaced through plain getters and setters, with no validation or copying.
 */
package pirate.yukasmarthome.model;

import java.util.List;

public class Floor {
	private int mFloorId;
	private String mFloorName;
	private List<Room> mRoomList;
	
	/**
	 * Leaves the room list null, so callers must set it or check for null before iterating.
	 */
	public Floor(int floorId, String floorName) {
		this(floorId, floorName, null);
	}
	
	public Floor(int floorId, String floorName, List<Room> roomList) {
		mFloorId = floorId;
		mFloorName = floorName;
		mRoomList = roomList;
	}
	
	public int getFloorId() {
		return mFloorId;
	}
	
	public String getFloorName() {
		return mFloorName;
	}
	
	/**
	 * Returns the stored list reference itself, which may be null.
	 */
	public List<Room> getRoomList() {
		return mRoomList;
	}
	
	public void setFloorId(int floorId) {
		this.mFloorId = floorId;
	}

	public void setFloorName(String floorName) {
		this.mFloorName = floorName;
	}

	public void setRoomList(List<Room> roomList) {
		this.mRoomList = roomList;
	}
}
