/*
 * Checks the formulas and edge cases the feature tests rest on. It covers the daily rate per
 * difficulty, which entities are skipped or count as bosses, and how bosses, golems and
 * non-monster mobs scale. Then come the cap that moves surplus attack into a magic multiplier,
 * player influence and stacking, and the hardcore extras. Last are damage scaling by type, the
 * inspector's permission rules and the replies to bad commands.
 */
package com.Evbefen.ProgressiveTimeDifficulty;

import static com.Evbefen.ProgressiveTimeDifficulty.TestWorld.ZOMBIE_LIKE;
import static com.Evbefen.ProgressiveTimeDifficulty.TestWorld.factor;
import static com.Evbefen.ProgressiveTimeDifficulty.TestWorld.value;
import static net.minecraft.world.entity.ai.attributes.Attributes.f_22276_;
import static net.minecraft.world.entity.ai.attributes.Attributes.f_22278_;
import static net.minecraft.world.entity.ai.attributes.Attributes.f_22281_;
import static net.minecraft.world.entity.ai.attributes.Attributes.f_22284_;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.TagKey;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import org.junit.jupiter.api.Test;

/** The rules, branches and error paths that the jobs rest on. */
class RulesTest {
    private final TestWorld world = new TestWorld();

    @Test
    void theDailyRateFollowsTheDifficultyUnlessHardcoreAndTimeBelowZeroCountsAsZero() {
        // Ten whole days plus one tick short of an eleventh; only whole days count, so each rate
        // is multiplied by 10.
        long tenDaysAndABit = 10 * 24000L + 23999;
        // Indexed by ordinal, so the order must match the enum: PEACEFUL, EASY, NORMAL, HARD.
        double[] rates = {0, 0.005, 0.0075, 0.01};
        for (Difficulty difficulty : Difficulty.values()) {
            world.server.setDifficulty(difficulty);
            assertEquals(rates[difficulty.ordinal()] * 10, DifficultyHandler.calculateDifficultyFactor(world.level, tenDaysAndABit), 1e-9);
        }
        DifficultySavedData.get(world.level).setHardcoreMode(true);
        world.server.setDifficulty(Difficulty.PEACEFUL);
        // Hardcore replaces the difficulty's rate even on Peaceful: 10 days × 0.012 = 0.12.
        assertEquals(0.12, DifficultyHandler.calculateDifficultyFactor(world.level, tenDaysAndABit), 1e-9);
        // Time below zero, here minus ten days, counts as zero rather than giving a negative
        // factor.
        assertEquals(0, DifficultyHandler.calculateDifficultyFactor(world.level, -240000), 1e-9);
    }

    @Test
    void playersCreepersSpiritsAnimalsAndHarmlessMobsAreNotBuffed() {
        world.days(100);
        // The result reports whether anything was buffed; a player gives false.
        assertFalse(DifficultyHandler.updateEntityBuffs(world.steve));
        Map<Attribute, Double> harmless = new HashMap<>(ZOMBIE_LIKE);
        // Without f_22281_ the mob counts as harmless.
        harmless.remove(f_22281_);
        List<LivingEntity> skipped = List.of(world.steve, world.spawn(EntityType.f_20558_, 2, false),
                world.spawn(TestWorld.type("evilcraft:vengeance_spirit", ZOMBIE_LIKE), 2, false),
                world.spawn(EntityType.COW, 2, false), world.spawn(TestWorld.type(null, harmless), 2, false));
        for (LivingEntity entity : skipped) {
            // Each skipped entity's f_22276_ still equals its base value, so no buff touched it.
            assertEquals(entity.m_21051_(f_22276_).m_22115_(), entity.m_21233_(), 1e-9);
        }
    }

    @Test
    void bossesAreFoundByTagListedIdOrClass() {
        TagKey<EntityType<?>> bosses = TagKey.m_203882_(Registries.f_256939_, ResourceLocation.fromNamespaceAndPath("forge", "bosses"));
        // Only the forge:bosses tag sets this type apart, so the tag alone must make it a boss.
        EntityType<Monster> tagged = new EntityType<>(Monster::new, 1, 1, 0, ZOMBIE_LIKE, Set.of(bosses));
        for (EntityType<?> type : List.of(tagged, TestWorld.type("cataclysm:ignis", ZOMBIE_LIKE), EntityType.IRON_GOLEM)) {
            assertTrue(BossRegistry.isBoss(type.create(world.level)));
        }
        assertFalse(BossRegistry.isBoss(EntityType.ZOMBIE.create(world.level)));
    }

