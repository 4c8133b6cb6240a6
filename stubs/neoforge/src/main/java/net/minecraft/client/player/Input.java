// Stand-in for Minecraft 1.21.1's client Input (not the game): the movement keys of one tick.
package net.minecraft.client.player;

public class Input {
    public float leftImpulse, forwardImpulse;
    public boolean up, down, left, right, jumping, shiftKeyDown;
}
