package com.cisco.swtg.cts.media.dataobjects;

/**
 * One category of CVD documents, the key of the category map that CVDDocsParser builds. Keys are
 * equal when their category names are: newCategory and lastAccessedDate change while the key is
 * in the map (CVDDocsCategory), so they take no part in equals and hashCode.
 */
public class CVDDocsCategoryKey {
    public String category;
    public boolean newCategory;
    public String lastContentDate;
    public String lastAccessedDate;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CVDDocsCategoryKey)) {
            return false;
        }
        String other = ((CVDDocsCategoryKey) o).category;
        return category == null ? other == null : category.equals(other);
    }

    @Override
    public int hashCode() {
        return category == null ? 0 : category.hashCode();
    }
}
