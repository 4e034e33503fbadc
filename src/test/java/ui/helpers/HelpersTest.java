/*
 * Checks that slicing bounds around an inner area covers the whole outer area. It also checks that
 * a key input survives a round trip through its binding string, and that a composite animation
 * frame keeps running until its longest part ends.
 */
package ui.helpers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.awt.event.KeyEvent;
import java.time.Duration;
import java.util.List;

import main.StartedGame;

import org.junit.jupiter.api.Test;

import ui.components.DisplayPanel;

/**
 * Bounds cutting, key bindings as the bindings file holds them, and composite animations.
 */
public class HelpersTest {

	@Test
	public void slicingAroundAnInnerAreaKeepsEveryPiece() {
		// The pieces must sum to the outer area of 10x10 = 100, with the 4x4 inner piece present
		// exactly once. The timeout stops a slice that never returns.
		List<Bounds> pieces = assertTimeoutPreemptively(Duration.ofSeconds(10), () -> new Bounds(0, 0, 10, 10).slice(new Bounds(2, 2, 4, 4)));
		int area = 0;
		for (Bounds b : pieces) area += b.w * b.h;
		assertEquals(100, area);
		assertEquals(1, pieces.stream().filter(b -> b.x == 2 && b.y == 2 && b.w == 4 && b.h == 4).count());
	}

	@Test
	public void aBindingReadsBackAsItsKey() {
		KeyInput space = new KeyInput(KeyEvent.VK_SPACE, false, false, false);
		assertEquals(space, KeyInput.createKeyInput(KeyInput.createInputString(space)));
	}

	@Test
	public void aCompositeFrameRunsUntilItsLongestPart() throws Exception {
		DisplayPanel victim = new DisplayPanel();
		// After the move has put the victim at x 42, resolve must still return false because the
		// fade part has not ended.
		ComponentAnimation.CompositeFrame frame = new ComponentAnimation.CompositeFrame(new ComponentAnimation.MoveFrame(42, -8, 1), new ComponentAnimation.FadeInFrame(60000, 0.5f, 1f));
		frame.init(victim);
		StartedGame.waitFor(() -> {
			frame.resolve(victim);
			return victim.getXTop() == 42;
		}, 5000);
		assertEquals(42, victim.getXTop());
		assertFalse(frame.resolve(victim));
	}
}
