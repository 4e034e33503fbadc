/*
 * Keeps blocks in first-in first-out order, mirrored in a hash set so that remove can detect an
 * absent block without scanning the deque.
 */
package map;

import blocks.GameBlock;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;

public class DynamicQueue {

	private Deque<GameBlock> queue = new ArrayDeque<>();
	private Set<GameBlock> lookup = new HashSet<>();
	
	public void init(Collection<GameBlock> dynamics) {
		queue.clear();
		lookup.clear();
		queue.addAll(dynamics);
		lookup.addAll(dynamics);
	}
	
	public synchronized boolean remove(GameBlock contained) {
		// The set check skips the linear deque search when the block is absent; otherwise both
		// structures drop it together so they stay in step.
		if (lookup.remove(contained)) {
			return queue.remove(contained);
		} else {
			return false;
		}
	}
	
	public synchronized GameBlock removeFirst() {
		if (queue.isEmpty()) return null;
		GameBlock returned = queue.removeFirst();
		lookup.remove(returned);
		return returned;
	}
	
	public synchronized boolean isEmpty() {
		return queue.isEmpty();
	}
	
}
