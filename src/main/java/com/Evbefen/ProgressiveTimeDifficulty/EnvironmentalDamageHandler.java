package com.Evbefen.ProgressiveTimeDifficulty;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(
        modid = "progressivetimedifficulty",
        bus = Mod.EventBusSubscriber.Bus.FORGE
)
public class EnvironmentalDamageHandler {

    /**
     * Intercepta el daño a las entidades.
     * Si el atacante tiene un multiplicador de magia, añadimos daño extra de tipo magia
     * (que la armadura reduce menos) para que el aumento se sienta efectivo.
     */
    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        // Runs only on the server side, so the damage changes and the extra hits happen once, on
        // the authoritative side.
        if (event.getEntity().m_9236_().f_46443_) return;

        // 1. Escalado de daño ambiental a jugadores
        if (event.getEntity() instanceof Player player) {
            DamageSource source = event.getSource();
            if (isEnvironmentalDamage(source)) {
                applyEnvironmentalScaling(event, player, source);
            }
        }

        // 2. Lógica de Daño Mágico Híbrido
        // Captamos el daño de cualquier entidad viva que ataque
        if (event.getSource().m_7639_() instanceof LivingEntity attacker) {
            // Hybrid damage applies only to attackers that carry the ptd_magic_dmg_mult key in
            // their persistent data.
            if (attacker.getPersistentData().m_128441_(DifficultyHandler.NBT_KEY_MAGIC_DMG_MULT)) {
                applyHybridDamage(event, attacker);
            }
        }
    }

    /**
     * Deals a separate magic hit on top of the original hit instead of raising the original
     * amount.
     */
    private static void applyHybridDamage(LivingHurtEvent event, LivingEntity attacker) {
        // Evitar recursión infinita
        if (event.getSource().m_276093_(DamageTypes.f_268515_)) return;

        double magicMult = attacker.getPersistentData().m_128459_(DifficultyHandler.NBT_KEY_MAGIC_DMG_MULT);
        if (magicMult <= 0) return;

        float damage = event.getAmount();

        // Calculamos un bonus basado en el multiplicador rápido (el 1/5 de esa escala)
        // Usamos un factor de 0.5f para que sea "decente" pero no desequilibrado.
        float magicDamage = (float) (damage * (magicMult / 5.0) * 0.5);

        if (magicDamage > 0) {
            // Bypasseamos invulnerabilidad y aplicamos el extra como tipo MAGIC
            event.getEntity().f_19802_ = 0;
            event.getEntity().m_6469_(
                    attacker.m_269291_().m_269425_(),
                    magicDamage // Daño mágico adicional
            );
        }
    }

    /**
     * Scales environmental damage by the difficulty factor, which is computed from world time plus
     * the player's own time plus the saved offset.
     */
    private static void applyEnvironmentalScaling(LivingHurtEvent event, Player player, DamageSource source) {
        long gameTime = player.m_9236_().m_6106_().m_6793_();
        long playerTime = 0;

        if (player instanceof ServerPlayer serverPlayer) {
            playerTime = serverPlayer.getPersistentData().m_128454_(DifficultyHandler.NBT_KEY_PLAYER_TIME);
        }

        long additionalTime = 0;
        if (player.m_9236_() instanceof ServerLevel serverLevel) {
            additionalTime = DifficultySavedData.get(serverLevel).getAdditionalTime();
        }

        double difficultyFactor = DifficultyHandler.calculateDifficultyFactor(player.m_9236_(), gameTime + playerTime + additionalTime);

        // When the factor is zero or negative, the hit keeps its vanilla amount.
        if (difficultyFactor <= 0) return;

        // Example: a factor of 0.5 gives a multiplier of 2.0; hardcore adds 0.75, giving 2.75.
        float multiplier = 1.0f + (float) (difficultyFactor * 2.0);

        // Hardcore balanceado
        boolean isHardcore = player.m_9236_() instanceof ServerLevel sl && DifficultySavedData.get(sl).isHardcoreMode();
        if (isHardcore) {
            multiplier += (float) (difficultyFactor * 1.5);
        }

        // Multiplicadores específicos
        if (source.m_276093_(DamageTypes.f_268546_) ||
                source.m_276093_(DamageTypes.f_268631_) ||
                source.m_276093_(DamageTypes.f_268468_)) {
            // These three damage types get an extra 1.5× on top of the multiplier, applied after
            // the hardcore bonus.
            multiplier *= 1.5f;
        }

        if (isHardcore && source.m_276093_(DamageTypes.f_268671_)) {
            multiplier *= 1.25f;
        }

        float originalDamage = event.getAmount();
        float newDamage = originalDamage * multiplier;

        event.setAmount(newDamage);
    }

    /**
     * The string check on "outOfWorld" catches that damage by its message id rather than by its
     * damage type.
     */
    private static boolean isEnvironmentalDamage(DamageSource source) {
        // Tipos de daño ambientales y de estado afectados por el escalado de dificultad
        if (source.m_276093_(DamageTypes.f_268671_)) return true;
        if (source.m_276093_(DamageTypes.f_268722_)) return true;
        if (source.m_276093_(DamageTypes.f_268441_)) return true;
        if (source.m_19385_().equals("outOfWorld")) return true;
        if (source.m_276093_(DamageTypes.f_268612_)) return true;
        if (source.m_276093_(DamageTypes.f_268444_)) return true;
        if (source.m_276093_(DamageTypes.f_268450_)) return true;
        if (source.m_276093_(DamageTypes.f_268631_)) return true;
        if (source.m_276093_(DamageTypes.f_268468_)) return true;
        if (source.m_276093_(DamageTypes.f_268546_)) return true;
        if (source.m_276093_(DamageTypes.f_268434_)) return true;
        if (source.m_276093_(DamageTypes.f_268585_)) return true;
        if (source.m_276093_(DamageTypes.f_268469_)) return true;
        if (source.m_276093_(DamageTypes.f_268526_)) return true;
        if (source.m_276093_(DamageTypes.f_268513_)) return true;
        if (source.m_276093_(DamageTypes.f_268669_)) return true;
        if (source.m_276093_(DamageTypes.f_268493_)) return true;
        if (source.m_276093_(DamageTypes.f_268565_)) return true;
        if (source.m_276093_(DamageTypes.f_268448_)) return true;
        if (source.m_276093_(DamageTypes.f_268650_)) return true;
        if (source.m_276093_(DamageTypes.f_268428_)) return true;
        if (source.m_276093_(DamageTypes.f_268576_)) return true;
        // Magic damage counts as environmental here, so the hybrid extra hit on a player is scaled
        // by this handler too.
        if (source.m_276093_(DamageTypes.f_268515_)) return true;
        if (source.m_276093_(DamageTypes.f_268530_)) return true;
        if (source.m_276093_(DamageTypes.f_268440_)) return true;
        if (source.m_276093_(DamageTypes.f_268613_)) return true;

        return false;
    }
}
