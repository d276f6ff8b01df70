package com.mellavel.network;

import com.mellavel.capability.PlayerDataCapability;
import com.mellavel.capability.PlayerDataImpl;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Carries a player's PlayerDataImpl.serializeNBT() from the server to that player's client, where
 * it is loaded into the client's copy.
 */
public class SyncPlayerDataPacket {

    private final CompoundTag data;

    public SyncPlayerDataPacket(CompoundTag data) {
        this.data = data;
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130079_(data);
    }

    public static SyncPlayerDataPacket decode(FriendlyByteBuf buf) {
        return new SyncPlayerDataPacket(buf.m_130260_());
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // The client's own player; its copy takes the server's values.
            LocalPlayer player = Minecraft.m_91087_().player;
            player.getCapability(PlayerDataCapability.CAPABILITY).ifPresent(local -> {
                if (local instanceof PlayerDataImpl impl) impl.deserializeNBT(data);
            });
        });
        ctx.get().setPacketHandled(true);
    }
}
