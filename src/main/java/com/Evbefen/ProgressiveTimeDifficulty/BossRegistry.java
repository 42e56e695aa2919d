/*
 * Decides whether an entity counts as a boss by trying four checks in turn and returning true at
 * the first match. The checks are: its type is in the forge:bosses entity-type tag, its registry
 * id is in a fixed set, its id namespace is one of three prefixes, and finally its class is one of
 * five vanilla types. All state is static and filled once when the class loads, so isBoss needs no
 * setup call.
 */
package com.Evbefen.ProgressiveTimeDifficulty;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.ElderGuardian;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraftforge.registries.ForgeRegistries;

public class BossRegistry {

    /**
     * Built once at class load; a type passes the first check when the forge:bosses tag on entity
     * types lists it.
     */
    private static final TagKey<EntityType<?>> BOSS_TAG =
            TagKey.m_203882_(Registries.f_256939_, ResourceLocation.fromNamespaceAndPath("forge", "bosses"));

    /**
     * Holds exact ids in namespace:path form, matched against ResourceLocation.toString() output;
     * the HashSet gives constant-time lookups and ignores a repeated add.
     */
    private static final Set<String> KNOWN_BOSS_IDS = new HashSet<>();

    static {
        KNOWN_BOSS_IDS.add("mowziesmobs:frostmaw");
        KNOWN_BOSS_IDS.add("mowziesmobs:ferrous_wroughtnaut");
        KNOWN_BOSS_IDS.add("mowziesmobs:naga");
        KNOWN_BOSS_IDS.add("mowziesmobs:barako");

        KNOWN_BOSS_IDS.add("twilightforest:naga");
        KNOWN_BOSS_IDS.add("twilightforest:lich");
        KNOWN_BOSS_IDS.add("twilightforest:hydra");
        KNOWN_BOSS_IDS.add("twilightforest:ur_ghast");
        KNOWN_BOSS_IDS.add("twilightforest:snow_queen");
        KNOWN_BOSS_IDS.add("twilightforest:minoshroom");
        KNOWN_BOSS_IDS.add("twilightforest:knight_phantom");
        KNOWN_BOSS_IDS.add("twilightforest:alpha_yeti");

        KNOWN_BOSS_IDS.add("cataclysm:ender_guardian");
        KNOWN_BOSS_IDS.add("cataclysm:netherite_monstrosity");
        KNOWN_BOSS_IDS.add("cataclysm:ignis");
        KNOWN_BOSS_IDS.add("cataclysm:the_harbinger");
        KNOWN_BOSS_IDS.add("cataclysm:the_leviathan");
        KNOWN_BOSS_IDS.add("cataclysm:ancient_remnant");

        KNOWN_BOSS_IDS.add("born_in_chaos_v1:nightmare_stalker");
        KNOWN_BOSS_IDS.add("born_in_chaos_v1:supreme_bonescaller");
        KNOWN_BOSS_IDS.add("born_in_chaos_v1:missioner");
        KNOWN_BOSS_IDS.add("born_in_chaos_v1:lifestealer");
        KNOWN_BOSS_IDS.add("born_in_chaos_v1:fallen_chaos_knight");

        KNOWN_BOSS_IDS.add("iceandfire:fire_dragon");
        KNOWN_BOSS_IDS.add("iceandfire:ice_dragon");
        KNOWN_BOSS_IDS.add("iceandfire:lightning_dragon");
        KNOWN_BOSS_IDS.add("iceandfire:cyclops");
        KNOWN_BOSS_IDS.add("iceandfire:gorgon");
        KNOWN_BOSS_IDS.add("iceandfire:hydra");

        KNOWN_BOSS_IDS.add("aquamirae:captain_cornelia");

        KNOWN_BOSS_IDS.add("bomd:night_lich");
        KNOWN_BOSS_IDS.add("bomd:obsidilith");
        KNOWN_BOSS_IDS.add("bomd:gauntlet");
        KNOWN_BOSS_IDS.add("bomd:void_blossom");

        KNOWN_BOSS_IDS.add("stalwart_dungeons:awful_ghast");
        KNOWN_BOSS_IDS.add("stalwart_dungeons:nether_keeper");

        KNOWN_BOSS_IDS.add("rottencreatures:immortal");

        KNOWN_BOSS_IDS.add("block_factorys_bosses:red_creeper_boss");
        KNOWN_BOSS_IDS.add("block_factorys_bosses:blue_creeper_boss");

        KNOWN_BOSS_IDS.add("callfromthedepth:m_boss");
    }

    /**
     * Returns true on the first check that matches, so the tag test runs first; a type with no
     * registry id skips both id checks and is judged only by its class.
     */
    public static boolean isBoss(Entity entity) {
        // Usar el tag Forge standard - PRINCIPAL DETECTION METHOD
        if (entity.m_6095_().m_204039_(BOSS_TAG)) {
            return true;
        }

        // Fallback: Identificación por ID conocida
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
        if (id != null) {
            String idString = id.toString();
            // For example, an entity whose id prints as one of the strings added in the static
            // block returns true here even if no tag lists it.
            if (KNOWN_BOSS_IDS.contains(idString)) {
                return true;
            }

            // Accepts every type in these namespaces, listed in the set or not; the trailing colon
            // keeps a namespace that merely begins with the same letters from matching.
            if (idString.startsWith("block_factorys_bosses:") ||
                    idString.startsWith("wardens_plus:") ||
                    idString.startsWith("threateningly_mobs:")) {
                return true;
            }
        }

        // Vanilla bosses
        return entity instanceof WitherBoss ||
                entity instanceof EnderDragon ||
                entity instanceof Warden ||
                entity instanceof IronGolem ||
                entity instanceof ElderGuardian;
    }
}
