/*
 * Hands out blocks one at a time from a set, while additions and removals made during a pass are
 * held in separate collections. Additions join the set at the next reset, and removals are applied
 * once the pass ends.
 */
package map;

import blocks.GameBlock;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class BlockSet {
	
	private Set<GameBlock> blocks = new HashSet<>();
	private Set<GameBlock> removed = new HashSet<>();
	private List<GameBlock> added = new ArrayList<>();
	private Iterator<GameBlock> currentIterator;
	
	/**
	 * Must run before getNext. It merges pending additions, with duplicates collapsing in the set,
	 * and starts a fresh pass.
	 */
	public synchronized void reset() {
		blocks.addAll(added);
		added.clear();
		currentIterator = blocks.iterator();
	}
	
	public synchronized void remove(GameBlock old) {
		removed.add(old);
	}
	
	public synchronized void add(GameBlock block) {
		added.add(block);
	}
	
	// Skips blocks marked as removed; pending removals are applied once the iteration is exhausted.
	public synchronized GameBlock getNext() {
		GameBlock next;
		while (currentIterator.hasNext()) {
			next = currentIterator.next();
			if (!removed.contains(next)) {
				return next;
			}
		}
		// Removals are applied only after the iterator is spent, because changing the HashSet
		// mid-iteration would make that iterator fail.
		blocks.removeAll(removed);
		removed.clear();
		// null marks the end of a pass; call reset to begin another.
		return null;
	}
	
}
