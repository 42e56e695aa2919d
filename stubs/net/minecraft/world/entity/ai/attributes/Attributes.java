package net.minecraft.world.entity.ai.attributes;

/** Stand-in for Minecraft's Attributes: armor, attack damage, knockback resistance, max health. */
public class Attributes {
    public static final Attribute f_22284_ = new Attribute();
    public static final Attribute f_22281_ = new Attribute();
    public static final Attribute f_22278_ = new Attribute();
    public static final Attribute f_22276_ = new Attribute();
}
