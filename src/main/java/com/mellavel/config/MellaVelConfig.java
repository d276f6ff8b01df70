package com.mellavel.config;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Cấu hình MellaVel — dùng ForgeConfigSpec.
 *
 * File config nằm tại: config/mellavel-common.toml
 */
public class MellaVelConfig {

    /**
     * Both fields are built once in the static block. register() must run before Forge loads
     * configs, which is why MellaVel calls it first in its constructor.
     */
    public static final Common COMMON;
    static final ForgeConfigSpec COMMON_SPEC;

    static {
        Pair<Common, ForgeConfigSpec> commonPair =
                new ForgeConfigSpec.Builder().configure(Common::new);
        COMMON      = commonPair.getLeft();
        COMMON_SPEC = commonPair.getRight();
    }

    public static void register() {
        // A COMMON config is one file shared by client and server.
        ModLoadingContext.get().registerConfig(
                ModConfig.Type.COMMON,
                COMMON_SPEC,
                "mellavel-common.toml"
        );
    }

    // =========================================================
    // COMMON CONFIG
    // =========================================================

    public static class Common {

        // ---- Ability System ----

        /** Bật/tắt hệ thống Ability. Tắt nếu mod không cần. */
        public final ForgeConfigSpec.BooleanValue enableAbilitySystem;

        /** Nhân hệ số cooldown global. 1.0 = bình thường. */
        public final ForgeConfigSpec.DoubleValue cooldownMultiplier;

        // ---- Player Data ----

        /** Bật/tắt hệ thống lưu PlayerData (level, energy). */
        public final ForgeConfigSpec.BooleanValue enablePlayerData;

        /** Lượng energy tối đa mặc định của player. */
        public final ForgeConfigSpec.IntValue defaultMaxEnergy;

        /** Giữ level/energy khi player chết (true = không reset). */
        public final ForgeConfigSpec.BooleanValue keepDataOnDeath;

        // ---- Energy Regen ----

        /** Bật/tắt tự động hồi energy theo thời gian. */
        public final ForgeConfigSpec.BooleanValue enableEnergyRegen;

        /** Lượng energy hồi mỗi lần. */
        public final ForgeConfigSpec.IntValue energyRegenAmount;

        /** Khoảng cách giữa mỗi lần hồi (tính bằng ticks, 20 = 1 giây). */
        public final ForgeConfigSpec.IntValue energyRegenInterval;

        Common(ForgeConfigSpec.Builder b) {
            // Every push needs a matching pop. Keys nest as general.ability, general.playerData
            // and general.energyRegen, for example general.ability.cooldownMultiplier.
            b.comment("=== MellaVel Config ===")
             .push("general");

            b.comment("--- Ability System ---")
             .push("ability");

            enableAbilitySystem = b
                .comment("B\u00e1\u00ba\u00adt/t\u00e1\u00ba\u00aft to\u00c3\u00a0n b\u00e1\u00bb\u2122 Ability System.")
                .define("enableAbilitySystem", true);

            // The range is 0.1 to 10.0. A 100-tick cooldown becomes 10 ticks at 0.1 and 1000 ticks
            // at 10.0.
            cooldownMultiplier = b
                .comment("Nh\u00c3\u00a2n h\u00e1\u00bb\u2021 s\u00e1\u00bb\u2018 cooldown cho t\u00e1\u00ba\u00a5t c\u00e1\u00ba\u00a3 ability. 1.0 = b\u00c3\u00acnh th\u00c6\u00b0\u00e1\u00bb\ufffdng, 0.5 = nhanh g\u00e1\u00ba\u00a5p \u00c4\u2018\u00c3\u00b4i.")
                .defineInRange("cooldownMultiplier", 1.0, 0.1, 10.0);

            b.pop();

            b.comment("--- Player Data ---")
             .push("playerData");

            enablePlayerData = b
                .comment("B\u00e1\u00ba\u00adt/t\u00e1\u00ba\u00aft h\u00e1\u00bb\u2021 th\u00e1\u00bb\u2018ng l\u00c6\u00b0u Player Data (level, energy).")
                .define("enablePlayerData", true);

            // The range is 1 to 99999. A new player's PlayerDataImpl starts with this max, full.
            defaultMaxEnergy = b
                .comment("L\u00c6\u00b0\u00e1\u00bb\u00a3ng energy t\u00e1\u00bb\u2018i \u00c4\u2018a m\u00e1\u00ba\u00b7c \u00c4\u2018\u00e1\u00bb\u2039nh c\u00e1\u00bb\u00a7a player.")
                .defineInRange("defaultMaxEnergy", 100, 1, 99999);

            keepDataOnDeath = b
                .comment("Gi\u00e1\u00bb\u00af level v\u00c3\u00a0 energy khi player ch\u00e1\u00ba\u00bft.")
                .define("keepDataOnDeath", true);

            b.pop();

            b.comment("--- Energy Regen ---")
             .push("energyRegen");

            enableEnergyRegen = b
                .comment("T\u00e1\u00bb\u00b1 \u00c4\u2018\u00e1\u00bb\u2122ng h\u00e1\u00bb\u201ci energy theo th\u00e1\u00bb\ufffdi gian.")
                .define("enableEnergyRegen", true);

            // The amount per regen step is 0 to 1000.
            energyRegenAmount = b
                .comment("L\u00c6\u00b0\u00e1\u00bb\u00a3ng energy h\u00e1\u00bb\u201ci m\u00e1\u00bb\u2014i l\u00e1\u00ba\u00a7n.")
                .defineInRange("energyRegenAmount", 1, 0, 1000);

            // The range is 1 to 72000 ticks. At 20 ticks per second that is 0.05 s to 3600 s, and
            // the default of 20 is once per second.
            energyRegenInterval = b
                .comment("Kho\u00e1\u00ba\u00a3ng c\u00c3\u00a1ch gi\u00e1\u00bb\u00afa m\u00e1\u00bb\u2014i l\u00e1\u00ba\u00a7n h\u00e1\u00bb\u201ci energy (t\u00c3\u00adnh b\u00e1\u00ba\u00b1ng ticks, 20 = 1 gi\u00c3\u00a2y).")
                .defineInRange("energyRegenInterval", 20, 1, 72000);

            b.pop();
            // The first pop closes energyRegen and the second closes general. Dropping either
            // leaves the builder unbalanced.
            b.pop();
        }
    }
}
