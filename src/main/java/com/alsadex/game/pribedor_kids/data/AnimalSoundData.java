/*
 * Pairs a scene item with a sound path string; the only constructor needs both, and either can be
 * replaced later through its setter.
 */
package com.alsadex.game.pribedor_kids.data;

public class AnimalSoundData {
    private SceneItemEnum sceneItemEnum;
    private String soundPath;

    public AnimalSoundData(SceneItemEnum sceneItemEnum, String soundPath) {
        this.sceneItemEnum = sceneItemEnum;
        this.soundPath = soundPath;
    }

    public SceneItemEnum getSceneItemEnum() {
        return sceneItemEnum;
    }

    public String getSoundPath() {
        return soundPath;
    }

    public void setSceneItemEnum(SceneItemEnum sceneItemEnum) {
        this.sceneItemEnum = sceneItemEnum;
    }

    public void setSoundPath(String soundPath) {
        this.soundPath = soundPath;
    }
}
