package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

/**
 * Stand-in for Minecraft's LivingEntity: only the attributes its type gives it, health within
 * 0..max health, the items in its hands, and hurt as Forge runs it.
 */
public class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private final Map<InteractionHand, ItemStack> hands = new EnumMap<>(InteractionHand.class);
    private float health;

    public LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        type.attributes.forEach((attribute, base) -> attributes.put(attribute, new AttributeInstance(base)));
        health = m_21233_();
    }

    public AttributeInstance m_21051_(Attribute attribute) { return attributes.get(attribute); }

    public float m_21233_() { return (float) m_21051_(Attributes.f_22276_).m_22135_(); }

    public float m_21223_() { return Math.min(health, m_21233_()); }

    public void m_21153_(float health) { this.health = Math.max(0, Math.min(health, m_21233_())); }

    public int m_213860_() { return m_6095_().experience; }

    public ItemStack m_21120_(InteractionHand hand) { return hands.getOrDefault(hand, ItemStack.EMPTY); }

    public void setItemInHand(InteractionHand hand, ItemStack stack) { hands.put(hand, stack); }

    /** Ignored while invulnerable for more than 10 ticks; otherwise takes the amount left by LivingHurtEvent. */
    public boolean m_6469_(DamageSource source, float amount) {
        // Any hit is dropped while this counter is above 10; Minecraft still lets a bigger hit
        // through for the difference.
        if (f_19802_ > 10) return false;
        LivingHurtEvent event = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(event)) return false;
        // The event amount is applied as it stands; Minecraft then lowers it for armor and
        // effects.
        m_21153_(m_21223_() - event.getAmount());
        f_19802_ = 20;
        return true;
    }
}
