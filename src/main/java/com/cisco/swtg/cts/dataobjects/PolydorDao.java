/*
 * Public-field record; the static vecObjects is one list shared by every instance, and it stays
 * null until assigned.
 */
package com.cisco.swtg.cts.dataobjects;

import com.cisco.cts_framework.dataobjects.BaseDao;

import java.io.Serializable;
import java.util.Vector;

public class PolydorDao extends BaseDao implements Serializable {		
	
	public static Vector<PolydorDao> vecObjects;

	public String title;
	public String nodeMdfMetaClass;
	public String url;
}
