/*
 * Regenerates player energy on the server only. At the end of each player tick, if regen is
 * enabled in the common config, it runs once every energyRegenInterval ticks of that player's own
 * tickCount. It then adds energyRegenAmount through the player data capability.
 */
package com.mellavel.core;

import com.mellavel.MellaVel;
import com.mellavel.api.IPlayerData;
import com.mellavel.capability.PlayerDataCapability;
import com.mellavel.config.MellaVelConfig;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = MellaVel.MOD_ID)
public class EnergyRegenHandler {

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;
        if (!MellaVelConfig.COMMON.enableEnergyRegen.get()) return;

        // Each player's own tick counter keeps the regen interval per player
        int interval = MellaVelConfig.COMMON.energyRegenInterval.get();
        // With an interval of 20, regen runs at tickCount 0, 20, 40 and so on.
        if (player.tickCount % interval != 0) return;

        player.getCapability(PlayerDataCapability.CAPABILITY).ifPresent((IPlayerData data) -> {
            int amount = MellaVelConfig.COMMON.energyRegenAmount.get();
            // A zero or negative amount, or a player already at or above max energy, skips
            // addEnergy entirely.
            if (amount > 0 && data.getEnergy() < data.getMaxEnergy()) {
                data.addEnergy(amount);
            }
        });
    }
}
