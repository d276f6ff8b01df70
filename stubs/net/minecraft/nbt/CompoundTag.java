// Stand-in for Minecraft's CompoundTag: named int, string and compound values.
package net.minecraft.nbt;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CompoundTag implements Tag, Serializable {

    private final Map<String, Object> tags = new HashMap<>();

    /** putInt */
    public void m_128405_(String key, int value) { tags.put(key, value); }

    /** putString */
    public void m_128359_(String key, String value) { tags.put(key, value); }

    /** put */
    public void m_128365_(String key, Tag value) { tags.put(key, value); }

    /** getInt: 0 when absent */
    public int m_128451_(String key) { return tags.get(key) instanceof Integer i ? i : 0; }

    /** contains */
    public boolean m_128441_(String key) { return tags.containsKey(key); }

    /** getCompound: empty when absent */
    public CompoundTag m_128469_(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }

    /** getAllKeys */
    public Set<String> m_128431_() { return tags.keySet(); }

    /** getString: "" when absent */
    public String m_128461_(String key) { return tags.get(key) instanceof String s ? s : ""; }
}
