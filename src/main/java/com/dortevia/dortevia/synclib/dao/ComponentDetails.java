/*
 * Serializable bean describing one component by type, name, version, reference, reference id,
 * location, an int method and a showFast flag, each with a plain getter and setter.
 */
package com.dortevia.dortevia.synclib.dao;

import java.io.Serializable;

public class ComponentDetails implements Serializable{
	/**
	 * A fixed serialVersionUID keeps earlier serialized instances readable as long as the field
	 * layout stays compatible.
	 */
	private static final long serialVersionUID = -6316997239566289876L;

	/**
	 * Nothing is initialized: strings start null, method starts at 0 and showFast starts false
	 * until set.
	 */
	private String type;
	private String name;
	private String version;
	private String ref;
	private String refId;
	private String location;
	private int method;
	private boolean showFast;

	public String getLocation() {
		return location;
	}

	public int getMethod() {
		return method;
	}

	public String getName() {
		return name;
	}

	public String getRefId() {
		return refId;
	}

	/**
	 * Reads the field ref, and setRefURL writes that same field, so both accessor names refer to
	 * one value.
	 */
	public String getRefURL() {
		return ref;
	}

	public String getType() {
		return type;
	}

	public String getVersion() {
		return version;
	}

	public boolean isShowFast() {
		return showFast;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setMethod(int method) {
		this.method = method;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRefId(String refId) {
		this.refId = refId;
	}

	public void setRefURL(String ref) {
		this.ref = ref;
	}

	public void setShowFast(boolean showFast) {
		this.showFast = showFast;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setVersion(String version) {
		this.version = version;
	}
	
}
