/*
 * Waits until the player's box intersects its zone rectangle, then plays animation 1 and removes
 * itself when that animation ends.
 */
package unnamed;

import game.Actor;
import game.Game;
import game.ScriptedActor;

public final class IdleBehavior extends ScriptedActor {
public final void execute() {
      Actor c = this;

      if (c.hasFlag(Actor.NEW)) {
         c.clearFlag(Actor.NEW);
      } else {
         // rectA and rectB are shared static buffers, so both are refilled on each call before
         // intersects reads them.
         Actor.zoneRect(c.zone, Actor.rectA);

         Game.player.getBox(1, Actor.rectB);
         if (c.animation == 1) {
            if (c.hasFlag(Actor.ENDED)) {
               c.remove(false);
            }
         } else if (RandomSource.intersects(Actor.rectA, Actor.rectB)) {
            c.setAnimation(1);
         }

      }
   }
}
