package com.eltezo.ir.etutil;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the IR code library that ships in the app's assets (ir_library.json) and hands its parts
 * to a listener. Every call reads the file on a new worker thread and calls the listener from that
 * thread, after the call has returned.
 *
 * The file holds one section per device type, "air" and "tv":
 * <pre>
 * { "air": { "brands": [ { "name": "...", "models": [ { "name": "...", "index": 0 }, ... ] }, ... ],
 *            "cmds": [ "hex pairs of code index 0", "hex pairs of code index 1", ... ] },
 *   "tv": { ... } }
 * </pre>
 * A model's index is the position of its command in cmds. When the file cannot be read, or the
 * section has no brands or no commands, the error is logged and the listener is not called.
 */
public class JsonUtil {
	
	public static final String LIBRARY_FILE = "ir_library.json";
	
	public static final String ALL_TYPE_LIST = "allTypeList";
	public static final String ALL_INDEX_LIST = "allIndexList";
	
	private static final String SECTION_AIR = "air";
	private static final String SECTION_TV = "tv";
	
	private static final String TAG = "JsonUtil";
	
	public static void getModelListAir(Context context, IModel listener) {
		getModelList(context, SECTION_AIR, listener);
	}
	
	public static void getModelListTV(Context context, IModel listener) {
		getModelList(context, SECTION_TV, listener);
	}
	
	public static void getCmdListAir(Context context, ICmdData listener) {
		getCmdList(context, SECTION_AIR, listener);
	}
	
	public static void getCmdListTV(Context context, ICmdData listener) {
		getCmdList(context, SECTION_TV, listener);
	}
	
	private static void getModelList(Context context, final String section, final IModel listener) {
		final Context appContext = getAppContext(context);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Section data = readSection(appContext, section);
				if (data == null)
					return;
				
				List<String> brandList = new ArrayList<>();
				List<List<String>> allTypeList = new ArrayList<>();
				List<List<String>> allIndexList = new ArrayList<>();
				for (Brand brand : data.brands) {
					List<String> typeList = new ArrayList<>();
					List<String> indexList = new ArrayList<>();
					if (brand.models != null) {
						for (Model model : brand.models) {
							typeList.add(model.name);
							indexList.add(String.valueOf(model.index));
						}
					}
					brandList.add(brand.name);
					allTypeList.add(typeList);
					allIndexList.add(indexList);
				}
				
				Map<String, List<List<String>>> modelMap = new HashMap<>();
				modelMap.put(ALL_TYPE_LIST, allTypeList);
				modelMap.put(ALL_INDEX_LIST, allIndexList);
				listener.loadModel(brandList, modelMap);
			}
		}, "JsonUtil-" + section + "-models").start();
	}
	
	private static void getCmdList(Context context, final String section, final ICmdData listener) {
		final Context appContext = getAppContext(context);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Section data = readSection(appContext, section);
				if (data == null)
					return;
				
				listener.loadCmdData(new ArrayList<>(data.cmds));
			}
		}, "JsonUtil-" + section + "-cmds").start();
	}
	
	private static Context getAppContext(Context context) {
		Context appContext = context.getApplicationContext();
		return appContext != null ? appContext : context;
	}
	
	/**
	 * Returns the named section of the library, or null (logged) when the file cannot be read or
	 * the section lacks brands or commands.
	 */
	private static Section readSection(Context context, String section) {
		Library library;
		InputStream in = null;
		try {
			in = context.getAssets().open(LIBRARY_FILE);
			Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
			library = new Gson().fromJson(reader, Library.class);
		} catch (IOException | JsonParseException e) {
			Log.e(TAG, "can't read " + LIBRARY_FILE + ": " + e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		Section data = null;
		if (library != null)
			data = SECTION_AIR.equals(section) ? library.air : library.tv;
		if ( (data == null) || (data.brands == null) || data.brands.isEmpty()
				|| (data.cmds == null) || data.cmds.isEmpty() ) {
			Log.e(TAG, LIBRARY_FILE + " has no brands or commands for " + section);
			return null;
		}
		return data;
	}
	
	/* The layout of ir_library.json, filled by Gson. */
	
	private static class Library {
		Section air;
		Section tv;
	}
	
	private static class Section {
		List<Brand> brands;
		List<String> cmds;
	}
	
	private static class Brand {
		String name;
		List<Model> models;
	}
	
	private static class Model {
		String name;
		int index;
	}
	
}
