/*
 * Loads the area tree once into a single shared instance, then turns its levels into lists for
 * picker wheels. getFirstList yields the provinces and getSecondMap indexes their cities by code.
 * getProvince and getCity yield the names for a wheel and refill the matching code list, so the
 * row picked in a wheel maps to the code at the same index. Each call overwrites its code list, so
 * read it before building the next list.
 */
package com.evlalin.utils;

import android.content.Context;

import com.evlalin.R;
import com.norvolix.hello.dto.app.TreeNodeAppDto;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * The area tree (country, provinces, their cities) from the cities file shipped in res/raw, and the
 * names and codes the picker wheels show. Area codes are six digits: a province is "PP0000", its
 * cities "PPCC00".
 */
public class GoodCityUtil {

	private static GoodCityUtil instance = null;
	/**
	 * Null until the first getTree; later calls reuse it and ignore their context.
	 */
	private TreeNodeAppDto tree = null;
	/** The codes of the last getProvince/getCity list, row by row. */
	private ArrayList<Integer> province_list_code = new ArrayList<Integer>();
	private ArrayList<Integer> city_list_code = new ArrayList<Integer>();

	public static GoodCityUtil getInstance() {
		if (instance == null) {
			instance = new GoodCityUtil();
		}
		return instance;
	}

	/** The whole tree, read once from the cities file. */
	public TreeNodeAppDto getTree(Context context) {
		if (tree == null) {
			try {
				tree = new ObjectMapper().readValue(context.getResources().openRawResource(R.raw.cities),
						TreeNodeAppDto.class);
			} catch (IOException e) {
				// An unreadable file throws instead of leaving a half-built tree, and since the
				// tree stays null the next call tries again.
				throw new IllegalStateException("cities file unreadable", e);
			}
		}
		return tree;
	}

	public List<TreeNodeAppDto> getFirstList(TreeNodeAppDto dto) {
		return dto.getChildren();
	}

	/** Each province's cities, by the province's code. */
	public HashMap<Integer, List<TreeNodeAppDto>> getSecondMap(TreeNodeAppDto dto) {
		HashMap<Integer, List<TreeNodeAppDto>> map = new HashMap<Integer, List<TreeNodeAppDto>>();
		for (TreeNodeAppDto province : dto.getChildren()) {
			map.put(province.getId(), province.getChildren());
		}
		return map;
	}

	public ArrayList<String> getProvince(List<TreeNodeAppDto> provinces) {
		return names(provinces, province_list_code);
	}

	public ArrayList<String> getCity(HashMap<Integer, List<TreeNodeAppDto>> cityMap, int provinceCode) {
		// Looks the cities up by province code, for instance the code taken from
		// getProvince_list_code at the chosen province row.
		return names(cityMap.get(provinceCode), city_list_code);
	}

	public ArrayList<Integer> getProvince_list_code() {
		return province_list_code;
	}

	public ArrayList<Integer> getCity_list_code() {
		return city_list_code;
	}

	private static ArrayList<String> names(List<TreeNodeAppDto> nodes, ArrayList<Integer> codes) {
		ArrayList<String> names = new ArrayList<String>();
		// Clears the codes before filling them, so each index matches the returned names one for
		// one.
		codes.clear();
		for (TreeNodeAppDto node : nodes) {
			names.add(node.getName());
			codes.add(node.getId());
		}
		return names;
	}
}
