/*
 * Checks that NumberValue evaluates arithmetic strings, with the name w resolving to 6 and every
 * other name to 0.
 */
package engine;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

public class NumberValueTest {

	private static float resolve(String expression) {
		return new NumberValue(expression).resolve(name -> name.equals("w") ? 6 : 0);
	}

	@Test
	public void chainsOfOneRankGroupLeftToRight() {
		assertEquals(7, resolve("10-4+1"));
		assertEquals(5, resolve("10-4-1"));
		assertEquals(4, resolve("8/4*2"));
		assertEquals(1, resolve("8/4/2"));
	}

	@Test
	public void parensJoinedByASignAreTwoGroups() {
		// (w/2)*(3+1) becomes (6/2)*(4) = 3*4 = 12, so each bracket is evaluated as its own group
		// before the multiplication.
		assertEquals(12, resolve("(w/2)*(3+1)"));
	}
}
