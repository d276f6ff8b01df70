/*
 * Gives each player one PlayerDataImpl as the IPlayerData capability and persists it: the provider
 * answers only for CAPABILITY, and its NBT methods forward to that data, so the entity's save and
 * load carry the player's values.
 */
package com.mellavel.capability;

import com.mellavel.MellaVel;
import com.mellavel.api.IPlayerData;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;

/**
 * The IPlayerData capability, and the provider MellaVel attaches to each player: it holds the
 * player's PlayerDataImpl and saves and loads it with the player.
 */
public class PlayerDataCapability implements ICapabilitySerializable<CompoundTag> {

    public static final Capability<IPlayerData> CAPABILITY = CapabilityManager.get(new CapabilityToken<>() {});

    /** Key the provider is attached under. */
    public static final ResourceLocation ID = new ResourceLocation(MellaVel.MOD_ID, "player_data");

    private final PlayerDataImpl data;
    private final LazyOptional<IPlayerData> optional;

    public PlayerDataCapability(Player player) {
        this.data = new PlayerDataImpl(player);
        // The lazy optional returns the same data object on every query, so all callers share one
        // instance per provider.
        this.optional = LazyOptional.of(() -> data);
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        // Any other capability, from any side, gets an empty optional, which lets the entity go on
        // to ask its other providers.
        return cap == CAPABILITY ? optional.cast() : LazyOptional.empty();
    }

    @Override
    public CompoundTag serializeNBT() { return data.serializeNBT(); }

    @Override
    public void deserializeNBT(CompoundTag tag) { data.deserializeNBT(tag); }
}
