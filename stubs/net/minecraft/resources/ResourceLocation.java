// Stand-in for Minecraft's ResourceLocation: a namespaced id, equal by value.
package net.minecraft.resources;

public record ResourceLocation(String namespace, String path) {

    /** getPath */
    public String m_135815_() { return path; }

    @Override
    public String toString() { return namespace + ":" + path; }
}
