/*
 * Reacts to overlap with the player according to its animation. Animation 10 removes the actor and
 * sets Game.exitReached. Animation 9 stores its position in player properties and changes area.
 * Any other animation records contact in flag -2147483640.
 */
package unnamed;

import game.Actor;
import game.Game;
import game.ScriptedActor;

public final class ExitBehavior extends ScriptedActor {
	public final void execute() {
		Actor c = this;

		boolean touching = c.overlaps(Game.player);
		if (c.animation == 10) {
			if (touching) {
				c.remove(false);
				Game.exitReached = true;
			}

			return;
		}

		if ((touching) && (c.animation == 9)) {
			Game.player.setProperty(8, c.posX >> 8);
			Game.player.setProperty(9, c.posY >> 8);
			// Only the bits of controlFlags within 0x300000FF are kept.
			Game.player.setProperty(2, Game.player.controlFlags & 0x300000FF);

			c.remove(false);

			Game.changeArea();
			return;
		}

		// The flag still holds the previous frame's contact, so the timer advances once for each
		// animation end that happens while touching.
		if ((c.hasFlag(Actor.ENDED)) && (c.hasFlag(-2147483640))) {
			c.timer += c.frameTicks();
			c.clearFlag(Actor.ENDED);
		}

		if (touching)
			c.setFlag(-2147483640);
		else
			c.clearFlag(-2147483640);
	}
}
