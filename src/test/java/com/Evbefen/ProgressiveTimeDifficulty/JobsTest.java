/*
 * Runs one scenario per mod feature against a fresh TestWorld, where Steve stands at the origin
 * and mobs are placed a few blocks along z. Most tests set the global offset in whole days, then
 * read attributes, the stored factor or Steve's chat. On the default Normal difficulty, 100 days
 * give a factor of 0.75, and most expected numbers below are built from it. DEV_MODE is static and
 * shared, which is why each TestWorld resets it.
 */
package com.Evbefen.ProgressiveTimeDifficulty;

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

import example.ExampleServer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.ThrownExperienceBottle;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.event.entity.living.LivingExperienceDropEvent;
import net.minecraftforge.event.entity.living.LootingLevelEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import org.junit.jupiter.api.Test;

/** One test for each job of ../shared/JOBS.md, numbered as there. */
class JobsTest {
    /**
     * A field initializer, so JUnit's new instance per test gives each test its own server and
     * Steve.
     */
    private final TestWorld world = new TestWorld();

    @Test
    void job1_commandTreeIsRegisteredForOperators() throws Exception {
        assertTrue(world.run("progresstd info").get(0).startsWith("§6[PTD] Global Status"));
        CommandSourceStack player = new CommandSourceStack(world.level, world.steve, 1);
        // At level 1 the root node is hidden, so the dispatcher fails on the first word with its
        // unknown-command text, not a permission message.
        CommandSyntaxException refused = assertThrows(CommandSyntaxException.class,
                () -> world.server.getCommands().getDispatcher().execute("progresstd info", player));
        assertEquals("Unknown or incomplete command, see below for error", refused.getMessage());
    }

    @Test
    void job2_savedStateIsReadBackAfterARestart() {
        // Both starts share this map, so the second server loads what the first saved.
        Map<ResourceKey<Level>, Map<String, CompoundTag>> disk = new HashMap<>();
        ServerLevel before = ExampleServer.start(disk).overworld();
        DifficultySavedData data = DifficultySavedData.get(before);
        data.setAdditionalTime(48000);
        data.setHardcoreMode(true);
        data.setDevMode(true);
        // Saved before the second start so there is something for it to read.
        before.m_8895_().save();
        // Cleared so the final check proves the flag came back from the saved data rather than
        // lingering from this run.
        ProgressiveTimeDifficultyMod.DEV_MODE = false;

        DifficultySavedData loaded = DifficultySavedData.get(ExampleServer.start(disk).overworld());
        assertEquals(48000, loaded.getAdditionalTime());
        assertTrue(loaded.isHardcoreMode() && loaded.isDevMode() && ProgressiveTimeDifficultyMod.DEV_MODE);
    }

    @Test
    void job3_personalTimeGrowsEachTick() {
        world.tick(3);
        // Personal time grows by one per tick: three ticks give 3.
        assertEquals(3, world.steve.getPersistentData().m_128454_(DifficultyHandler.NBT_KEY_PLAYER_TIME));
    }

    @Test
    void job4_aJoiningMobIsBuffedAndHealed() {
        world.days(100);
        Monster zombie = world.spawn(EntityType.ZOMBIE, 2, false);
        // 20 × (1 + 0.75) = 35, and current health equals the new maximum, so the mob was healed
        // as well as buffed.
        assertEquals(35, zombie.m_21223_(), 1e-6);
        assertEquals(35, value(zombie, f_22276_), 1e-9);
        // 3 × (1 + 0.75 × 0.5) = 4.125; f_22284_ goes 2 × 1.75 = 3.5, and f_22278_ reaches 0.0375,
        // which is 0.75 × 0.05.
        assertEquals(4.125, value(zombie, f_22281_), 1e-9);
        assertEquals(3.5, value(zombie, f_22284_), 1e-9);
        assertEquals(0.0375, value(zombie, f_22278_), 1e-9);

        // With the offset back at zero an update restores the base values, so new buffs replace
        // earlier ones instead of piling up.
        world.days(0);
        DifficultyHandler.updateEntityBuffs(zombie);
        assertEquals(20, value(zombie, f_22276_), 1e-9);
        assertEquals(3, value(zombie, f_22281_), 1e-9);
    }

