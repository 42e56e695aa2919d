package net.minecraft.world.damagesource;

/** Stand-in for Minecraft's DamageType, named only as the type of a damage type key. */
public class DamageType {
}
