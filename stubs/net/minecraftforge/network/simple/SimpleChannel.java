// Stand-in for Forge's SimpleChannel, as a loopback: a sent message is encoded with its
// registered encoder, decoded with its decoder and handed to its handler, as the receiver would.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {

    private record Codec<M>(BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                            BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {}

    private final Map<Class<?>, Codec<?>> codecs = new HashMap<>();

    /**
     * The index is ignored here: messages are matched by their class, while Forge uses the index
     * to tell them apart on the wire.
     */
    public <M> void registerMessage(int index, Class<M> messageType, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> messageConsumer) {
        codecs.put(messageType, new Codec<>(encoder, decoder, messageConsumer));
    }

    /**
     * The target is ignored, and the message goes straight to the handler on the calling thread.
     */
    public <M> void send(PacketDistributor.PacketTarget target, M message) { deliver(message); }

    public <M> void sendToServer(M message) { deliver(message); }

    @SuppressWarnings("unchecked")
    private <M> void deliver(M message) {
        Codec<M> codec = (Codec<M>) codecs.get(message.getClass());
        if (codec == null) throw new IllegalArgumentException("Invalid message " + message.getClass().getName());
        FriendlyByteBuf buffer = new FriendlyByteBuf();
        codec.encoder().accept(message, buffer);
        NetworkEvent.Context context = new NetworkEvent.Context();
        codec.handler().accept(codec.decoder().apply(buffer), () -> context);
    }
}
