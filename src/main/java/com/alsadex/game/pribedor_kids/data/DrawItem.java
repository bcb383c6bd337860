/*
 * Describes one drawing template: a scene item, a plain and a colored template path, an icon,
 * paths for a saved drawing and its icon, and a premium flag. The two shorter constructors chain
 * into the seven-argument one, filling each saved path they lack with an empty string and the flag
 * with false. The no-argument constructor leaves every string null and the flag false. The
 * template color icon field is set only through its setter, never by a constructor.
 */
package com.alsadex.game.pribedor_kids.data;

public class DrawItem {
    private String templateColorIcon;
    private SceneItemEnum sceneItemEnum;
    private String templatePath;
    private String colorTemplatePath;
    private String templateIcon;
    private String savedPath;
    private String savedIconPath;
    /**
     * Defaults to false in every constructor except the seven-argument one, where the caller's
     * isPremium value is stored.
     */
    private boolean isPremiumContent;

    public DrawItem(SceneItemEnum sceneItemEnum,
                    String templatePath, String colorTemplatePath, String templateIcon,
                    String savedPath, String savedIconPath, boolean isPremium) {
        this.sceneItemEnum = sceneItemEnum;
        this.templatePath = templatePath;
        this.colorTemplatePath = colorTemplatePath;
        this.templateIcon = templateIcon;
        this.savedPath = savedPath;
        this.savedIconPath = savedIconPath;
        this.isPremiumContent = isPremium;
    }

    /**
     * Example: new DrawItem(COW, a, b, c, d) stores savedPath d, an empty string as savedIconPath
     * and false as the flag.
     */
    public DrawItem(SceneItemEnum sceneItemEnum,
                    String templatePath, String colorTemplatePath, String templateIcon,
                    String savedPath) {
        this(sceneItemEnum, templatePath, colorTemplatePath, templateIcon, savedPath, "", false);
    }

    public DrawItem(SceneItemEnum sceneItemEnum,
                    String templatePath, String colorTemplatePath, String templateIcon) {
        // Both saved paths become empty strings here rather than null, unlike the no-argument
        // constructor.
        this(sceneItemEnum, templatePath, colorTemplatePath, templateIcon, "", "", false);
    }

    public DrawItem() {

    }

    public String getColorTemplatePath() {
        return colorTemplatePath;
    }

    public String getSavedIconPath() {
        return savedIconPath;
    }

    public String getSavedPath() {
        return savedPath;
    }

    public SceneItemEnum getSceneItemEnum() {
        return sceneItemEnum;
    }

    public String getTemplateColorIcon() {
        return templateColorIcon;
    }

    public String getTemplateIcon() {
        return templateIcon;
    }

    public String getTemplatePath() {
        return templatePath;
    }

    public boolean isPremiumContent() {
        return isPremiumContent;
    }

    public void setColorTemplatePath(String colorTemplatePath) {
        this.colorTemplatePath = colorTemplatePath;
    }

    /**
     * Sets isPremiumContent; the setter name drops the is prefix that the getter keeps.
     */
    public void setPremiumContent(boolean premiumContent) {
        isPremiumContent = premiumContent;
    }

    public void setSavedIconPath(String savedIconPath) {
        this.savedIconPath = savedIconPath;
    }

    public void setSavedPath(String savedPath) {
        this.savedPath = savedPath;
    }

    public void setSceneItemEnum(SceneItemEnum sceneItemEnum) {
        this.sceneItemEnum = sceneItemEnum;
    }

    public void setTemplateColorIcon(String templateColorIcon) {
        this.templateColorIcon = templateColorIcon;
    }

    public void setTemplateIcon(String templateIcon) {
        this.templateIcon = templateIcon;
    }

    public void setTemplatePath(String templatePath) {
        this.templatePath = templatePath;
    }
}
