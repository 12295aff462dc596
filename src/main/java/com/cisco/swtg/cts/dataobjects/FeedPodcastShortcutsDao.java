/*
 * Serializable public-field shortcut record with no logic; auth defaults to false, so an entry
 * needs no authentication unless a caller sets it.
 */
package com.cisco.swtg.cts.dataobjects;

import java.io.Serializable;

public class FeedPodcastShortcutsDao extends BaseShortcutsDao implements Serializable {		
	
	public String url;
	public String group;
	public String title;
	public boolean auth;	// flag to indicate auth is required
	public String lastAccessedDate;
	public boolean newCategory;
	
}
