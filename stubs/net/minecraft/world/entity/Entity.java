// Stand-in for Minecraft's Entity with Forge's capability part: creating one posts
// AttachCapabilitiesEvent, keeps the providers that listeners add and asks them for capabilities.
package net.minecraft.world.entity;

import java.util.Map;
import java.util.UUID;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.INBTSerializable;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;

public abstract class Entity implements ICapabilityProvider {

    public int tickCount;
    private final UUID uuid;
    private final Map<ResourceLocation, ICapabilityProvider> capabilities;
    private boolean capabilitiesValid = true;

    protected Entity(UUID uuid) {
        this.uuid = uuid;
        AttachCapabilitiesEvent<Entity> event = new AttachCapabilitiesEvent<>(this);
        MinecraftForge.EVENT_BUS.post(event);
        capabilities = event.getCapabilities();
    }

    /** getStringUUID */
    public String m_20149_() { return uuid.toString(); }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        if (capabilitiesValid) {
            for (ICapabilityProvider provider : capabilities.values()) {
                LazyOptional<T> found = provider.getCapability(cap, side);
                if (found.isPresent()) return found;
            }
        }
        return LazyOptional.empty();
    }

    public void reviveCaps() { capabilitiesValid = true; }

    public void invalidateCaps() { capabilitiesValid = false; }

    /** saveWithoutId: the serializable capabilities go under "ForgeCaps", keyed by their ids. */
    public CompoundTag m_20240_(CompoundTag tag) {
        // Writes only the capabilities, unlike Minecraft's saveWithoutId, which also writes the
        // entity's position, motion, UUID and other fields.
        CompoundTag caps = new CompoundTag();
        capabilities.forEach((id, provider) -> {
            if (provider instanceof INBTSerializable<?> serializable) caps.m_128365_(id.toString(), serializable.serializeNBT());
        });
        tag.m_128365_("ForgeCaps", caps);
        return tag;
    }

    /** load */
    @SuppressWarnings("unchecked")
    public void m_20258_(CompoundTag tag) {
        CompoundTag caps = tag.m_128469_("ForgeCaps");
        capabilities.forEach((id, provider) -> {
            if (provider instanceof INBTSerializable<?> serializable && caps.m_128441_(id.toString())) {
                ((INBTSerializable<CompoundTag>) serializable).deserializeNBT(caps.m_128469_(id.toString()));
            }
        });
    }
}
