package com.mellavel;

import com.mellavel.ability.AbilityRegistry;
import com.mellavel.api.MellaVelAPI;
import com.mellavel.capability.CapabilityRegistrar;
import com.mellavel.capability.PlayerDataCapability;
import com.mellavel.capability.PlayerDataImpl;
import com.mellavel.config.MellaVelConfig;
import com.mellavel.network.PacketHandler;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Forge constructs this class once at mod load, under MOD_ID. The constructor only sets up
 * registrations and listeners.
 */
@Mod(MellaVel.MOD_ID)
public class MellaVel {

    public static final String MOD_ID = "mellavel";
    public static final Logger LOGGER = LogManager.getLogger(MOD_ID);

    public MellaVel() {
        // Config is registered first, so the spec is in place before the listeners below are
        // added. The capability and setup listeners go on the mod bus. register(this) puts this
        // instance on the game event bus.
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();

        // [ĐKý] Config trước mọi thứ
        MellaVelConfig.register();

        // [ĐKý] Capability đăng ký qua bus sự kiện mod
        modBus.addListener(CapabilityRegistrar::onRegisterCapabilities);

        // [ĐKý] Common setup + đăng ký network
        modBus.addListener(this::commonSetup);

        // [ĐKý] Sự kiện game ingame
        MinecraftForge.EVENT_BUS.register(this);

        LOGGER.info("[HelpLib] v{} \u00c4\u2018\u00c3\u00a3 kh\u00e1\u00bb\u0178i \u00c4\u2018\u00e1\u00bb\u2122ng.", MellaVelAPI.VERSION);
        LOGGER.info("[HelpLib] Tri\u00e1\u00ba\u00bft l\u00c3\u00bd: Kh\u00c3\u00b4ng gameplay \u00e2\u20ac\u201d Ch\u00e1\u00bb\u2030 c\u00c3\u00b4ng c\u00e1\u00bb\u00a5 \u00e2\u20ac\u201d D\u00e1\u00bb\u2026 d\u00c3\u00b9ng.");
    }

    /**
     * PacketHandler.register() is deferred into enqueueWork, so it runs on the main thread rather
     * than the parallel setup thread.
     */
    private void commonSetup(FMLCommonSetupEvent event) {
        // Mọi thứ cần thread-safety đi vào enqueueWork
        event.enqueueWork(() -> {
            PacketHandler.register();
            LOGGER.info("[MellaVel] Common setup ho\u00c3\u00a0n t\u00e1\u00ba\u00a5t.");
        });
    }

    // =========================================================
    // GAME EVENTS
    // =========================================================

    /** Every player gets its data, unless player data is switched off. */
    @SubscribeEvent
    public void onAttachCapabilities(AttachCapabilitiesEvent<Entity> event) {
        if (event.getObject() instanceof Player player && MellaVelConfig.COMMON.enablePlayerData.get()) {
            event.addCapability(PlayerDataCapability.ID, new PlayerDataCapability(player));
        }
    }

    /**
     * The new player takes the original's data, unless it died and keepDataOnDeath is false. The
     * original's capabilities are revived to be read, then invalidated again.
     */
    @SubscribeEvent
    public void onPlayerClone(PlayerEvent.Clone event) {
        if (!event.isWasDeath() || MellaVelConfig.COMMON.keepDataOnDeath.get()) {
            Player original = event.getOriginal();
            original.reviveCaps();
            original.getCapability(PlayerDataCapability.CAPABILITY).ifPresent(old ->
                    event.getEntity().getCapability(PlayerDataCapability.CAPABILITY).ifPresent(data -> {
                        if (old instanceof PlayerDataImpl from && data instanceof PlayerDataImpl to) {
                            to.deserializeNBT(from.serializeNBT());
                        }
                    }));
            original.invalidateCaps();
        }
        syncToClient(event.getEntity());
    }

    @SubscribeEvent
    public void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        syncToClient(event.getEntity());
    }

    /** At the end of a server player's tick, dirty data goes to its client and the flag is cleared. */
    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) return;
        MellaVelAPI.getPlayerDataOptional(player).ifPresent(data -> {
            if (data.isDirty() && data instanceof PlayerDataImpl impl) {
                PacketHandler.syncToClient(player, impl);
                impl.clearDirty();
            }
        });
    }

    /** Cooldowns fall once per server tick, at its end. */
    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase == TickEvent.Phase.END) AbilityRegistry.tickCooldowns();
    }

    private static void syncToClient(Player player) {
        if (player instanceof ServerPlayer serverPlayer) {
            MellaVelAPI.getPlayerDataOptional(player).ifPresent(data -> PacketHandler.syncToClient(serverPlayer, data));
        }
    }
}
