/*
 * Drives Game from start to end the way main does: each test loads a level from text lines, plays
 * frames of held keys through Game.play while standard output is captured, then checks the printed
 * event lines or the static state of Game.player and Game.actors. Game keeps all of this in static
 * fields, so every test starts with load, which clears the types, areas, zones, texts and key
 * state. Each output line begins with the frame count, which keeps rising across play calls until
 * the next load.
 */
package game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Each job played through Game as the program runs it: a level, then frames of keys. */
public class PlayTest {
	private final ByteArrayOutputStream screen = new ByteArrayOutputStream();
	/**
	 * The real standard output, put back after each test so that the runner prints normally.
	 */
	private final PrintStream console = System.out;

	@Before
	public void captureScreen() {
		System.setOut(new PrintStream(screen, true));
	}

	@After
	public void restoreScreen() {
		System.setOut(console);
	}

	// The floor is at y = 200. Type 1 is the player's: a body 12 wide and 24 high, a reach 18 ahead.
	private static void load(String... lines) throws IOException {
		Game.load(new BufferedReader(new StringReader(
				"size 400 200\ntype 1 - 0 -6 -24 6 0 0 -20 18 -8\n" + String.join("\n", lines))));
	}

	// plays frames, each listing the keys held, and returns what they printed
	private String play(String... frames) throws IOException {
		screen.reset();
		// The trailing newline ends the last frame. When input runs out before the exit, Game.play
		// clears every shown line and reports again, so each result ends with a full state line
		// for every actor, and contains checks can match that closing dump.
		Game.play(new BufferedReader(new StringReader(String.join("\n", frames) + "\n")));
		return screen.toString();
	}

	/**
	 * hold("6", 10) gives ten frames holding the character 6, which KeyState.keyToFlag maps to 8,
	 * the key that Player.tick walks right on.
	 */
	private static String[] hold(String keys, int frames) {
		String[] held = new String[frames];
		Arrays.fill(held, keys);
		return held;
	}

	@Test
	public void theBundledLevelShowsEveryBehaviourToAPlayerWalkingRight() throws IOException {
		InputStream keypad = System.in;
		System.setIn(new ByteArrayInputStream(String.join("\n", hold("6", 240)).getBytes()));
		try {
			Game.main(new String[0]);
		} finally {
			System.setIn(keypad);
		}
		for (String name : new String[] { "Idle", "Spawn", "Input", "Countdown", "Patrol", "Exit", "Combat",
				"Boss" }) {
			// Game.report prints the simple class name, then # and the slot, so each behaviour
			// class must have been created at least once.
			assertTrue(name, screen.toString().contains(name + "Behavior#"));
		}
		// changeArea prints this, so the player went through into the second area.
		assertTrue(screen.toString().contains(" area 1\n"));
	}

	@Test
	public void typedKeysWalkJumpAndStrike() throws IOException {
		// Type 2 has - as its class, so the target is a plain Actor with no script, and its stats
		// start at zero.
		load("type 2 - 0 -8 -16 8 0 0 0 0 0", "player 1 100 200 100 10", "actor 2 130 200 -1 0");
		play(hold("6", 10));
		// Each frame adds WALK_SPEED 512, two whole units, so ten frames from 100 give 120.
		assertEquals(120 << 8, Game.player.posX);
		// the release of 6 takes a poll of its own
		play(hold("-3", 5));
		// After that first still frame, four frames walk left two units each: 120 - 8 = 112.
		assertEquals(112 << 8, Game.player.posX);
		play("a", "", "", "");
		assertEquals(112 << 8, Game.player.posX);
		// two keys in one frame: one queued state a poll, so the jump comes a frame later
		play("6 2");
		assertEquals(200 << 8, Game.player.posY);
		// No new key event happens here, so the poll takes the second queued state, and
		// Player.tick's jump sets fallSpeed to -JUMP_SPEED.
		play("6 2");
		assertTrue(Game.player.posY < 200 << 8);
		play(hold("", 30));
		play("5", "");
		// The player stands at 116 facing right, so its reach spans 116 to 134 across and 180 to
		// 192 down. That meets the target's body, 122 to 138 and 184 to 200, and one strike of
		// stats[16] 10 takes its health from 0 to -10.
		assertEquals(-10, Game.actors[1].stats[0]);
	}

