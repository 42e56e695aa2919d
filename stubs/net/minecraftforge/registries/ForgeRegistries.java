package net.minecraftforge.registries;

import net.minecraft.world.entity.EntityType;

/** Stand-in for Forge's ForgeRegistries: the entity type registry. */
public class ForgeRegistries {
    /**
     * Starts empty, unlike Forge's.
     */
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = new IForgeRegistry<>();
}
