/*
 * An upgrade offer with app, text, old version and a force flag, forced only when forcePlug is 1.
 */
package com.melrevik.data.model;

public class SelfUpgradeModel {

	public int forcePlug;

	public boolean needForcePlug() {
		return forcePlug == 1;
	}
	public App app;
	public String content;
	public String oldVersion;


}
