/*
 * Event carrying one packet of infrared learning data: the total length, this packet's length and
 * its bytes. Unlike the other events here, every field has a setter, so a handler can change it
 * after construction.
 */
package pirate.yukasmarthome.model.events;

public class IRStudyEvent {
	private int IRlen;//数据长度，总长度是112
	 private int IRcurlen;//当前数据包在总数据中的长度
	 /**
	  * Stored as the caller's array reference, without copying.
	  */
	 private byte[] IRdata;
	    public IRStudyEvent(int IRlen, int IRcurlen, byte[] IRdata) {
	        this.IRlen = IRlen;
	        this.IRcurlen = IRcurlen;
	        this.IRdata = IRdata;
	    }

		public int getIRlen() {
			return IRlen;
		}

		public void setIRlen(int iRlen) {
			IRlen = iRlen;
		}

		public int getIRcurlen() {
			return IRcurlen;
		}

		public void setIRcurlen(int iRcurlen) {
			IRcurlen = iRcurlen;
		}

		public byte[] getIRdata() {
			return IRdata;
		}

		public void setIRdata(byte[] iRdata) {
			IRdata = iRdata;
		}
	 
}
