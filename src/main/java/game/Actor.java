package game;

import unnamed.RandomSource;

/**
 * A thing in the level and the calls the per-tick scripts make on it. posX, posY, homeX and
 * runSpeed are in position units, 256 to a whole unit; posY is the foot point and y grows
 * downwards. Boxes and zones are in whole units; a rectangle is an int[4]: left, top, right,
 * bottom.
 */
public class Actor {
	// flag words: bit 31 selects controlFlags, bit 30 statusFlags, the low 30 bits are the mask
	// set when an actor is created, by hurt, and each time its animation completes a cycle
	public static final int NEW = 0x40080000, HIT = 0x40100000, ENDED = 0x44000000;
	// The art is missing: every animation lasts this many ticks and moves nothing.
	static final int ANIMATION_TICKS = 6;
	static final int GRAVITY = 128, JUMP_SPEED = 1536, CHASE_SPEED = 512, THROW = 32, STEP = 8;

	public static int[] rectA = new int[4], rectB = new int[4];
	// the engine's own scratch rectangles, so that rectA and rectB stay the scripts'
	static final int[] own = new int[4], other = new int[4];

	public int[] stats = new int[18], vars = new int[16], data = new int[21];
	public int state, animation, timer, zone = -1, typeId, posX, posY, homeX, runSpeed, holdTicks,
			statusFlags, controlFlags;
	public boolean onGround, onPlatform, canAdvance, blocked;
	int fallSpeed, animationTicks, slot, id = -1;
	boolean particle;
	// the state line last printed
	String shown;
	// box 1 (the body) and box 2 (the attack reach) of the type, relative to the foot point
	private final int[] boxes = new int[8];

	public static Actor create(int type, int x, int y, boolean flipped) {
		String name = Game.types.get(type)[2];
		Actor a;
		try {
			a = name.equals("-") ? new Actor()
					: (Actor) Class.forName("unnamed." + name).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("type " + type + ": no class unnamed." + name, e);
		}
		for (a.slot = 1; Game.actors[a.slot] != null; a.slot++) {
		}
		Game.actors[a.slot] = a;
		a.place(type, x, y);
		if (flipped) {
			a.setFacing(-1);
		}
		return a;
	}

	public static Actor spawnParticle(int type, int kind, int x, int y, boolean flipped) {
		Actor a = create(type, x, y, flipped);
		a.setAnimation(kind);
		a.particle = true;
		return a;
	}

	public static void zoneRect(int zone, int[] rect) {
		System.arraycopy(Game.zones[zone], 0, rect, 0, 4);
	}

	void place(int type, int x, int y) {
		String[] t = Game.types.get(type);
		typeId = type;
		controlFlags = Game.number(t[3]);
		for (int i = 0; i < 8; i++) {
			boxes[i] = Game.number(t[4 + i]);
		}
		posX = homeX = x;
		posY = y;
		setFlag(NEW);
		refresh();
	}

	public boolean hasFlag(int flag) {
		return ((flag < 0 ? controlFlags : statusFlags) & flag & 0x3FFFFFFF) != 0;
	}

	public void setFlag(int flag) {
		if (flag < 0) {
			controlFlags |= flag & 0x3FFFFFFF;
		} else {
			statusFlags |= flag & 0x3FFFFFFF;
		}
	}

	public void clearFlag(int flag) {
		if (flag < 0) {
			controlFlags &= ~(flag & 0x3FFFFFFF);
		} else {
			statusFlags &= ~(flag & 0x3FFFFFFF);
		}
	}

	// param(0x4000 | n) is data slot n, as set on the level's actor line
	public int param(int id) {
		return data[id & 0x3FFF];
	}

	public void setProperty(int id, int value) {
		if (id == 2) {
			controlFlags = value;
		} else if (id == 8) {
			posX = value << 8;
		} else if (id == 9) {
			posY = value << 8;
		}
	}

	public void setState(int state) {
		this.state = state;
		timer = 0;
	}

	public void setAnimation(int animation) {
		this.animation = animation;
		animationTicks = 0;
		clearFlag(ENDED);
	}

	void animate() {
		if (++animationTicks >= ANIMATION_TICKS) {
			animationTicks = 0;
			setFlag(ENDED);
			if (particle) {
				remove(false);
			}
		}
	}

	// what timer gains in one frame
	public int frameTicks() {
		return 3;
	}

	public boolean everyNthFrame(int n) {
		return Game.frame % n == 0;
	}

