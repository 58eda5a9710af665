/*
 * Cycles an actor between a resting animation 1, which counts vars[0] down each call, and an
 * active animation 0, which affects the player on contact until the animation ends.
 */
package unnamed;

import game.Actor;
import game.Game;
import game.ScriptedActor;

public final class CountdownBehavior extends ScriptedActor {
public final void execute() {
      Actor c = this;

      if (c.hasFlag(Actor.NEW)) {
         c.clearFlag(Actor.NEW);
         c.vars[0] = c.param(16399);
         c.vars[1] = c.param(16398);
         c.vars[2] = c.param(16400);
         c.vars[3] = c.param(16401);
         return;
      } else {
         if (c.animation == 1) {
            // The counter is refilled from the same param when it runs out, so a param of 30 keeps
            // the rest state for 30 calls.
            c.vars[0] += -1;
            if (c.vars[0] <= 0) {
               c.setAnimation(0);
               c.vars[0] = c.param(16399);
            }
         }

         if (c.animation == 0) {
        	 boolean touched = c.inReach(Game.player);
            // A vars[2] of -1 disables contact. Otherwise the player gets state 10 and animation
            // vars[3] in the air or vars[2] on the ground, loses the param amount, and enters
            // state 11 at zero health.
            if (touched && c.vars[2] != -1) {
               Game.player.setState(10);
               if (!Game.player.onGround) {
                  Game.player.setAnimation(c.vars[3]);
               } else {
                  Game.player.setAnimation(c.vars[2]);
               }

               Game.player.hurt(c.param(16398));
               if (Game.player.stats[0] <= 0) {
                  Game.player.setState(11);
               }
            }

            if (c.hasFlag(Actor.ENDED)) {
               c.setAnimation(1);
            }
         }

      }
   }
}
