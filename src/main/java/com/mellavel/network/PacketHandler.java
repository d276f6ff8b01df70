/*
 * Holds the mod's single network channel and the helpers that send packets over it. register()
 * must run before any send, so that SyncPlayerDataPacket gets its id. syncToClient serializes the
 * whole player data to NBT and sends it only to that player.
 */
package com.mellavel.network;

import com.mellavel.MellaVel;
import com.mellavel.api.IPlayerData;
import com.mellavel.capability.PlayerDataImpl;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public class PacketHandler {

    /**
     * Client and server must report this exact string, because both acceptance checks use equals;
     * otherwise the channel does not accept the connection.
     */
    private static final String PROTOCOL_VERSION = "1";

    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation(MellaVel.MOD_ID, "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals
    );

    /**
     * Message ids follow registration order, starting at 0, so both sides must register packets in
     * the same order.
     */
    private static int nextId = 0;

    public static void register() {
        CHANNEL.registerMessage(
                nextId++,
                SyncPlayerDataPacket.class,
                SyncPlayerDataPacket::encode,
                SyncPlayerDataPacket::decode,
                SyncPlayerDataPacket::handle
        );
        MellaVel.LOGGER.info("[HelpLib] PacketHandler \u00c4\u2018\u00c3\u00a3 \u00c4\u2018\u00c4\u0192ng k\u00c3\u00bd.");
    }

    /**
     * Sends the player's data to that player's client (only for {@link PlayerDataImpl}).
     */
    public static void syncToClient(ServerPlayer player, IPlayerData data) {
        // Data of any other IPlayerData type is not sent at all.
        if (data instanceof PlayerDataImpl impl) {
            CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> player),
                    new SyncPlayerDataPacket(impl.serializeNBT())
            );
        }
    }

    /**
     * Sends a packet to the server.
     */
    public static <T> void sendToServer(T packet) {
        CHANNEL.sendToServer(packet);
    }

    /**
     * Sends a packet to all players.
     */
    public static <T> void sendToAll(T packet) {
        CHANNEL.send(PacketDistributor.ALL.noArg(), packet);
    }
}
