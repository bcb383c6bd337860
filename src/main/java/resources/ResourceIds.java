/*
 * Stores fixed int arrays plus int constants naming positions inside them; a caller picks an array
 * and reads the slot given by one of that array's index constants. Nothing is computed: every
 * value is a literal, each index constant equals the position in its own name, and within each
 * array the values rise strictly. The same value can sit at different positions in different
 * arrays. Because the index ints are compile-time constants, callers copy them in when compiled
 * and must be rebuilt if one changes.
 */
package resources;

/**
 * Sets of attribute resource ids, each followed by the positions of single
 * attributes within that set.
 */
public final class ResourceIds {
    /**
     * Twenty-nine ids, of which only eighteen positions have constants; positions 4, 5, 6, 8, 11,
     * 16, 18, 19, 21, 23 and 24 have none, so reading them needs a literal position. Five of these
     * values also appear in attrs05 and ten in attrs31.
     */
    public static final int[] attrs01 = new int[]{2130903091, 2130903092, 2130903093, 2130903136, 2130903137,
            2130903138, 2130903139, 2130903140, 2130903141, 2130903143, 2130903148, 2130903149, 2130903168,
            2130903186, 2130903187, 2130903188, 2130903189, 2130903190, 2130903197, 2130903200, 2130903220,
            2130903228, 2130903240, 2130903243, 2130903244, 2130903273, 2130903276, 2130903304, 2130903313};
    /**
     * Inserting or removing an entry before a named position shifts which id that constant
     * selects, so every constant after the change must move with it.
     */
    public static final int attrs01Index0 = 0;
    public static final int attrs01Index1 = 1;
    public static final int attrs01Index2 = 2;
    public static final int attrs01Index3 = 3;
    public static final int attrs01Index7 = 7;
    public static final int attrs01Index9 = 9;
    public static final int attrs01Index10 = 10;
    public static final int attrs01Index12 = 12;
    public static final int attrs01Index13 = 13;
    public static final int attrs01Index14 = 14;
    public static final int attrs01Index15 = 15;
    public static final int attrs01Index17 = 17;
    public static final int attrs01Index20 = 20;
    public static final int attrs01Index22 = 22;
    public static final int attrs01Index25 = 25;
    public static final int attrs01Index26 = 26;
    public static final int attrs01Index27 = 27;
    /**
     * Last position of attrs01, whose 29 entries run from 0 to 28; position 29 or above throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int attrs01Index28 = 28;

    /**
     * Single entry, so position 0 is the only valid one; this value is also the first entry of
     * attrs19.
     */
    public static final int[] attrs02 = new int[]{16842931};
    public static final int attrs02Index0 = 0;

    /**
     * Single-entry set whose one position attrs03Index0 names.
     */
    public static final int[] attrs03 = new int[]{16843071};
    public static final int attrs03Index0 = 0;

    /**
     * Length zero and no index constants: any element read throws ArrayIndexOutOfBoundsException,
     * while a loop over it runs no times.
     */
    public static final int[] attrs04 = new int[0];

    /**
     * Six ids with positions 0, 2, 3, 4 and 5 named and 1 not. Example: 2130903313 is at
     * attrs05Index5 here but at attrs01Index28 in attrs01, so an index constant holds only for the
     * array its name carries.
     */
    public static final int[] attrs05 = new int[]{2130903091, 2130903092, 2130903119, 2130903186, 2130903276,
            2130903313};
    public static final int attrs05Index0 = 0;
    public static final int attrs05Index2 = 2;
    public static final int attrs05Index3 = 3;
    public static final int attrs05Index4 = 4;
    public static final int attrs05Index5 = 5;

    /**
     * Two ids with no index constants, so a reader must use literal positions 0 and 1.
     */
    public static final int[] attrs06 = new int[]{2130903170, 2130903198};

    /**
     * Eight ids, one smaller value followed by seven larger ones in rising order, with every
     * position 0 to 7 named.
     */
    public static final int[] attrs07 = new int[]{16842994, 2130903105, 2130903106, 2130903209, 2130903210,
            2130903225, 2130903263, 2130903264};
    public static final int attrs07Index0 = 0;
    public static final int attrs07Index1 = 1;
    public static final int attrs07Index2 = 2;
    public static final int attrs07Index3 = 3;
    public static final int attrs07Index4 = 4;
    public static final int attrs07Index5 = 5;
    public static final int attrs07Index6 = 6;
    public static final int attrs07Index7 = 7;

