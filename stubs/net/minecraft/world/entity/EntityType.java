package net.minecraft.world.entity;

import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;
import net.minecraft.core.registries.Registries;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.ThrownExperienceBottle;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;
import static net.minecraft.world.entity.ai.attributes.Attributes.f_22276_;
import static net.minecraft.world.entity.ai.attributes.Attributes.f_22278_;
import static net.minecraft.world.entity.ai.attributes.Attributes.f_22281_;
import static net.minecraft.world.entity.ai.attributes.Attributes.f_22284_;

/**
 * Stand-in for Minecraft's EntityType: what it makes, its size, experience reward, attributes and
 * tags. The vanilla types here are registered in ForgeRegistries.ENTITY_TYPES under "minecraft:".
 */
public class EntityType<T extends Entity> {
    private static final TagKey<EntityType<?>> BOSSES = TagKey.m_203882_(Registries.f_256939_, ResourceLocation.fromNamespaceAndPath("forge", "bosses"));

    /**
     * A null factory makes create throw NullPointerException here; Minecraft's player type returns
     * null from create instead.
     */
    public static final EntityType<Player> PLAYER = register("player", new EntityType<>(null, 0.6f, 1.8f, 0, attributes(20, 1, 0, 0), Set.of()));
    public static final EntityType<Monster> ZOMBIE = register("zombie", new EntityType<>(Monster::new, 0.6f, 1.95f, 5, attributes(20, 3, 2, 0), Set.of()));
    public static final EntityType<Creeper> f_20558_ = register("creeper", new EntityType<>(Creeper::new, 0.6f, 1.7f, 5, attributes(20, 2, 0, 0), Set.of()));
    public static final EntityType<Animal> COW = register("cow", new EntityType<>(Animal::new, 0.9f, 1.4f, 1, Map.of(f_22276_, 10.0, f_22284_, 0.0, f_22278_, 0.0), Set.of()));
    public static final EntityType<IronGolem> IRON_GOLEM = register("iron_golem", new EntityType<>(IronGolem::new, 1.4f, 2.7f, 0, attributes(100, 15, 0, 1), Set.of()));
    public static final EntityType<WitherBoss> WITHER = register("wither", new EntityType<>(WitherBoss::new, 0.9f, 3.5f, 50, attributes(300, 2, 4, 0), Set.of(BOSSES)));
    public static final EntityType<AbstractArrow> ARROW = register("arrow", new EntityType<>(AbstractArrow::new, 0.5f, 0.5f, 0, Map.of(), Set.of()));
    public static final EntityType<ThrownExperienceBottle> EXPERIENCE_BOTTLE = register("experience_bottle", new EntityType<>(ThrownExperienceBottle::new, 0.25f, 0.25f, 0, Map.of(), Set.of()));
    /**
     * Minecraft's orb type can be created; here create throws, as the factory is null.
     */
    public static final EntityType<ExperienceOrb> EXPERIENCE_ORB = register("experience_orb", new EntityType<>(null, 0.5f, 0.5f, 0, Map.of(), Set.of()));

    private final BiFunction<EntityType<T>, Level, T> factory;
    final float width;
    final float height;
    final int experience;
    final Map<Attribute, Double> attributes;
    private final Set<TagKey<EntityType<?>>> tags;

    public EntityType(BiFunction<EntityType<T>, Level, T> factory, float width, float height, int experience,
                      Map<Attribute, Double> attributes, Set<TagKey<EntityType<?>>> tags) {
        this.factory = factory;
        this.width = width;
        this.height = height;
        this.experience = experience;
        this.attributes = attributes;
        this.tags = tags;
    }

    private static <T extends Entity> EntityType<T> register(String path, EntityType<T> type) {
        ForgeRegistries.ENTITY_TYPES.register(ResourceLocation.fromNamespaceAndPath("minecraft", path), type);
        return type;
    }

    private static Map<Attribute, Double> attributes(double maxHealth, double attackDamage, double armor, double knockbackResistance) {
        return Map.of(f_22276_, maxHealth, f_22281_, attackDamage, f_22284_, armor, f_22278_, knockbackResistance);
    }

    public T create(Level level) { return factory.apply(this, level); }

    public boolean m_204039_(TagKey<EntityType<?>> tag) { return tags.contains(tag); }

    /** The name shown for an entity of this type: its registry path, capitalised. */
    public Component getDescription() {
        // Minecraft's description is a translatable component keyed by the type's id, not this
        // capitalised path.
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(this);
        String path = id == null ? "entity" : id.path();
        return Component.m_237113_(Character.toUpperCase(path.charAt(0)) + path.substring(1).replace('_', ' '));
    }
}
