/*
 * Holds one achievement entry: two icon strings, one for the locked and one for the unlocked
 * state, tied to a scene item and to one of three stage kinds, with a getter and a setter for each
 * field.
 */
package com.alsadex.game.pribedor_kids.data;

public class AchievementData {
    private String lockedIcon;
    private String unlockedIcon;
    private SceneItemEnum sceneItemEnum;
    private StageType stageType;

    public enum StageType {
        FARM,
        ZOO,
        FOREST,
    }

    /**
     * Leaves every field null, so the setters must fill it before any getter result is used.
     */
    public AchievementData() {

    }

    public AchievementData(String lockedIcon, String unlockedIcon, SceneItemEnum sceneItemEnum, StageType stageType) {
        this.lockedIcon = lockedIcon;
        this.unlockedIcon = unlockedIcon;
        this.sceneItemEnum = sceneItemEnum;
        this.stageType = stageType;
    }

    public String getLockedIcon() {
        return lockedIcon;
    }

    public SceneItemEnum getSceneItemEnum() {
        return sceneItemEnum;
    }

    public StageType getStageType() {
        return stageType;
    }

    public String getUnlockedIcon() {
        return unlockedIcon;
    }

    public void setLockedIcon(String lockedIcon) {
        this.lockedIcon = lockedIcon;
    }

    public void setSceneItemEnum(SceneItemEnum sceneItemEnum) {
        this.sceneItemEnum = sceneItemEnum;
    }

    public void setStageType(StageType stageType) {
        this.stageType = stageType;
    }

    public void setUnlockedIcon(String unlockedIcon) {
        this.unlockedIcon = unlockedIcon;
    }
}