    /**
     * Second empty array, behaving like attrs04 on reads and loops.
     */
    public static final int[] attrs08 = new int[0];

    /**
     * Four ids; positions 1 to 3 are named, position 0 is not.
     */
    public static final int[] attrs09 = new int[]{16843033, 2130903269, 2130903302, 2130903303};
    public static final int attrs09Index1 = 1;
    public static final int attrs09Index2 = 2;
    public static final int attrs09Index3 = 3;

    /**
     * Four ids with every position 0 to 3 named; its first value, 16843074, is also the third
     * entry of attrs29.
     */
    public static final int[] attrs10 = new int[]{16843074, 2130903299, 2130903300, 2130903301};
    public static final int attrs10Index0 = 0;
    public static final int attrs10Index1 = 1;
    public static final int attrs10Index2 = 2;
    public static final int attrs10Index3 = 3;

    /**
     * Seven ids with each position 0 to 6 named; its first value, 16842804, is also the first
     * value of attrs12.
     */
    public static final int[] attrs11 = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666,
            16843667};
    public static final int attrs11Index0 = 0;
    public static final int attrs11Index1 = 1;
    public static final int attrs11Index2 = 2;
    public static final int attrs11Index3 = 3;
    public static final int attrs11Index4 = 4;
    public static final int attrs11Index5 = 5;
    public static final int attrs11Index6 = 6;

    /**
     * Twenty-two ids with positions 1 to 15, 18 and 19 named and 0, 16, 17, 20 and 21 not. Values
     * 2130903173, 2130903182, 2130903282 and 2130903293 sit at positions 16, 17, 20 and 21 here
     * but at 12 to 15 in attrs30.
     */
    public static final int[] attrs12 = new int[]{16842804, 2130903086, 2130903087, 2130903088, 2130903089,
            2130903090, 2130903153, 2130903154, 2130903155, 2130903156, 2130903158, 2130903159, 2130903160,
            2130903161, 2130903169, 2130903171, 2130903173, 2130903182, 2130903202, 2130903204, 2130903282,
            2130903293};
    public static final int attrs12Index1 = 1;
    public static final int attrs12Index2 = 2;
    public static final int attrs12Index3 = 3;
    public static final int attrs12Index4 = 4;
    public static final int attrs12Index5 = 5;
    public static final int attrs12Index6 = 6;
    public static final int attrs12Index7 = 7;
    public static final int attrs12Index8 = 8;
    public static final int attrs12Index9 = 9;
    public static final int attrs12Index10 = 10;
    public static final int attrs12Index11 = 11;
    public static final int attrs12Index12 = 12;
    public static final int attrs12Index13 = 13;
    public static final int attrs12Index14 = 14;
    public static final int attrs12Index15 = 15;
    public static final int attrs12Index18 = 18;
    public static final int attrs12Index19 = 19;

    /**
     * Largest set, 127 ids at positions 0 to 126, of which only fourteen are named: 0, 1, 86 and
     * the run 116 to 126 ending at the last entry. Example: attrs13Index86 selects 2130903236, the
     * 87th value; adding an entry anywhere before it would make that constant pick another id.
     */
    public static final int[] attrs13 = new int[]{16842839, 16842926, 2130903040, 2130903041, 2130903042,
            2130903043, 2130903044, 2130903045, 2130903046, 2130903047, 2130903048, 2130903049, 2130903050,
            2130903051, 2130903052, 2130903054, 2130903055, 2130903056, 2130903057, 2130903058, 2130903059,
            2130903060, 2130903061, 2130903062, 2130903063, 2130903064, 2130903065, 2130903066, 2130903067,
            2130903068, 2130903069, 2130903070, 2130903071, 2130903072, 2130903075, 2130903076, 2130903077,
            2130903078, 2130903079, 2130903085, 2130903097, 2130903098, 2130903099, 2130903100, 2130903101,
            2130903102, 2130903108, 2130903109, 2130903115, 2130903116, 2130903123, 2130903124, 2130903125,
            2130903126, 2130903127, 2130903128, 2130903129, 2130903130, 2130903131, 2130903133, 2130903142,
            2130903145, 2130903146, 2130903147, 2130903150, 2130903152, 2130903163, 2130903164, 2130903165,
            2130903166, 2130903167, 2130903188, 2130903196, 2130903205, 2130903206, 2130903207, 2130903208,
            2130903211, 2130903212, 2130903213, 2130903214, 2130903215, 2130903216, 2130903217, 2130903218,
            2130903219, 2130903236, 2130903237, 2130903238, 2130903239, 2130903241, 2130903248, 2130903249,
            2130903250, 2130903251, 2130903255, 2130903256, 2130903257, 2130903258, 2130903266, 2130903267,
            2130903280, 2130903283, 2130903284, 2130903285, 2130903286, 2130903287, 2130903288, 2130903289,
            2130903290, 2130903291, 2130903292, 2130903314, 2130903315, 2130903316, 2130903317, 2130903323,
            2130903325, 2130903326, 2130903327, 2130903328, 2130903329, 2130903330, 2130903331, 2130903332,
            2130903333, 2130903334};
    public static final int attrs13Index0 = 0;
    public static final int attrs13Index1 = 1;
    public static final int attrs13Index86 = 86;
    public static final int attrs13Index116 = 116;
    public static final int attrs13Index117 = 117;
    public static final int attrs13Index118 = 118;
    public static final int attrs13Index119 = 119;
    public static final int attrs13Index120 = 120;
    public static final int attrs13Index121 = 121;
    public static final int attrs13Index122 = 122;
    public static final int attrs13Index123 = 123;
    public static final int attrs13Index124 = 124;
    public static final int attrs13Index125 = 125;
    public static final int attrs13Index126 = 126;

    /**
     * Single entry, named by attrs14Index0.
     */
    public static final int[] attrs14 = new int[]{2130903080};
    public static final int attrs14Index0 = 0;

    /**
     * Four ids, all positions 0 to 3 named.
     */
    public static final int[] attrs15 = new int[]{16843016, 2130903112, 2130903113, 2130903114};
    public static final int attrs15Index0 = 0;
    public static final int attrs15Index1 = 1;
    public static final int attrs15Index2 = 2;
    public static final int attrs15Index3 = 3;

    /**
     * Same shape as attrs15, four ids and four constants, but holding different values.
     */
    public static final int[] attrs16 = new int[]{16843015, 2130903103, 2130903110, 2130903111};
    public static final int attrs16Index0 = 0;
    public static final int attrs16Index1 = 1;
    public static final int attrs16Index2 = 2;
    public static final int attrs16Index3 = 3;

    /**
     * Eight ids and no index constants.
     */
    public static final int[] attrs17 = new int[]{2130903083, 2130903084, 2130903096, 2130903122, 2130903157,
            2130903184, 2130903265, 2130903295};

    /**
     * Nine ids, five smaller then four larger, with every position 0 to 8 named; 2130903149 here
     * also sits at position 11 of attrs01.
     */
    public static final int[] attrs18 = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130903149,
            2130903151, 2130903223, 2130903261};
    public static final int attrs18Index0 = 0;
    public static final int attrs18Index1 = 1;
    public static final int attrs18Index2 = 2;
    public static final int attrs18Index3 = 3;
    public static final int attrs18Index4 = 4;
    public static final int attrs18Index5 = 5;
    public static final int attrs18Index6 = 6;
    public static final int attrs18Index7 = 7;
    public static final int attrs18Index8 = 8;

    /**
     * Four ids with no index constants; its first value is the single entry of attrs02.
     */
    public static final int[] attrs19 = new int[]{16842931, 16842996, 16842997, 16843137};

    /**
     * Two ids, both positions named.
     */
    public static final int[] attrs20 = new int[]{16843436, 16843437};
    public static final int attrs20Index0 = 0;
    public static final int attrs20Index1 = 1;

    /**
     * Six ids with positions 0 to 5 named; five of them also appear in attrs22, but at positions
     * 1, 2, 4, 5 and 6 rather than 0 to 4.
     */
    public static final int[] attrs21 = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    public static final int attrs21Index0 = 0;
    public static final int attrs21Index1 = 1;
    public static final int attrs21Index2 = 2;
    public static final int attrs21Index3 = 3;
    public static final int attrs21Index4 = 4;
    public static final int attrs21Index5 = 5;

    /**
     * Twenty-three ids, thirteen smaller followed by ten larger, with every position 0 to 22
     * named.
     */
    public static final int[] attrs22 = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230,
            16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130903053, 2130903073,
            2130903074, 2130903082, 2130903135, 2130903191, 2130903192, 2130903230, 2130903260, 2130903318};
    public static final int attrs22Index0 = 0;
    public static final int attrs22Index1 = 1;
    public static final int attrs22Index2 = 2;
    public static final int attrs22Index3 = 3;
    public static final int attrs22Index4 = 4;
    public static final int attrs22Index5 = 5;
    public static final int attrs22Index6 = 6;
    public static final int attrs22Index7 = 7;
    public static final int attrs22Index8 = 8;
    public static final int attrs22Index9 = 9;
    public static final int attrs22Index10 = 10;
    public static final int attrs22Index11 = 11;
    public static final int attrs22Index12 = 12;
    public static final int attrs22Index13 = 13;
    public static final int attrs22Index14 = 14;
    public static final int attrs22Index15 = 15;
    public static final int attrs22Index16 = 16;
    public static final int attrs22Index17 = 17;
    public static final int attrs22Index18 = 18;
    public static final int attrs22Index19 = 19;
    public static final int attrs22Index20 = 20;
    public static final int attrs22Index21 = 21;
    public static final int attrs22Index22 = 22;

    /**
     * Nine ids with only positions 1, 5, 7 and 8 named; 0, 2, 3, 4 and 6 have none.
     */
    public static final int[] attrs23 = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056,
            16843057, 2130903242, 2130903271};
    public static final int attrs23Index1 = 1;
    public static final int attrs23Index5 = 5;
    public static final int attrs23Index7 = 7;
    public static final int attrs23Index8 = 8;

    /**
     * Three ids, positions 0 and 2 named and 1 not; its first value also sits at position 1 of
     * attrs28.
     */
    public static final int[] attrs24 = new int[]{16843126, 16843465, 2130903231};
    public static final int attrs24Index0 = 0;
    public static final int attrs24Index2 = 2;

    /**
     * Single id with no index constant.
     */
    public static final int[] attrs25 = new int[]{2130903270};

    /**
     * Two ids, both positions named.
     */
    public static final int[] attrs26 = new int[]{2130903232, 2130903235};
    public static final int attrs26Index0 = 0;
    public static final int attrs26Index1 = 1;

    /**
     * Seventeen ids, four smaller and thirteen larger, with every position 0 to 16 named.
     */
    public static final int[] attrs27 = new int[]{16842970, 16843039, 16843296, 16843364, 2130903118, 2130903134,
            2130903144, 2130903185, 2130903193, 2130903203, 2130903245, 2130903246, 2130903253, 2130903254,
            2130903272, 2130903277, 2130903324};
    public static final int attrs27Index0 = 0;
    public static final int attrs27Index1 = 1;
    public static final int attrs27Index2 = 2;
    public static final int attrs27Index3 = 3;
    public static final int attrs27Index4 = 4;
    public static final int attrs27Index5 = 5;
    public static final int attrs27Index6 = 6;
    public static final int attrs27Index7 = 7;
    public static final int attrs27Index8 = 8;
    public static final int attrs27Index9 = 9;
    public static final int attrs27Index10 = 10;
    public static final int attrs27Index11 = 11;
    public static final int attrs27Index12 = 12;
    public static final int attrs27Index13 = 13;
    public static final int attrs27Index14 = 14;
    public static final int attrs27Index15 = 15;
    public static final int attrs27Index16 = 16;

    /**
     * Five ids, all named; its last value, 2130903240, is also at position 22 of attrs01 and
     * position 17 of attrs31.
     */
    public static final int[] attrs28 = new int[]{16842930, 16843126, 16843131, 16843362, 2130903240};
    public static final int attrs28Index0 = 0;
    public static final int attrs28Index1 = 1;
    public static final int attrs28Index2 = 2;
    public static final int attrs28Index3 = 3;
    public static final int attrs28Index4 = 4;

    /**
     * Fourteen ids and no index constants.
     */
    public static final int[] attrs29 = new int[]{16843044, 16843045, 16843074, 2130903262, 2130903268,
            2130903278, 2130903279, 2130903281, 2130903296, 2130903297, 2130903298, 2130903319, 2130903320,
            2130903321};

    /**
     * Sixteen ids; positions 0 to 5 and 10 to 15 are named, while 6 to 9 are not.
     */
    public static final int[] attrs30 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907,
            16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130903173, 2130903182, 2130903282,
            2130903293};
    public static final int attrs30Index0 = 0;
    public static final int attrs30Index1 = 1;
    public static final int attrs30Index2 = 2;
    public static final int attrs30Index3 = 3;
    public static final int attrs30Index4 = 4;
    public static final int attrs30Index5 = 5;
    public static final int attrs30Index10 = 10;
    public static final int attrs30Index11 = 11;
    public static final int attrs30Index12 = 12;
    public static final int attrs30Index13 = 13;
    public static final int attrs30Index14 = 14;
    public static final int attrs30Index15 = 15;

    /**
     * Thirty ids with every position named except 1; positions 5 to 10 hold the same six values as
     * positions 3 to 8 of attrs01.
     */
    public static final int[] attrs31 = new int[]{16842927, 16843072, 2130903104, 2130903120, 2130903121,
            2130903136, 2130903137, 2130903138, 2130903139, 2130903140, 2130903141, 2130903220, 2130903221,
            2130903222, 2130903224, 2130903226, 2130903227, 2130903240, 2130903273, 2130903274, 2130903275,
            2130903304, 2130903305, 2130903306, 2130903307, 2130903308, 2130903309, 2130903310, 2130903311,
            2130903312};
    public static final int attrs31Index0 = 0;
    public static final int attrs31Index2 = 2;
    public static final int attrs31Index3 = 3;
    public static final int attrs31Index4 = 4;
    public static final int attrs31Index5 = 5;
    public static final int attrs31Index6 = 6;
    public static final int attrs31Index7 = 7;
    public static final int attrs31Index8 = 8;
    public static final int attrs31Index9 = 9;
    public static final int attrs31Index10 = 10;
    public static final int attrs31Index11 = 11;
    public static final int attrs31Index12 = 12;
    public static final int attrs31Index13 = 13;
    public static final int attrs31Index14 = 14;
    public static final int attrs31Index15 = 15;
    public static final int attrs31Index16 = 16;
    public static final int attrs31Index17 = 17;
    public static final int attrs31Index18 = 18;
    public static final int attrs31Index19 = 19;
    public static final int attrs31Index20 = 20;
    public static final int attrs31Index21 = 21;
    public static final int attrs31Index22 = 22;
    public static final int attrs31Index23 = 23;
    public static final int attrs31Index24 = 24;
    public static final int attrs31Index25 = 25;
    public static final int attrs31Index26 = 26;
    public static final int attrs31Index27 = 27;
    public static final int attrs31Index28 = 28;
    /**
     * Last position of attrs31, whose 30 entries run from 0 to 29.
     */
    public static final int attrs31Index29 = 29;

    /**
     * Five ids, with only the first and last positions named.
     */
    public static final int[] attrs32 = new int[]{16842752, 16842970, 2130903233, 2130903234, 2130903294};
    public static final int attrs32Index0 = 0;
    public static final int attrs32Index4 = 4;

    /**
     * Three ids, all positions named.
     */
    public static final int[] attrs33 = new int[]{16842964, 2130903094, 2130903095};
    public static final int attrs33Index0 = 0;
    public static final int attrs33Index1 = 1;
    public static final int attrs33Index2 = 2;

    /**
     * Three ids, all positions named; its first value, 16842960, also sits at position 1 of
     * attrs21 and position 2 of attrs22.
     */
    public static final int[] attrs34 = new int[]{16842960, 16842994, 16842995};
    public static final int attrs34Index0 = 0;
    public static final int attrs34Index1 = 1;
    public static final int attrs34Index2 = 2;
}
