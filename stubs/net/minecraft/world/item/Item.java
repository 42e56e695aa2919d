package net.minecraft.world.item;

/** Stand-in for Minecraft's Item: an item kind, told apart by identity. */
public class Item {
}
