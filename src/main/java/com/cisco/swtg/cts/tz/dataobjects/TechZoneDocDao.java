/*
 * Serializable holder for one tech zone document: its text fields are plain strings, with two
 * flags and an access date alongside.
 */
package com.cisco.swtg.cts.tz.dataobjects;

import com.cisco.cts_framework.dataobjects.BaseDao;

import java.io.Serializable;

public class TechZoneDocDao extends BaseDao implements Serializable
{
	private static final long	serialVersionUID	= 5462717766499794197L;
	public String				category			= null;
	public String				title				= null;
	public String				url					= null;
	public String				publishDate			= null;
	public String				description			= null;
	/**
	 * TechZoneDocParser fills only url, category, title, description and publishDate, so
	 * newCategory, lastAccessedDate and hasClicked keep their defaults there.
	 */
	public boolean				newCategory			= false;
	public String lastAccessedDate = null;
	public boolean				hasClicked;

	public TechZoneDocDao()
	{
	}

}
