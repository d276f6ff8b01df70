package com.mellavel.example;

import com.mellavel.MellaVel;
import com.mellavel.api.IAbility;
import com.mellavel.api.IPlayerData;
import com.mellavel.api.MellaVelAPI;
import com.mellavel.config.MellaVelConfig;
import com.mellavel.core.EnergyRegenHandler;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/**
 * Runs the mod here without a game: plays Forge's part (loads MellaVel, a player logs in, ticks, a
 * death) and a dependent mod's part (one ability), and prints each step. Arguments set config
 * values by name, e.g. cooldownMultiplier=0.5 keepDataOnDeath=false.
 */
public class ExampleHost {

    static final ResourceLocation DASH = new ResourceLocation("examplemod", "dash");

    public static void main(String[] args) throws ReflectiveOperationException {
        // As Forge: construct the mod, register its @Mod.EventBusSubscriber, post the mod bus events.
        new MellaVel();
        MinecraftForge.EVENT_BUS.register(EnergyRegenHandler.class);
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        modBus.post(new RegisterCapabilitiesEvent());
        modBus.post(new FMLCommonSetupEvent());

        // The values a config file would hold, checked against the spec's ranges.
        ForgeConfigSpec spec = ModLoadingContext.get().getConfigs().get(0).spec();
        for (String arg : args) {
            String[] pair = arg.split("=", 2);
            @SuppressWarnings("unchecked")
            ForgeConfigSpec.ConfigValue<Object> value = (ForgeConfigSpec.ConfigValue<Object>)
                    MellaVelConfig.Common.class.getField(pair[0]).get(MellaVelConfig.COMMON);
            Object current = value.get();
            Object parsed = current instanceof Boolean ? (Object) Boolean.valueOf(pair[1])
                    : current instanceof Integer ? (Object) Integer.valueOf(pair[1]) : (Object) Double.valueOf(pair[1]);
            if (!spec.<ForgeConfigSpec.ValueSpec>getRaw(value.getPath()).test(parsed)) {
                throw new IllegalArgumentException("Out of range: " + arg);
            }
            value.set(parsed);
            System.out.println("config " + String.join(".", value.getPath()) + " = " + parsed);
        }

        // As a dependent mod: an ability costing 30 energy, with a 40-tick cooldown, that levels up.
        MellaVelAPI.registerAbility(new IAbility() {
            public ResourceLocation getId() { return DASH; }
            public void use(Player player) { MellaVelAPI.getPlayerData(player).addLevel(1); }
            public int getCooldown() { return 40; }
            public int getEnergyCost() { return 30; }
        });

        LocalPlayer client = new LocalPlayer("Steve");
        Minecraft.m_91087_().player = client;
        ServerPlayer steve = new ServerPlayer("Steve");
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(steve));
        print("login", steve, client);

        use(steve);
        use(steve);
        tick(steve, 1);
        print("1 tick", steve, client);
        tick(steve, 39);
        print("40 ticks", steve, client);
        use(steve);
        tick(steve, 1);
        print("1 tick", steve, client);

        // A death: the old player is removed and a new one takes its place.
        steve.invalidateCaps();
        ServerPlayer respawned = new ServerPlayer("Steve");
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(respawned, steve, true));
        print("respawn", respawned, client);
    }

    static void use(ServerPlayer player) {
        boolean used = MellaVelAPI.useAbility(player, DASH);
        System.out.println("use " + DASH + ": " + used + ", cooldown " + MellaVelAPI.getCooldown(player, DASH));
    }

    /** Game ticks: the player's tick, then the server tick's end. */
    static void tick(ServerPlayer player, int ticks) {
        for (int i = 0; i < ticks; i++) {
            player.m_8119_();
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
        }
    }

    static void print(String step, ServerPlayer server, LocalPlayer client) {
        System.out.println(step + ": server " + describe(server) + " | client " + describe(client));
    }

    static String describe(Player player) {
        IPlayerData data = MellaVelAPI.getPlayerData(player);
        return "level " + data.getLevel() + ", energy " + data.getEnergy() + "/" + data.getMaxEnergy();
    }
}
