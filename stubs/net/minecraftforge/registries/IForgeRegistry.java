package net.minecraftforge.registries;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** Stand-in for Forge's IForgeRegistry and its implementation: values by id, both ways. */
public class IForgeRegistry<V> {
    private final Map<ResourceLocation, V> entries = new HashMap<>();

    /**
     * No lock here; Forge rejects late registration.
     */
    public void register(ResourceLocation key, V value) { entries.put(key, value); }

    public V getValue(ResourceLocation key) { return entries.get(key); }

    /** The id of a registered value, or null. */
    public ResourceLocation getKey(V value) {
        for (Map.Entry<ResourceLocation, V> entry : entries.entrySet()) {
            if (entry.getValue() == value) return entry.getKey();
        }
        return null;
    }
}
