// Stand-in for Minecraft's FriendlyByteBuf: the bytes of one message.
package net.minecraft.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;

import net.minecraft.nbt.CompoundTag;

public class FriendlyByteBuf {

    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private ObjectOutputStream out;
    private ObjectInputStream in;

    /** writeNbt */
    public FriendlyByteBuf m_130079_(CompoundTag tag) {
        try {
            if (out == null) out = new ObjectOutputStream(bytes);
            // Writes the tag with Java serialization, unlike Minecraft, which writes it in NBT
            // binary form.
            out.writeObject(tag);
            out.flush();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    /** readNbt */
    public CompoundTag m_130260_() {
        try {
            if (in == null) in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
            return (CompoundTag) in.readObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