    @Test
    void job5_bossRegistryDecidesTheBossFactor() {
        world.days(100);
        Monster boss = world.spawn(TestWorld.type("wardens_plus:anything", TestWorld.ZOMBIE_LIKE), 2, false);
        // 0.9 is 0.75 × 1.2; as a boss it keeps f_22284_ at 2 and f_22278_ at 0.
        assertEquals(0.9, factor(boss), 1e-9);
        assertEquals(2, value(boss, f_22284_), 1e-9);
        assertEquals(0, value(boss, f_22278_), 1e-9);

        // The same attributes with no registered id get the ordinary treatment: 20 × 1.75 = 35.
        Monster unregistered = world.spawn(TestWorld.type(null, TestWorld.ZOMBIE_LIKE), 2, false);
        assertEquals(35, value(unregistered, f_22276_), 1e-9);
    }

    @Test
    void job6_aDifficultyChangeAndThePeriodicRefreshRebuff() {
        world.days(100);
        Monster zombie = world.spawn(EntityType.ZOMBIE, 2, false);
        ServerLevel nether = null;
        // Takes whichever level is not the overworld; the test expects such a level to exist.
        for (ServerLevel level : world.server.m_129785_()) if (level != world.level) nether = level;
        nether.addFreshEntity(EntityType.ZOMBIE.create(nether));

        // The count of 2 covers the overworld and nether zombies; Steve is not buffed, so he is
        // not counted.
        world.server.setDifficulty(Difficulty.HARD);
        world.tick(1);
        assertEquals("§e[PTD] Difficulty changed to Hard. Updated 2 entities.", world.steve.chat.get(0));
        assertEquals(6, value(zombie, f_22281_), 1e-9);
        // A world whose difficulty never changed sends nothing on its first tick, so only a real
        // change triggers the message.
        TestWorld loadedOnNormal = new TestWorld();
        loadedOnNormal.tick(1);
        assertTrue(loadedOnNormal.steve.chat.isEmpty());

        world.days(200);
        // One tick short of the periodic refresh, so a single tick rebuffs the zombie; 200 days on
        // Hard give a factor of 2.0, and 20 × 3 = 60.
        world.level.m_6106_().setGameTime(3599);
        world.tick(1);
        assertEquals(60, value(zombie, f_22276_), 1e-9);
    }

    @Test
    void job7_anOverchargedMobHuntingAPlayerIsNamedAndSmokes() {
        world.days(100);
        // The overcharge roll is forced true; the name and smoke depend on the player target set
        // next.
        Monster zombie = world.spawn(EntityType.ZOMBIE, 2, true);
        zombie.setTarget(world.steve);
        world.tick(20);
        assertEquals("§c§lOVERCHARGED", zombie.m_7770_().getString());
        assertTrue(zombie.isCustomNameVisible());
        assertTrue(world.level.sentParticles.contains(ParticleTypes.f_123762_));

        // With the target gone, 20 more ticks turn m_8077_ back to false.
        zombie.setTarget(null);
        world.tick(20);
        assertFalse(zombie.m_8077_());
    }

