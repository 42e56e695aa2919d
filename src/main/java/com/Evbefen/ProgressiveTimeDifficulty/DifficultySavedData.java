/*
 * Keeps per-world difficulty state as saved data: an added time offset plus hardcore and dev
 * flags. It is fetched through get, rebuilt by load from the stored tag and written back by
 * m_7176_ under the same three keys. Each setter changes its field and then calls m_77762_(). The
 * dev flag is also copied into ProgressiveTimeDifficultyMod.DEV_MODE, both on load when its key
 * exists and on every set.
 */
package com.Evbefen.ProgressiveTimeDifficulty;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public class DifficultySavedData extends SavedData {
    private static final String DATA_NAME = "ptd_difficulty_data";

    private long additionalTime = 0;
    private boolean hardcoreMode = false;
    private boolean devMode = false;

    public static DifficultySavedData get(ServerLevel level) {
        return level.m_8895_().m_164861_(
                DifficultySavedData::load,
                DifficultySavedData::new,
                DATA_NAME
        );
    }

    public static DifficultySavedData load(CompoundTag tag) {
        DifficultySavedData data = new DifficultySavedData();
        // AdditionalTime is read without a presence check, while the two flags below keep their
        // false defaults when their keys are absent.
        data.additionalTime = tag.m_128454_("AdditionalTime");
        if (tag.m_128441_("HardcoreMode")) {
            data.hardcoreMode = tag.m_128471_("HardcoreMode");
        }
        if (tag.m_128441_("DevMode")) {
            data.devMode = tag.m_128471_("DevMode");
            ProgressiveTimeDifficultyMod.DEV_MODE = data.devMode;
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128356_("AdditionalTime", additionalTime);
        tag.m_128379_("HardcoreMode", hardcoreMode);
        tag.m_128379_("DevMode", devMode);
        return tag;
    }

    public long getAdditionalTime() { return additionalTime; }
    
    public void setAdditionalTime(long time) {
        this.additionalTime = time;
        this.m_77762_();
    }

    /**
     * Adds to the stored offset, e.g. 100 plus 20 gives 120; a negative argument lowers it.
     */
    public void addTime(long time) {
        this.additionalTime += time;
        this.m_77762_();
    }

    public boolean isHardcoreMode() { return hardcoreMode; }
    
    public void setHardcoreMode(boolean active) {
        this.hardcoreMode = active;
        this.m_77762_();
    }

    public boolean isDevMode() { return devMode; }
    
    public void setDevMode(boolean active) {
        this.devMode = active;
        ProgressiveTimeDifficultyMod.DEV_MODE = active;
        this.m_77762_();
    }
}
