/*
 * Keeps six static maps from a name to a list of BulletTracking records, split into incoming and
 * outgoing hits, misses and possible hits. Each public getter creates its map on first call and
 * passes it to getData. getData returns the list already stored under that name, or creates and
 * stores an empty one. All callers share these maps, and each receives the stored list itself, so
 * anything added to it stays in the map.
 */
package pa3k;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

class DataStorage {
	/**
	 * Each map stays null until its getter first runs, so code reading a field directly must
	 * expect null.
	 */
	protected static Map<String, AbstractList<BulletTracking>> incomingHits = null,
		incomingMisses = null, incomingPossibleHits = null, outgoingHits = null,
		outgoingMisses = null, outgoingPossibleHits = null;
	
	private static AbstractList<BulletTracking> getData(String name, Map<String, AbstractList<BulletTracking>> data) {
		AbstractList<BulletTracking> d = null;
		// A name seen for the first time gets a new empty list of initial capacity 10. The list is
		// stored before it is returned, so a later call with the same name returns that same list.
		if (data.containsKey(name))
			d = data.get(name);
		else {
			d = new ArrayList<BulletTracking>(10);
			data.put(name, d);
		}
		return d;
		
	}
	
	/**
	 * Only this getter and its five siblings create their maps, so going through them never hands
	 * getData a null map.
	 */
	public static AbstractList<BulletTracking> getIncommingHits(String name) {
		if (incomingHits == null)
			incomingHits = new HashMap<String, AbstractList<BulletTracking>>();
		return getData(name, incomingHits);
	}
	
	public static AbstractList<BulletTracking> getIncommingMisses(String name) {
		if (incomingMisses == null)
			incomingMisses = new HashMap<String, AbstractList<BulletTracking>>();
		return getData(name, incomingMisses);
	}
	
	public static AbstractList<BulletTracking> getIncommingPossibleHits(String name) {
		if (incomingPossibleHits == null)
			incomingPossibleHits = new HashMap<String, AbstractList<BulletTracking>>();
		return getData(name, incomingPossibleHits);
	}

	public static AbstractList<BulletTracking> getOutgoingHits(String name) {
		if (outgoingHits == null)
			outgoingHits = new HashMap<String, AbstractList<BulletTracking>>();
		return getData(name, outgoingHits);
	}
	
	public static AbstractList<BulletTracking> getOutgoingMisses(String name) {
		if (outgoingMisses == null)
			outgoingMisses = new HashMap<String, AbstractList<BulletTracking>>();
		return getData(name, outgoingMisses);
	}
	
	public static AbstractList<BulletTracking> getOutgoingPossibleHits(String name) {
		if (outgoingPossibleHits == null)
			outgoingPossibleHits = new HashMap<String, AbstractList<BulletTracking>>();
		return getData(name, outgoingPossibleHits);
	}
}
