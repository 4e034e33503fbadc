/*
 * Builds panels, buttons, lists and text fields directly and checks button sizing, that typed text
 * survives masking, and how work from other threads meets the panel's monitor. The thread tests
 * hold the panel's lock themselves and poll thread state with StartedGame.waitFor.
 */
package ui.components;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.util.List;

import main.StartedGame;

import org.junit.jupiter.api.Test;

import ui.helpers.button.ImageButtonStyle;

/**
 * Layout, children and text input of the UI components.
 */
public class ComponentsTest {

	@Test
	public void anExactButtonKeepsTheShapeOfItsFractions() {
		DisplayPanel panel = new DisplayPanel();
		panel.setBounds(0, 0, 400, 300);
		BufferedImage image = new BufferedImage(20, 10, BufferedImage.TYPE_INT_ARGB);
		ButtonComponent button = new ButtonComponent(null, new ImageButtonStyle(image, null, null, null));
		// The fractions of the 400x300 panel give 80 by 30, but the asserts expect 60 by 30: the
		// 2:1 shape of the 20x10 image, fitted to the height.
		panel.add(-1, -1, 0.2, 0.1, button);
		assertEquals(30, button.getHeight());
		assertEquals(60, button.getWidth());
	}

	@Test
	public void aChildAddedWhileThePanelPaintsWaitsForThePaint() throws Exception {
		DisplayPanel panel = new DisplayPanel();
		DisplayPanel child = new DisplayPanel();
		Thread adder = new Thread(() -> panel.add(child, 0, 0, 10, 10));
		synchronized (panel) { // held as the paint loop holds it
			adder.start();
			// BLOCKED shows the adder is stuck on the panel's monitor. The isAlive check stops the
			// wait from running on if the adder already finished, in which case the next assert
			// fails.
			assertTrue(StartedGame.waitFor(() -> adder.getState() == Thread.State.BLOCKED || !adder.isAlive(), 5000));
			assertFalse(panel.hasComponent(child));
		}
		adder.join();
		assertTrue(panel.hasComponent(child));
	}

	@Test
	public void aListRefreshedWhileThePanelPaintsCanStillBeDrawn() throws Exception {
		DisplayPanel panel = new DisplayPanel();
		panel.setBounds(0, 0, 400, 300);
		ListComponent list = new ListComponent(null, true);
		list.drawHighlightMarker(false);
		panel.add(list, 0, 0, 200, 200);
		DisplayPanel info = new DisplayPanel();
		// The final assert expects this listener to have run by the time the refresh completes.
		list.addSelectionListener((index, source) -> panel.add(info, 200, 0, 100, 100));
		Thread refresher = new Thread(() -> list.setVisuals(List.of(new DisplayPanel())));
		Thread painter = new Thread(() -> list.drawFull(new BufferedImage(400, 300, BufferedImage.TYPE_INT_ARGB).createGraphics()));
		synchronized (panel) { // held as the paint loop holds it while it draws the list
			refresher.start();
			assertTrue(StartedGame.waitFor(() -> refresher.getState() == Thread.State.BLOCKED, 5000));
			painter.start();
			// The painter must finish within 5 seconds while the refresher is blocked, so drawing
			// the list must not wait on anything the blocked refresh holds.
			painter.join(5000);
			assertFalse(painter.isAlive());
		}
		refresher.join();
		assertTrue(panel.hasComponent(info));
	}

	@Test
	public void aMaskedFieldKeepsWhatIsTyped() {
		TextInputComponent field = new TextInputComponent(null);
		field.setMasked(true);
		field.getController().onKeyTyped('p');
		field.getController().onKeyTyped('w');
		assertEquals("pw", field.getText());

		TextInputComponent typedFirst = new TextInputComponent(null);
		typedFirst.getController().onKeyTyped('a');
		// Masking after a character was typed must keep it, so "ab" is expected and not just "b".
		typedFirst.setMasked(true);
		typedFirst.getController().onKeyTyped('b');
		assertEquals("ab", typedFirst.getText());
	}
}
