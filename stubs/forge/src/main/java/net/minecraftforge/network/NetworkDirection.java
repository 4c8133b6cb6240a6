// Stand-in for Forge 47's NetworkDirection (not the loader): which way a mod message travels.
package net.minecraftforge.network;

/**
 * Forge also has the login directions.
 */
public enum NetworkDirection { PLAY_TO_SERVER, PLAY_TO_CLIENT }
