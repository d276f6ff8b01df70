package com.mellavel.event;

import com.mellavel.api.IAbility;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

/**
 * Cancelable event for a player using an ability.
 * <p>
 * Listeners may override the energy cost or cooldown via {@link #setEnergyCostOverride}
 * and {@link #setCooldownOverride}.
 */
@Cancelable
public class AbilityUseEvent extends Event {

    private final Player player;
    private final IAbility ability;
    /**
     * -1 marks "not set". The setter clamps to 0 or more, so once set, this override can never
     * return to -1.
     */
    private int energyCostOverride = -1; // -1 = no override
    /**
     * Same sentinel rule as the energy cost: any set value is 0 or more, and 0 means no cooldown
     * at all.
     */
    private int cooldownOverride   = -1; // -1 = no override

    public AbilityUseEvent(Player player, IAbility ability) {
        this.player  = player;
        this.ability = ability;
    }

    /** The player using the ability. */
    public Player getPlayer() { return player; }

    /** The ability being used. */
    public IAbility getAbility() { return ability; }

    /**
     * Override the energy cost for this use.
     * Negative values are clamped to 0.
     */
    public void setEnergyCostOverride(int cost) { this.energyCostOverride = Math.max(0, cost); }

    /** Returns the energy cost override, or -1 if not overridden. */
    public int getEnergyCostOverride() { return energyCostOverride; }

    /** Returns true if the energy cost was overridden. */
    public boolean hasEnergyCostOverride() { return energyCostOverride >= 0; }

    /**
     * Override the cooldown (ticks) for this use.
     * Negative values are clamped to 0.
     */
    public void setCooldownOverride(int ticks) { this.cooldownOverride = Math.max(0, ticks); }

    /** Returns the cooldown override, or -1 if not overridden. */
    public int getCooldownOverride() { return cooldownOverride; }

    /** Returns true if the cooldown was overridden. */
    public boolean hasCooldownOverride() { return cooldownOverride >= 0; }
}
