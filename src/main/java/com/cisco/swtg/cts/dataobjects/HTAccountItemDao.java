/*
 * Serializable public-field account item; severity is kept as a String here, unlike the int
 * severity in the other records.
 */
package com.cisco.swtg.cts.dataobjects;

import com.cisco.cts_framework.dataobjects.BaseDao;

import java.io.Serializable;

public class HTAccountItemDao extends BaseDao implements Serializable {

	public String portfolioId;
	public String severity;
	public boolean subscribed;
	public String contractNumber;
	public String companyName;
}
