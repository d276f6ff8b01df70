// Stand-in for Minecraft's client: one instance holding the local player.
package net.minecraft.client;

import net.minecraft.client.player.LocalPlayer;

public class Minecraft {

    private static final Minecraft INSTANCE = new Minecraft();

    public LocalPlayer player;

    /** getInstance */
    public static Minecraft m_91087_() { return INSTANCE; }
}
