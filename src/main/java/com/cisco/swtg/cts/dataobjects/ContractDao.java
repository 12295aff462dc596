/*
 * Serializable public-field record with no logic. Its two constants give a minimum digit count of
 * 4 and a maximum number length of 15, but this class never checks contractNumber against them.
 */
package com.cisco.swtg.cts.dataobjects;

import com.cisco.cts_framework.dataobjects.BaseDao;

import java.io.Serializable;

public class ContractDao extends BaseDao implements Serializable{
	public static final int MINIMUM_CONTRACT_DIGITS = 4;
	public static final int MAX_CONTRACT_NUMBER_LENGTH = 15;
	

	public String title;
	public String status;
	public String createDate;
	public String contractNumber;
	public int daysOpen ;
	public String modificationDate;
	public int severity;
	public String owner;
	public String customerName;
	public String requestNumber;
}
