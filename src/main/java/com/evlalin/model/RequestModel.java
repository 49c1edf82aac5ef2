/*
 * An immutable pair of a call name and its URL, both fixed by the constructor.
 */
package com.evlalin.model;

/**
 * One backend call: its name in RequestEnum and its URL.
 */
public class RequestModel {

	private String name;
	private String url;

	public RequestModel(String name, String url) {
		this.name = name;
		this.url = url;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}
}
