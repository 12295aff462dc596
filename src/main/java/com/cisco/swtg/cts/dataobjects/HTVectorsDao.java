/*
 * Holder for two account lists. subscribedAccounts is untyped, and neither vector is created here,
 * so both start null.
 */
package com.cisco.swtg.cts.dataobjects;

import java.util.Vector;

public class HTVectorsDao{

	public Vector<Object> subscribedAccounts;  
	public Vector<HTAccountItemDao> allAccounts;
}
