package com.eltezo.ir.etutil;

import java.util.List;

/**
 * Receives the brands of one device type of the IR code library, each with its model names at the
 * same position.
 */
public interface IBrand {
	void loadBrand(List<String> brandList, List<List<String>> modelList);
}
