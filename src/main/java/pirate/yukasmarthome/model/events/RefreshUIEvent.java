/*
 * Event holding one integer target fragment value, fixed at construction.
 */
package pirate.yukasmarthome.model.events;

public class RefreshUIEvent {
	private int mTargetFragment;
	
	public RefreshUIEvent(int targetFragment) {
		mTargetFragment = targetFragment;
	}
	
	public int getTargetFragment() {
		return mTargetFragment;
	}
}
