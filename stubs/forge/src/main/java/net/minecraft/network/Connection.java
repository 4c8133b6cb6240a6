// Stand-in for Minecraft 1.20.1's Connection (not the game): the in-JVM link between the server's player and the local client, known by identity.
package net.minecraft.network;

/**
 * Empty here; Minecraft's Connection wraps the network channel that sends packets.
 */
public class Connection {}
