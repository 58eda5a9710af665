/*
 * Checks KeyState on its own: a queued state, when there is one, takes the place of the keys word
 * on each poll, and poll turns it into what isHeld, isPressed and isRepeated report. reset clears
 * the queue and the history between tests.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class KeyStateTest {
	@Before
	public void reset() {
		KeyState.reset();
	}

	/**
	 * Sets the keys word directly without queuing it, as Game.keyEvent does before it queues.
	 */
	private static void poll(int keys) {
		KeyState.keys = keys;
		KeyState.poll();
	}

	@Test
	public void aTapIsPressedOnOnePollWhileAHeldKeyStaysHeld() {
		poll(8 | 16384);
		assertTrue(KeyState.isPressed(16384));
		assertTrue(KeyState.isHeld(8));
		poll(8);
		assertFalse(KeyState.isPressed(16384));
		assertFalse(KeyState.isPressed(8));
		assertFalse(KeyState.anyPressed());
		assertTrue(KeyState.isHeld(8));
	}

	@Test
	public void theSameKeyAgainWithinThreePollsIsRepeatedForOnePoll() {
		poll(1);
		poll(0);
		poll(0);
		// After two released polls, this press comes three polls after the last one, so it counts
		// as repeated.
		poll(1);
		assertTrue(KeyState.isRepeated(1));
		poll(1);
		assertFalse(KeyState.isRepeated(1));
		KeyState.reset();
		poll(1);
		poll(0);
		poll(0);
		// A gap of three released polls is too long for a repeat.
		poll(0);
		poll(1);
		assertFalse(KeyState.isRepeated(1));
	}

	@Test
	public void theQueueHoldsFiveStatesOneAPollAndResetEmptiesIt() {
		for (int i = 1; i <= 5; i++) {
			assertTrue(KeyState.queueKey(1 << i));
		}
		// The sixth state is refused because the queue holds five.
		assertFalse(KeyState.queueKey(1));
		poll(0);
		// The oldest queued state wins over the 0 that poll(0) set.
		assertTrue(KeyState.isHeld(2));
		poll(0);
		assertTrue(KeyState.isHeld(4));
		KeyState.reset();
		KeyState.poll();
		assertFalse(KeyState.isHeld(-1));
		assertFalse(KeyState.anyPressed());
	}

	@Test
	public void keyToFlagFoldsNegativeCodes() {
		// Code -4 and code 54 (the character 6) give the same flag, 8.
		assertEquals(8, KeyState.keyToFlag(-4));
		assertEquals(8, KeyState.keyToFlag(54));
		assertEquals(16384, KeyState.keyToFlag(-5));
		assertEquals(0, KeyState.keyToFlag(Integer.MIN_VALUE));
		assertEquals(0, KeyState.keyToFlag('a'));
	}
}
