/*
 * Enumerates 49 constants, each holding a text id string that getTextId returns. In every constant
 * shown, the id equals the constant's own name, so getTextId and name() give the same string, but
 * the two stay separate values.
 */
package com.alsadex.game.pribedor_kids.data;

public enum SceneItemEnum {
    COLORING_PAGE("COLORING_PAGE"),
    CHALK_PAGE("CHALK_PAGE"),
    CHALK_TABLE("CHALK_TABLE"),
    FARMER("FARMER"),
    COLORING_BOARD("COLORING_BOARD"),
    WINDMILL("WINDMILL"),
    TRACTOR("TRACTOR"),
    DOG_HUT("DOG_HUT"),
    PLAY_WITH_CAT("PLAY_WITH_CAT"),
    HEN("HEN"),
    ROOSTER("ROOSTER"),
    PIG("PIG"),
    CAT("CAT"),
    COW("COW"),
    HORSE("HORSE"),
    SHEEP("SHEEP"),
    DOG("DOG"),
    FROG("FROG"),
    RABBIT("RABBIT"),
    KEEPER("KEEPER"),
    GORILLA("GORILLA"),
    MONKEY("MONKEY"),
    GIRAFFE("GIRAFFE"),
    FLAMINGO("FLAMINGO"),
    PEACOCK("PEACOCK"),
    LION("LION"),
    SNAKE("SNAKE"),
    HIPPO("HIPPO"),
    ELEPHANT("ELEPHANT"),
    ZEBRA("ZEBRA"),
    SIGN("SIGN"),
    BEAR("BEAR"),
    DUCK("DUCK"),
    WOLF("WOLF"),
    BOAR("BOAR"),
    FOX("FOX"),
    OWL("OWL"),
    DEER("DEER"),
    SQUIRREL("SQUIRREL"),
    HEDGEHOG("HEDGEHOG"),
    BIRD("BIRD"),
    FORESTER("FORESTER"),
    BEE("BEE"),
    MUSHROOM1("MUSHROOM1"),
    MUSHROOM2("MUSHROOM2"),
    MUSHROOM3("MUSHROOM3"),
    MUSHROOM4("MUSHROOM4"),
    MUSHROOM5("MUSHROOM5"),
    MUSHROOM6("MUSHROOM6");

    /**
     * Set once by the constructor; for example, HEN holds "HEN", and a new constant could pass a
     * different string, after which getTextId and name() would no longer agree.
     */
    private final String textId;

    private SceneItemEnum(String textId) {
        this.textId = textId;
    }

    public String getTextId() {
        return textId;
    }
}
