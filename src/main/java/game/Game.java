package game;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.KeyState;
import unnamed.TextTable;

/**
 * The level, its actors and the game loop. The phone is not here: standard input stands in for
 * its keypad (one line a frame, listing the key codes held in it) and standard output for its
 * screen (one line an event).
 */
public final class Game {
	public static Player player;
	// slot 0 stays empty: an index of 0 means no actor
	public static Actor[] actors = new Actor[128];
	// an actor's id, its place among the actor lines of its area, to its slot in actors
	public static int[] actorIndex = new int[0];
	public static boolean exitReached;
	public static String[] messageLines;
	static int frame, width, ground, area;
	static int[][] zones;
	// the type lines, by id
	static final Map<Integer, String[]> types = new HashMap<>();
	// the actor lines of each area
	static final List<List<String[]>> areas = new ArrayList<>();
	// the screen, 240 x 320, kept on the player
	static final int[] view = new int[4];
	// the key codes held in the last frame
	private static final List<Integer> held = new ArrayList<>();
	private static boolean promptWas;

	public static void main(String[] args) throws IOException {
		load(new BufferedReader(args.length > 0 ? new FileReader(args[0], UTF_8)
				: new InputStreamReader(Game.class.getResourceAsStream("/level.txt"), UTF_8)));
		play(new BufferedReader(new InputStreamReader(System.in)));
	}

	static int number(String text) {
		return (int) (long) Long.decode(text);
	}

	static void load(BufferedReader level) throws IOException {
		KeyState.reset();
		held.clear();
		frame = area = 0;
		exitReached = Player.promptShown = promptWas = false;
		types.clear();
		areas.clear();
		areas.add(new ArrayList<>());
		zones = new int[0][];
		TextTable.strings = new String[0];
		String[] p = null;
		for (String line; (line = level.readLine()) != null;) {
			String[] t = line.trim().split("\\s+");
			switch (t[0]) {
			case "size":
				width = number(t[1]);
				ground = number(t[2]);
				break;
			case "text":
				int n = number(t[1]);
				TextTable.strings = Arrays.copyOf(TextTable.strings, Math.max(n + 1, TextTable.strings.length));
				TextTable.strings[n] = line.trim().split("\\s+", 3)[2];
				break;
			case "zone":
				n = number(t[1]);
				zones = Arrays.copyOf(zones, Math.max(n + 1, zones.length));
				zones[n] = new int[] { number(t[2]), number(t[3]), number(t[4]), number(t[5]) };
				break;
			case "type":
				types.put(number(t[1]), t);
				break;
			case "player":
				p = t;
				break;
			case "area":
				areas.add(new ArrayList<>());
				break;
			case "actor":
				areas.get(areas.size() - 1).add(t);
			}
		}
		player = new Player();
		player.place(number(p[1]), number(p[2]) << 8, number(p[3]) << 8);
		player.stats[0] = number(p[4]);
		player.stats[16] = number(p[5]);
		enterArea();
		report();
	}

	// the current area's actors go, the next area's come; the player stays
	public static void changeArea() {
		area = (area + 1) % areas.size();
		enterArea();
	}

	private static void enterArea() {
		print("area " + area);
		Arrays.fill(actors, null);
		List<String[]> lines = areas.get(area);
		actorIndex = new int[lines.size()];
		for (int id = 0; id < lines.size(); id++) {
			String[] t = lines.get(id);
			Actor a = Actor.create(number(t[1]), number(t[2]) << 8, number(t[3]) << 8, false);
			a.id = id;
			actorIndex[id] = a.slot;
			a.zone = number(t[4]);
			a.setAnimation(number(t[5]));
			for (int i = 6; i < t.length; i++) {
				String[] slot = t[i].split("=");
				a.data[number(slot[0])] = number(slot[1]);
			}
		}
	}

	// Each line is a frame and lists the keys held. A key that appears or goes away is a key event:
	// it sets KeyState.keys and is queued. Ends at the end of input or when the exit is reached.
	static void play(BufferedReader keypad) throws IOException {
		for (String line; !exitReached && (line = keypad.readLine()) != null;) {
			List<Integer> now = new ArrayList<>();
			for (String key : line.trim().split("\\s+")) {
				// a keypad key (0-9, *, #) is coded as its character; any other key by its number
				if (key.length() == 1) {
					now.add((int) key.charAt(0));
				} else if (key.matches("-?\\d{1,9}")) {
					now.add(Integer.valueOf(key));
				}
			}
			for (Integer code : new ArrayList<>(held)) {
				if (!now.contains(code)) {
					held.remove(code);
					keyEvent();
				}
			}
			for (Integer code : now) {
				if (!held.contains(code)) {
					held.add(code);
					keyEvent();
				}
			}
			tick();
		}
		if (!exitReached) {
			player.shown = null;
			for (Actor a : actors) {
				if (a != null) {
					a.shown = null;
				}
			}
			report();
		}
	}

	private static void keyEvent() {
		KeyState.keys = 0;
		for (int code : held) {
			KeyState.keys |= KeyState.keyToFlag(code);
		}
		KeyState.queueKey(KeyState.keys);
	}

	static void tick() {
		frame++;
		KeyState.poll();
		player.tick();
		for (int i = 1; i < actors.length; i++) {
			if (actors[i] instanceof ScriptedActor) {
				((ScriptedActor) actors[i]).execute();
			}
		}
		player.animate();
		for (Actor a : actors) {
			if (a != null) {
				a.animate();
			}
		}
		int x = player.posX >> 8, y = player.posY >> 8;
		view[0] = x - 120;
		view[1] = y - 160;
		view[2] = x + 120;
		view[3] = y + 160;
		report();
	}

	// prints what changed: the prompt, each actor's state line, the exit
	private static void report() {
		if (Player.promptShown != promptWas) {
			promptWas = Player.promptShown;
			print("prompt " + (promptWas ? "shown" : "hidden"));
		}
		report(player);
		for (Actor a : actors) {
			if (a != null) {
				report(a);
			}
		}
		if (exitReached) {
			print("exit reached");
		}
	}

	private static void report(Actor a) {
		String line = "state " + a.state + " anim " + a.animation, extra = a.extra();
		if (!(line + extra).equals(a.shown)) {
			a.shown = line + extra;
			print(a.getClass().getSimpleName() + "#" + a.slot + " " + line + " at " + (a.posX >> 8) + ","
					+ (a.posY >> 8) + extra);
		}
	}

	static void print(String event) {
		System.out.println(frame + " " + event);
	}

	// breaks at spaces into lines at most width wide
	public static String[] wrapText(String text, int font, int width) {
		List<String> lines = new ArrayList<>();
		String line = "";
		for (String word : text.split(" +")) {
			String longer = line.isEmpty() ? word : line + " " + word;
			if (!line.isEmpty() && longer.length() * font > width) {
				lines.add(line);
				line = word;
			} else {
				line = longer;
			}
		}
		lines.add(line);
		return lines.toArray(new String[0]);
	}

	public static void showMessage(String[] lines, int x, int y, int w, int h) {
		print("message at " + x + "," + y + " size " + w + "x" + h + ": " + String.join(" / ", lines));
	}
}
