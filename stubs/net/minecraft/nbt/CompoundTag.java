package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Minecraft's CompoundTag: a key/value store whose getters give 0, false or "" for a missing key. */
public class CompoundTag {
    private final Map<String, Object> values = new HashMap<>();

    public boolean m_128441_(String key) { return values.containsKey(key); }

    /**
     * Only a stored boolean counts here; Minecraft takes any nonzero number as true.
     */
    public boolean m_128471_(String key) { return values.get(key) instanceof Boolean value && value; }

    public double m_128459_(String key) { return values.get(key) instanceof Number value ? value.doubleValue() : 0; }

    public long m_128454_(String key) { return values.get(key) instanceof Number value ? value.longValue() : 0; }

    public String m_128461_(String key) { return values.get(key) instanceof String value ? value : ""; }

    public void m_128379_(String key, boolean value) { values.put(key, value); }

    public void m_128347_(String key, double value) { values.put(key, value); }

    public void m_128356_(String key, long value) { values.put(key, value); }

    public void m_128359_(String key, String value) { values.put(key, value); }

    public void m_128473_(String key) { values.remove(key); }
}