	@Test
	public void aZoneShowsItsMessageAndGoesOnTheKey() throws IOException {
		load("text 0 A message long enough to take three lines of the box.", "zone 0 90 100 130 200",
				"type 2 SpawnBehavior 0 -8 -16 8 0 0 0 0 0", "type 3 - 0 0 0 0 0 0 0 0 0", "player 1 80 200 100 10",
				"actor 2 150 200 0 0 14=0 15=1 16=14 17=0", "actor 3 300 200 -1 0 10=5 11=-20");
		String shown = play("", "6", "6");
		// The height 36 matches three lines at TextTable.lineHeight 12.
		assertTrue(shown.contains(
				"message at 55,140 size 130x36: A message long / enough to take three / lines of the box."));
		assertTrue(shown.contains("prompt shown"));
		assertTrue(shown.contains("SpawnBehavior#1 state 2 anim 0 at 305,180"));
		// Six frames equal ANIMATION_TICKS, long enough for an animation set before them to
		// complete one cycle.
		assertTrue(play(hold("", 6)).contains("SpawnBehavior#1 state 1 anim 1"));
		String answered = play("5", "", "", "", "", "", "");
		assertTrue(answered.contains("prompt hidden"));
		assertTrue(answered.contains("SpawnBehavior#1 state 3 anim 2"));
		assertTrue(answered.contains("SpawnBehavior#1 removed"));
	}

	@Test
	public void wrapTextBreaksAtSpacesWithinTheWidth() {
		assertArrayEquals(new String[] { "short" }, Game.wrapText("short", 6, 120));
		// "one two" is 7 characters, 42 at font 6, which is not more than 42, so it fits; adding
		// "three" makes 78, which forces a break.
		assertArrayEquals(new String[] { "one two", "three" }, Game.wrapText("one two three", 6, 42));
		// A word wider than the width (11 × 6 = 66 against 30) still goes on a line alone, because
		// a break needs a non-empty line before it.
		assertArrayEquals(new String[] { "unbreakable", "a" }, Game.wrapText("unbreakable a", 6, 30));
	}

	@Test
	public void aZoneTouchedPlaysItsAnimationAndGoes() throws IOException {
		load("zone 0 150 100 200 200", "type 2 IdleBehavior 0 -8 -16 8 0 0 0 0 0", "player 1 100 200 100 10",
				"actor 2 175 200 0 0");
		// Standing still, the player's body ends at 106, well short of the zone's left edge at
		// 150.
		assertFalse(play(hold("", 10)).contains("IdleBehavior#1 state 0 anim 1"));
		// Walking two units a frame, the body's right edge (foot x + 6) reaches 150 after 22
		// frames, and RandomSource.intersects counts touching edges as meeting.
		String touched = play(hold("6", 30));
		assertTrue(touched.contains("IdleBehavior#1 state 0 anim 1"));
		assertTrue(touched.contains("IdleBehavior#1 removed"));
	}

	@Test
	public void theDoorLeadsToTheNextAreaAndItsExitEndsTheRun() throws IOException {
		// This type 1 line comes after the helper's and replaces it in Game.types. Its 0x80000100
		// sets bit 8 of the player's controlFlags.
		load("type 1 - 0x80000100 -6 -24 6 0 0 -20 18 -8", "type 2 ExitBehavior 0 -8 -32 8 0 0 0 0 0",
				"player 1 100 200 100 10", "actor 2 120 200 -1 9", "area", "actor 2 200 200 -1 10");
		String door = play(hold("6", 3));
		// The prefix 3 shows that the removal and the area change both happen in the third frame's
		// tick.
		assertTrue(door.contains("ExitBehavior#1 removed\n3 area 1\n"));
		assertEquals(120 << 8, Game.player.posX);
		assertEquals(0, Game.player.controlFlags & 0x100);
		String exit = play(hold("6", 100));
		assertTrue(exit.contains(" exit reached"));
		// frame counts from load, so the door and the exit together took under 50 frames.
		assertTrue(Game.frame < 50);
	}

	@Test
	public void theHazardHurtsWhileActiveAndNotWhileResting() throws IOException {
		// Both boxes of type 2 span 8 each side and 8 up, so at the same x they cover the player's
		// feet. enterArea puts the n=v pairs into data slots 14 to 17.
		load("type 2 CountdownBehavior 0 -8 -8 8 0 -8 -8 8 0", "player 1 100 200 100 10",
				"actor 2 100 200 -1 0 14=5 15=20 16=3 17=4");
		play(hold("", 7));
		int health = Game.player.stats[0];
		assertTrue(health < 100);
		assertEquals(10, Game.player.state);
		assertEquals(3, Game.player.animation);
		assertEquals(1, Game.actors[1].animation);
		play(hold("", 15));
		assertEquals(health, Game.player.stats[0]);
	}

	@Test
	public void aStruckCrateBreaksAndLeavesItsItem() throws IOException {
		// Type 50's 0x80000001 sets bit 0, the bit that direction reads as facing left.
		load("type 2 PatrolBehavior 0 -8 -16 8 0 0 0 0 0", "type 50 - 0x80000001 -4 -8 4 0 0 0 0 0",
				"player 1 100 200 100 10", "actor 2 120 200 -1 3 14=50");
		// The player faces right at 100, so its reach, 100 to 118, meets the crate's body, 112 to
		// 128.
		String broken = play("", "5", "", "", "", "", "", "");
		assertTrue(broken.contains("PatrolBehavior#1 state 1 anim 4"));
		assertTrue(broken.contains("PatrolBehavior#1 removed"));
		// Actor.create takes the lowest empty slot from 1, so the item can be in slot 1 only after
		// the crate's remove has cleared it.
		Actor item = Game.actors[1];
		assertEquals(50, item.typeId);
		assertEquals(120 << 8, item.posX);
		assertEquals(-1, item.direction());
	}