	public boolean heldFor(int ticks) {
		return holdTicks >= ticks;
	}

	public void move() {
		posX += direction() * runSpeed;
		posY += fallSpeed;
		refresh();
	}

	// contact with the level: the floor, the walls, and whether the floor goes on a step ahead
	public void refresh() {
		int floor = Game.ground << 8, wall = Game.width << 8;
		onGround = posY >= floor;
		if (onGround) {
			posY = floor;
			fallSpeed = Math.min(fallSpeed, 0);
		}
		posX = Math.max(0, Math.min(posX, wall));
		blocked = posX == (direction() < 0 ? 0 : wall);
		int ahead = posX + direction() * (STEP << 8);
		canAdvance = ahead > 0 && ahead < wall;
	}

	public void applyGravity() {
		if (!onGround) {
			fallSpeed += GRAVITY;
		}
	}

	public void resetMotion() {
		fallSpeed = runSpeed = 0;
	}

	public void follow(Actor a, int speed) {
		posX += Math.max(-speed, Math.min(speed, a.posX - posX));
		refresh();
	}

	public void chase(Actor a) {
		face(a);
		follow(a, CHASE_SPEED);
	}

	public void moveTo(int x, int y) {
		posX = x << 8;
		posY = y << 8;
		refresh();
	}

	// throws the player along dir and upwards when its body meets rect
	public void launch(int[] rect, int dir) {
		Player p = Game.player;
		if (RandomSource.intersects(rect, p.getBox(1, own))) {
			p.posX += dir * (THROW << 8);
			p.fallSpeed = -JUMP_SPEED;
			p.onPlatform = false;
			p.refresh();
		}
	}

	// box n in whole units of the level, mirrored when facing left
	public int[] getBox(int n, int[] rect) {
		int b = (n - 1) * 4, x = posX >> 8, y = posY >> 8;
		boolean left = direction() < 0;
		rect[0] = x + (left ? -boxes[b + 2] : boxes[b]);
		rect[1] = y + boxes[b + 1];
		rect[2] = x + (left ? -boxes[b] : boxes[b + 2]);
		rect[3] = y + boxes[b + 3];
		return rect;
	}

	// box n relative to the foot point
	public int[] getSurface(int n, int[] rect) {
		System.arraycopy(boxes, (n - 1) * 4, rect, 0, 4);
		return rect;
	}

	public boolean overlaps(Actor a) {
		return RandomSource.intersects(getBox(1, own), a.getBox(1, other));
	}

	public boolean inReach(Actor a) {
		return RandomSource.intersects(getBox(2, own), a.getBox(1, other));
	}

	public int direction() {
		return (controlFlags & 1) != 0 ? -1 : 1;
	}

	public void setFacing(int direction) {
		if (direction < 0) {
			controlFlags |= 1;
		} else {
			controlFlags &= ~1;
		}
	}

	public void turnAround() {
		controlFlags ^= 1;
	}

	public boolean isFacing(Actor a) {
		return (a.posX - posX) * direction() >= 0;
	}

	public void face(Actor a) {
		if (!isFacing(a)) {
			turnAround();
		}
	}

	// the player is ahead along dir, at most h units above or below
	public boolean seesTarget(int dir, int h) {
		return (Game.player.posX - posX) * dir > 0 && Math.abs(Game.player.posY - posY) <= h << 8;
	}

	public boolean targetWithin(int range) {
		return Math.abs(Game.player.posX - posX) <= range << 8;
	}

	public boolean targetInRange(int range, boolean front) {
		return targetWithin(range) && (!front || isFacing(Game.player));
	}

	public boolean nearHome(int range) {
		return Math.abs(posX - homeX) <= range << 8;
	}

	public boolean returnedHome(int range) {
		return nearHome(range);
	}

	public boolean canAttack() {
		return onGround;
	}

	// outside the view widened by mx, my units
	public boolean isOffscreen(int mx, int my) {
		int x = posX >> 8, y = posY >> 8;
		return x < Game.view[0] - mx || x > Game.view[2] + mx || y < Game.view[1] - my
				|| y > Game.view[3] + my;
	}

	public void hurt(int damage) {
		stats[0] -= damage;
		setFlag(HIT);
	}

	public void remove(boolean keep) {
		Game.actors[slot] = null;
		if (id >= 0) {
			Game.actorIndex[id] = 0;
		}
		Game.print(getClass().getSimpleName() + "#" + slot + " removed");
	}

	// what the state line adds after the position
	String extra() {
		return "";
	}
}