    @Test
    void job8_aStickShowsTheDebugLinesInDevMode() throws Exception {
        world.days(100);
        Monster zombie = world.spawn(EntityType.ZOMBIE, 2, false);
        world.run("progresstd dev_mode true");
        world.steve.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42398_));
        // post returns true when a listener cancels the event, which is how the inspector shows it
        // handled the interaction.
        assertTrue(MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(world.steve, InteractionHand.MAIN_HAND, zombie)));
        assertTrue(world.steve.chat.contains("§7- HP: §820.0 §7-> §a35.0"));
        // 5 × 1.75 = 8.75, shown as 9; job12 checks the same figure on the drop event.
        assertTrue(world.steve.chat.contains("§7- XP: §85 §7-> §d9"));
    }

    @Test
    void job9_anExperienceBottleAwardsBonusExperience() {
        world.days(100);
        ThrownExperienceBottle bottle = EntityType.EXPERIENCE_BOTTLE.create(world.level);
        bottle.setOwner(world.steve);
        MinecraftForge.EVENT_BUS.post(new ProjectileImpactEvent(bottle));
        int awarded = 0;
        // Sums every orb in the level, so any other orb present would also count toward 26.
        for (var entity : world.level.m_8583_()) if (entity instanceof ExperienceOrb orb) awarded += orb.getValue();
        assertEquals(26, awarded);
    }

    @Test
    void job10_aBuffedArchersArrowHitsHarder() {
        world.days(100);
        AbstractArrow arrow = EntityType.ARROW.create(world.level);
        arrow.setOwner(world.spawn(EntityType.ZOMBIE, 2, false));
        MinecraftForge.EVENT_BUS.post(new ProjectileImpactEvent(arrow));
        // From the arrow's base of 2: 2 × (1 + 0.75 × 0.5) = 2.75, the multiplier the owner's
        // attack got in job4.
        assertEquals(2.75, arrow.m_36789_(), 1e-9);
    }

    @Test
    void job11_lootingGrowsByTheFactorUpToThree() {
        // 600 days give a factor of 4.5; the looting bonus stops at three, so level 1 becomes 4.
        world.days(600);
        Monster zombie = world.spawn(EntityType.ZOMBIE, 2, false);
        LootingLevelEvent event = new LootingLevelEvent(zombie, new DamageSource(DamageTypes.PLAYER_ATTACK, world.steve), 1);
        MinecraftForge.EVENT_BUS.post(event);
        assertEquals(4, event.getLootingLevel());
    }

    @Test
    void job12_droppedExperienceScales() {
        world.days(100);
        LivingExperienceDropEvent event = new LivingExperienceDropEvent(world.spawn(EntityType.ZOMBIE, 2, false), world.steve, 5);
        MinecraftForge.EVENT_BUS.post(event);
        assertEquals(9, event.getDroppedExperience());
    }

    @Test
    void job13_fallDamageToAPlayerScales() {
        world.days(100);
        // There is no attacker, so the damage type alone picks the scaling; a hit of 4 leaves
        // Steve at 10.
        world.steve.m_6469_(new DamageSource(DamageTypes.f_268671_, null), 4);
        assertEquals(10, world.steve.m_21223_(), 1e-6);
    }

    @Test
    void job14_aMagicInfusedAttackerAddsAMagicHit() {
        // No days are set, so the factor is 0 and neither zombie is buffed; losing 12 to a hit of
        // 10 shows the added magic part.
        Monster attacker = world.spawn(EntityType.ZOMBIE, 2, false);
        attacker.getPersistentData().m_128347_(DifficultyHandler.NBT_KEY_MAGIC_DMG_MULT, 2.0);
        Monster victim = world.spawn(EntityType.ZOMBIE, 3, false);
        victim.m_6469_(new DamageSource(DamageTypes.MOB_ATTACK, attacker), 10);
        assertEquals(8, victim.m_21223_(), 1e-6);
    }

    @Test
    void job15_globalClockCommandsEditTheOffset() throws Exception {
        Monster zombie = world.spawn(EntityType.ZOMBIE, 2, false);
        assertEquals(List.of("§e[PTD] Updated buffs for 1 entities.", "§a[PTD] Added 100 days (2400000 ticks) to GLOBAL difficulty."),
                world.run("progresstd add_days 100"));
        assertEquals(35, value(zombie, f_22276_), 1e-9);
        // The game time matters for set_day below: day 3 is 72000 ticks, so the offset becomes
        // 72000 − 50000 = 22000.
        world.level.m_6106_().setGameTime(50000);
        // Each step starts from the previous offset: 2400000 − 4 × 24000 = 2304000, adding 5 ticks
        // gives 2304005, set_ticks replaces it, and sync clears it to 0.
        String[][] steps = {{"remove_days 4", "2304000"}, {"add_ticks 5", "2304005"}, {"set_ticks 7", "7"},
                {"set_day 3", "22000"}, {"sync", "0"}};
        for (String[] step : steps) {
            world.run("progresstd " + step[0]);
            assertEquals(Long.parseLong(step[1]), DifficultySavedData.get(world.level).getAdditionalTime(), step[0]);
        }
    }

    @Test
    void job16_infoShowsTheStatus() throws Exception {
        world.days(100);
        world.level.m_6106_().setGameTime(1000);
        // 1000 + 2400000 = 2401000 ticks, day 100 after whole-day division by 24000; the Normal
        // rate gives 75.00%.
        assertEquals("§6[PTD] Global Status :\n§7- Mode: §aDYNAMIC (normal)\n§7- World Time: 1000\n§7- Global Offset: 2400000\n"
                + "§e- Effective Global Time: 2401000 (Day 100)\n§c- Base Difficulty Factor: 75.00%", world.run("progresstd info").get(0));
    }

    @Test
    void job17_updateCountsTheRebuffedEntities() throws Exception {
        world.spawn(EntityType.ZOMBIE, 2, false);
        world.spawn(EntityType.COW, 2, false);
        // The cow is not buffed, so only the zombie is counted.
        assertEquals(List.of("§e[PTD] Updated buffs for 1 entities."), world.run("progresstd update"));
    }

    @Test
    void job18_hardcoreModeIsSavedAndRebuffs() throws Exception {
        world.days(100);
        Monster zombie = world.spawn(EntityType.ZOMBIE, 2, false);
        List<String> answer = world.run("progresstd hardcore true");
        // The mode line is the second message this command sends.
        assertEquals("§6[PTD] Hardcore Mode: §cENABLED (1.5% per day)", answer.get(1));
        assertTrue(DifficultySavedData.get(world.level).isHardcoreMode());
        // 100 days at the hardcore rate of 0.012 per day give 1.2.
        assertEquals(1.2, factor(zombie), 1e-9);
    }

    @Test
    void job19_devModeIsSavedAndSetsTheFlag() throws Exception {
        assertEquals(List.of("§6[PTD] Developer Mode: §aENABLED"), world.run("progresstd dev_mode true"));
        assertTrue(ProgressiveTimeDifficultyMod.DEV_MODE && DifficultySavedData.get(world.level).isDevMode());
        world.run("progresstd dev_mode false");
        // Turning it off clears both the static flag and the saved value.
        assertFalse(ProgressiveTimeDifficultyMod.DEV_MODE || DifficultySavedData.get(world.level).isDevMode());
    }

    @Test
    void job20_forceOverchargeMarksTheMobInFront() throws Exception {
        // Three blocks along z lies in front of Steve's default facing; RulesTest turns him around
        // for the miss.
        Monster zombie = world.spawn(EntityType.ZOMBIE, 3, false);
        world.run("progresstd dev_mode true");
        assertEquals(List.of("§c[PTD] Forced OVERCHARGE on Zombie"), world.run("progresstd force_overcharge"));
        assertTrue(zombie.getPersistentData().m_128471_(DifficultyHandler.NBT_KEY_FORCE_OVERCHARGE));
    }

    @Test
    void job21_personalTimeCommands() throws Exception {
        world.run("progresstd player Steve add_days 10");
        // 10 days × 24000 = 240000 personal ticks.
        assertEquals(240000, world.steve.getPersistentData().m_128454_(DifficultyHandler.NBT_KEY_PLAYER_TIME));
        world.run("progresstd player Steve set_day 2");
        // Unlike the global set_day, the personal one sets the time outright: day 2 is 48000
        // ticks.
        assertEquals("§6[PTD] Player Info (Steve):\n§7- Personal Time: 48000 ticks\n§e- Personal Days: 2",
                world.run("progresstd player Steve info").get(0));
    }
}
