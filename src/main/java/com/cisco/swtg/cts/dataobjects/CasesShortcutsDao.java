/*
 * Serializable public-field shortcut record with no behaviour; its flags start false and its
 * strings start null until a caller assigns them.
 */
package com.cisco.swtg.cts.dataobjects;

import java.io.Serializable;

public class CasesShortcutsDao extends BaseShortcutsDao implements Serializable{

	public String caseId;
	public String caseOwner;
	public String ccoId;
	public String loggedId;
	public boolean dataRetrieved;
	public boolean pushNotification;
	public String title;
	public int severity;
	public String updateDateTime;
	public String openCaseStatus;
	public boolean alreadyCalled;

}
