package com.mellavel.capability;

import com.mellavel.api.IPlayerData;
import com.mellavel.config.MellaVelConfig;
import com.mellavel.event.PlayerDataChangedEvent;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;

/**
 * PlayerDataImpl — Implementation của IPlayerData.
 *
 * Lưu trữ level, energy, và custom key-value states.
 * Dirty flag đánh dấu dữ liệu đã thay đổi.
 * Each change through a setter posts a PlayerDataChangedEvent for its player.
 */
public class PlayerDataImpl implements IPlayerData {

    /**
     * Level starts at 1; max energy and energy start at MellaVelConfig.defaultMaxEnergy.
     */
    private int level    = 1;
    private int energy;
    private int maxEnergy;

    private final Player player;

    private final Map<String, String> states = new HashMap<>();

    private boolean dirty = false;

    public PlayerDataImpl(Player player) {
        this.player = player;
        this.maxEnergy = MellaVelConfig.COMMON.defaultMaxEnergy.get();
        this.energy = this.maxEnergy;
    }

    // =========================================================
    // LEVEL
    // =========================================================

    @Override
    public int getLevel() { return level; }

    @Override
    public void setLevel(int level) {
        // Level never goes below 1. From level 3, addLevel(-5) gives 1, and a sum that wraps
        // negative also becomes 1.
        int old = this.level;
        this.level = Math.max(1, level);
        markDirty();
        post(this.level > old ? PlayerDataChangedEvent.Type.LEVEL_UP : PlayerDataChangedEvent.Type.LEVEL_DOWN, old, this.level);
    }

    @Override
    public void addLevel(int amount) {
        setLevel(this.level + amount);
    }

    // =========================================================
    // ENERGY
    // =========================================================

    @Override
    public int getEnergy() { return energy; }

    @Override
    public void setEnergy(int energy) {
        // Energy is clamped to [0, maxEnergy]. With a max of 100, 150 stores 100 and -5 stores 0.
        int old = this.energy;
        this.energy = Math.max(0, Math.min(energy, maxEnergy));
        markDirty();
        post(PlayerDataChangedEvent.Type.ENERGY_CHANGED, old, this.energy);
    }

    @Override
    public void addEnergy(int amount) {
        setEnergy(this.energy + amount);
    }

    @Override
    public int getMaxEnergy() { return maxEnergy; }

    @Override
    public void setMaxEnergy(int max) {
        // The max is at least 1, and lowering it trims the current energy down to fit.
        int old = this.maxEnergy;
        this.maxEnergy = Math.max(1, max);
        if (this.energy > this.maxEnergy) this.energy = this.maxEnergy;
        markDirty();
        post(PlayerDataChangedEvent.Type.MAX_ENERGY_CHANGED, old, this.maxEnergy);
    }

    @Override
    public boolean consumeEnergy(int amount) {
        // When short, it returns false and changes nothing. A negative amount passes the check and
        // adds energy, still capped at the max.
        if (!hasEnergy(amount)) return false;
        setEnergy(this.energy - amount);
        return true;
    }

    @Override
    public boolean hasEnergy(int amount) {
        return this.energy >= amount;
    }

    // =========================================================
    // CUSTOM STATES
    // =========================================================

    @Override
    public void setState(String key, String value) {
        states.put(key, value);
        markDirty();
        MinecraftForge.EVENT_BUS.post(new PlayerDataChangedEvent(player, this, key));
    }

    @Override
    public String getState(String key) {
        return states.getOrDefault(key, "");
    }

    @Override
    public String getState(String key, String defaultValue) {
        return states.getOrDefault(key, defaultValue);
    }

    @Override
    public boolean hasState(String key) {
        return states.containsKey(key);
    }

    @Override
    public void removeState(String key) {
        // This marks the data dirty even when the key was absent.
        states.remove(key);
        markDirty();
        MinecraftForge.EVENT_BUS.post(new PlayerDataChangedEvent(player, this, key));
    }

    // =========================================================
    // DIRTY / SYNC
    // =========================================================

    @Override
    public void markDirty() { this.dirty = true; }

    @Override
    public boolean isDirty() { return dirty; }

    /**
     * Nothing in this class calls this, so the flag stays set until outside code resets it:
     * MellaVel does, once it has sent the data to the client.
     */
    public void clearDirty() { this.dirty = false; }

    /** Posts a numeric change, only when the value really changed. */
    private void post(PlayerDataChangedEvent.Type type, int oldValue, int newValue) {
        if (oldValue != newValue) {
            MinecraftForge.EVENT_BUS.post(new PlayerDataChangedEvent(player, this, type, oldValue, newValue));
        }
    }

    // =========================================================
    // NBT SERIALIZE
    // =========================================================

    public CompoundTag serializeNBT() {
        CompoundTag tag = new CompoundTag();
        // These tag keys must match the ones read in deserializeNBT exactly.
        tag.m_128405_("level",     level);
        tag.m_128405_("energy",    energy);
        tag.m_128405_("maxEnergy", maxEnergy);

        // States: key-value → CompoundTag {key: value}
        CompoundTag statesTag = new CompoundTag();
        states.forEach(statesTag::m_128359_);
        tag.m_128365_("states", statesTag);

        return tag;
    }

    public void deserializeNBT(CompoundTag tag) {
        this.level     = tag.m_128451_("level");
        // A level below 1 is raised to 1, the same rule setLevel keeps.
        if (this.level < 1) this.level = 1;

        // maxEnergy falls back to 100 when the tag lacks it. Unlike the setters, energy and
        // maxEnergy are taken as stored without clamping, dirty is not set and no event is posted.
        this.maxEnergy = tag.m_128441_("maxEnergy")
                ? tag.m_128451_("maxEnergy")
                : 100;

        this.energy    = tag.m_128451_("energy");

        // States are cleared first, so keys missing from the tag do not survive a reload.
        states.clear();
        CompoundTag statesTag = tag.m_128469_("states");
        for (String key : statesTag.m_128431_()) {
            states.put(key, statesTag.m_128461_(key));
        }
    }
}
