package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;

/** Stand-in for Minecraft's Registries: the key of the entity type registry. */
public class Registries {
    public static final ResourceKey<Registry<EntityType<?>>> f_256939_ =
            new ResourceKey<>(ResourceLocation.fromNamespaceAndPath("minecraft", "entity_type"));
}
