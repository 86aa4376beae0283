/*
 * Carries a title, an id list, a value list and an integer map; no code in the class assigns them,
 * so a new instance returns null from every getter.
 */
package com.ixtafen.zaldelia.paint.sheet;

import java.util.List;
import java.util.Map;

public final class PaintSheet {
	private Map lookup;
	private List ids;
	private List values;
	private String title;

	/**
	 * Raw fields are returned as typed collections unchecked, so a wrong element type fails only
	 * when an element is read.
	 */
	public final Map<Integer, Integer> getLookup() {
		return lookup;
	}

	public final List<Integer> getIds() {
		return ids;
	}

	public final List<Integer> getValues() {
		return values;
	}

	public final String getTitle() {
		return title;
	}

}
