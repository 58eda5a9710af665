/*
 * Runs an actor with one hit point. A hit that leaves health at or below zero advances to the
 * animation after its starting one. When that animation ends, the actor removes itself and, unless
 * vars[0] is -1, creates an actor of type vars[0] at the same position.
 */
package unnamed;

import game.Actor;
import game.ScriptedActor;

public final class PatrolBehavior extends ScriptedActor {
	/**
	 * Holds the starting animation, so the final animation is the one after it, for example 4 and
	 * then 5.
	 */
	private int nextAnimation = 0;

	public final void execute() {
		Actor c = this;

		if (c.hasFlag(Actor.NEW)) {
			c.clearFlag(Actor.NEW);

			c.stats[0] = 1;

			nextAnimation = c.animation;

			c.resetMotion();
			c.vars[0] = c.param(16398);
			c.setState(0);
			return;
		}

		c.refresh();
		c.move();
		c.applyGravity();
		switch (c.state) {
		case 0:
			if (c.hasFlag(Actor.HIT)) {
				c.clearFlag(Actor.HIT);
				if (c.stats[0] <= 0) {
					c.setState(1);
					nextAnimation += 1;
					c.setAnimation(nextAnimation);
				}
			}

			break;

		case 1:
			if (c.hasFlag(Actor.ENDED)) {
				c.remove(false);
				if (c.vars[0] != -1) {
					Actor spawned = Actor.create(c.vars[0],
							c.posX,
							c.posY, false);
					// The new actor faces -1 when its own flag -2147483647 is set, and 1
					// otherwise.
					if (spawned.hasFlag(-2147483647)) {
						spawned.setFacing(-1);
					} else {
						spawned.setFacing(1);
					}

					return;
				}
			}
		}
	}
}
