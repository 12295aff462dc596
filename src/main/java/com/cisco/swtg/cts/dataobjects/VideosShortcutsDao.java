/*
 * Serializable public-field shortcut record with no logic; every boolean, including searchflag,
 * starts false until set.
 */
package com.cisco.swtg.cts.dataobjects;

import java.io.Serializable;

public class VideosShortcutsDao extends BaseShortcutsDao implements Serializable {		
	
	public String url;
	public String author;
	public String title;
	public String lastAccessedDate;
	public boolean newCategory;
	public boolean searchflag;
}
