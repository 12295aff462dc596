package com.cisco.swtg.cts.tz.dataobjects;

/**
 * One category of TechZone documents, the key of the category map that TechZoneDocParser builds.
 * Keys are equal when their category names are: newCategory and lastAccessedDate change while the
 * key is in the map (TechZoneDocCategory), so they take no part in equals and hashCode.
 */
public class TechZoneCategoryKey
{
	public String	category;
	public boolean	newCategory;
	public String	lastContentDate;
	public String	lastAccessedDate;

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		if (!(o instanceof TechZoneCategoryKey))
		{
			return false;
		}
		String other = ((TechZoneCategoryKey) o).category;
		return category == null ? other == null : category.equals(other);
	}

	@Override
	public int hashCode()
	{
		return category == null ? 0 : category.hashCode();
	}
}
