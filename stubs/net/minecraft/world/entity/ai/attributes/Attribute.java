package net.minecraft.world.entity.ai.attributes;

/** Stand-in for Minecraft's Attribute: an attribute kind, told apart by identity. */
public class Attribute {
}
