/*
 * Holds fixed tables for styled-attribute lookups. Each int array lists the attribute ids that a
 * caller asks for in one lookup, in a fixed order. Each int constant is a position in one array
 * and is used to read back the value returned for the id at that position. A STYLEABLE_n_i
 * constant goes only with the array STYLEABLE_n, and its value is always the number i. Every field
 * is static and final and is set once when the class is initialized; no method reads or changes
 * them.
 */
package app.ids;

/**
 * Attribute sets for obtaining styled attributes. Each {@code STYLEABLE_n} array lists attribute ids,
 * and each {@code STYLEABLE_n_i} constant is the position {@code i} of an attribute inside that array.
 */
public final class ResourceIds {
    /**
     * STYLEABLE_1 holds 29 ids in ascending order, so its valid positions run from 0 to 28. It
     * begins with 2130968651 and 2130968658, which are also the first two ids of STYLEABLE_5.
     * Reading position 29 or higher from this array goes past its end and throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int[] STYLEABLE_1 = {2130968651, 2130968658, 2130968659, 2130968852, 2130968853, 2130968854, 2130968855, 2130968856,
            2130968857, 2130968912, 2130968974, 2130968975, 2130969053, 2130969258, 2130969265, 2130969274,
            2130969275, 2130969279, 2130969293, 2130969316, 2130969468, 2130969575, 2130969633, 2130969652,
            2130969653, 2130969912, 2130969916, 2130970044, 2130970057};
    /**
     * This set has one element, so its only valid position is 0, which holds 16842931. The same id
     * is at position 0 of STYLEABLE_40, STYLEABLE_63 and STYLEABLE_94, so one id can be requested
     * through several sets.
     */
    public static final int[] STYLEABLE_2 = {16842931};
    public static final int[] STYLEABLE_3 = {16843071};
    /**
     * This set is empty and has length 0, so a lookup with it requests no attributes. Indexing it
     * at any position, including 0, throws ArrayIndexOutOfBoundsException.
     */
    public static final int[] STYLEABLE_4 = new int[0];
    /**
     * A position belongs to its own array, not to the id at that position. For example, 2130969258
     * is at position 3 here but at position 13 in STYLEABLE_1. Reading the value for that id needs
     * index 3 with this array and index 13 with the other.
     */
    public static final int[] STYLEABLE_5 = {2130968651, 2130968658, 2130968790, 2130969258, 2130969916, 2130970057};
    public static final int[] STYLEABLE_6 = {2130969108, 2130969299};
    /**
     * Eight ids at positions 0 to 7. The first id, 16842994, is smaller than the seven after it,
     * so the list stays in ascending order like the arrays around it.
     */
    public static final int[] STYLEABLE_7 = {16842994, 2130968716, 2130968717, 2130969442, 2130969443, 2130969571, 2130969805, 2130969807};
    public static final int[] STYLEABLE_8 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static final int[] STYLEABLE_9 = {16842960, 16843161};
    public static final int[] STYLEABLE_10 = {16843161, 16843849, 16843850, 16843851};
    public static final int[] STYLEABLE_11 = {16842964, 16843919, 16844096, 2130969053, 2130969109, 2130969432, 2130969433, 2130969902};
    public static final int[] STYLEABLE_12 = {2130969896, 2130969897, 2130969899, 2130969900};
    /**
     * Three ids, each with its own constant below. STYLEABLE_13_0 selects 2130969428,
     * STYLEABLE_13_1 selects 2130969429 and STYLEABLE_13_2 selects 2130969430.
     */
    public static final int[] STYLEABLE_13 = {2130969428, 2130969429, 2130969430};
    /**
     * A position constant stays correct only while its array keeps the same order. Suppose a new
     * id were inserted before 2130969429. STYLEABLE_13_1 would then select the new id, 2130969429
     * would move to position 2, and both STYLEABLE_13_1 and STYLEABLE_13_2 would have to be raised
     * by one.
     */
    public static final int STYLEABLE_13_0 = 0;
    public static final int STYLEABLE_13_1 = 1;
    public static final int STYLEABLE_13_2 = 2;
    public static final int[] STYLEABLE_14 = {16843033, 2130969887, 2130970042, 2130970043};
    public static final int[] STYLEABLE_15 = {16843074, 2130970038, 2130970039, 2130970040};
    public static final int[] STYLEABLE_16 = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    /**
     * STYLEABLE_17 holds 22 ids at positions 0 to 21. Position 0 holds 16842804, which also opens
     * STYLEABLE_16, STYLEABLE_26, STYLEABLE_79, STYLEABLE_124 and STYLEABLE_126. Later on,
     * 2130969221 is at position 16 here, while STYLEABLE_121 holds the same id at position 17.
     */
    public static final int[] STYLEABLE_17 = {16842804, 2130968645, 2130968646, 2130968647, 2130968648, 2130968649, 2130969019, 2130969020,
            2130969021, 2130969022, 2130969024, 2130969025, 2130969026, 2130969027, 2130969057, 2130969188,
            2130969221, 2130969230, 2130969355, 2130969435, 2130969972, 2130970022};
    /**
     * STYLEABLE_18 holds 127 ids at positions 0 to 126. The first two ids come before a long run
     * that starts at 2130968579. Inserting or removing an entry shifts every position after it, so
     * any index a caller uses with this array must be recounted.
     */
    public static final int[] STYLEABLE_18 = {16842839, 16842926, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584,
            2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968591, 2130968593,
            2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601,
            2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609,
            2130968610, 2130968611, 2130968616, 2130968622, 2130968623, 2130968624, 2130968625, 2130968644,
            2130968684, 2130968709, 2130968710, 2130968711, 2130968712, 2130968713, 2130968719, 2130968720,
            2130968744, 2130968753, 2130968803, 2130968804, 2130968805, 2130968807, 2130968808, 2130968809,
            2130968810, 2130968827, 2130968829, 2130968840, 2130968867, 2130968965, 2130968970, 2130968971,
            2130968980, 2130968985, 2130969031, 2130969032, 2130969036, 2130969037, 2130969039, 2130969274,
            2130969291, 2130969438, 2130969439, 2130969440, 2130969441, 2130969444, 2130969445, 2130969446,
            2130969447, 2130969448, 2130969449, 2130969450, 2130969451, 2130969452, 2130969609, 2130969610,
            2130969611, 2130969632, 2130969634, 2130969693, 2130969695, 2130969696, 2130969697, 2130969776,
            2130969781, 2130969783, 2130969784, 2130969839, 2130969840, 2130969936, 2130969995, 2130969997,
            2130969998, 2130969999, 2130970001, 2130970002, 2130970003, 2130970004, 2130970011, 2130970012,
            2130970059, 2130970060, 2130970062, 2130970063, 2130970143, 2130970153, 2130970154, 2130970155,
            2130970156, 2130970157, 2130970158, 2130970159, 2130970160, 2130970161, 2130970162};
    public static final int[] STYLEABLE_19 = {2130968652, 2130968662, 2130968663, 2130968665, 2130968666, 2130968667, 2130969276, 2130969277,
            2130969525, 2130969584, 2130970141, 2130970142};
    public static final int[] STYLEABLE_20 = {16843065, 2130969263, 2130969294, 2130969540, 2130969794, 2130969796, 2130970101, 2130970104,
            2130970106};
    /**
     * STYLEABLE_21 holds 12 ids, and the twelve constants below cover positions 0 to 11, one per
     * id. STYLEABLE_21_8, for example, selects 2130969574, the first id on the array's second
     * line.
     */
    public static final int[] STYLEABLE_21 = {2130968660, 2130969053, 2130969126, 2130969127, 2130969128, 2130969129, 2130969130, 2130969266,
            2130969574, 2130969602, 2130969604, 2130969605};
    /**
     * STYLEABLE_21_0 selects 2130968660. STYLEABLE_23 holds the same id at position 3, so using
     * STYLEABLE_21_0 with STYLEABLE_23 would read the value for 16843039 instead.
     */
    public static final int STYLEABLE_21_0 = 0;
    public static final int STYLEABLE_21_1 = 1;
    public static final int STYLEABLE_21_2 = 2;
    public static final int STYLEABLE_21_3 = 3;
    public static final int STYLEABLE_21_4 = 4;
    public static final int STYLEABLE_21_5 = 5;
    public static final int STYLEABLE_21_6 = 6;
    public static final int STYLEABLE_21_7 = 7;
    public static final int STYLEABLE_21_8 = 8;
    public static final int STYLEABLE_21_9 = 9;
    public static final int STYLEABLE_21_10 = 10;
    public static final int STYLEABLE_21_11 = 11;
    /**
     * Two ids. STYLEABLE_22_0 selects 16843072 and STYLEABLE_22_1 selects 2130969310. Index 2 or
     * above lies past the end of this array.
     */
    public static final int[] STYLEABLE_22 = {16843072, 2130969310};
    public static final int STYLEABLE_22_0 = 0;
    public static final int STYLEABLE_22_1 = 1;
    /**
     * STYLEABLE_23 holds 19 ids at positions 0 to 18. It begins with the three ids 16843039,
     * 16843040 and 16843840, which is why 2130968660 sits at position 3 here rather than at
     * position 0 as in STYLEABLE_21.
     */
    public static final int[] STYLEABLE_23 = {16843039, 16843040, 16843840, 2130968660, 2130968674, 2130968675, 2130968676, 2130968677,
            2130968678, 2130968680, 2130968681, 2130968682, 2130969252, 2130969602, 2130969604, 2130969605,
            2130969608, 2130969787, 2130969790};
    public static final int STYLEABLE_23_0 = 0;
    public static final int STYLEABLE_23_1 = 1;
    public static final int STYLEABLE_23_2 = 2;
    /**
     * STYLEABLE_23_3 selects 2130968660. Positions 0 to 2 are taken by the three smaller ids that
     * open the array.
     */
    public static final int STYLEABLE_23_3 = 3;
    public static final int STYLEABLE_23_4 = 4;
    public static final int STYLEABLE_23_5 = 5;
    public static final int STYLEABLE_23_6 = 6;
    public static final int STYLEABLE_23_7 = 7;
    public static final int STYLEABLE_23_8 = 8;
    public static final int STYLEABLE_23_9 = 9;
    public static final int STYLEABLE_23_10 = 10;
    public static final int STYLEABLE_23_11 = 11;
    public static final int STYLEABLE_23_12 = 12;
    /**
     * Positions 13 to 16 of STYLEABLE_23 hold 2130969602, 2130969604, 2130969605 and 2130969608.
     * These are the same ids, in the same order, as positions 0 to 3 of STYLEABLE_55. Reading
     * 2130969604 therefore takes STYLEABLE_23_14 here but STYLEABLE_55_1 there.
     */
    public static final int STYLEABLE_23_13 = 13;
    public static final int STYLEABLE_23_14 = 14;
    public static final int STYLEABLE_23_15 = 15;
    public static final int STYLEABLE_23_16 = 16;
    /**
     * STYLEABLE_23_17 selects 2130969787. STYLEABLE_77 holds the same id at position 0
     * (STYLEABLE_77_0), and STYLEABLE_91 holds it at position 4 (STYLEABLE_91_4).
     */
    public static final int STYLEABLE_23_17 = 17;
    public static final int[] STYLEABLE_24 = {2130968631};
    /**
     * STYLEABLE_25 holds 13 ids at positions 0 to 12. Only position 3 has a named constant below.
     */
    public static final int[] STYLEABLE_25 = {16843071, 16843072, 2130968723, 2130968724, 2130968725, 2130968727, 2130968728, 2130968729,
            2130968858, 2130968859, 2130968861, 2130968862, 2130968864};
    /**
     * Position 3 holds 2130968724. Position 0 is 16843071, position 1 is 16843072 and position 2
     * is 2130968723, so this constant skips those three.
     */
    public static final int STYLEABLE_25_3 = 3;
    /**
     * STYLEABLE_26 holds 42 ids at positions 0 to 41. Ids shared with other sets sit at their own
     * positions here. For example, 2130969264 is at position 33 here, at position 17 of
     * STYLEABLE_46 and at position 3 of STYLEABLE_44.
     */
    public static final int[] STYLEABLE_26 = {16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968747, 2130968748,
            2130968751, 2130968752, 2130968754, 2130968755, 2130968756, 2130968758, 2130968759, 2130968760,
            2130968761, 2130968762, 2130968763, 2130968764, 2130968769, 2130968770, 2130968771, 2130968773,
            2130968783, 2130968784, 2130968785, 2130968786, 2130968787, 2130968788, 2130968789, 2130969069,
            2130969264, 2130969280, 2130969285, 2130969733, 2130969787, 2130969790, 2130969801, 2130970013,
            2130970023};
    /**
     * The constants count up from 0 in the same order as the ids. STYLEABLE_26_0 selects 16842804,
     * STYLEABLE_26_7 selects 2130968747 and STYLEABLE_26_41 selects the last id, 2130970023.
     */
    public static final int STYLEABLE_26_0 = 0;
    public static final int STYLEABLE_26_1 = 1;
    public static final int STYLEABLE_26_2 = 2;
    public static final int STYLEABLE_26_3 = 3;
    public static final int STYLEABLE_26_4 = 4;
    public static final int STYLEABLE_26_5 = 5;
    public static final int STYLEABLE_26_6 = 6;
    public static final int STYLEABLE_26_7 = 7;
    public static final int STYLEABLE_26_8 = 8;
    public static final int STYLEABLE_26_9 = 9;
    public static final int STYLEABLE_26_10 = 10;
    public static final int STYLEABLE_26_11 = 11;
    public static final int STYLEABLE_26_12 = 12;
    public static final int STYLEABLE_26_13 = 13;
    public static final int STYLEABLE_26_14 = 14;
    public static final int STYLEABLE_26_15 = 15;
    public static final int STYLEABLE_26_16 = 16;
    public static final int STYLEABLE_26_17 = 17;
    public static final int STYLEABLE_26_18 = 18;
    public static final int STYLEABLE_26_19 = 19;
    public static final int STYLEABLE_26_20 = 20;
    public static final int STYLEABLE_26_21 = 21;
    public static final int STYLEABLE_26_22 = 22;
    public static final int STYLEABLE_26_23 = 23;
    public static final int STYLEABLE_26_24 = 24;
    public static final int STYLEABLE_26_25 = 25;
    public static final int STYLEABLE_26_26 = 26;
    public static final int STYLEABLE_26_27 = 27;
    public static final int STYLEABLE_26_28 = 28;
    public static final int STYLEABLE_26_29 = 29;
    public static final int STYLEABLE_26_30 = 30;
    public static final int STYLEABLE_26_31 = 31;
    public static final int STYLEABLE_26_32 = 32;
    public static final int STYLEABLE_26_33 = 33;
    public static final int STYLEABLE_26_34 = 34;
    /**
     * STYLEABLE_26_35 selects 2130969285, and STYLEABLE_26_37 selects 2130969787, the same id that
     * STYLEABLE_23_17 selects in its own array.
     */
    public static final int STYLEABLE_26_35 = 35;
    public static final int STYLEABLE_26_36 = 36;
    public static final int STYLEABLE_26_37 = 37;
    /**
     * STYLEABLE_26_39 selects 2130969801. That one id is also at position 4 of STYLEABLE_44
     * (STYLEABLE_44_4) and at position 24 of STYLEABLE_46 (STYLEABLE_46_24), which gives three
     * different indices for the same attribute.
     */
    public static final int STYLEABLE_26_39 = 39;
    public static final int STYLEABLE_26_40 = 40;
    public static final int STYLEABLE_26_41 = 41;
    /**
     * Seven ids, and the constants below cover positions 0 to 6. STYLEABLE_27_4 selects 2130969785
     * and STYLEABLE_27_6 selects 2130969810. STYLEABLE_70 holds both ids at positions 1 and 2,
     * where they are read with STYLEABLE_70_1 and STYLEABLE_70_2.
     */
    public static final int[] STYLEABLE_27 = {2130968746, 2130968765, 2130968766, 2130968767, 2130969785, 2130969808, 2130969810};
    public static final int STYLEABLE_27_0 = 0;
    public static final int STYLEABLE_27_1 = 1;
    public static final int STYLEABLE_27_2 = 2;
    public static final int STYLEABLE_27_3 = 3;
    public static final int STYLEABLE_27_4 = 4;
    public static final int STYLEABLE_27_5 = 5;
    public static final int STYLEABLE_27_6 = 6;
    public static final int[] STYLEABLE_28 = {2130969295, 2130969297, 2130969298};
    public static final int[] STYLEABLE_29 = {2130968779, 2130968782};
    public static final int STYLEABLE_29_0 = 0;
    public static final int STYLEABLE_29_1 = 1;
    /**
     * Three ids with constants 0 to 2. STYLEABLE_30_1 selects 2130969513, which is also the only
     * entry of STYLEABLE_100 and is read there with STYLEABLE_100_0.
     */
    public static final int[] STYLEABLE_30 = {2130968780, 2130969513, 2130969786};
    public static final int STYLEABLE_30_0 = 0;
    public static final int STYLEABLE_30_1 = 1;
    public static final int STYLEABLE_30_2 = 2;
    public static final int[] STYLEABLE_31 = {2130968794, 2130968795, 2130968796, 2130968865, 2130969111, 2130969112, 2130969113, 2130969114,
            2130969115, 2130969116, 2130969117, 2130969118, 2130969125, 2130969232, 2130969530, 2130969771,
            2130969773, 2130969903, 2130970044, 2130970046, 2130970047, 2130970054, 2130970058};
    public static final int[] STYLEABLE_32 = {2130969364, 2130969365};
    public static final int[] STYLEABLE_33 = {16843173, 16843551, 16844359, 2130968632, 2130969340};
    public static final int[] STYLEABLE_34 = {16843015, 2130968714, 2130968721, 2130968722};
    public static final int[] STYLEABLE_35 = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
            16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
            16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968636, 2130968669,
            2130968670, 2130968671, 2130968739, 2130968847, 2130968848, 2130969018, 2130969201, 2130969202,
            2130969203, 2130969204, 2130969205, 2130969206, 2130969207, 2130969208, 2130969209, 2130969210,
            2130969211, 2130969212, 2130969213, 2130969215, 2130969216, 2130969217, 2130969218, 2130969219,
            2130969366, 2130969367, 2130969368, 2130969369, 2130969370, 2130969371, 2130969372, 2130969373,
            2130969374, 2130969375, 2130969376, 2130969377, 2130969378, 2130969379, 2130969380, 2130969381,
            2130969382, 2130969383, 2130969384, 2130969385, 2130969386, 2130969387, 2130969388, 2130969389,
            2130969390, 2130969391, 2130969392, 2130969393, 2130969394, 2130969395, 2130969396, 2130969397,
            2130969398, 2130969399, 2130969400, 2130969401, 2130969402, 2130969403, 2130969404, 2130969405,
            2130969406, 2130969407, 2130969409, 2130969410, 2130969414, 2130969415, 2130969416, 2130969417,
            2130969418, 2130969419, 2130969565, 2130969566, 2130969617, 2130969625, 2130970110, 2130970112,
            2130970144};
    public static final int[] STYLEABLE_36 = {16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16843039, 16843040,
            16843071, 16843072, 16843699, 16843700, 16843840, 2130968669, 2130968670, 2130968671, 2130968739,
            2130968844, 2130968847, 2130968848, 2130969201, 2130969202, 2130969203, 2130969204, 2130969205,
            2130969206, 2130969207, 2130969208, 2130969209, 2130969210, 2130969211, 2130969212, 2130969213,
            2130969215, 2130969216, 2130969217, 2130969218, 2130969219, 2130969357, 2130969366, 2130969367,
            2130969368, 2130969369, 2130969370, 2130969371, 2130969372, 2130969373, 2130969374, 2130969375,
            2130969376, 2130969377, 2130969378, 2130969379, 2130969380, 2130969381, 2130969382, 2130969383,
            2130969384, 2130969385, 2130969386, 2130969387, 2130969388, 2130969389, 2130969390, 2130969391,
            2130969392, 2130969393, 2130969394, 2130969395, 2130969396, 2130969397, 2130969398, 2130969399,
            2130969400, 2130969401, 2130969402, 2130969403, 2130969404, 2130969405, 2130969406, 2130969407,
            2130969409, 2130969410, 2130969414, 2130969415, 2130969416, 2130969417, 2130969418, 2130969419,
            2130969426};
    public static final int[] STYLEABLE_37 = {2130968850, 2130969630};
    /**
     * STYLEABLE_38 repeats the first 13 ids of STYLEABLE_35 and then inserts 16843189 and 16843190
     * after 16843072. Every shared id after that point moves further along: for example, 16843551
     * is at position 13 in STYLEABLE_35 but at position 15 here.
     */
    public static final int[] STYLEABLE_38 = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
            16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554,
            16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
            2130968636, 2130968669, 2130968670, 2130968671, 2130968739, 2130968847, 2130968848, 2130968926,
            2130969018, 2130969201, 2130969202, 2130969203, 2130969204, 2130969205, 2130969206, 2130969207,
            2130969208, 2130969209, 2130969210, 2130969211, 2130969212, 2130969213, 2130969215, 2130969216,
            2130969217, 2130969218, 2130969219, 2130969366, 2130969367, 2130969368, 2130969369, 2130969370,
            2130969371, 2130969372, 2130969373, 2130969374, 2130969375, 2130969376, 2130969377, 2130969378,
            2130969379, 2130969380, 2130969381, 2130969382, 2130969383, 2130969384, 2130969385, 2130969386,
            2130969387, 2130969388, 2130969389, 2130969390, 2130969391, 2130969392, 2130969393, 2130969394,
            2130969395, 2130969396, 2130969397, 2130969398, 2130969399, 2130969400, 2130969401, 2130969402,
            2130969403, 2130969404, 2130969405, 2130969406, 2130969407, 2130969409, 2130969410, 2130969414,
            2130969415, 2130969416, 2130969417, 2130969418, 2130969419, 2130969565, 2130969566, 2130969617,
            2130969625, 2130970110, 2130970112};
    public static final int[] STYLEABLE_39 = {2130969339, 2130969901};
    public static final int[] STYLEABLE_40 = {16842931, 2130969361, 2130969362, 2130969363, 2130969408, 2130969420, 2130969421};
    public static final int[] STYLEABLE_41 = {2130968643, 2130968906, 2130968907, 2130968908, 2130968909, 2130968910, 2130968911, 2130968913,
            2130968914};
    public static final int[] STYLEABLE_42 = {2130968641, 2130968642, 2130968668, 2130968802, 2130969023, 2130969236, 2130969838, 2130970026};
    public static final int[] STYLEABLE_43 = {2130969053};
    /**
     * Six ids at positions 0 to 5. STYLEABLE_44_0 selects 2130968793 and STYLEABLE_44_5 selects
     * 2130969806, the last entry. Position 1 holds 2130969053, which is also the only entry of
     * STYLEABLE_43.
     */
    public static final int[] STYLEABLE_44 = {2130968793, 2130969053, 2130969119, 2130969264, 2130969801, 2130969806};
    public static final int STYLEABLE_44_0 = 0;
    public static final int STYLEABLE_44_2 = 2;
    public static final int STYLEABLE_44_3 = 3;
    public static final int STYLEABLE_44_4 = 4;
    public static final int STYLEABLE_44_5 = 5;
    /**
     * Two ids. STYLEABLE_47 holds only the first of them, 2130968672, so STYLEABLE_45_0 and
     * STYLEABLE_47_0 both equal 0 and both select that id, each within its own array.
     */
    public static final int[] STYLEABLE_45 = {2130968672, 2130968673};
    public static final int STYLEABLE_45_0 = 0;
    public static final int STYLEABLE_45_1 = 1;
    /**
     * STYLEABLE_46 holds 26 ids at positions 0 to 25. Position 0 holds 16842766, which also opens
     * STYLEABLE_82, STYLEABLE_109 and STYLEABLE_123.
     */
    public static final int[] STYLEABLE_46 = {16842766, 2130968660, 2130968661, 2130968683, 2130969053, 2130969069, 2130969131, 2130969132,
            2130969133, 2130969134, 2130969135, 2130969138, 2130969141, 2130969142, 2130969143, 2130969144,
            2130969148, 2130969264, 2130969278, 2130969528, 2130969650, 2130969733, 2130969787, 2130969790,
            2130969801, 2130970136};
    public static final int STYLEABLE_46_0 = 0;
    public static final int STYLEABLE_46_1 = 1;
    public static final int STYLEABLE_46_2 = 2;
    public static final int STYLEABLE_46_3 = 3;
    public static final int STYLEABLE_46_4 = 4;
    public static final int STYLEABLE_46_5 = 5;
    public static final int STYLEABLE_46_6 = 6;
    public static final int STYLEABLE_46_7 = 7;
    /**
     * STYLEABLE_46_17 selects 2130969264. Position 16 of this array holds 2130969148.
     */
    public static final int STYLEABLE_46_17 = 17;
    public static final int STYLEABLE_46_18 = 18;
    public static final int STYLEABLE_46_19 = 19;
    public static final int STYLEABLE_46_20 = 20;
    public static final int STYLEABLE_46_21 = 21;
    public static final int STYLEABLE_46_24 = 24;
    /**
     * STYLEABLE_46_25 selects 2130970136, the last of the array's 26 entries. Any index above 25
     * lies past the end.
     */
    public static final int STYLEABLE_46_25 = 25;
    public static final int[] STYLEABLE_47 = {2130968672};
    public static final int STYLEABLE_47_0 = 0;
    public static final int[] STYLEABLE_48 = {2130969327, 2130969436};
    public static final int STYLEABLE_48_0 = 0;
    public static final int STYLEABLE_48_1 = 1;
    public static final int[] STYLEABLE_49 = {2130969222, 2130969223, 2130969224, 2130969225, 2130969226, 2130969227, 2130969228};
    public static final int[] STYLEABLE_50 = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969220, 2130969229, 2130969230, 2130969231,
            2130970117};
    public static final int[] STYLEABLE_51 = {16843017, 16843264, 2130969233};
    public static final int STYLEABLE_51_0 = 0;
    public static final int STYLEABLE_51_1 = 1;
    public static final int STYLEABLE_51_2 = 2;
    public static final int[] STYLEABLE_52 = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
            16844049, 16844050, 16844051};
    public static final int[] STYLEABLE_53 = {16843173, 16844052};
    public static final int[] STYLEABLE_54 = {2130968634, 2130968701, 2130968866, 2130968903, 2130969595, 2130969734, 2130969735, 2130969736,
            2130970146};
    /**
     * Four ids with constants 0 to 2. STYLEABLE_55_2 selects 2130969605, which STYLEABLE_23 holds
     * at position 15.
     */
    public static final int[] STYLEABLE_55 = {2130969602, 2130969604, 2130969605, 2130969608};
    public static final int STYLEABLE_55_0 = 0;
    public static final int STYLEABLE_55_1 = 1;
    public static final int STYLEABLE_55_2 = 2;
    public static final int[] STYLEABLE_56 = {16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
            16843560, 16843770, 16843840, 2130968905, 2130969235, 2130969565, 2130969567, 2130970110, 2130970112};
    /**
     * STYLEABLE_57 and STYLEABLE_59 both hold 20 ids and match position for position from 0
     * through 15. At position 16, this array holds 2130970148 while STYLEABLE_59 holds 2130970147.
     * From there to the end, each entry here is one id higher than in STYLEABLE_59.
     */
    public static final int[] STYLEABLE_57 = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
            16843840, 2130968905, 2130969235, 2130969565, 2130969567, 2130970110, 2130970112, 2130970148,
            2130970149, 2130970150, 2130970151};
    public static final int[] STYLEABLE_58 = {2130968905, 2130969018, 2130969235, 2130969337, 2130969567, 2130969617, 2130969619, 2130969620,
            2130969621, 2130969622, 2130969811, 2130970110};
    public static final int[] STYLEABLE_59 = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
            16843840, 2130968905, 2130969235, 2130969565, 2130969567, 2130970110, 2130970112, 2130970147,
            2130970148, 2130970149, 2130970150};
    public static final int[] STYLEABLE_60 = {2130969235, 2130969567, 2130969568, 2130969569, 2130969586, 2130969588, 2130969589, 2130970114,
            2130970115, 2130970116};
    public static final int[] STYLEABLE_61 = {16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702,
            2130968669, 2130968670, 2130968671, 2130968739, 2130968847, 2130968848, 2130969366, 2130969367,
            2130969368, 2130969369, 2130969370, 2130969371, 2130969372, 2130969373, 2130969374, 2130969375,
            2130969376, 2130969377, 2130969378, 2130969379, 2130969380, 2130969381, 2130969382, 2130969383,
            2130969384, 2130969385, 2130969386, 2130969387, 2130969388, 2130969389, 2130969390, 2130969391,
            2130969392, 2130969393, 2130969394, 2130969395, 2130969396, 2130969398, 2130969399, 2130969400,
            2130969401, 2130969402, 2130969403, 2130969404, 2130969405, 2130969406, 2130969407, 2130969409,
            2130969410, 2130969414, 2130969415, 2130969416, 2130969417, 2130969418, 2130969419, 2130969526,
            2130969532, 2130969539, 2130969543};
    public static final int[] STYLEABLE_62 = {16842927, 16842948, 16843046, 16843047, 16843048, 2130968975, 2130968983, 2130969535, 2130969800};
    public static final int[] STYLEABLE_63 = {16842931, 16842996, 16842997, 16843137};
    public static final int[] STYLEABLE_64 = {2130969292, 2130969296};
    public static final int[] STYLEABLE_65 = {16843436, 16843437};
    public static final int[] STYLEABLE_66 = {2130968653, 2130968654, 2130968655, 2130968656};
    public static final int[] STYLEABLE_67 = {2130969485, 2130969486, 2130969487, 2130969488, 2130969489, 2130969490};
    public static final int[] STYLEABLE_68 = {16843296};
    public static final int STYLEABLE_68_0 = 0;
    /**
     * STYLEABLE_69 holds 21 ids at positions 0 to 20. The run 16843191 to 16843194 at positions 1
     * to 4 matches positions 0 to 3 of STYLEABLE_72.
     */
    public static final int[] STYLEABLE_69 = {16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968660, 2130968661, 2130968874,
            2130969053, 2130969279, 2130969281, 2130969282, 2130969283, 2130969286, 2130969287, 2130969733,
            2130969787, 2130969790, 2130969904, 2130969905};
    /**
     * STYLEABLE_69_0 selects 16842964, which also opens STYLEABLE_11 and STYLEABLE_131.
     */
    public static final int STYLEABLE_69_0 = 0;
    public static final int STYLEABLE_69_1 = 1;
    public static final int STYLEABLE_69_2 = 2;
    public static final int STYLEABLE_69_3 = 3;
    public static final int STYLEABLE_69_4 = 4;
    public static final int STYLEABLE_69_5 = 5;
    public static final int STYLEABLE_69_6 = 6;
    public static final int STYLEABLE_69_7 = 7;
    public static final int STYLEABLE_69_8 = 8;
    public static final int STYLEABLE_69_9 = 9;
    public static final int STYLEABLE_69_10 = 10;
    public static final int STYLEABLE_69_11 = 11;
    public static final int STYLEABLE_69_12 = 12;
    public static final int STYLEABLE_69_13 = 13;
    public static final int STYLEABLE_69_14 = 14;
    public static final int STYLEABLE_69_15 = 15;
    public static final int STYLEABLE_69_16 = 16;
    /**
     * STYLEABLE_69_19 selects 2130969904 and STYLEABLE_69_20 selects 2130969905. STYLEABLE_73
     * holds the same two ids at positions 10 and 11, where they are read with STYLEABLE_73_10 and
     * STYLEABLE_73_11.
     */
    public static final int STYLEABLE_69_19 = 19;
    public static final int STYLEABLE_69_20 = 20;
    public static final int[] STYLEABLE_70 = {2130968745, 2130969785, 2130969810};
    public static final int STYLEABLE_70_0 = 0;
    public static final int STYLEABLE_70_1 = 1;
    public static final int STYLEABLE_70_2 = 2;
    public static final int[] STYLEABLE_71 = {16843277, 2130968915, 2130968916, 2130968917, 2130968918, 2130969583, 2130969694, 2130970163,
            2130970164, 2130970165};
    public static final int STYLEABLE_71_1 = 1;
    public static final int STYLEABLE_71_2 = 2;
    public static final int STYLEABLE_71_3 = 3;
    public static final int STYLEABLE_71_4 = 4;
    public static final int STYLEABLE_71_6 = 6;
    public static final int STYLEABLE_71_7 = 7;
    public static final int STYLEABLE_71_8 = 8;
    public static final int STYLEABLE_71_9 = 9;
    /**
     * Ten ids with constants 0 to 9. STYLEABLE_72_0 selects 16843191, the same id that
     * STYLEABLE_69_1 selects from STYLEABLE_69, and STYLEABLE_72_4 selects 2130969308.
     */
    public static final int[] STYLEABLE_72 = {16843191, 16843192, 16843193, 16843194, 2130969308, 2130969320, 2130969321, 2130969328,
            2130969329, 2130969333};
    public static final int STYLEABLE_72_0 = 0;
    public static final int STYLEABLE_72_1 = 1;
    public static final int STYLEABLE_72_2 = 2;
    public static final int STYLEABLE_72_3 = 3;
    public static final int STYLEABLE_72_4 = 4;
    public static final int STYLEABLE_72_5 = 5;
    public static final int STYLEABLE_72_6 = 6;
    public static final int STYLEABLE_72_7 = 7;
    public static final int STYLEABLE_72_8 = 8;
    public static final int STYLEABLE_72_9 = 9;
    /**
     * STYLEABLE_73 holds 12 ids at positions 0 to 11. Its first entry, 16843237, is also at
     * position 5 of STYLEABLE_69 and at position 6 of STYLEABLE_26.
     */
    public static final int[] STYLEABLE_73 = {16843237, 2130968726, 2130968747, 2130968749, 2130968750, 2130968751, 2130969733, 2130969787,
            2130969790, 2130969898, 2130969904, 2130969905};
    public static final int STYLEABLE_73_0 = 0;
    public static final int STYLEABLE_73_1 = 1;
    public static final int STYLEABLE_73_2 = 2;
    public static final int STYLEABLE_73_3 = 3;
    public static final int STYLEABLE_73_4 = 4;
    public static final int STYLEABLE_73_5 = 5;
    public static final int STYLEABLE_73_6 = 6;
    public static final int STYLEABLE_73_10 = 10;
    public static final int STYLEABLE_73_11 = 11;
    /**
     * STYLEABLE_74 and STYLEABLE_76 hold the same two ids in the same order but are separate array
     * objects. Comparing them with == gives false, while Arrays.equals gives true. Each has its
     * own constants, and those values are 0 and 1 in both.
     */
    public static final int[] STYLEABLE_74 = {2130968721, 2130970137};
    public static final int STYLEABLE_74_0 = 0;
    public static final int STYLEABLE_74_1 = 1;
    public static final int[] STYLEABLE_75 = {2130968976, 2130968981, 2130968982, 2130968984};
    public static final int[] STYLEABLE_76 = {2130968721, 2130970137};
    public static final int STYLEABLE_76_0 = 0;
    public static final int STYLEABLE_76_1 = 1;
    public static final int[] STYLEABLE_77 = {2130969787, 2130969790};
    public static final int STYLEABLE_77_0 = 0;
    public static final int STYLEABLE_77_1 = 1;
    /**
     * STYLEABLE_78 and STYLEABLE_79 differ only at position 0. At positions 1 and 2 both hold
     * 16844159 and 2130969435, so STYLEABLE_78_1 and STYLEABLE_79_1 select the same id, and so do
     * STYLEABLE_78_2 and STYLEABLE_79_2.
     */
    public static final int[] STYLEABLE_78 = {16843958, 16844159, 2130969435};
    public static final int STYLEABLE_78_0 = 0;
    public static final int STYLEABLE_78_1 = 1;
    public static final int STYLEABLE_78_2 = 2;
    public static final int[] STYLEABLE_79 = {16842804, 16844159, 2130969435};
    public static final int STYLEABLE_79_0 = 0;
    public static final int STYLEABLE_79_1 = 1;
    public static final int STYLEABLE_79_2 = 2;
    public static final int[] STYLEABLE_80 = {2130968781, 2130969338};
    public static final int[] STYLEABLE_81 = {2130969574, 2130969913, 2130970045};
    public static final int STYLEABLE_81_0 = 0;
    public static final int STYLEABLE_81_1 = 1;
    public static final int STYLEABLE_81_2 = 2;
    public static final int[] STYLEABLE_82 = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    public static final int[] STYLEABLE_83 = {16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
            16843235, 16843236, 16843237, 16843375, 2130968592, 2130968612, 2130968614, 2130968633, 2130968851,
            2130969286, 2130969287, 2130969585, 2130969795, 2130970065};
    public static final int[] STYLEABLE_84 = {16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969649, 2130969906};
    public static final int[] STYLEABLE_85 = {2130969544, 2130969545, 2130969546, 2130969547, 2130969548, 2130969549};
    public static final int[] STYLEABLE_86 = {2130968636, 2130969018, 2130969564, 2130969566, 2130969617, 2130970110};
    public static final int[] STYLEABLE_87 = {2130969587, 2130969590};
    public static final int[] STYLEABLE_88 = {2130968639, 2130968904, 2130969357, 2130969550, 2130969565, 2130969802};
    public static final int[] STYLEABLE_89 = {2130968919, 2130969358};
    public static final int[] STYLEABLE_90 = {2130969969, 2130969970, 2130969971};
    public static final int[] STYLEABLE_91 = {16843093, 16843097, 16843173, 2130969484, 2130969787};
    public static final int STYLEABLE_91_0 = 0;
    public static final int STYLEABLE_91_1 = 1;
    public static final int STYLEABLE_91_2 = 2;
    public static final int STYLEABLE_91_3 = 3;
    public static final int STYLEABLE_91_4 = 4;
    /**
     * Fourteen ids with constants 0 to 13. STYLEABLE_92_13 selects 2130969536, which STYLEABLE_94
     * holds at position 26.
     */
    public static final int[] STYLEABLE_92 = {2130968660, 2130969053, 2130969306, 2130969307, 2130969312, 2130969313, 2130969317, 2130969318,
            2130969319, 2130969331, 2130969332, 2130969333, 2130969343, 2130969536};
    public static final int STYLEABLE_92_0 = 0;
    public static final int STYLEABLE_92_1 = 1;
    public static final int STYLEABLE_92_2 = 2;
    public static final int STYLEABLE_92_3 = 3;
    public static final int STYLEABLE_92_4 = 4;
    public static final int STYLEABLE_92_5 = 5;
    public static final int STYLEABLE_92_6 = 6;
    public static final int STYLEABLE_92_7 = 7;
    public static final int STYLEABLE_92_8 = 8;
    public static final int STYLEABLE_92_9 = 9;
    public static final int STYLEABLE_92_10 = 10;
    public static final int STYLEABLE_92_11 = 11;
    public static final int STYLEABLE_92_12 = 12;
    public static final int STYLEABLE_92_13 = 13;
    public static final int[] STYLEABLE_93 = {2130969257, 2130969315, 2130969537};
    /**
     * STYLEABLE_94 holds 34 ids at positions 0 to 33. Position 0 holds 16842931, the only entry of
     * STYLEABLE_2.
     */
    public static final int[] STYLEABLE_94 = {16842931, 16842964, 16842973, 16843039, 2130968686, 2130968981, 2130968982, 2130969029,
            2130969053, 2130969257, 2130969307, 2130969309, 2130969311, 2130969312, 2130969313, 2130969314,
            2130969320, 2130969321, 2130969322, 2130969323, 2130969324, 2130969325, 2130969326, 2130969330,
            2130969333, 2130969334, 2130969536, 2130969787, 2130969790, 2130969907, 2130969908, 2130969909,
            2130969910, 2130970066};
    public static final int STYLEABLE_94_0 = 0;
    public static final int STYLEABLE_94_1 = 1;
    public static final int STYLEABLE_94_2 = 2;
    public static final int STYLEABLE_94_3 = 3;
    public static final int STYLEABLE_94_4 = 4;
    public static final int STYLEABLE_94_5 = 5;
    public static final int STYLEABLE_94_6 = 6;
    public static final int STYLEABLE_94_7 = 7;
    public static final int STYLEABLE_94_8 = 8;
    public static final int STYLEABLE_94_9 = 9;
    public static final int STYLEABLE_94_10 = 10;
    public static final int STYLEABLE_94_11 = 11;
    public static final int STYLEABLE_94_12 = 12;
    public static final int STYLEABLE_94_13 = 13;
    public static final int STYLEABLE_94_14 = 14;
    public static final int STYLEABLE_94_15 = 15;
    public static final int STYLEABLE_94_16 = 16;
    public static final int STYLEABLE_94_17 = 17;
    public static final int STYLEABLE_94_18 = 18;
    public static final int STYLEABLE_94_19 = 19;
    public static final int STYLEABLE_94_20 = 20;
    public static final int STYLEABLE_94_21 = 21;
    public static final int STYLEABLE_94_22 = 22;
    public static final int STYLEABLE_94_23 = 23;
    public static final int STYLEABLE_94_24 = 24;
    /**
     * STYLEABLE_94_26 selects 2130969536. Positions 24 and 25 hold 2130969333 and 2130969334.
     */
    public static final int STYLEABLE_94_25 = 25;
    public static final int STYLEABLE_94_26 = 26;
    public static final int STYLEABLE_94_29 = 29;
    public static final int STYLEABLE_94_30 = 30;
    public static final int STYLEABLE_94_31 = 31;
    public static final int STYLEABLE_94_32 = 32;
    /**
     * STYLEABLE_94_33 selects 2130970066, the last of the 34 entries.
     */
    public static final int STYLEABLE_94_33 = 33;
    public static final int[] STYLEABLE_95 = {2130968778, 2130969968};
    public static final int[] STYLEABLE_96 = {2130969015, 2130969016, 2130969017, 2130969434, 2130969522, 2130969531, 2130969570, 2130969581,
            2130969591, 2130970067, 2130970068, 2130970069};
    public static final int[] STYLEABLE_97 = {16843126, 16843465, 2130969594};
    public static final int[] STYLEABLE_98 = {2130969895};
    public static final int[] STYLEABLE_99 = {16842972, 16843551, 2130969397, 2130969565, 2130970144};
    public static final int[] STYLEABLE_100 = {2130969513};
    public static final int STYLEABLE_100_0 = 0;
    public static final int[] STYLEABLE_101 = {2130969541, 2130970140};
    public static final int[] STYLEABLE_102 = {2130969601, 2130969607};
    public static final int[] STYLEABLE_103 = {16842948, 16842987, 16842993, 2130969149, 2130969150, 2130969151, 2130969152, 2130969153,
            2130969359, 2130969732, 2130969837, 2130969888};
    public static final int[] STYLEABLE_104 = {2130969301};
    public static final int STYLEABLE_104_0 = 0;
    public static final int[] STYLEABLE_105 = {2130968679};
    public static final int STYLEABLE_105_0 = 0;
    public static final int[] STYLEABLE_106 = {16842970, 16843039, 16843296, 16843364, 2130968783, 2130968843, 2130968920, 2130969254,
            2130969288, 2130969356, 2130969690, 2130969691, 2130969774, 2130969775, 2130969911, 2130969920,
            2130970145};
    public static final int[] STYLEABLE_107 = {2130968869, 2130968870, 2130968871, 2130968872, 2130968873, 2130968875, 2130968876, 2130968877,
            2130968878, 2130968879};
    public static final int STYLEABLE_107_0 = 0;
    public static final int STYLEABLE_107_1 = 1;
    public static final int STYLEABLE_107_2 = 2;
    public static final int STYLEABLE_107_3 = 3;
    public static final int STYLEABLE_107_4 = 4;
    public static final int STYLEABLE_107_5 = 5;
    public static final int STYLEABLE_107_6 = 6;
    public static final int STYLEABLE_107_7 = 7;
    public static final int STYLEABLE_107_8 = 8;
    public static final int STYLEABLE_107_9 = 9;
    public static final int[] STYLEABLE_108 = {2130968858, 2130968859, 2130968860, 2130968861, 2130968862, 2130968863, 2130968864, 2130969787,
            2130969790, 2130969904, 2130969905};
    public static final int[] STYLEABLE_109 = {16842766, 16842788, 16842927, 16843078, 16843486, 16843487, 2130969255, 2130969256, 2130969341,
            2130969342, 2130969812, 2130969813, 2130969814, 2130969815, 2130969816, 2130969817, 2130969818,
            2130969819, 2130969820, 2130969821, 2130969822, 2130969823, 2130969824, 2130969825, 2130969826,
            2130969827, 2130969828, 2130969829, 2130969830, 2130969831, 2130969832, 2130970027, 2130970028,
            2130970029, 2130970030, 2130970031, 2130970035, 2130970036, 2130970037, 2130970041, 2130970101,
            2130970102, 2130970103, 2130970105};
    public static final int[] STYLEABLE_110 = {2130969834, 2130969835, 2130969836};
    public static final int[] STYLEABLE_111 = {16843039, 2130968613, 2130968637, 2130968657, 2130968660, 2130968661, 2130969053, 2130969523};
    public static final int STYLEABLE_111_0 = 0;
    public static final int STYLEABLE_111_1 = 1;
    public static final int STYLEABLE_111_2 = 2;
    public static final int STYLEABLE_111_3 = 3;
    public static final int STYLEABLE_111_4 = 4;
    public static final int STYLEABLE_111_5 = 5;
    public static final int STYLEABLE_111_6 = 6;
    public static final int STYLEABLE_111_7 = 7;
    public static final int[] STYLEABLE_112 = {16842927, 16842930, 16843071, 16843072, 16843126, 16843131, 16843362, 2130969633, 2130969866,
            2130969867, 2130969868, 2130969869, 2130969870, 2130969871, 2130969872, 2130969873, 2130969874,
            2130969875, 2130969876, 2130969877, 2130969878, 2130969879, 2130969880, 2130969881, 2130969882,
            2130969883, 2130969884, 2130969885, 2130969886};
    public static final int[] STYLEABLE_113 = {16842960, 2130968849};
    /**
     * STYLEABLE_114 holds the same six ids as STYLEABLE_8, in the same order, but is its own array
     * object. A value read at position i from one set's results matches position i of the other.
     */
    public static final int[] STYLEABLE_114 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static final int[] STYLEABLE_115 = {16843161};
    public static final int[] STYLEABLE_116 = {2130968921};
    public static final int[] STYLEABLE_117 = {16843044, 16843045, 16843074, 2130969804, 2130969865, 2130969932, 2130969933, 2130969937,
            2130970032, 2130970033, 2130970034, 2130970100, 2130970107, 2130970108};
    /**
     * A single id, 2130970137, read with STYLEABLE_118_0. STYLEABLE_74 and STYLEABLE_76 hold the
     * same id at position 1.
     */
    public static final int[] STYLEABLE_118 = {2130970137};
    public static final int STYLEABLE_118_0 = 0;
    public static final int[] STYLEABLE_119 = {16842754, 16842994, 16843087};
    public static final int[] STYLEABLE_120 = {2130969940, 2130969941, 2130969942, 2130969943, 2130969944, 2130969945, 2130969946, 2130969947,
            2130969948, 2130969949, 2130969950, 2130969951, 2130969952, 2130969953, 2130969954, 2130969955,
            2130969956, 2130969957, 2130969958, 2130969959, 2130969960, 2130969961, 2130969963, 2130969965,
            2130969966, 2130969967};
    /**
     * STYLEABLE_121 holds 22 ids at positions 0 to 21. The first seven ids, 16842901 to 16842907,
     * are consecutive.
     */
    public static final int[] STYLEABLE_121 = {16842901, 16842902, 16842903, 16842904, 16842905, 16842906, 16842907, 16843105, 16843106,
            16843107, 16843108, 16843660, 16843692, 16843869, 16843958, 16843959, 16844165, 2130969221, 2130969230,
            2130969972, 2130970022, 2130970118};
    public static final int STYLEABLE_121_0 = 0;
    public static final int STYLEABLE_121_1 = 1;
    public static final int STYLEABLE_121_2 = 2;
    public static final int STYLEABLE_121_3 = 3;
    public static final int STYLEABLE_121_5 = 5;
    public static final int STYLEABLE_121_6 = 6;
    public static final int STYLEABLE_121_7 = 7;
    public static final int STYLEABLE_121_8 = 8;
    public static final int STYLEABLE_121_9 = 9;
    public static final int STYLEABLE_121_10 = 10;
    public static final int STYLEABLE_121_12 = 12;
    /**
     * STYLEABLE_121_17 selects 2130969221, the first id on the third part of the list after
     * 16844165. STYLEABLE_17 holds the same id at position 16.
     */
    public static final int STYLEABLE_121_17 = 17;
    /**
     * STYLEABLE_121_19 selects 2130969972. STYLEABLE_17 holds that id at position 20.
     */
    public static final int STYLEABLE_121_19 = 19;
    public static final int[] STYLEABLE_122 = {2130970017};
    public static final int STYLEABLE_122_0 = 0;
    /**
     * STYLEABLE_123 holds 65 ids at positions 0 to 64. Because the list is this long, counting by
     * hand is error-prone; the constants below give each position by name.
     */
    public static final int[] STYLEABLE_123 = {16842766, 16842906, 16843039, 16843071, 16843088, 2130968690, 2130968691, 2130968692, 2130968693,
            2130968694, 2130968695, 2130968696, 2130968697, 2130968698, 2130968699, 2130968700, 2130968880,
            2130968881, 2130968882, 2130968883, 2130968884, 2130968885, 2130969061, 2130969062, 2130969063,
            2130969064, 2130969065, 2130969066, 2130969072, 2130969073, 2130969074, 2130969075, 2130969076,
            2130969077, 2130969078, 2130969110, 2130969259, 2130969260, 2130969261, 2130969262, 2130969269,
            2130969270, 2130969272, 2130969273, 2130969612, 2130969613, 2130969614, 2130969615, 2130969616,
            2130969627, 2130969628, 2130969629, 2130969646, 2130969647, 2130969648, 2130969787, 2130969790,
            2130969890, 2130969891, 2130969892, 2130969893, 2130969894, 2130969917, 2130969918, 2130969919};
    /**
     * STYLEABLE_123_0 selects 16842766, and STYLEABLE_123_5 selects 2130968690, the first id after
     * the five smaller ones at the start.
     */
    public static final int STYLEABLE_123_0 = 0;
    public static final int STYLEABLE_123_1 = 1;
    public static final int STYLEABLE_123_2 = 2;
    public static final int STYLEABLE_123_3 = 3;
    public static final int STYLEABLE_123_4 = 4;
    public static final int STYLEABLE_123_5 = 5;
    public static final int STYLEABLE_123_6 = 6;
    public static final int STYLEABLE_123_7 = 7;
    public static final int STYLEABLE_123_8 = 8;
    public static final int STYLEABLE_123_9 = 9;
    public static final int STYLEABLE_123_10 = 10;
    public static final int STYLEABLE_123_11 = 11;
    public static final int STYLEABLE_123_12 = 12;
    public static final int STYLEABLE_123_13 = 13;
    public static final int STYLEABLE_123_14 = 14;
    public static final int STYLEABLE_123_15 = 15;
    public static final int STYLEABLE_123_16 = 16;
    public static final int STYLEABLE_123_17 = 17;
    public static final int STYLEABLE_123_18 = 18;
    public static final int STYLEABLE_123_19 = 19;
    public static final int STYLEABLE_123_20 = 20;
    public static final int STYLEABLE_123_21 = 21;
    public static final int STYLEABLE_123_22 = 22;
    public static final int STYLEABLE_123_23 = 23;
    public static final int STYLEABLE_123_24 = 24;
    public static final int STYLEABLE_123_25 = 25;
    public static final int STYLEABLE_123_26 = 26;
    public static final int STYLEABLE_123_27 = 27;
    public static final int STYLEABLE_123_28 = 28;
    public static final int STYLEABLE_123_29 = 29;
    public static final int STYLEABLE_123_30 = 30;
    public static final int STYLEABLE_123_31 = 31;
    public static final int STYLEABLE_123_32 = 32;
    public static final int STYLEABLE_123_33 = 33;
    public static final int STYLEABLE_123_34 = 34;
    public static final int STYLEABLE_123_35 = 35;
    public static final int STYLEABLE_123_36 = 36;
    public static final int STYLEABLE_123_37 = 37;
    public static final int STYLEABLE_123_38 = 38;
    public static final int STYLEABLE_123_39 = 39;
    public static final int STYLEABLE_123_40 = 40;
    public static final int STYLEABLE_123_41 = 41;
    public static final int STYLEABLE_123_42 = 42;
    public static final int STYLEABLE_123_43 = 43;
    public static final int STYLEABLE_123_44 = 44;
    public static final int STYLEABLE_123_45 = 45;
    public static final int STYLEABLE_123_46 = 46;
    public static final int STYLEABLE_123_47 = 47;
    public static final int STYLEABLE_123_48 = 48;
    public static final int STYLEABLE_123_49 = 49;
    public static final int STYLEABLE_123_50 = 50;
    public static final int STYLEABLE_123_51 = 51;
    public static final int STYLEABLE_123_52 = 52;
    public static final int STYLEABLE_123_53 = 53;
    public static final int STYLEABLE_123_54 = 54;
    /**
     * STYLEABLE_123_57 selects 2130969890. Positions 55 and 56 hold 2130969787 and 2130969790.
     */
    public static final int STYLEABLE_123_57 = 57;
    public static final int STYLEABLE_123_58 = 58;
    public static final int STYLEABLE_123_59 = 59;
    public static final int STYLEABLE_123_60 = 60;
    public static final int STYLEABLE_123_61 = 61;
    public static final int STYLEABLE_123_62 = 62;
    public static final int STYLEABLE_123_63 = 63;
    /**
     * STYLEABLE_123_64 selects 2130969919, the array's last entry, so it is the highest valid
     * index for this set.
     */
    public static final int STYLEABLE_123_64 = 64;
    /**
     * Three ids with constants 0 to 2. STYLEABLE_124_0 selects 16842804, the same id found at
     * position 0 of STYLEABLE_17.
     */
    public static final int[] STYLEABLE_124 = {16842804, 2130969067, 2130969068};
    public static final int STYLEABLE_124_0 = 0;
    public static final int STYLEABLE_124_1 = 1;
    public static final int STYLEABLE_124_2 = 2;
    public static final int[] STYLEABLE_125 = {16842927, 16843072, 2130968715, 2130968791, 2130968792, 2130968852, 2130968853, 2130968854,
            2130968855, 2130968856, 2130968857, 2130969468, 2130969469, 2130969524, 2130969536, 2130969572,
            2130969573, 2130969633, 2130969912, 2130969914, 2130969915, 2130970044, 2130970048, 2130970049,
            2130970050, 2130970051, 2130970052, 2130970053, 2130970055, 2130970056};
    public static final int[] STYLEABLE_126 = {16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968660};
    public static final int[] STYLEABLE_127 = {16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
            16843770, 16843840};
    public static final int[] STYLEABLE_128 = {16842960, 2130968650, 2130968845, 2130968846, 2130969034, 2130969358, 2130969562, 2130969617,
            2130969889, 2130970109, 2130970111};
    public static final int[] STYLEABLE_129 = {2130968849, 2130969728, 2130969729, 2130969730, 2130969731};
    /**
     * STYLEABLE_130 holds 31 ids at positions 0 to 30. Only the last three ids are at 2130969603
     * or above.
     */
    public static final int[] STYLEABLE_130 = {16842752, 16842851, 16842879, 16842964, 16842965, 16842966, 16842967, 16842968, 16842969,
            16842970, 16842972, 16842976, 16843033, 16843071, 16843072, 16843285, 16843432, 16843433, 16843434,
            16843685, 16843696, 16843697, 16843698, 16843699, 16843700, 16843840, 16843883, 16843884, 2130969603,
            2130969606, 2130970024};
    public static final int[] STYLEABLE_131 = {16842964, 2130968660, 2130968661};
    public static final int[] STYLEABLE_132 = {16842948};
    /**
     * Three ids at positions 0 to 2. Position 0 holds 16842960, which also opens STYLEABLE_9,
     * STYLEABLE_113 and STYLEABLE_128.
     */
    public static final int[] STYLEABLE_133 = {16842960, 16842994, 16842995};
}
