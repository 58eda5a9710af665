/*
 * Only typeId 11 acts: it moves on every second frame and reports itself to
 * Game.player.setPlatform, with mode 1 when landsOn holds and mode 2 otherwise.
 */
package unnamed;

import game.Actor;
import game.Game;
import game.ScriptedActor;

public final class InputBehavior extends ScriptedActor {
	public final void execute() {
		Actor c = this;

		switch (c.typeId) {
		case 11:
			if (c.hasFlag(Actor.NEW)) {
				c.clearFlag(Actor.NEW);
				c.resetMotion();
				return;
			}

			if (c.everyNthFrame(2)) {
				c.move();
			}

			switch (c.state) {

			case 0:
				c.getSurface(1, Actor.rectB);

				// Leaving the ground switches to state 2 with animation 2, and state 2 returns to
				// state 0 once onGround holds again.
				if (!c.onGround) {
					c.setState(2);
					c.setAnimation(2);

					Game.player.setPlatform(2, c);
				} else if (Game.player.landsOn(c.posX, c.posY,
						Actor.rectB, 16)) {
					Game.player.setPlatform(1, c);
				} else {
					Game.player.setPlatform(2, c);
				}

				break;

			case 2:
				if (c.onGround) {
					c.setState(0);
					c.setAnimation(0);
				}
			}

		}
	}
}
