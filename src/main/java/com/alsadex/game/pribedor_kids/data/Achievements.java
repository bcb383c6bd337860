/*
 * Wraps a list of achievement entries; the setter keeps the caller's list itself, and the field is
 * also public.
 */
package com.alsadex.game.pribedor_kids.data;

import java.util.ArrayList;

public class Achievements {

    public ArrayList<AchievementData> achievements;

    public ArrayList<AchievementData> getAchievements() {
        return achievements;
    }

    public void setAchievements(ArrayList<AchievementData> achievements) {
        this.achievements = achievements;
    }
}
