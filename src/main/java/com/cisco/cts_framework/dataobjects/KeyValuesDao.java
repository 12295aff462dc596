package com.cisco.cts_framework.dataobjects;

/**
 * Data object holding a key and its value
 *
 */
public class KeyValuesDao extends BaseDao {
    public String key;
    public Object value;

    /**
     * Stores both references as given, with no copy and no null check.
     */
    public KeyValuesDao(String key, Object value) {
        this.key = key;
        this.value = value;
    }
}