    @Test
    void bossesGolemsAndPeacefulMobsScaleApartAndOnlySmallNonBossesGetArmor() {
        world.days(100);
        LivingEntity wither = world.spawn(EntityType.WITHER, 2, false);
        assertEquals(0.9, factor(wither), 1e-9);
        // Boss factor 0.75 × 1.2 = 0.9.
        assertEquals(2 * (1 + 0.9 * 0.5 * 1.3), value(wither, f_22281_), 1e-9);
        assertEquals(4, value(wither, f_22284_), 1e-9);
        // The golem gets 1.8 = 0.75 × 2.4, and a plain Mob that is not a Monster gets 0.375 = 0.75
        // × 0.5.
        assertEquals(1.8, factor(world.spawn(EntityType.IRON_GOLEM, 2, false)), 1e-9);
        assertEquals(0.375, factor(world.spawn(new EntityType<>(Mob::new, 1, 1, 0, ZOMBIE_LIKE, Set.of()), 2, false)), 1e-9);

        // 150 becomes 150 × 1.75 = 262.5, but a mob this large keeps f_22284_ and f_22278_
        // unchanged.
        Monster big = world.spawn(TestWorld.type(null, Map.of(f_22276_, 150.0, f_22281_, 3.0, f_22284_, 2.0, f_22278_, 0.0)), 2, false);
        assertEquals(262.5, value(big, f_22276_), 1e-9);
        assertEquals(2, value(big, f_22284_), 1e-9);
        assertEquals(0, value(big, f_22278_), 1e-9);
    }

    @Test
    void physicalDamageStopsAtFiveTimesAndTheRestBecomesMagic() {
        DifficultySavedData.get(world.level).setHardcoreMode(true);
        // Hardcore at 250 days gives a factor of 3.0; attack stops at 18 and the stored magic
        // multiplier takes the surplus.
        world.days(250);
        Monster zombie = world.spawn(EntityType.ZOMBIE, 2, false);
        assertEquals(18, value(zombie, f_22281_), 1e-9);
        assertEquals(2.5, zombie.getPersistentData().m_128459_(DifficultyHandler.NBT_KEY_MAGIC_DMG_MULT), 1e-9);

        // Back at 100 days the cap is not reached, so an update removes the key instead of leaving
        // the old 2.5.
        world.days(100);
        DifficultyHandler.updateEntityBuffs(zombie);
        assertFalse(zombie.getPersistentData().m_128441_(DifficultyHandler.NBT_KEY_MAGIC_DMG_MULT));
    }

    @Test
    void theNearestPlayerInfluencesAndOverchargeStacksPlayersWithin128Blocks() {
        // About 98 blocks from mobs at z=2, inside the 128-block stacking range.
        ServerPlayer alex = new ServerPlayer(world.level, "Alex", 0);
        alex.setPos(0, 0, 100);
        world.join(alex);
        // No global offset is set, so the scaling here comes only from the players' 100 days of
        // personal time.
        world.steve.getPersistentData().m_128356_(DifficultyHandler.NBT_KEY_PLAYER_TIME, 2400000);
        alex.getPersistentData().m_128356_(DifficultyHandler.NBT_KEY_PLAYER_TIME, 2400000);

        Monster near = world.spawn(EntityType.ZOMBIE, 2, false);
        // Steve, the nearest player, decides alone: 0.75.
        assertEquals(0.75, factor(near), 1e-9);
        assertEquals("Steve", near.getPersistentData().m_128461_("ptd_influencer"));
        Monster overcharged = world.spawn(EntityType.ZOMBIE, 2, true);
        // Overcharge adds every player within 128 blocks: 0.75 + 0.75 = 1.5.
        assertEquals(1.5, factor(overcharged), 1e-9);
        assertEquals("2 Players (Stacked)", overcharged.getPersistentData().m_128461_("ptd_influencer"));
        // At z=400 both players are at least 300 blocks away, so health stays at 20.
        assertEquals(20, value(world.spawn(EntityType.ZOMBIE, 400, false), f_22276_), 1e-9);
    }

