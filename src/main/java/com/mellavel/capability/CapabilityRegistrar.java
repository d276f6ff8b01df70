package com.mellavel.capability;

import com.mellavel.api.IPlayerData;

import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Đăng ký Capability <IPlayerData> vào MC-Forge.
 *
 * Capability PHẢI đăng ký qua RegisterCapabilitiesEvent.
 */
public class CapabilityRegistrar {

    /**
     * MellaVel adds this to the mod bus by method reference, so the annotation is not what wires it
     * up.
     */
    @SubscribeEvent
    public static void onRegisterCapabilities(RegisterCapabilitiesEvent event) {
        event.register(IPlayerData.class);
    }
}
