/*
 * Kinds a shortcut record can carry in the type field of BaseShortcutsDao; declaration order sets
 * each ordinal.
 */
package com.cisco.swtg.cts.dataobjects;

public enum TypeShortcuts {
	FEEDS,
	PODCASTS,
	CASES,
	BUGS,
	VIDEOS;
}
