/*
 * Runs one frame of a scripted boss actor. The first call copies params into stats and vars and
 * enters state 1. Later calls advance the timer, move the actor, follow the player and step a
 * state machine. Before the switch, zero health forces state 6, whose ended animation removes the
 * actor. Each hit adds player.stats[16] to vars[9], and reaching vars[10] forces state 5. States 0
 * and 1 choose an attack (state 3) or a turn (state 4) from range checks, and state 3 either ends
 * after animation 11 or runs the chain 2, 6, 7, 8, 9, 10, 6, 7 with vars[8] marking the second
 * pass.
 */
package unnamed;

import game.Actor;
import game.Game;
import game.ScriptedActor;

public final class BossBehavior extends ScriptedActor {
	public final void execute() {
		Actor c = this;

		if (c.hasFlag(Actor.NEW)) {
			c.clearFlag(Actor.NEW);

			c.stats[0] = c.param(16398);
			c.stats[17] = c.param(16399);
			c.vars[0] = c.param(16402);
			c.vars[1] = c.param(16400);
			c.vars[2] = c.param(16401);
			c.vars[3] = c.param(16403);
			c.vars[11] = c.param(16404);

			// vars[10] is the hit threshold that vars[9] is compared against: with 20 and hits
			// adding 8, the sums are 8, 16, 24, so the third hit forces state 5.
			c.vars[10] = 20;
			c.resetMotion();
			c.setState(1);
			return;
		}

		// The timer grows by frameTicks() per call, so the checks below against n * frameTicks()
		// measure n calls while the tick length stays fixed.
		c.timer += c.frameTicks();

		c.move();

		Actor player = Game.player;
		Actor c2 = c;

		// The state != 6 test keeps setAnimation(15) from restarting the death animation on every
		// later frame.
		if ((c.state != 6) && (c2.stats[0] <= 0)) {
			c2.setState(6);
			c2.setAnimation(15);
		}

		if (c2.hasFlag(Actor.HIT)) {
			c2.vars[9] += player.stats[16];
			c2.clearFlag(Actor.HIT);
		}

		// Resetting the count means the next forced state 5 needs another full vars[10] worth of
		// hits.
		if (c2.vars[9] >= c2.vars[10]) {
			c2.vars[9] = 0;
			c2.setState(5);
			c2.setAnimation(0);
		}

		c2.follow(player, c2.stats[17]);

		switch (c.state) {
		case 0:
			// vars[11] selects the attack style. When it is zero, the actor waits more than 10
			// frames and for the target within vars[1], then attacks with animation 11. When it is
			// nonzero, the actor turns through state 4 after 5 frames.
			if (c2.vars[11] == 0) {
				if ((c2.timer > 10 * c2.frameTicks())
						&& (c2.targetInRange(c2.vars[1], true))) {
					c2.setState(3);
					c2.setAnimation(11);
				}

			} else if (c2.timer >= 5 * c2.frameTicks()) {
				c2.setState(4);
				c2.setAnimation(4);
			}

			return;

		case 5:
			if (c.hasFlag(Actor.ENDED)) {
				c.setState(1);
				c.setAnimation(3);
			}

			return;

		case 6:
			if (c.hasFlag(Actor.ENDED)) {
				c.remove(false);
			}

			return;

		case 4:
			if (c.hasFlag(Actor.ENDED)) {
				c.setState(1);
				c.setAnimation(3);
				c.turnAround();
			}

			return;

		// The range checks below still run after a switch to state 0, so a target in range can
		// override it with state 3 or 4 in the same frame.
		case 1:
			if ((!c.nearHome(c.vars[3]))
					|| (!c.canAdvance) || (c.blocked)) {
				c.setState(0);
				c.setAnimation(2);
			}

			if (!c.targetInRange(c.vars[1], false)) {
				return;
			}

			if (c.targetInRange(c.vars[2], true)) {
				c.setState(3);

				// Within 40 the close animation 8 is used; otherwise animation 2, which state 3
				// treats as the wind-up of the leap when vars[11] is nonzero.
				if (!c.targetInRange(40, true)) {
					c.setAnimation(2);
				} else {
					c.setAnimation(8);
				}
			}

			else if (!c.isFacing(Game.player)) {
				c.setState(4);
				c.setAnimation(4);
			}

			return;

		case 3:
			if (c2.vars[11] == 0) {
				if (c2.canAttack()) {
					// When canAttack holds and the attack box is degenerate (both corners equal),
					// the frame ends here without checking for the end of animation 11.
					c2.getBox(2, Actor.rectA);

					if ((Actor.rectA[0] == Actor.rectA[2])
							&& (Actor.rectA[1] == Actor.rectA[3])) {
						return;
					}
				}

				if (c2.animation == 11) {
					if (c2.hasFlag(Actor.ENDED)) {
						c2.setState(0);
						c2.setAnimation(2);

						return;
					}
				}

			} else if (c2.animation == 2) {
				if (c2.timer > 5 * c2.frameTicks()) {
					c2.setFlag(1074003968);
					c2.setAnimation(6);

					// vars[4] is a landing x 35 units beyond the player in the boss's direction,
					// and vars[6] is the boss's own x to come back to, both in whole units. For
					// example, a player posX of 25600 (100 units) with direction() 1 gives 135.
					c2.vars[4] = ((Game.player.posX >> 8) + c2.direction()
							* 35);
					c2.vars[6] = (c.posX >> 8);
				}

			} else if (c2.animation == 6) {
				c2.face(Game.player);

				if (c2.hasFlag(Actor.ENDED)) {
					// On the first pass vars[8] is 0, so the boss jumps to vars[4], clamped to
					// home ± vars[3]. On the second pass it returns to vars[6].
					if (c2.vars[8] == 0) {
						c2.setAnimation(7);

						c2.moveTo(c2.vars[4],
								c2.posY >> 8);

						// keep the landing point within vars[3] of the home position
						int rightLimit = c2.homeX + (c2.vars[3] << 8);

						int leftLimit = c2.homeX - (c2.vars[3] << 8);

						// The comparison is done in fixed point: homeX 51200 and vars[3] 50 give
						// limits 64000 and 38400, so a vars[4] of 300 (76800) lands at 250.
						if (c2.vars[4] << 8 >= rightLimit) {
							c2.moveTo(rightLimit >> 8, c2.posY >> 8);
						} else if (c2.vars[4] << 8 <= leftLimit) {
							c2.moveTo(leftLimit >> 8, c2.posY >> 8);
						}

						c2.getBox(1, Actor.rectA);
						c2.launch(Actor.rectA, Game.player.direction());

						// If the clamped landing spot leaves the boss off the ground, it is put
						// back at its home x.
						if (!c2.onGround) {
							c2.moveTo(c2.homeX >> 8, c2.posY >> 8);
						}

					} else {
						c2.setAnimation(7);
						c2.moveTo(c2.vars[6], c2.posY >> 8);
					}
				}
			} else if (c2.animation == 7) {
				c2.face(Game.player);
				if (c2.hasFlag(Actor.ENDED)) {
					if (c2.vars[8] == 1) {
						c2.vars[8] = 0;

						c2.setState(1);
						c2.setAnimation(3);
						c2.clearFlag(1074003968);
					} else {
						c2.setAnimation(8);
						c2.clearFlag(1074003968);
					}
				}
			} else if (c2.animation == 8) {
				c2.face(Game.player);
				if (c2.hasFlag(Actor.ENDED))
					c2.setAnimation(9);
			} else if (c2.animation == 9) {
				if (c2.hasFlag(Actor.ENDED))
					c2.setAnimation(10);
			} else if ((c2.animation == 10)
					&& (c2.hasFlag(Actor.ENDED))) {
				// Setting vars[8] to 1 sends the next animations 6 and 7 down the return branch.
				// The end of that animation 7 resets vars[8] to 0 and goes back to state 1.
				c2.vars[8] = 1;
				c2.setFlag(1074003968);
				c2.setAnimation(6);
			}
		}
	}
}
