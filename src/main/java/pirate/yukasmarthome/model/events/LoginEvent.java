/*
 * Event carrying a single integer login result, fixed at construction.
 */
package pirate.yukasmarthome.model.events;

public class LoginEvent {
	private int mResult;
	
	public LoginEvent(int result) {
		mResult = result;
	}
	
	public int getResult() {
		return mResult;
	}
}
