package net.minecraftforge.event.level;

import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Event;

/** Stand-in for Forge's LevelEvent: an event about a level. */
public class LevelEvent extends Event {
    private final Level level;

    public LevelEvent(Level level) {
        this.level = level;
    }

    public Level getLevel() { return level; }

    /** Posted when a level is loaded. */
    public static class Load extends LevelEvent {
        public Load(Level level) {
            super(level);
        }
    }
}
