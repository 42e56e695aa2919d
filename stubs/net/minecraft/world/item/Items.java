package net.minecraft.world.item;

/** Stand-in for Minecraft's Items: the stick. */
public class Items {
    public static final Item f_42398_ = new Item();
}
