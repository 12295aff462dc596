/*
 * Serializable public-field record with the same shape as ContractDao, but it holds a portfolio
 * string in place of the contract number and has no length constants.
 */
package com.cisco.swtg.cts.dataobjects;

import com.cisco.cts_framework.dataobjects.BaseDao;

import java.io.Serializable;

public class PortfolioDao extends BaseDao implements Serializable{

	public String title;
	public String status;
	public String createDate;
	public String portfolio;
	public int daysOpen ;
	public String modificationDate;
	public int severity;
	public String owner;
	public String customerName;
	public String requestNumber;
}
