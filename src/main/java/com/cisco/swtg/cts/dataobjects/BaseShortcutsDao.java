/*
 * Serializable base for the shortcut records; it adds only a TypeShortcuts tag to BaseDao.
 */
package com.cisco.swtg.cts.dataobjects;

import com.cisco.cts_framework.dataobjects.BaseDao;

import java.io.Serializable;

public class BaseShortcutsDao extends BaseDao implements Serializable {	
	
	public TypeShortcuts type;

}
