/*
 * Lists the inner glyph choices; each pairs a stored id with drawable resource ids for on, off and
 * transitional states, plus a flag saying whether state is shown by alpha rather than by separate
 * bitmaps. WifiImage saves the id and turns it back into a constant with fromId.
 */
package com.renvorio.wifiwidget;

public enum WifiInnerImage {
	/**
	 * Stored ids differ from declaration order, so ordinal() cannot stand in for getId.
	 */
	WIFI1(3, R.drawable.wifi1, -1, -1, true), WIFI2(1, R.drawable.wifi2, -1, -1, true),
	WIFI3(2, R.drawable.wifi3, -1, -1, true), WIFI4(0, R.drawable.wifi4, -1, -1, true);
	private int id=0;
	private int offId=0;
	private int onId=0;
	private int onoffId=0;
	private boolean changeTransparent=true;
	WifiInnerImage(int id, int onId, int offId, int onoffId, boolean changeTransparent) {
		this.offId=offId;
		this.onId=onId;
		this.onoffId=onoffId;
		this.changeTransparent=changeTransparent;
		this.id=id;
	}
	public int getOffId() {
		return offId;
	}
	/**
	 * Enum constants are singletons, so these setters change the value for every user in the
	 * process.
	 */
	public void setOffId(int offId) {
		this.offId = offId;
	}
	public int getOnId() {
		return onId;
	}
	public void setOnId(int onId) {
		this.onId = onId;
	}
	public int getOnoffId() {
		return onoffId;
	}
	public void setOnoffId(int onoffId) {
		this.onoffId = onoffId;
	}
	public boolean isChangeTransparent() {
		return changeTransparent;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setChangeTransparent(boolean changeTransparent) {
		this.changeTransparent = changeTransparent;
	}
	/**
	 * Scans values() in order; an id that matches no constant, such as one read from old
	 * preferences, falls back to WIFI4.
	 */
	static public WifiInnerImage fromId(int id) {
		for(int i=0;i<values().length;i++) {
			if(values()[i].getId()==id) return values()[i];
		}
		return WifiInnerImage.WIFI4;
	}
}
