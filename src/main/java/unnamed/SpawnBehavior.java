/*
 * Runs a trigger through states 0 to 3. State 0 waits for the player's box to meet the zone, then
 * shows optional text, moves to a linked actor and plays the opening animation chosen by vars[1].
 * State 2 moves to the loop animation and state 1 when that ends. State 1 waits for heldFor(36),
 * where pressing bit vars[2] sets holdTicks to 36. State 3 removes the actor when its closing
 * animation ends.
 */
package unnamed;

import game.Actor;
import game.Game;
import game.Player;
import game.ScriptedActor;

public final class SpawnBehavior extends ScriptedActor {
	public final void execute() {
		Actor c = this;
		String message = null;
		Actor enemy = null;

		if (c.hasFlag(Actor.NEW)) {
			c.clearFlag(Actor.NEW);

			c.vars[0] = c.param(16399);
			c.vars[1] = c.param(16398);
			c.vars[2] = c.param(16400);
			c.vars[3] = c.param(16401);

			c.state = 0;

			return;
		}

		switch (c.state) {
		case 0:
			Actor.zoneRect(c.zone, Actor.rectA);

			Game.player.getBox(1, Actor.rectB);

			if (RandomSource.intersects(Actor.rectA, Actor.rectB)) {
				if (c.vars[3] != -1) {
					// vars[3] indexes TextTable.strings, and -1 means no text. The text wraps at
					// width 120, and the box height is lineHeight times the number of lines.
					message = TextTable.strings[c.vars[3]];

					Game.messageLines = Game.wrapText(message,
							TextTable.font, 120);

					Game.showMessage(Game.messageLines, 55, 140, 130,
							TextTable.lineHeight * Game.messageLines.length);
				}

				enemy = null;

				if (c.vars[0] >= 0) {
					// vars[0] selects a slot in Game.actorIndex, where zero means absent. When an
					// actor is found, this one moves to it, offset by the target's data[10] and
					// data[11] converted to fixed point.
					if (Game.actorIndex[c.vars[0]] > 0) {
						enemy = Game.actors[Game.actorIndex[c.vars[0]]];
					}
					if (enemy != null) {
						c.posX = (enemy.posX + (enemy.data[10] << 8));
						c.posY = (enemy.posY + (enemy.data[11] << 8));
					}
				}

				if (c.vars[2] >= 0) {
					Player.promptShown = true;
				}

				// Values of vars[1] other than 0, 1 and 2 keep the actor in state 0, so the check
				// and the message repeat on every frame.
				if (c.vars[1] == 0) {
					c.setState(2);
					c.setAnimation(0);
				} else if (c.vars[1] == 1) {
					c.setState(2);
					c.setAnimation(6);
				} else if (c.vars[1] == 2) {
					c.setState(2);
					c.setAnimation(3);
				} else {
					return;
				}
			}

			break;

		case 1:
			if (c.vars[2] >= 0) {
				if (Player.promptShown) {

					if (KeyState.isPressed(1 << c.vars[2])) {
						Player.promptShown = false;

						Game.player.refresh();

						// While the prompt is shown, each frame without the key sets holdTicks
						// back to 0.
						c.holdTicks = 36;
					} else {
						c.holdTicks = 0;
					}
				}

			}

			if (c.heldFor(36)) {
				c.setState(3);

				if (c.vars[1] == 0) {
					c.setAnimation(2);
				} else if (c.vars[1] == 1) {
					c.setAnimation(8);
				} else if (c.vars[1] == 2) {
					c.setAnimation(5);
				} else {
					return;
				}
			}

			break;

		case 2:
		case 3:
			if (c.hasFlag(Actor.ENDED)) {
				if (c.state == 2) {
					c.setState(1);
					if ((c.vars[1] == 0) || (c.vars[1] == 2)) {
						c.setAnimation(1);
					} else if (c.vars[1] == 1) {
						c.setAnimation(7);
					} else {
						return;
					}
				} else {
					c.remove(false);
				}
			}
		}
	}
}
