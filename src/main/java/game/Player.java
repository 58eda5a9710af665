package game;

import unnamed.KeyState;

/** The actor the keys move: it walks, jumps, strikes and stands on platforms. */
public class Player extends Actor {
	static final int WALK_SPEED = 512;
	public static boolean promptShown;
	private Actor platform;

	// rect is relative to position x, y: the foot is over it, within tol units of its top, not rising
	public boolean landsOn(int x, int y, int[] rect, int tol) {
		int footX = posX >> 8, left = x >> 8, top = (y >> 8) + rect[1];
		return fallSpeed >= 0 && footX >= left + rect[0] && footX <= left + rect[2]
				&& Math.abs((posY >> 8) - top) <= tol;
	}

	// 1 stands on a's surface, 2 steps off it
	public void setPlatform(int mode, Actor a) {
		if (mode == 1) {
			platform = a;
			onPlatform = true;
			fallSpeed = 0;
			posY = a.posY + (a.getSurface(1, own)[1] << 8);
		} else if (mode == 2 && platform == a) {
			platform = null;
			onPlatform = false;
		}
	}

	void tick() {
		runSpeed = 0;
		if (KeyState.isHeld(4) || KeyState.isHeld(8)) {
			setFacing(KeyState.isHeld(4) ? -1 : 1);
			runSpeed = WALK_SPEED;
		}
		if (KeyState.isPressed(1) && (onGround || onPlatform)) {
			fallSpeed = -JUMP_SPEED;
		}
		if (KeyState.isPressed(16384)) {
			for (Actor a : Game.actors) {
				if (a != null && inReach(a)) {
					a.hurt(stats[16]);
				}
			}
		}
		if (!onPlatform) {
			applyGravity();
		}
		move();
	}

	String extra() {
		return " health " + stats[0] + (onPlatform ? " on platform" : "");
	}
}