	@Test
	public void thePlayerStandsOnThePlatformUntilItWalksOff() throws IOException {
		load("type 11 InputBehavior 0 -16 -24 16 0 0 0 0 0", "player 1 200 140 100 10", "actor 11 200 200 -1 0",
				"actor 11 300 100 -1 0");
		assertTrue(play(hold("", 20)).contains("on platform"));
		// setPlatform puts the foot at the platform's y plus its surface top: 200 + (-24) = 176.
		assertEquals(176 << 8, Game.player.posY);
		assertEquals(2, Game.actors[2].state);
		assertEquals(2, Game.actors[2].animation);
		// Ten frames take the foot to 220, past the surface's right end at 200 + 16 = 216.
		play(hold("6", 10));
		play(hold("", 20));
		assertFalse(Game.player.onPlatform);
		// Off the platform, gravity applies again, and refresh stops the fall at the floor, 200.
		assertEquals(200 << 8, Game.player.posY);
	}

	/**
	 * Bit 0 of 0x80000009 makes the enemy start facing left, so getBox mirrors its reach of 4 to
	 * 24 onto the left side of its foot point.
	 */
	private static final String ENEMY = "type 6 CombatBehavior 0x80000009 -8 -28 8 0 4 -24 24 -8";

	@Test
	public void theEnemyNoticesAttacksWithParticlesAndIsStruckDown() throws IOException {
		load(ENEMY, "type 91 - 0 -2 -2 2 2 0 0 0 0", "zone 0 100 100 300 200", "player 1 150 200 100 30",
				"actor 6 200 200 0 12 20=2");
		String attack = play(hold("", 50));
		assertTrue(attack.contains("CombatBehavior#1 state 3 anim 9"));
		assertTrue(attack.contains("CombatBehavior#1 state 7 anim 1"));
		// Type 91's class is -, so the particle is a plain Actor, and it took slot 2, the lowest
		// one free after the enemy.
		assertTrue(attack.contains("Actor#2 state 0 anim 2 at 186,184"));
		String struck = play(hold("6", 12));
		struck += play("5", "", "", "", "", "", "", "", "", "", "", "", "", "");
		assertTrue(struck.contains("CombatBehavior#1 state 9 anim 18"));
		assertTrue(struck.contains("CombatBehavior#1 state 9 anim 19"));
		assertTrue(struck.contains("CombatBehavior#1 removed"));
	}

	@Test
	public void aStruckEnemyWithHealthLeftIsHurtAndOneInTheAirFalls() throws IOException {
		load(ENEMY, "player 1 180 200 100 10", "actor 6 200 200 -1 12", "actor 6 300 150 -1 12");
		play("", "", "5");
		// The player's reach from 180, which spans 180 to 198, meets the first enemy's body (192
		// to 208) but is far from the second enemy at 300.
		assertEquals(8, Game.actors[1].state);
		assertEquals(20, Game.actors[1].stats[0]);
		assertEquals(8, Game.actors[2].state);
		assertEquals(5, Game.actors[2].animation);
		assertEquals(0, Game.actors[2].stats[0]);
	}

	@Test
	public void theBossJumpsWithinItsHomeRangeThenStaggersAndDies() throws IOException {
		// Bit 0 makes the boss face left, and the player deals 20 a strike.
		load("type 7 BossBehavior 0x80000001 -12 -32 12 0 0 -28 28 -4", "player 1 240 200 100 20",
				"actor 7 300 200 -1 3 14=40 15=0 16=120 17=80 18=0 19=60 20=1");
		String jump = play(hold("", 15));
		assertTrue(jump.contains("BossBehavior#1 state 3 anim 2"));
		// it lands 60 from home, not 35 past the player, and throws the player
		assertTrue(jump.contains("BossBehavior#1 state 3 anim 7 at 240,200"));
		assertTrue(Game.player.posY < 200 << 8);
		assertTrue(play(hold("", 35)).contains("BossBehavior#1 state 1 anim 3 at 300,200"));
		assertTrue(play("5", "").contains("BossBehavior#1 state 5 anim 0"));
		String dies = play("5", "", "", "", "", "", "", "", "");
		assertTrue(dies.contains("BossBehavior#1 state 6 anim 15"));
		assertTrue(dies.contains("BossBehavior#1 removed"));
	}
}