    @Test
    void inHardcoreAPlayerAboveTwentyHealthFeedsTheSoulEater() {
        DifficultySavedData.get(world.level).setHardcoreMode(true);
        world.days(100);
        // Takes Steve's f_22276_ above twenty.
        world.steve.m_21051_(f_22276_).m_22125_(new AttributeModifier(UUID.randomUUID(), "hearts", 20, AttributeModifier.Operation.ADDITION));
        Monster zombie = world.spawn(EntityType.ZOMBIE, 2, false);
        assertEquals(46.5, value(zombie, f_22276_), 1e-9);
        assertEquals(13.5, value(zombie, f_22281_), 1e-9);

        DifficultyHandler.updateEntityBuffs(zombie);
        // One sound in all across the spawn and this second update.
        assertEquals(List.of(SoundEvents.f_12404_), world.level.playedSounds);
        world.tick(20);
        assertTrue(world.level.sentParticles.contains(ParticleTypes.f_123771_));
    }

    @Test
    void environmentalDamageScalesByTypeAndHardcore() {
        world.days(100);
        // The same 2 points become 7.5 for f_268546_ and 5 for falling out of the world, while a
        // mob attack stays at 2; hardcore then lifts f_268671_ to 13.
        assertEquals(7.5, hurt(DamageTypes.f_268546_), 1e-5);
        assertEquals(5, hurt(DamageTypes.FELL_OUT_OF_WORLD), 1e-5);
        assertEquals(2, hurt(DamageTypes.MOB_ATTACK), 1e-5);
        DifficultySavedData.get(world.level).setHardcoreMode(true);
        assertEquals(13, hurt(DamageTypes.f_268671_), 1e-5);
    }

    private float hurt(ResourceKey<DamageType> type) {
        // A source with no entity, so only the damage type and the world settings matter.
        LivingHurtEvent event = new LivingHurtEvent(world.steve, new DamageSource(type, null), 2);
        MinecraftForge.EVENT_BUS.post(event);
        // Listeners change the amount on the event itself, so reading it after post gives the
        // scaled value.
        return event.getAmount();
    }

    @Test
    void theInspectorNeedsDevModeAndAnOperatorOrACreativePlayer() {
        // Alex is at level 0, so only creative mode can qualify him.
        ServerPlayer alex = world.join(new ServerPlayer(world.level, "Alex", 0));
        alex.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42398_));
        Monster zombie = world.spawn(EntityType.ZOMBIE, 2, false);
        // post returns true only when the inspector cancels the interaction.
        assertFalse(MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(alex, InteractionHand.MAIN_HAND, zombie)));
        ProgressiveTimeDifficultyMod.DEV_MODE = true;
        assertFalse(MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(alex, InteractionHand.MAIN_HAND, zombie)));
        alex.creative = true;
        assertTrue(MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(alex, InteractionHand.MAIN_HAND, zombie)));
    }

    @Test
    void harmlessMistakesAreAnsweredAsTheCodeAnswersThem() throws Exception {
        assertEquals(List.of("Dev Mode is disabled. Use '/progresstd dev_mode true' to enable."), world.run("progresstd force_overcharge"));
        world.run("progresstd dev_mode true");
        world.spawn(EntityType.ZOMBIE, 3, false);
        world.steve.setYRot(180);
        assertEquals(List.of("No entity found in front of you."), world.run("progresstd force_overcharge"));
        // With no player behind the source the command returns 0 instead of throwing.
        assertEquals(0, world.server.getCommands().getDispatcher().execute("progresstd force_overcharge", new CommandSourceStack(world.level, null, 4)));
        assertEquals("No player was found",
                assertThrows(CommandSyntaxException.class, () -> world.run("progresstd player Nobody info")).getMessage());
        assertEquals("Integer must not be less than 0, found -1",
                assertThrows(CommandSyntaxException.class, () -> world.run("progresstd set_day -1")).getMessage());
    }
}
