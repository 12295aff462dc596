/*
 * Public-field shortcut record with no logic; every field starts at its Java default (null, 0 or
 * false) until a caller fills it.
 */
package com.cisco.swtg.cts.dataobjects;

import java.io.Serializable;

public class BugsShortcutsDao extends BaseShortcutsDao implements Serializable{

	public String bugId;
	public String caseId;
	public boolean dataRetrieved;
	public boolean canAccess;
	public String title;
	public int severity;
	public String severityName;
	public String modifiedDate;
	public boolean alreadyCalled;
	
}
