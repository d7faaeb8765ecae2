package com.eltezo.ir.etutil;

import java.util.List;
import java.util.Map;

/**
 * Receives the brands and models of one device type of the IR code library. modelMap holds two
 * lists parallel to brandList: JsonUtil.ALL_TYPE_LIST ("allTypeList") with the model names of each
 * brand and JsonUtil.ALL_INDEX_LIST ("allIndexList") with each model's code index as a decimal
 * string. Called on a worker thread.
 */
public interface IModel {
	void loadModel(List<String> brandList, Map<String, List<List<String>>> modelMap);
}
