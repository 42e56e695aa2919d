/*
 * Scales the strength of non-player living entities on the server by a difficulty factor that
 * grows with elapsed time. The time fed in is the level's game time plus DifficultySavedData's
 * additional time plus a per-player tick counter kept in each player's persistent data, and
 * calculateDifficultyFactor turns that sum into whole days times a per-day rate. updateEntityBuffs
 * chooses which players influence a mob, derives the factor and a soul eater bonus, and applyBuffs
 * writes attribute modifiers under fixed UUIDs along with NBT flags. Other handlers read those
 * flags for nametags, particles and arrow damage, and reuse the factor to raise XP, looting and
 * bottle rewards.
 */
package com.Evbefen.ProgressiveTimeDifficulty;

import com.mojang.logging.LogUtils;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.WaterAnimal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.WanderingTrader;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

@Mod.EventBusSubscriber(modid = "progressivetimedifficulty", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class DifficultyHandler {
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Keys under which per-entity and per-player state lives in getPersistentData(); the buffed
     * flag and stored factor written by updateEntityBuffs are what onLivingTick and
     * onProjectileImpact read back.
     */
    private static final String NBT_KEY_BUFFED = "ptd_buffed";
    private static final String NBT_KEY_INFLUENCER = "ptd_influencer";
    
    public static final String NBT_KEY_PLAYER_TIME = "ptd_player_time";
    public static final String NBT_KEY_CAN_OVERCHARGE = "ptd_can_overcharge";
    public static final String NBT_KEY_FORCE_OVERCHARGE = "ptd_force_overcharge";
    public static final String NBT_KEY_MAGIC_DMG_MULT = "ptd_magic_dmg_mult";
    private static final String NBT_KEY_DIFFICULTY_FACTOR = "ptd_factor";
    private static final String NBT_KEY_SOUL_EATER_FACTOR = "ptd_soul_eater_factor";
    private static final String NBT_KEY_ARROW_BUFFED = "ptd_arrow_buffed";

    /**
     * Fixed modifier ids let applyBuffs and removeBuffs find and remove the previous modifier
     * before adding a new one, so repeated refreshes replace rather than stack.
     */
    private static final UUID HP_MOD_UUID = UUID.fromString("c0d0b000-0000-0000-0000-000000000001");
    private static final UUID DMG_MOD_UUID = UUID.fromString("c0d0b000-0000-0000-0000-000000000002");
    private static final UUID ARMOR_MOD_UUID = UUID.fromString("c0d0b000-0000-0000-0000-000000000003");
    private static final UUID KB_MOD_UUID = UUID.fromString("c0d0b000-0000-0000-0000-000000000004");

    /**
     * Entity types listed here have any existing buffs stripped and are never buffed.
     */
    private static final List<EntityType<?>> BLACKLIST = List.of(EntityType.f_20558_);
    /**
     * Difficulty of the level matching Level.f_46428_ as seen on the previous tick; while it is
     * null no difficulty-change sweep can fire.
     */
    private static net.minecraft.world.Difficulty lastDifficulty = null;

    private static final TagKey<EntityType<?>> BOSS_TAG = TagKey.m_203882_(Registries.f_256939_, ResourceLocation.fromNamespaceAndPath("forge", "bosses"));

    private static final java.util.Set<String> KNOWN_BOSS_IDS = new java.util.HashSet<>();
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
    }

    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        // Buffs are computed as soon as a non-player living entity joins a server level, so it
        // carries its modifiers before its first tick.
        if (event.getLevel().f_46443_) return;
        if (event.getEntity() instanceof Player) return; 
        
        if (event.getEntity() instanceof LivingEntity livingEntity) {
            updateEntityBuffs(livingEntity);
        }
    }

    @SubscribeEvent
    public static void onLevelLoad(LevelEvent.Load event) {
        // Seeding lastDifficulty on load lets a difficulty change be detected from the first tick
        // onward, instead of only after onLevelTick has stored a value.
        if (event.getLevel() instanceof ServerLevel serverLevel) {
            if (serverLevel.m_46472_() == net.minecraft.world.level.Level.f_46428_) {
                lastDifficulty = serverLevel.m_46791_();
            }

            // Force synchronization of DifficultySavedData when the level loads
            DifficultySavedData.get(serverLevel);
            LOGGER.info("PTD: Loaded DifficultySavedData for level {} and synchronized DEV_MODE: {}", 
                serverLevel.m_46472_().m_135782_(), ProgressiveTimeDifficultyMod.DEV_MODE);
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Adds one to the player's persistent time counter at the end of each server-side player
        // tick; this counter is the per-player part of every effective-time sum below, so a
        // player's own playtime raises difficulty around them.
        if (event.phase == TickEvent.Phase.END && !event.player.m_9236_().f_46443_) {
            CompoundTag data = event.player.getPersistentData();
            long currentTime = data.m_128454_(NBT_KEY_PLAYER_TIME);
            data.m_128356_(NBT_KEY_PLAYER_TIME, currentTime + 1);
        }
    }

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        if (event.phase == TickEvent.Phase.END && !event.level.f_46443_) {
            if (event.level.m_46472_() == net.minecraft.world.level.Level.f_46428_) {
                ServerLevel serverLevel = (ServerLevel) event.level;
                net.minecraft.world.Difficulty currentDiff = serverLevel.m_46791_();
                
                // A sweep runs only when a previous value exists and differs; lastDifficulty is
                // then overwritten unconditionally, so each change triggers exactly one sweep.
                if (lastDifficulty != null && lastDifficulty != currentDiff) {
                    int count = 0;
                    // The sweep covers every level returned by m_129785_, not just this one, and
                    // count includes entities whose buffs were removed as well as applied, since
                    // updateEntityBuffs returns true for both.
                    for (ServerLevel level : serverLevel.m_7654_().m_129785_()) {
                        for (Entity entity : level.m_8583_()) {
                            if (updateEntityBuffs(entity)) {
                                count++;
                            }
                        }
                    }
                    
                    // The lambda below needs an effectively final copy of count.
                    int finalCount = count;
                    serverLevel.m_7654_().m_6846_().m_11314_().forEach(player -> {
                        // Only players passing m_20310_(2) receive the summary message.
                        if (player.m_20310_(2)) {
                            Component message = Component.m_237113_(String.format("§e[PTD] Difficulty changed to %s. Updated %d entities.", 
                                currentDiff.m_19033_().getString(), finalCount));
                            player.m_213846_(message);
                        }
                    });
                }
                lastDifficulty = currentDiff;
                
                // A full refresh of this level's entities runs whenever m_46467_ is a multiple of
                // 3600, so mobs pick up the growing factor without waiting for a difficulty
                // change; other levels are refreshed only on join or on a difficulty change.
                if (event.level.m_46467_() % 3600L == 0) {
                    for (Entity entity : serverLevel.m_8583_()) {
                        updateEntityBuffs(entity);
                    }
                }
            }
        }
    }

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        LivingEntity entity = event.getEntity();
        if (entity.m_9236_().f_46443_) return;
        if (entity instanceof Player) return; 
        
        // Runs once every 20 values of f_19797_ and only for entities already marked buffed, so
        // mobs that were never buffed, or were stripped, get no nametag or particles.
        if (entity.f_19797_ % 20 == 0) {
            CompoundTag nbt = entity.getPersistentData();
            if (nbt.m_128471_(NBT_KEY_BUFFED)) {
                
                boolean canOvercharge = nbt.m_128471_(NBT_KEY_CAN_OVERCHARGE);
                boolean forceOvercharge = nbt.m_128471_(NBT_KEY_FORCE_OVERCHARGE);
                // A forced overcharge overrides the random roll, but the tag only shows while the
                // entity is a Mob whose m_5448_ is a Player.
                boolean isOverchargeActive = canOvercharge || forceOvercharge;
                
                boolean isActiveThreat = false;
                if (entity instanceof Mob mob) {
                    isActiveThreat = mob.m_5448_() instanceof Player;
                }

                if (isOverchargeActive && isActiveThreat) {
                    // Writing only when the name differs keeps the per-second check from resetting
                    // an unchanged name; any other custom name the mob had is replaced.
                    if (!entity.m_8077_() || !entity.m_7770_().getString().equals("§c§lOVERCHARGED")) {
                        entity.m_6593_(Component.m_237113_("§c§lOVERCHARGED"));
                        entity.m_20340_(true);
                    }
                } else {
                    // Cleared only when the name is exactly the overcharged text, so names that
                    // aren't that text are left untouched.
                    if (entity.m_8077_() && entity.m_7770_().getString().equals("§c§lOVERCHARGED")) {
                        entity.m_6593_(null);
                        entity.m_20340_(false);
                    }
                }
                
                // Soul eater particles take precedence over the factor tiers, and a mob with a
                // stored factor below 0.5 and no soul eater factor shows nothing; a stored factor
                // of 1.2, for example, falls in the 1.0 tier.
                if (entity.m_9236_() instanceof ServerLevel serverLevel) {
                    // Visual indicator for Soul Eater mechanic
                    if (nbt.m_128459_(NBT_KEY_SOUL_EATER_FACTOR) > 0) {
                        serverLevel.m_8767_(ParticleTypes.f_123771_, 
                            entity.m_20185_(), entity.m_20186_() + entity.m_20206_() * 0.5, entity.m_20189_(), 
                            3, entity.m_20205_() * 0.5, entity.m_20206_() * 0.5, entity.m_20205_() * 0.5, 0.05);
                    } else {
                        double factor = nbt.m_128459_(NBT_KEY_DIFFICULTY_FACTOR);
                        if (factor >= 2.0) {
                            // Level 2: Blue (SOUL_FIRE_FLAME)
                            serverLevel.m_8767_(ParticleTypes.f_123745_,
                                entity.m_20185_(), entity.m_20186_() + entity.m_20206_() + 0.5, entity.m_20189_(),
                                1, 0.2, 0.2, 0.2, 0.02);
                        } else if (factor >= 1.0) {
                            // Level 1: Red (FLAME)
                            serverLevel.m_8767_(ParticleTypes.f_123744_,
                                entity.m_20185_(), entity.m_20186_() + entity.m_20206_() + 0.5, entity.m_20189_(),
                                1, 0.2, 0.2, 0.2, 0.02);
                        } else if (factor >= 0.5) {
                            // Level 0: White (SMOKE)
                            serverLevel.m_8767_(ParticleTypes.f_123762_,
                                entity.m_20185_(), entity.m_20186_() + entity.m_20206_() + 0.5, entity.m_20189_(),
                                1, 0.2, 0.2, 0.2, 0.02);
                        }
                    }
                }
            }
        }
    }

    @SubscribeEvent
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        // The inspector works only with DEV_MODE on, on the server, for main-hand clicks; Forge
        // fires this event once per hand, so without the hand check the report could print twice.
        if (!ProgressiveTimeDifficultyMod.DEV_MODE) return;
        if (event.getLevel().f_46443_) return; 
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        
        Player player = event.getEntity();

        // The player must hold Items.f_42398_ and pass either m_20310_(2) or m_7500_.
        if (player.m_21120_(InteractionHand.MAIN_HAND).m_41720_() == net.minecraft.world.item.Items.f_42398_ && 
            (player.m_20310_(2) || player.m_7500_())) {
            
            Entity target = event.getTarget();
            if (target instanceof LivingEntity livingTarget) {
                showDebugInfo(player, livingTarget);
                // Cancelling keeps the held item's normal interaction with the target from also
                // running.
                event.setCanceled(true);
            }
        }
    }

    /**
     * Prints a chat report of the target's buff state. The factor shown is recomputed from the
     * clicking player's own counter rather than read from the stored value, so for overcharged
     * mobs, whose factor sums several players, or mobs influenced by someone else, the two can
     * differ.
     */
    private static void showDebugInfo(Player player, LivingEntity target) {
        CompoundTag nbt = target.getPersistentData();
        boolean isBuffed = nbt.m_128471_(NBT_KEY_BUFFED);
        String influencer = nbt.m_128461_(NBT_KEY_INFLUENCER);

        double hpBase = 0, hpCurr = 0;
        double dmgBase = 0, dmgCurr = 0;
        double armBase = 0, armCurr = 0;

        AttributeInstance hpAttr = target.m_21051_(Attributes.f_22276_);
        if (hpAttr != null) { hpBase = hpAttr.m_22115_(); hpCurr = hpAttr.m_22135_(); }
        
        AttributeInstance dmgAttr = target.m_21051_(Attributes.f_22281_);
        if (dmgAttr != null) { dmgBase = dmgAttr.m_22115_(); dmgCurr = dmgAttr.m_22135_(); }

        AttributeInstance armorAttr = target.m_21051_(Attributes.f_22284_);
        if (armorAttr != null) { armBase = armorAttr.m_22115_(); armCurr = armorAttr.m_22135_(); }

        player.m_213846_(Component.m_237113_("§6[PTD Debug] §fEntity: " + target.m_7755_().getString()));
        
        // Show entity ID for debugging
        ResourceLocation id = net.minecraftforge.registries.ForgeRegistries.ENTITY_TYPES.getKey(target.m_6095_());
        if (id != null) {
            player.m_213846_(Component.m_237113_("§8- ID: " + id.toString()));
        }

        player.m_213846_(Component.m_237113_("§7- Buffed: " + (isBuffed ? "§aYES" : "§cNO")));
        if (isBuffed) player.m_213846_(Component.m_237113_("§7- Influencer(s): §e" + influencer));
        player.m_213846_(Component.m_237113_(String.format("§7- HP: §8%.1f §7-> §a%.1f", hpBase, hpCurr)));
        player.m_213846_(Component.m_237113_(String.format("§7- Dmg: §8%.1f §7-> §c%.1f", dmgBase, dmgCurr)));
        player.m_213846_(Component.m_237113_(String.format("§7- Armor: §8%.1f §7-> §9%.1f", armBase, armCurr)));

        long gameTime = target.m_9236_().m_6106_().m_6793_();
        long additionalTime = 0;
        boolean isHardcoreMode = false;
        if (target.m_9236_() instanceof ServerLevel sl) {
            DifficultySavedData data = DifficultySavedData.get(sl);
            additionalTime = data.getAdditionalTime();
            isHardcoreMode = data.isHardcoreMode();
        }
        long playerTime = player.getPersistentData().m_128454_(NBT_KEY_PLAYER_TIME);
        // Same time sum as updateEntityBuffs but with this player's counter; game time 500,000,
        // additional 100,000 and player 400,000 give 1,000,000, which is 41 whole days.
        long totalEffectiveTime = gameTime + additionalTime + playerTime;
        double factor = calculateDifficultyFactor(target.m_9236_(), totalEffectiveTime);
        
        // Mirrors the boss and non-enemy adjustments in updateEntityBuffs: bosses ×1.2, iron
        // golems ×2.4 overall, and non-Enemy mobs halved.
        if (BossRegistry.isBoss(target)) {
            factor *= 1.20;
            player.m_213846_(Component.m_237113_("§c[!] Boss Bonus Applied (+20%)"));
            if (target instanceof net.minecraft.world.entity.animal.IronGolem) {
                factor *= 2.0;
                player.m_213846_(Component.m_237113_("§6[!] Iron Golem Balance Bonus Applied (x2)"));
            }
        } else if (!(target instanceof Enemy)) {
            factor *= 0.5;
        }

        // The factor is printed as a percentage, so 0.3075 reads as 30.75%.
        player.m_213846_(Component.m_237113_(String.format("§7- Your Local Factor: §b%.2f%%", factor * 100.0)));
        player.m_213846_(Component.m_237113_("§7- Hardcore Mode: " + (isHardcoreMode ? "§cENABLED" : "§aDISABLED")));
        
        int baseXp = target.m_213860_();
        // Uses the adjusted factor; base 10 XP at factor 0.5 gives (int)(10 × 1.6) = 16.
        int finalXp = (int) (baseXp * (1.0 + (factor * 1.2)));
        player.m_213846_(Component.m_237113_(String.format("§7- XP: §8%d §7-> §d%d", baseXp, finalXp)));

        // The magic line appears only while the key exists, and applyBuffs deletes it whenever the
        // damage multiplier does not exceed 5.0.
        if (nbt.m_128441_(NBT_KEY_MAGIC_DMG_MULT)) {
            double magicMult = nbt.m_128459_(NBT_KEY_MAGIC_DMG_MULT);
            player.m_213846_(Component.m_237113_(String.format("§d- Magic Dmg Bonus: x%.2f", magicMult)));
        }

        // updateEntityBuffs writes the soul eater key on every refresh, even as 0, so most
        // refreshed mobs show +0.00% here until removeBuffs deletes the key.
        if (nbt.m_128441_(NBT_KEY_SOUL_EATER_FACTOR)) {
            double sef = nbt.m_128459_(NBT_KEY_SOUL_EATER_FACTOR);
            player.m_213846_(Component.m_237113_(String.format("§5- Soul Eater Factor: +%.2f%%", sef * 100.0)));
        }
    }

    /**
     * Recomputes and applies buffs for one entity and reports whether it was handled: true after
     * applying or clearing buffs, false for non-living entities, players and every excluded or
     * skipped type. The difficulty-change sweep counts the true results.
     */
    public static boolean updateEntityBuffs(Entity entity) {
        if (entity instanceof LivingEntity livingEntity) {
            // Player Immunity
            if (entity instanceof Player) return false;

            // Blacklisted types and the one named type have stale modifiers removed, unlike the
            // passive-mob filter below, which returns without touching them.
            if (BLACKLIST.contains(livingEntity.m_6095_())) {
                removeBuffs(livingEntity);
                return false;
            }

            ResourceLocation entityId = net.minecraftforge.registries.ForgeRegistries.ENTITY_TYPES.getKey(livingEntity.m_6095_());
            if (entityId != null && entityId.toString().equals("evilcraft:vengeance_spirit")) {
                removeBuffs(livingEntity);
                return false;
            }

            // Animals, water animals, villagers and wandering traders are skipped, except
            // IronGolem instances, which continue on.
            if (livingEntity instanceof Animal || livingEntity instanceof WaterAnimal || livingEntity instanceof Villager || livingEntity instanceof WanderingTrader) {
                if (!(livingEntity instanceof net.minecraft.world.entity.animal.IronGolem)) return false;
            }

            AttributeInstance damageAttr = livingEntity.m_21051_(Attributes.f_22281_);
            // Entities without a positive base attack damage are skipped; the same test gates XP
            // and looting scaling further down.
            if (damageAttr == null || damageAttr.m_22115_() <= 0) return false;

            CompoundTag nbt = livingEntity.getPersistentData();
            // The overcharge roll happens once per entity because the key is stored the first
            // time, so later refreshes and reloads keep the result; a random draw below 2/30 wins.
            if (!nbt.m_128441_(NBT_KEY_CAN_OVERCHARGE)) {
                boolean roll = entity.m_9236_().f_46441_.m_188501_() < (2.0f / 30.0f);
                nbt.m_128379_(NBT_KEY_CAN_OVERCHARGE, roll);
            }

            long gameTime = entity.m_9236_().m_6106_().m_6793_();
            long playerTimeCalc = 0;
            long additionalTime = 0;
            String influencerName = "World";
            Player personalPlayer = null;

            if (entity.m_9236_() instanceof ServerLevel serverLevel) {
                DifficultySavedData data = DifficultySavedData.get(serverLevel);
                additionalTime = data.getAdditionalTime();

                boolean canOvercharge = nbt.m_128471_(NBT_KEY_CAN_OVERCHARGE);
                boolean forceOvercharge = nbt.m_128471_(NBT_KEY_FORCE_OVERCHARGE);
                
                // Overcharged mobs sum the counters of every player passing the distance filter;
                // two players at 100,000 and 300,000 add 400,000, and the first listed player
                // becomes the soul eater source.
                if (canOvercharge || forceOvercharge) {
                    List<ServerPlayer> nearbyPlayers = serverLevel.m_8795_(p -> p.m_20280_(livingEntity) < 16384.0);
                    if (!nearbyPlayers.isEmpty()) {
                        personalPlayer = nearbyPlayers.get(0);
                        int count = 0;
                        for (ServerPlayer p : nearbyPlayers) {
                            playerTimeCalc += p.getPersistentData().m_128454_(NBT_KEY_PLAYER_TIME);
                            count++;
                        }
                        if (count > 0) {
                            influencerName = count + " Players (Stacked)";
                        }
                    }
                } else {
                    // Ordinary mobs take the counter of a single player: the one returned by
                    // m_45930_ with 256.0, or failing that the first player passing the wider
                    // 65536.0 filter. With no player found, the influencer stays "World" and only
                    // game and additional time count.
                    Player nearest = serverLevel.m_45930_(livingEntity, 256.0);
                    if (nearest == null) {
                        List<ServerPlayer> players = serverLevel.m_8795_(p -> p.m_20280_(livingEntity) < 65536.0);
                        if (!players.isEmpty()) nearest = players.get(0);
                    }

                    if (nearest instanceof ServerPlayer sp) {
                        personalPlayer = sp;
                        playerTimeCalc = sp.getPersistentData().m_128454_(NBT_KEY_PLAYER_TIME);
                        influencerName = sp.m_7755_().getString();
                    }
                }
            }

            // Negative sums are clamped to zero inside calculateDifficultyFactor.
            long totalEffectiveTime = gameTime + additionalTime + playerTimeCalc;
            double difficultyFactor = calculateDifficultyFactor(entity.m_9236_(), totalEffectiveTime);

            double soulEaterFactor = 0.0;
            // Soul eater needs hardcore mode and a source player above 20 max health: each 2
            // points over 20 adds 0.05, so 40 max health gives (20 / 2) × 0.05 = 0.5.
            if (personalPlayer != null && entity.m_9236_() instanceof ServerLevel sl) {
                DifficultySavedData data = DifficultySavedData.get(sl);
                if (data.isHardcoreMode()) {
                    float maxHealth = personalPlayer.m_21233_();
                    if (maxHealth > 20.0f) {
                        soulEaterFactor = ((maxHealth - 20.0f) / 2.0) * 0.05;
                        
                        // Trigger Sound Effect
                        if (soulEaterFactor > 0 && nbt.m_128459_(NBT_KEY_SOUL_EATER_FACTOR) <= 0) {
                            // The sound plays only when the stored factor was not yet positive, so
                            // a mob refreshed again with soul eater still active stays silent.
                            entity.m_9236_().m_5594_(null, entity.m_20183_(), 
                                net.minecraft.sounds.SoundEvents.f_12404_, 
                                net.minecraft.sounds.SoundSource.HOSTILE, 1.0f, 1.0f);
                        }
                    }
                }
            }
            // Written on every refresh, including 0, so the bonus drops as soon as the source
            // player's max health falls to 20 or hardcore is switched off.
            nbt.m_128347_(NBT_KEY_SOUL_EATER_FACTOR, soulEaterFactor);

            // Bosses get ×1.2 (iron golems ×2.4 overall) while non-Enemy mobs that passed the
            // filters get half; 0.41 becomes 0.492 for a boss and 0.205 for a non-enemy.
            if (BossRegistry.isBoss(livingEntity)) {
                difficultyFactor *= 1.20;
                if (livingEntity instanceof net.minecraft.world.entity.animal.IronGolem) {
                    difficultyFactor *= 2.0;
                }
            } else if (!(livingEntity instanceof Enemy)) {
                difficultyFactor *= 0.5;
            }

            // Either bonus alone is enough to buff; with both at zero, as on Peaceful outside
            // hardcore, existing buffs are cleared and the method still returns true.
            if (difficultyFactor > 0 || soulEaterFactor > 0) {
                applyBuffs(livingEntity, difficultyFactor, soulEaterFactor);
                livingEntity.getPersistentData().m_128359_(NBT_KEY_INFLUENCER, influencerName);
                livingEntity.getPersistentData().m_128379_(NBT_KEY_BUFFED, true);
                livingEntity.getPersistentData().m_128347_(NBT_KEY_DIFFICULTY_FACTOR, difficultyFactor);
                return true;
            } else {
                removeBuffs(livingEntity);
                return true;
            }
        }
        return false;
    }

    private static boolean isBossEntity(Entity entity) {
        if (entity.m_6095_().m_204039_(BOSS_TAG)) return true;
        
        String entityId = net.minecraftforge.registries.ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_()).toString();
        if (KNOWN_BOSS_IDS.contains(entityId)) return true;

        if (entity instanceof net.minecraft.world.entity.boss.wither.WitherBoss) return true; 
        if (entity instanceof net.minecraft.world.entity.boss.enderdragon.EnderDragon) return true;
        if (entity instanceof net.minecraft.world.entity.monster.warden.Warden) return true;
        if (entity instanceof net.minecraft.world.entity.animal.IronGolem) return true;
        if (entity instanceof net.minecraft.world.entity.monster.ElderGuardian) return true;
        return false;
    }

    @SubscribeEvent
    public static void onProjectileImpact(ProjectileImpactEvent event) {
        if (event.getProjectile().m_9236_().m_5776_()) return;
        
        // Experience bottles thrown by players spawn an extra XP orb scaled by the thrower's
        // factor; the event is not cancelled, so the bottle's own behaviour still follows.
        if (event.getProjectile() instanceof net.minecraft.world.entity.projectile.ThrownExperienceBottle bottle) {
            if (bottle.m_19749_() instanceof Player player) {
                long gameTime = player.m_9236_().m_6106_().m_6793_();
                long playerTime = player.getPersistentData().m_128454_(NBT_KEY_PLAYER_TIME);
                long additionalTime = 0;
                if (player.m_9236_() instanceof ServerLevel serverLevel) {
                    additionalTime = DifficultySavedData.get(serverLevel).getAdditionalTime();
                }
                long totalEffectiveTime = gameTime + additionalTime + playerTime;
                
                double difficultyFactor = calculateDifficultyFactor(player.m_9236_(), totalEffectiveTime);
                if (difficultyFactor <= 0) return;

                // The bonus is 7 × factor × 5, truncated: factor 0.5 gives (int)17.5 = 17, and
                // factors below about 0.029 give nothing.
                int bonusXp = (int) (7.0 * (difficultyFactor * 5.0));
                if (bonusXp > 0) {
                    net.minecraft.world.entity.ExperienceOrb.m_147082_((ServerLevel) player.m_9236_(), bottle.m_20182_(), bonusXp);
                }
            }
        } else if (event.getProjectile() instanceof AbstractArrow arrow) {
            if (arrow.m_19749_() instanceof LivingEntity shooter) {
                CompoundTag nbt = shooter.getPersistentData();
                if (nbt.m_128471_(NBT_KEY_BUFFED)) {
                    double damageBuff = getModifierValue(shooter, Attributes.f_22281_);
                    // The shooter's damage modifier amount is applied to the arrow's base damage
                    // once, so base 2.0 with a 0.5 modifier becomes 3.0; the arrow flag stops
                    // later impacts of the same arrow from multiplying again, and the magic
                    // remainder above 5.0 is not included.
                    if (damageBuff > 0 && !arrow.getPersistentData().m_128471_(NBT_KEY_ARROW_BUFFED)) {
                        // Apply the same multiplier that's on Attribute.GENERIC_ATTACK_DAMAGE, once per arrow
                        arrow.getPersistentData().m_128379_(NBT_KEY_ARROW_BUFFED, true);
                        double originalDamage = arrow.m_36789_();
                        arrow.m_36781_(originalDamage * (1.0 + damageBuff));
                    }
                }
            }
        }
    }

    /**
     * Looks up DMG_MOD_UUID on whichever attribute is passed and returns its amount, or 0 when the
     * attribute or the modifier is absent.
     */
    private static double getModifierValue(LivingEntity entity, net.minecraft.world.entity.ai.attributes.Attribute attribute) {
        AttributeInstance instance = entity.m_21051_(attribute);
        if (instance != null) {
            AttributeModifier mod = instance.m_22111_(DMG_MOD_UUID);
            if (mod != null) return mod.m_22218_();
        }
        return 0;
    }

    @SubscribeEvent
    public static void onLootingLevel(net.minecraftforge.event.entity.living.LootingLevelEvent event) {
        // Only kills credited to a player get extra looting, and only for mobs with positive base
        // attack damage, matching updateEntityBuffs.
        if (event.getDamageSource() == null || !(event.getDamageSource().m_7639_() instanceof Player player)) return;
        
        LivingEntity target = event.getEntity();
        
        // Must be a substantial mob (same check as in updateEntityBuffs)
        AttributeInstance damageAttr = target.m_21051_(Attributes.f_22281_);
        if (damageAttr == null || damageAttr.m_22115_() <= 0) return;

        long gameTime = target.m_9236_().m_6106_().m_6793_();
        long playerTime = 0;
        if (player instanceof ServerPlayer sp) {
            playerTime = sp.getPersistentData().m_128454_(NBT_KEY_PLAYER_TIME);
        }
        long additionalTime = 0;
        if (target.m_9236_() instanceof ServerLevel serverLevel) {
            additionalTime = DifficultySavedData.get(serverLevel).getAdditionalTime();
        }
        
        double factor = calculateDifficultyFactor(target.m_9236_(), gameTime + playerTime + additionalTime);

        // Get extra levels of looting based on factor (max +3)
        int extraLooting = Math.min(3, (int) factor);
        
        // Each whole point of the raw factor, without boss or non-enemy adjustment, is one extra
        // looting level capped at 3: factor 0.9 adds none, 2.7 adds 2 and 4.0 adds 3.
        if (extraLooting > 0) {
            event.setLootingLevel(event.getLootingLevel() + extraLooting);
        }
    }

    @SubscribeEvent
    public static void onExperienceDrop(net.minecraftforge.event.entity.living.LivingExperienceDropEvent event) {
        LivingEntity entity = event.getEntity();
        if (entity.m_9236_().f_46443_) return;
        if (entity instanceof Player) return;

        // Only scale XP for entities that deal damage
        AttributeInstance damageAttr = entity.m_21051_(Attributes.f_22281_);
        if (damageAttr == null || damageAttr.m_22115_() <= 0) return;

        Player player = event.getAttackingPlayer();
        // XP is rescaled only when there is an attacking player, and the factor uses that player's
        // counter.
        if (player == null) return;

        long gameTime = entity.m_9236_().m_6106_().m_6793_();
        long playerTime = player.getPersistentData().m_128454_(NBT_KEY_PLAYER_TIME);
        long additionalTime = 0;
        if (entity.m_9236_() instanceof ServerLevel serverLevel) {
            additionalTime = DifficultySavedData.get(serverLevel).getAdditionalTime();
        }
        long totalEffectiveTime = gameTime + additionalTime + playerTime;
        
        double difficultyFactor = calculateDifficultyFactor(entity.m_9236_(), totalEffectiveTime);
        if (difficultyFactor <= 0) return;

        int originalXp = event.getOriginalExperience();
        // XP scaling based on the local factor
        int newXp = (int) (originalXp * (1.0 + (difficultyFactor * 1.2)));
        // Uses the unadjusted factor, so bosses and non-enemies get the same multiplier as other
        // mobs at the same time; factor 0.5 turns 10 XP into 16.
        event.setDroppedExperience(newXp);
    }

    /**
     * Converts effective time into a factor: whole days of 24000 times a per-day rate, with
     * hardcore mode overriding the difficulty at 0.012. For 1,000,000 that is 41 days, giving
     * 0.3075 on Normal, 0.41 on Hard, 0.492 in hardcore and 0 on Peaceful; a level that isn't a
     * ServerLevel keeps the Normal rate.
     */
    public static double calculateDifficultyFactor(net.minecraft.world.level.Level level, long totalTime) {
        long effectiveTime = Math.max(0, totalTime);
        long days = effectiveTime / 24000L;
        double percentagePerDay = 0.0075; // Default to Normal

        if (level instanceof ServerLevel serverLevel) {
            DifficultySavedData data = DifficultySavedData.get(serverLevel);
            if (data.isHardcoreMode()) {
                percentagePerDay = 0.012;
            } else {
                switch (level.m_46791_()) {
                    case PEACEFUL -> percentagePerDay = 0.0;
                    case EASY -> percentagePerDay = 0.005;
                    case NORMAL -> percentagePerDay = 0.0075;
                    case HARD -> percentagePerDay = 0.01;
                }
            }
        }

        return days * percentagePerDay;
    }

    /**
     * Removes and re-adds each modifier so the result depends only on the given factors, not on
     * earlier calls. Health uses MULTIPLY_TOTAL with the factor plus a quarter of soul eater:
     * factor 0.3 and soul eater 0.5 give 0.425, so 20 base health becomes 28.5 with no other
     * modifiers.
     */
    private static void applyBuffs(LivingEntity entity, double factor, double soulEaterFactor) {
        boolean isHardcore = false;
        if (entity.m_9236_() instanceof ServerLevel sl) {
            isHardcore = DifficultySavedData.get(sl).isHardcoreMode();
        }

        AttributeInstance healthAttr = entity.m_21051_(Attributes.f_22276_);
        double baseHealth = 20.0;
        if (healthAttr != null) {
            baseHealth = healthAttr.m_22115_(); // Capture base health for armor logic
            healthAttr.m_22120_(HP_MOD_UUID);
            
            double healthMultiplier = (factor * 1.0f) + (soulEaterFactor * 0.25);
            healthAttr.m_22125_(new AttributeModifier(HP_MOD_UUID, "PTD Health Buff", healthMultiplier, AttributeModifier.Operation.MULTIPLY_TOTAL));
            // After the maximum is raised, a mob below its maximum is healed to full, which also
            // happens on every later refresh, including the periodic and difficulty-change sweeps.
            if (entity.m_21223_() < entity.m_21233_()) entity.m_21153_(entity.m_21233_());
        }

        AttributeInstance damageAttr = entity.m_21051_(Attributes.f_22281_);
        if (damageAttr != null) {
            damageAttr.m_22120_(DMG_MOD_UUID);
            double damageMultiplier = 0;

            // Hardcore uses 2.5 per factor point plus the full soul eater factor; otherwise Normal
            // gives half the factor, Hard the whole factor, and Easy or Peaceful nothing, with
            // soul eater ignored.
            if (isHardcore) {
                damageMultiplier = factor * 2.5 + soulEaterFactor;
            } else {
                switch (entity.m_9236_().m_46791_()) {
                    case EASY -> damageMultiplier = 0;
                    case NORMAL -> damageMultiplier = factor * 0.5f;
                    case HARD -> damageMultiplier = factor * 1.0f;
                }
            }

            // Boss-Only Stat Scale Scaling
            if (BossRegistry.isBoss(entity)) {
                // Bosses get ×1.30, and ×1.05 more in hardcore, so a hardcore boss with factor 2.4
                // goes from 6.0 to 8.19.
                damageMultiplier *= 1.30;
                // +5% extra for Hardcore bosses
                if (isHardcore) {
                    damageMultiplier *= 1.05;
                }
            }

            // Cap physical damage but allow the rest to be magic-infused
            double physicalMultiplier = Math.min(damageMultiplier, 5.0);
            // Anything above 5.0 becomes the magic remainder kept in NBT: 8.19 splits into a 5.0
            // modifier and 3.19 stored, while 3.0 stays all physical and the key is removed.
            double magicMultiplier = Math.max(0, damageMultiplier - 5.0);

            if (physicalMultiplier > 0) {
                damageAttr.m_22125_(new AttributeModifier(DMG_MOD_UUID, "PTD Damage Buff", physicalMultiplier, AttributeModifier.Operation.MULTIPLY_TOTAL));
            }

            if (magicMultiplier > 0) {
                entity.getPersistentData().m_128347_(NBT_KEY_MAGIC_DMG_MULT, magicMultiplier);
            } else {
                entity.getPersistentData().m_128473_(NBT_KEY_MAGIC_DMG_MULT);
            }
        }

        AttributeInstance armorAttr = entity.m_21051_(Attributes.f_22284_);
        if (armorAttr != null) {
            armorAttr.m_22120_(ARMOR_MOD_UUID);
            double finalMaxHealth = entity.m_21233_();
            // Bosses and entities whose maximum health after the health buff exceeds 200 get no
            // armor or knockback modifier, and since the old one was already removed they end up
            // with none. Armor is a tenth of the health the factor adds to base health, ignoring
            // soul eater: base 20 at factor 0.5 gives 10 extra and +1.0 armor.
            if (!BossRegistry.isBoss(entity) && finalMaxHealth <= 200.0) {
                // Armor proportional to the health gained from the difficulty factor
                double extraHealth = baseHealth * (factor * 1.0f);
                double armorBuff = extraHealth / 10.0;
                armorAttr.m_22125_(new AttributeModifier(ARMOR_MOD_UUID, "PTD Armor Buff", armorBuff, AttributeModifier.Operation.ADDITION));
            }
        }

        // Knockback Resistance Buff using Addition
        AttributeInstance kbResAttr = entity.m_21051_(Attributes.f_22278_);
        if (kbResAttr != null) {
            kbResAttr.m_22120_(KB_MOD_UUID);
            double finalMaxHealth = entity.m_21233_();
            // Knockback resistance reaches the 1.0 cap at factor 20 normally and about 13.3 in
            // hardcore; factor 4 gives 0.2 or 0.3.
            if (!BossRegistry.isBoss(entity) && finalMaxHealth <= 200.0) {
                double kbBuff = 0;
                if (isHardcore) {
                    // +7.5% per point of factor, capped at 100%
                    kbBuff = Math.min(1.0, factor * 0.075);
                } else {
                    // +5% per point of factor, capped at 100%
                    kbBuff = Math.min(1.0, factor * 0.05);
                }
                kbResAttr.m_22125_(new AttributeModifier(KB_MOD_UUID, "PTD KB Res Buff", kbBuff, AttributeModifier.Operation.ADDITION));
            }
        }
    }

    /**
     * Clears every PTD modifier, stored factor and the buffed flag, but leaves the influencer set.
     */
    private static void removeBuffs(LivingEntity entity) {
        AttributeInstance healthAttr = entity.m_21051_(Attributes.f_22276_);
        if (healthAttr != null) healthAttr.m_22120_(HP_MOD_UUID);
        AttributeInstance damageAttr = entity.m_21051_(Attributes.f_22281_);
        if (damageAttr != null) damageAttr.m_22120_(DMG_MOD_UUID);
        AttributeInstance armorAttr = entity.m_21051_(Attributes.f_22284_);
        if (armorAttr != null) armorAttr.m_22120_(ARMOR_MOD_UUID);
        AttributeInstance kbResAttr = entity.m_21051_(Attributes.f_22278_);
        if (kbResAttr != null) kbResAttr.m_22120_(KB_MOD_UUID);
        entity.getPersistentData().m_128473_(NBT_KEY_MAGIC_DMG_MULT);
        entity.getPersistentData().m_128473_(NBT_KEY_DIFFICULTY_FACTOR);
        entity.getPersistentData().m_128473_(NBT_KEY_SOUL_EATER_FACTOR);
        entity.getPersistentData().m_128473_(NBT_KEY_BUFFED);
        
        // The overcharged name is cleared here too, because onLivingTick only checks buffed mobs
        // and would otherwise never remove the tag from a stripped one.
        if (entity.m_8077_() && entity.m_7770_().getString().equals("§c§lOVERCHARGED")) {
            entity.m_6593_(null);
            entity.m_20340_(false);
        }
    }
}
