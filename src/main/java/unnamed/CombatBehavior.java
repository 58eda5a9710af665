/*
 * Drives a fighting actor one frame at a time. The first call loads params, and unless the
 * starting animation is 9 it overrides them with fixed values and starts walking with animation
 * 12. Later calls remove the actor when it has no zone and is far offscreen. Then, while flag
 * -2147483640 is set, each call applies hits, motion and gravity, counts the timer, samples sight
 * and reach of the player, and runs a state machine. The states are: 0 patrols or stands, 3 waits
 * and picks an attack, 5 charges, 4 walks home, 6 chases, 7 plays attacks, 8 reacts to hits and 9
 * plays death. The private helpers test zone bounds and spawn particles from the attack box.
 */
package unnamed;

import game.Actor;
import game.Player;
import game.Game;
import game.ScriptedActor;

public final class CombatBehavior extends ScriptedActor {
	public final void execute() {
		CombatBehavior object = this;
		boolean animationEnded = false;
		boolean close = false;
		boolean seesPlayer = false;

		if (object.hasFlag(Actor.NEW)) {

			object.stats[0] = object.param(16398);
			object.vars[1] = object.param(16399);
			object.vars[2] = object.param(16400);
			object.vars[3] = object.param(16401);
			object.vars[4] = object.param(16402);
			object.vars[5] = object.param(16403);
			object.vars[14] = object.param(16404);
			// Animation 9 at spawn marks a standing actor (vars[12] = 1), which falls back to
			// animation 9 instead of 12 when it loses the player.
			if (object.animation == 9) {
				object.vars[12] = 1;
			} else {
				object.vars[1] = 50;
				object.vars[2] = 10;
				object.vars[3] = 30;
				object.vars[4] = 30;
				object.vars[5] = 25;
				object.stats[0] = 30;

				object.setState(0);
				object.setAnimation(12);
				object.vars[6] = 1;
			}
			object.resetMotion();

			object.setState(0);
			object.clearFlag(Actor.NEW);
			return;
		}

		// A negative zone means the actor has no zone; such an actor is dropped once
		// isOffscreen(150, 100) holds.
		if ((object.zone < 0) && (object.isOffscreen(150, 100))) {
			object.remove(false);
			return;
		}

		if (hasFlag(-2147483640)) {
			Player player = Game.player;

			if (hasFlag(Actor.HIT)) {
				object.clearFlag(Actor.HIT);

				// Health at or below zero picks a death animation. When vars[9] is 1, it turns to
				// face the player and plays 21. Otherwise it plays 18 when facing the player and
				// 20 when not.
				if (object.stats[0] <= 0) {
					object.setState(9);

					if (object.vars[9] == 1) {
						if (!object.isFacing(player)) {
							object.turnAround();
						}

						object.setAnimation(21);
					} else if (object.isFacing(player)) {
						object.setAnimation(18);
					} else {
						object.setAnimation(20);
					}
				} else {
					object.setState(8);
					object.setFlag(1107296256);
					// A hit during animation 4 also clears status bit 0x01000000 and zeroes
					// health.
					if (object.animation == 4) {
						object.statusFlags &= 0xFEFFFFFF;
						object.stats[0] = 0;
					}
				}
			}

			object.move();
			object.applyGravity();

			// Outside animations 4, 5, 6, 21 and 22, being neither on the ground nor on a platform
			// forces state 8 with animation 5, clears bit 0x01000000 and zeroes health. State 8
			// then removes the actor once it is offscreen.
			if ((object.onGround) || (object.onPlatform) || (object.animation == 4) || (object.animation == 5)
					|| (object.animation == 6) || (object.animation == 21)
					|| (object.animation == 22)) {
			} else {
				object.setState(8);
				object.setAnimation(5);
				object.statusFlags &= 0xFEFFFFFF;
				object.stats[0] = 0;
			}

			object.timer += object.frameTicks();

			// seesPlayer and close are sampled once here, so every state in this frame sees the
			// same values.
			seesPlayer = object.seesTarget(object.direction(), 48);
			close = object.inReach(player);

			animationEnded = object.hasFlag(Actor.ENDED);
			if (object.stats[0] > 0) {
				object.refresh();
			}

			switch (object.state) {
			case 0:
				if ((object.animation == 25) && (animationEnded)) {
					object.setState(0);
					object.setAnimation(9);

					object.face(player);
					object.vars[6] = 1;
					return;
				}

				if (object.animation == 12) {
					// While patrolling, animation 12 walks until returnedHome(vars[1]) holds.
					// Animation 9 then pauses with vars[13] set and the timer zeroed, and once it
					// has ended with the timer at 90 the actor turns and walks again.
					if (object.returnedHome(object.vars[1])) {
						object.setAnimation(9);
						object.vars[13] = 1;
						object.timer = 0;
					}

				} else if ((object.animation == 9)
						&& (object.vars[13] > 0)
						&& (animationEnded)
						&& (object.timer >= 90)) {
					object.turnAround();
					object.setAnimation(12);
					object.vars[13] = 0;
				}

				// Being in reach always counts, but seeing the player counts only outside
				// animation 10.
				if ((animationEnded)
						&& ((close) || ((seesPlayer) && (object.animation != 10)))) {
					object.face(player);
					object.setState(3);

					if (!object.targetWithin(object.vars[3])) {
						if (object.vars[6] != 0) {
							object.setAnimation(9);
							// Beyond vars[3], the timer is preset so state 3 waits less: vars[4]
							// 30 gives 45, and state 3 attacks at 90 (vars[4] * 3). Within
							// vars[3], the preset vars[5] * 3 equals the bound state 3 checks, so
							// the close attack is not delayed.
							object.timer = (object.vars[4] * 3 / 2);
						} else {
							object.setAnimation(26);
							object.vars[6] = 1;
						}
					} else {
						object.setAnimation(9);
						object.timer = (object.vars[5] * 3);
						object.vars[6] = 1;
					}

					return;
				}

				break;

			case 7:
				object.getBox(2, Actor.rectA);

				// Effects spawn only while the attack box has nonzero width and height.
				if ((Actor.rectA[0] != Actor.rectA[2]) && (Actor.rectA[1] != Actor.rectA[3])) {
					spawnEffect(object.vars[14]);
				}

				if (animationEnded) {
					object.clearFlag(Actor.ENDED);
					// vars[10] counts ended attack animations. Every second one returns to state 3
					// and adds one to vars[11], and the charge in state 3 needs vars[11] of at
					// least 2.
					object.vars[10] += 1;

					if (object.vars[10] >= 2) {
						object.vars[10] = 0;

						object.vars[11] += 1;

						object.setState(3);
						object.setAnimation(9);
						return;
					}

				}

				break;

			case 8:
				if (((object.animation == 4) || (object.animation == 5))
						&& (object.isOffscreen(0, 0))) {
					object.remove(false);
				}

				if (animationEnded) {
					object.vars[6] = 1;

					if (object.animation == 2) {
						object.setAnimation(8);
					} else if (object.animation == 8) {
						object.setAnimation(14);
					} else if ((object.animation == 4) || (object.animation == 5)) {
						if (object.isOffscreen(0, 0)) {
							object.remove(false);
						}
					} else if (object.animation == 6) {
						object.remove(false);
					} else {
						// After a hit reaction, rolls above 25 go back to waiting. Otherwise the
						// actor faces the player and answers with state 6 within vars[3], or with
						// a state 7 attack.
						if (RandomSource.between(0, 100) > 25) {
							object.setState(3);
							object.setAnimation(9);
						} else {
							object.face(player);

							if (object.targetWithin(object.vars[3])) {
								object.setState(6);
								object.setAnimation(16);
								object.timer = (object.vars[5] * 3 / 2);
							} else {
								object.setState(7);
								if (RandomSource.between(0, 100) > 50) {
									object.setAnimation(15);
								} else {
									object.setAnimation(17);
								}
							}
						}
					}
					// The flag set when the hit landed is cleared only once the reaction animation
					// ends.
					object.clearFlag(1107296256);

					return;
				}

				break;

			case 6:
				object.chase(player);
				if (animationEnded) {
					object.setState(3);
					object.setAnimation(9);
					return;
				}
				break;

			case 9:
				object.setFlag(-2147483392);
				if (object.isOffscreen(20, 0)) {
					object.remove(false);
				}
				if (animationEnded) {
					if (object.animation == 18) {
						object.setAnimation(19);
						return;
					}
					if (object.animation == 20) {
						object.setAnimation(23);
						return;
					}
					// Animation 21 waits for the ground before playing 22. Any animation other
					// than 18, 20 or 21 is removed once its animation ends.
					if (object.animation == 21) {
						if (object.onGround) {
							object.setAnimation(22);
							return;
						}
					} else {
						object.remove(false);
					}
				}
				break;

			case 5:
				object.getBox(2, Actor.rectA);

				if ((Actor.rectA[0] != Actor.rectA[2]) && (Actor.rectA[1] != Actor.rectA[3])) {
					spawnEffect(object.vars[14]);
				}

				if ((object.isOutsideZone()) || (object.blocked)
						|| (!object.canAdvance)) {
					if (seesPlayer) {
						object.setState(3);
						object.setAnimation(9);
						return;
					}

					object.setState(4);
					object.setAnimation(12);
					// The sign test turns the actor toward home: with homeX 1000, posX 2000 and
					// direction() 1, the product is -1000, so it turns.
					if ((object.homeX - object.posX) * object.direction() < 0) {
						object.turnAround();
					}
					object.runSpeed = 1000;

					return;
				}

				if (!seesPlayer) {
					object.setState(0);
					if (object.vars[12] > 0) {
						object.setAnimation(9);
					} else {
						object.setAnimation(12);
					}

					return;
				}
				if (object.targetWithin(object.vars[3])) {
					object.setState(3);
					object.setAnimation(9);
					object.timer = (object.vars[5] * 3);
					return;
				}
				break;

			case 4:
				// Home counts as reached within vars[1] whole units; vars[1] 50 allows a distance
				// of 12800 in fixed point.
				if (Math.abs(object.homeX - object.posX) <= object.vars[1] << 8) {
					object.setState(0);
					if (object.vars[12] > 0) {
						object.setAnimation(9);
					} else {
						object.setAnimation(12);
					}
					object.runSpeed = 0;
				}
				break;

			case 3:
				if (!object.isFacing(player)) {
					object.face(player);
				}

				if ((object.animation == 26) && (animationEnded)) {
					object.setAnimation(11);
					return;
				}

				// Goes on only once animation 9 or 11 ends; otherwise it keeps waiting.
				if (((object.animation != 11) && (object.animation != 9)) || (!animationEnded)) {
					break;
				}

				// Clearing ENDED stops the same ended animation from being acted on again in the
				// next frame.
				object.clearFlag(Actor.ENDED);

				if (!seesPlayer) {
					object.setState(0);
					if (object.vars[12] > 0) {
						object.setAnimation(9);
					} else {
						object.setAnimation(12);
					}
					return;
				}

				if (object.targetWithin(object.vars[3])) {
					// Within range, the close attack waits until the timer reaches vars[5] * 3,
					// unless the animation is 11, which attacks at once.
					if ((object.animation != 11)
							&& (object.timer < object.vars[5] * 3)) {
						break;
					}
					object.setState(6);
					object.setAnimation(16);
					return;
				}

				boolean outside = object.isOutsideZone();

				// The charge needs at least two finished attack rounds, a roll above 55, a
				// horizontal gap of at least 15360 in fixed point (60 units), and room to move.
				if ((object.vars[11] >= 2)
						&& (RandomSource.between(0, 100) > 55)
						&& (Math.abs(
								player.posX - object.posX) >= 15360)
						&& (!outside)
						&& (!object.blocked)
						&& (object.canAdvance)) {
					object.setState(5);
					object.setAnimation(13);
					break;
				}

				// Otherwise a state 7 attack starts after animation 11, or once the timer reaches
				// vars[4] * 3, with a roll choosing animation 15 or 17.
				if ((object.animation == 11)
						|| (object.timer >= object.vars[4] * 3)) {
					object.setState(7);

					if (RandomSource.between(0, 100) > 70) {
						object.setAnimation(15);
					} else {
						object.setAnimation(17);
					}
				}
				return;

			default:
				break;
			}
		}
	}

	/**
	 * Reports whether posX, in whole units, lies on or past the left or right edge of the zone
	 * rectangle; an actor without a zone is never outside.
	 */
	private boolean isOutsideZone() {
		boolean outside;
		if (zone >= 0) {
			Actor.zoneRect(zone, Actor.rectA);
			if ((posX >> 8 <= Actor.rectA[0]) || (posX >> 8 >= Actor.rectA[2]))
				outside = true;
			else
				outside = false;
		} else
			outside = false;

		return outside;
	}

	// spawns effect 91 at the centre of the attack box
	private void spawnEffect(int kind) {
		getBox(2, Actor.rectA);

		// (a + b) << 7 gives the midpoint already in fixed point, because + binds before <<:
		// corners 10 and 30 give 40 << 7 = 5120, which is 20 << 8.
		Actor.spawnParticle(91, kind,
				Actor.rectA[0] + Actor.rectA[2] << 7, Actor.rectA[1] + Actor.rectA[3] << 7, hasFlag(-2147483647));
	}

}
