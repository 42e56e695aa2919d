package net.minecraft.resources;

/** Stand-in for Minecraft's ResourceKey: the id of a registry entry, a dimension or a damage type. */
public record ResourceKey<T>(ResourceLocation location) {
    public ResourceLocation m_135782_() { return location; }
}
