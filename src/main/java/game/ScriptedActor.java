package game;

/** An actor whose behaviour is a script: the game loop calls execute() once a tick. */
public abstract class ScriptedActor extends Actor {
	public abstract void execute();
}
