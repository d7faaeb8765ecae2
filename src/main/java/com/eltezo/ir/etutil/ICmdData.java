package com.eltezo.ir.etutil;

import java.util.List;

/**
 * Receives the command strings of one device type of the IR code library. A command's position in
 * the list is its code index. Called on a worker thread.
 */
public interface ICmdData {
	void loadCmdData(List<String> cmdList);
}
