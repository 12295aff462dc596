package com.cisco.swtg.cts.media.dataobjects;

/**
 * Shortcut dao to hold each shortcuts content.
 */
public class ShortcutDao {
    public String ID;
    public String JsonString;
    public String Name;
    public int Type;

    /**
     * The strings start empty rather than null; Type stays 0 until set.
     */
    public ShortcutDao() {
        ID = "";
        JsonString = "";
        Name = "";
    }
}
