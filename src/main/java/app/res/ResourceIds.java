/*
 * Holds lookup data as public static fields of two kinds: int arrays of ids, and int index fields
 * whose values are positions inside those arrays. A caller pairs an array with an index field that
 * shares its prefix, for example attrs_133 with attrs_133_60, and reads attrs_133[attrs_133_60] to
 * get one id. The class has no methods, so all behaviour lives in its callers. The only shared
 * state is the fields themselves, created once when the class is initialized. Every index field's
 * value equals the number after its last underscore and lies inside its array, so an array's
 * contents and its index fields have to be changed together.
 */
package app.res;

/**
 * Declared abstract but with no abstract members, so it can never be instantiated and is reached
 * only through its static fields; a subclass would see the same single copy of each field, not its
 * own.
 */
public abstract class ResourceIds
{
	
	// Each index field is a position inside the attribute array whose name it starts with.
	public static int attrs_024_12 = 0x0000000c;
	/**
	 * 0x00000022 is 2×16+2 = 34, so this reads attrs_030[34], which is 2130969162 in the 42-entry
	 * attrs_030, whose valid positions run from 0 to 41.
	 */
	public static int attrs_030_34 = 0x00000022;
	/**
	 * 0x00000003 is plain 3 and reads attrs_075[3] = 16843193, while attrs_118_3, also 3, reads
	 * attrs_118[3] = 2130968666, so an index number only means something together with the array
	 * it is paired with.
	 */
	public static int attrs_075_3 = 0x00000003;
	public static int attrs_079_11 = 0x0000000b;
	public static int attrs_099_2 = 0x00000002;
	public static int attrs_118_3 = 0x00000003;
	public static int attrs_133_8 = 0x00000008;
	/**
	 * 0x0000003c is 3×16+12 = 60; counting from attrs_133[0] = 16842766, position 60 holds
	 * 2130969613.
	 */
	public static int attrs_133_60 = 0x0000003c;
	public static int attrs_024_13 = 0x0000000d;
	public static int attrs_030_35 = 0x00000023;
	public static int attrs_075_4 = 0x00000004;
	public static int attrs_079_12 = 0x0000000c;
	public static int attrs_099_3 = 0x00000003;
	public static int attrs_118_4 = 0x00000004;
	public static int attrs_133_9 = 0x00000009;
	public static int attrs_133_61 = 0x0000003d;
	public static int attrs_024_14 = 0x0000000e;
	public static int attrs_030_36 = 0x00000024;
	public static int attrs_075_5 = 0x00000005;
	public static int attrs_099_4 = 0x00000004;
	public static int attrs_118_5 = 0x00000005;
	public static int attrs_133_10 = 0x0000000a;
	/**
	 * 0x00000040 is 64, which reads attrs_133[64] = 2130969730, the first value after the adjacent
	 * pair 2130969669 and 2130969677 at positions 62 and 63.
	 */
	public static int attrs_133_64 = 0x00000040;
	public static int attrs_024_15 = 0x0000000f;
	public static int attrs_030_37 = 0x00000025;
	public static int attrs_075_6 = 0x00000006;
	/**
	 * Reads attrs_080[0] = 16843015. attrs_038 begins with the same two values, so both arrays
	 * agree at positions 0 and 1, but attrs_080[2] is 2130968731 while attrs_038[2] is 2130968738,
	 * and this field must not be used with attrs_038.
	 */
	public static int attrs_080_0 = 0x00000000;
	public static int attrs_118_6 = 0x00000006;
	public static int attrs_133_11 = 0x0000000b;
	public static int attrs_133_65 = 0x00000041;
	public static int attrs_024_16 = 0x00000010;
	public static int attrs_030_39 = 0x00000027;
	public static int attrs_075_7 = 0x00000007;
	public static int attrs_080_1 = 0x00000001;
	/**
	 * Together with attrs_100_1 through attrs_100_15, this names every position of the 16-entry
	 * attrs_100; position 0 reads 2130968614 and position 15 reads 2130969469.
	 */
	public static int attrs_100_0 = 0x00000000;
	public static int attrs_133_12 = 0x0000000c;
	public static int attrs_133_66 = 0x00000042;
	public static int attrs_024_17 = 0x00000011;
	public static int attrs_030_40 = 0x00000028;
	/**
	 * Both attrs_049_0 and attrs_051_0 are 0 and read the same value, 2130968689, because
	 * attrs_051 holds only the first element of attrs_049.
	 */
	public static int attrs_049_0 = 0x00000000;
	public static int attrs_075_8 = 0x00000008;
	public static int attrs_080_2 = 0x00000002;
	public static int attrs_100_1 = 0x00000001;
	public static int attrs_133_13 = 0x0000000d;
	public static int attrs_133_67 = 0x00000043;
	/**
	 * attrs_020_0 through attrs_020_26 cover all 27 positions of attrs_020; this one reads
	 * 2130968646, and attrs_020_26 reads the last value, 2130969972.
	 */
	public static int attrs_020_0 = 0x00000000;
	public static int attrs_024_18 = 0x00000012;
	public static int attrs_030_41 = 0x00000029;
	public static int attrs_049_1 = 0x00000001;
	public static int attrs_075_9 = 0x00000009;
	public static int attrs_080_3 = 0x00000003;
	public static int attrs_100_2 = 0x00000002;
	public static int attrs_133_14 = 0x0000000e;
	public static int attrs_133_68 = 0x00000044;
	public static int attrs_020_1 = 0x00000001;
	public static int attrs_024_19 = 0x00000013;
	public static int attrs_075_10 = 0x0000000a;
	public static int attrs_080_4 = 0x00000004;
	public static int attrs_100_3 = 0x00000003;
	public static int attrs_121_0 = 0x00000000;
	public static int attrs_133_15 = 0x0000000f;
	public static int attrs_133_69 = 0x00000045;
	public static int attrs_020_2 = 0x00000002;
	public static int attrs_024_20 = 0x00000014;
	public static int attrs_075_11 = 0x0000000b;
	public static int attrs_080_6 = 0x00000006;
	public static int attrs_100_4 = 0x00000004;
	public static int attrs_121_1 = 0x00000001;
	public static int attrs_133_16 = 0x00000010;
	public static int attrs_133_70 = 0x00000046;
	public static int attrs_020_3 = 0x00000003;
	public static int attrs_024_21 = 0x00000015;
	/**
	 * attrs_051 has exactly one element, so 0 is its only valid position; reading any other
	 * position throws ArrayIndexOutOfBoundsException.
	 */
	public static int attrs_051_0 = 0x00000000;
	public static int attrs_075_12 = 0x0000000c;
	public static int attrs_080_7 = 0x00000007;
	public static int attrs_100_5 = 0x00000005;
	public static int attrs_121_2 = 0x00000002;
	public static int attrs_133_17 = 0x00000011;
	public static int attrs_133_71 = 0x00000047;
	public static int attrs_020_4 = 0x00000004;
	/**
	 * 0x00000017 is 23, the last valid position of the 24-entry attrs_024, where it reads
	 * 2130969682; inserting one element anywhere earlier in attrs_024 would leave this field
	 * pointing at the old second-to-last value unless it were raised to 24.
	 */
	public static int attrs_024_23 = 0x00000017;
	public static int attrs_033_0 = 0x00000000;
	public static int attrs_075_13 = 0x0000000d;
	public static int attrs_080_8 = 0x00000008;
	public static int attrs_100_6 = 0x00000006;
	public static int attrs_121_3 = 0x00000003;
	public static int attrs_133_18 = 0x00000012;
	public static int attrs_133_72 = 0x00000048;
	public static int attrs_020_5 = 0x00000005;
	public static int attrs_033_1 = 0x00000001;
	public static int attrs_075_14 = 0x0000000e;
	public static int attrs_080_9 = 0x00000009;
	public static int attrs_100_7 = 0x00000007;
	public static int attrs_121_4 = 0x00000004;
	public static int attrs_133_19 = 0x00000013;
	public static int attrs_133_73 = 0x00000049;
	public static int attrs_020_6 = 0x00000006;
	public static int attrs_075_15 = 0x0000000f;
	public static int attrs_080_10 = 0x0000000a;
	public static int attrs_100_8 = 0x00000008;
	public static int attrs_121_5 = 0x00000005;
	public static int attrs_133_20 = 0x00000014;
	public static int attrs_020_7 = 0x00000007;
	/**
	 * Reads attrs_034[0] = 2130968808; attrs_034_0 to attrs_034_2 name all three positions of
	 * attrs_034.
	 */
	public static int attrs_034_0 = 0x00000000;
	public static int attrs_075_16 = 0x00000010;
	public static int attrs_100_9 = 0x00000009;
	public static int attrs_121_6 = 0x00000006;
	public static int attrs_133_21 = 0x00000015;
	/**
	 * Reads 16842804. That value is also at position 0 of attrs_017, attrs_018, attrs_030,
	 * attrs_087, attrs_114, attrs_115 and attrs_136, so for those arrays position 0 gives the same
	 * id, even though each array needs its own index field.
	 */
	public static int attrs_134_0 = 0x00000000;
	public static int attrs_020_8 = 0x00000008;
	/**
	 * Reads attrs_027[3] = 2130968741, counting 16843071 at position 0, 16843072 at 1 and
	 * 2130968740 at 2.
	 */
	public static int attrs_027_3 = 0x00000003;
	public static int attrs_034_1 = 0x00000001;
	public static int attrs_055_0 = 0x00000000;
	/**
	 * 0x00000013 is 19. attrs_075 holds 22 values, and position 19 is 2130969749, two places
	 * before the last value, 2130969927.
	 */
	public static int attrs_075_19 = 0x00000013;
	public static int attrs_100_10 = 0x0000000a;
	public static int attrs_121_7 = 0x00000007;
	public static int attrs_133_22 = 0x00000016;
	public static int attrs_134_1 = 0x00000001;
	public static int attrs_020_9 = 0x00000009;
	public static int attrs_034_2 = 0x00000002;
	public static int attrs_055_1 = 0x00000001;
	public static int attrs_075_20 = 0x00000014;
	public static int attrs_100_11 = 0x0000000b;
	public static int attrs_121_8 = 0x00000008;
	public static int attrs_133_23 = 0x00000017;
	public static int attrs_134_2 = 0x00000002;
	public static int attrs_020_10 = 0x0000000a;
	public static int attrs_028_0 = 0x00000000;
	public static int attrs_055_2 = 0x00000002;
	public static int attrs_075_21 = 0x00000015;
	/**
	 * attrs_083 has two values: position 0 reads 2130968738, and position 1 reads 2130969968,
	 * which is also attrs_080[10] and attrs_128[0].
	 */
	public static int attrs_083_0 = 0x00000000;
	public static int attrs_100_12 = 0x0000000c;
	public static int attrs_121_9 = 0x00000009;
	public static int attrs_133_24 = 0x00000018;
	public static int attrs_020_11 = 0x0000000b;
	public static int attrs_035_0 = 0x00000000;
	public static int attrs_083_1 = 0x00000001;
	public static int attrs_100_13 = 0x0000000d;
	public static int attrs_133_25 = 0x00000019;
	public static int attrs_020_12 = 0x0000000c;
	public static int attrs_035_1 = 0x00000001;
	public static int attrs_076_0 = 0x00000000;
	public static int attrs_100_14 = 0x0000000e;
	public static int attrs_133_26 = 0x0000001a;
	public static int attrs_020_13 = 0x0000000d;
	public static int attrs_030_0 = 0x00000000;
	public static int attrs_035_2 = 0x00000002;
	public static int attrs_076_1 = 0x00000001;
	/**
	 * attrs_084 holds only the pair 2130969669, 2130969677. The same adjacent pair sits at
	 * positions 21–22 of attrs_024, 6–7 of attrs_118, 8–9 of attrs_121 and 62–63 of attrs_133, so
	 * the position of the pair changes from array to array.
	 */
	public static int attrs_084_0 = 0x00000000;
	public static int attrs_100_15 = 0x0000000f;
	public static int attrs_133_27 = 0x0000001b;
	public static int attrs_020_14 = 0x0000000e;
	public static int attrs_030_1 = 0x00000001;
	public static int attrs_035_3 = 0x00000003;
	public static int attrs_076_2 = 0x00000002;
	public static int attrs_084_1 = 0x00000001;
	public static int attrs_133_28 = 0x0000001c;
	public static int attrs_020_15 = 0x0000000f;
	public static int attrs_030_3 = 0x00000003;
	public static int attrs_035_4 = 0x00000004;
	public static int attrs_076_3 = 0x00000003;
	public static int attrs_133_29 = 0x0000001d;
	public static int attrs_020_16 = 0x00000010;
	public static int attrs_030_4 = 0x00000004;
	public static int attrs_035_5 = 0x00000005;
	public static int attrs_133_30 = 0x0000001e;
	public static int attrs_020_17 = 0x00000011;
	public static int attrs_030_5 = 0x00000005;
	public static int attrs_035_6 = 0x00000006;
	public static int attrs_077_1 = 0x00000001;
	public static int attrs_086_0 = 0x00000000;
	public static int attrs_133_31 = 0x0000001f;
	public static int attrs_020_18 = 0x00000012;
	public static int attrs_030_6 = 0x00000006;
	public static int attrs_035_7 = 0x00000007;
	public static int attrs_077_2 = 0x00000002;
	public static int attrs_086_1 = 0x00000001;
	/**
	 * attrs_128 has one element, 2130969968, so 0 is the only valid index.
	 */
	public static int attrs_128_0 = 0x00000000;
	public static int attrs_133_32 = 0x00000020;
	public static int attrs_020_19 = 0x00000013;
	public static int attrs_030_7 = 0x00000007;
	public static int attrs_035_8 = 0x00000008;
	public static int attrs_077_3 = 0x00000003;
	public static int attrs_086_2 = 0x00000002;
	public static int attrs_133_33 = 0x00000021;
	public static int attrs_020_20 = 0x00000014;
	public static int attrs_030_8 = 0x00000008;
	public static int attrs_035_9 = 0x00000009;
	public static int attrs_077_4 = 0x00000004;
	public static int attrs_133_34 = 0x00000022;
	public static int attrs_020_21 = 0x00000015;
	public static int attrs_030_9 = 0x00000009;
	public static int attrs_035_10 = 0x0000000a;
	public static int attrs_077_5 = 0x00000005;
	public static int attrs_087_0 = 0x00000000;
	public static int attrs_133_35 = 0x00000023;
	public static int attrs_020_22 = 0x00000016;
	public static int attrs_030_10 = 0x0000000a;
	public static int attrs_035_11 = 0x0000000b;
	public static int attrs_077_7 = 0x00000007;
	public static int attrs_087_1 = 0x00000001;
	/**
	 * Reads 2130969421, the only element of attrs_108; the same value is attrs_034[1].
	 */
	public static int attrs_108_0 = 0x00000000;
	public static int attrs_131_0 = 0x00000000;
	public static int attrs_133_36 = 0x00000024;
	public static int attrs_020_23 = 0x00000017;
	public static int attrs_030_11 = 0x0000000b;
	public static int attrs_035_12 = 0x0000000c;
	public static int attrs_077_8 = 0x00000008;
	public static int attrs_087_2 = 0x00000002;
	public static int attrs_131_1 = 0x00000001;
	public static int attrs_133_37 = 0x00000025;
	public static int attrs_020_24 = 0x00000018;
	public static int attrs_030_12 = 0x0000000c;
	public static int attrs_035_13 = 0x0000000d;
	public static int attrs_077_9 = 0x00000009;
	public static int attrs_131_2 = 0x00000002;
	public static int attrs_133_38 = 0x00000026;
	public static int attrs_020_25 = 0x00000019;
	public static int attrs_030_13 = 0x0000000d;
	public static int attrs_035_14 = 0x0000000e;
	public static int attrs_077_10 = 0x0000000a;
	public static int attrs_088_0 = 0x00000000;
	public static int attrs_131_3 = 0x00000003;
	public static int attrs_133_39 = 0x00000027;
	public static int attrs_020_26 = 0x0000001a;
	public static int attrs_030_14 = 0x0000000e;
	public static int attrs_035_15 = 0x0000000f;
	public static int attrs_088_1 = 0x00000001;
	/**
	 * Reads attrs_111[0] = 16842948, which is also the first value of attrs_039, attrs_040,
	 * attrs_042, attrs_067 and attrs_142.
	 */
	public static int attrs_111_0 = 0x00000000;
	public static int attrs_131_4 = 0x00000004;
	public static int attrs_133_40 = 0x00000028;
	public static int attrs_030_15 = 0x0000000f;
	public static int attrs_035_16 = 0x00000010;
	public static int attrs_078_0 = 0x00000000;
	public static int attrs_088_2 = 0x00000002;
	public static int attrs_131_5 = 0x00000005;
	public static int attrs_133_41 = 0x00000029;
	public static int attrs_030_16 = 0x00000010;
	public static int attrs_035_17 = 0x00000011;
	public static int attrs_072_0 = 0x00000000;
	public static int attrs_078_1 = 0x00000001;
	public static int attrs_131_6 = 0x00000006;
	public static int attrs_133_42 = 0x0000002a;
	public static int attrs_030_17 = 0x00000011;
	public static int attrs_035_18 = 0x00000012;
	public static int attrs_072_1 = 0x00000001;
	public static int attrs_078_2 = 0x00000002;
	public static int attrs_089_0 = 0x00000000;
	/**
	 * attrs_113 has one element, 2130968696, so this index is its only valid position.
	 */
	public static int attrs_113_0 = 0x00000000;
	public static int attrs_131_7 = 0x00000007;
	public static int attrs_133_43 = 0x0000002b;
	public static int attrs_023_0 = 0x00000000;
	public static int attrs_030_18 = 0x00000012;
	public static int attrs_035_19 = 0x00000013;
	public static int attrs_072_2 = 0x00000002;
	public static int attrs_078_3 = 0x00000003;
	public static int attrs_089_1 = 0x00000001;
	public static int attrs_131_8 = 0x00000008;
	public static int attrs_133_44 = 0x0000002c;
	/**
	 * attrs_011_0 through attrs_011_8 name all nine positions of attrs_011; position 0 reads
	 * 16842964, which also begins attrs_075 and attrs_141.
	 */
	public static int attrs_011_0 = 0x00000000;
	public static int attrs_023_1 = 0x00000001;
	public static int attrs_030_19 = 0x00000013;
	public static int attrs_035_20 = 0x00000014;
	public static int attrs_072_3 = 0x00000003;
	public static int attrs_078_4 = 0x00000004;
	public static int attrs_089_2 = 0x00000002;
	public static int attrs_131_9 = 0x00000009;
	public static int attrs_133_45 = 0x0000002d;
	public static int attrs_011_1 = 0x00000001;
	public static int attrs_023_2 = 0x00000002;
	public static int attrs_030_20 = 0x00000014;
	public static int attrs_035_21 = 0x00000015;
	public static int attrs_072_4 = 0x00000004;
	public static int attrs_078_5 = 0x00000005;
	public static int attrs_089_3 = 0x00000003;
	/**
	 * 0x0000000a is 10, which reads attrs_131[10] = 16843692, the last value in the smaller of the
	 * array's two value bands before 16844165.
	 */
	public static int attrs_131_10 = 0x0000000a;
	public static int attrs_133_46 = 0x0000002e;
	public static int attrs_011_2 = 0x00000002;
	public static int attrs_030_21 = 0x00000015;
	public static int attrs_035_22 = 0x00000016;
	public static int attrs_078_6 = 0x00000006;
	public static int attrs_089_4 = 0x00000004;
	public static int attrs_116_0 = 0x00000000;
	/**
	 * 0x0000000c is 12, which reads attrs_131[12] = 2130969119. attrs_018 holds that value at
	 * position 16, so the same id has a different index in each array.
	 */
	public static int attrs_131_12 = 0x0000000c;
	public static int attrs_133_47 = 0x0000002f;
	public static int attrs_011_3 = 0x00000003;
	public static int attrs_024_0 = 0x00000000;
	public static int attrs_030_22 = 0x00000016;
	public static int attrs_035_23 = 0x00000017;
	public static int attrs_078_7 = 0x00000007;
	public static int attrs_116_1 = 0x00000001;
	public static int attrs_131_14 = 0x0000000e;
	public static int attrs_133_48 = 0x00000030;
	public static int attrs_011_4 = 0x00000004;
	public static int attrs_024_1 = 0x00000001;
	public static int attrs_030_23 = 0x00000017;
	public static int attrs_074_0 = 0x00000000;
	public static int attrs_078_8 = 0x00000008;
	public static int attrs_116_2 = 0x00000002;
	public static int attrs_133_49 = 0x00000031;
	public static int attrs_011_5 = 0x00000005;
	public static int attrs_024_2 = 0x00000002;
	public static int attrs_030_24 = 0x00000018;
	public static int attrs_036_0 = 0x00000000;
	public static int attrs_074_1 = 0x00000001;
	public static int attrs_078_9 = 0x00000009;
	public static int attrs_116_3 = 0x00000003;
	/**
	 * Reads 2130969866, the single value of attrs_132.
	 */
	public static int attrs_132_0 = 0x00000000;
	public static int attrs_133_50 = 0x00000032;
	public static int attrs_011_6 = 0x00000006;
	public static int attrs_024_3 = 0x00000003;
	public static int attrs_030_25 = 0x00000019;
	public static int attrs_036_1 = 0x00000001;
	public static int attrs_074_2 = 0x00000002;
	public static int attrs_116_4 = 0x00000004;
	public static int attrs_133_51 = 0x00000033;
	public static int attrs_011_7 = 0x00000007;
	public static int attrs_024_4 = 0x00000004;
	public static int attrs_030_26 = 0x0000001a;
	public static int attrs_074_3 = 0x00000003;
	public static int attrs_079_0 = 0x00000000;
	public static int attrs_116_5 = 0x00000005;
	/**
	 * Reads attrs_133[0] = 16842766; attrs_133 has 74 entries, so the highest valid index is 73,
	 * which is the value of attrs_133_73.
	 */
	public static int attrs_133_0 = 0x00000000;
	public static int attrs_133_52 = 0x00000034;
	public static int attrs_011_8 = 0x00000008;
	public static int attrs_024_5 = 0x00000005;
	public static int attrs_030_27 = 0x0000001b;
	public static int attrs_074_4 = 0x00000004;
	public static int attrs_079_1 = 0x00000001;
	public static int attrs_116_6 = 0x00000006;
	public static int attrs_133_1 = 0x00000001;
	public static int attrs_133_53 = 0x00000035;
	public static int attrs_024_6 = 0x00000006;
	public static int attrs_030_28 = 0x0000001c;
	public static int attrs_074_5 = 0x00000005;
	public static int attrs_079_2 = 0x00000002;
	public static int attrs_116_7 = 0x00000007;
	public static int attrs_133_2 = 0x00000002;
	public static int attrs_133_54 = 0x00000036;
	public static int attrs_024_7 = 0x00000007;
	public static int attrs_030_29 = 0x0000001d;
	public static int attrs_074_6 = 0x00000006;
	public static int attrs_079_3 = 0x00000003;
	public static int attrs_116_8 = 0x00000008;
	public static int attrs_133_3 = 0x00000003;
	public static int attrs_133_55 = 0x00000037;
	public static int attrs_013_0 = 0x00000000;
	public static int attrs_024_8 = 0x00000008;
	public static int attrs_030_30 = 0x0000001e;
	public static int attrs_079_4 = 0x00000004;
	public static int attrs_116_9 = 0x00000009;
	public static int attrs_133_4 = 0x00000004;
	public static int attrs_133_56 = 0x00000038;
	public static int attrs_013_1 = 0x00000001;
	public static int attrs_024_9 = 0x00000009;
	public static int attrs_030_31 = 0x0000001f;
	/**
	 * Reads attrs_075[0] = 16842964, the same value as attrs_011[0], although the two arrays
	 * continue differently after that position.
	 */
	public static int attrs_075_0 = 0x00000000;
	public static int attrs_079_5 = 0x00000005;
	public static int attrs_133_5 = 0x00000005;
	public static int attrs_133_57 = 0x00000039;
	public static int attrs_013_2 = 0x00000002;
	public static int attrs_024_10 = 0x0000000a;
	public static int attrs_030_32 = 0x00000020;
	public static int attrs_075_1 = 0x00000001;
	public static int attrs_079_6 = 0x00000006;
	public static int attrs_099_0 = 0x00000000;
	public static int attrs_133_6 = 0x00000006;
	public static int attrs_133_58 = 0x0000003a;
	public static int attrs_024_11 = 0x0000000b;
	public static int attrs_030_33 = 0x00000021;
	public static int attrs_075_2 = 0x00000002;
	public static int attrs_079_7 = 0x00000007;
	public static int attrs_099_1 = 0x00000001;
	/**
	 * Reads attrs_118[2] = 16843840. attrs_024[2] holds the same value, because attrs_118 and
	 * attrs_024 share their first five values.
	 */
	public static int attrs_118_2 = 0x00000002;
	public static int attrs_133_7 = 0x00000007;
	/**
	 * 0x0000003b is 59 and reads attrs_133[59] = 2130969612, the position just before the value
	 * that attrs_133_60 reads.
	 */
	public static int attrs_133_59 = 0x0000003b;
	
	// Attribute id arrays
	public static int[] attrs_001 = 
	{
		  2130968657,
		  2130968664,
		  2130968665,
		  2130968902,
		  2130968903,
		  2130968904,
		  2130968905,
		  2130968906,
		  2130968907,
		  2130968948,
		  2130968975,
		  2130968976,
		  2130969013,
		  2130969142,
		  2130969150,
		  2130969156,
		  2130969157,
		  2130969161,
		  2130969179,
		  2130969205,
		  2130969367,
		  2130969535,
		  2130969597,
		  2130969618,
		  2130969619,
		  2130969757,
		  2130969761,
		  2130969912,
		  2130969926,
	};
	/**
	 * Holds one value, 16842931, so only index 0 is valid; the same value also starts attrs_044,
	 * attrs_069 and attrs_102.
	 */
	public static int[] attrs_002 = 
	{
		  16842931,
	};
	/**
	 * Its single value, 16843071, is also attrs_027[0], and attrs_133 holds it at position 3.
	 */
	public static int[] attrs_003 = 
	{
		  16843071,
	};
	/**
	 * Has length 0, so a loop over it runs zero times and any indexed read throws
	 * ArrayIndexOutOfBoundsException; no index field in this class names a position in it.
	 */
	public static int[] attrs_004 = new int[] 
	{
	};
	/**
	 * Six values in ascending order; five of them (2130968657, 2130968664, 2130969142, 2130969761,
	 * 2130969926) also appear in attrs_001, but 2130968818 does not.
	 */
	public static int[] attrs_005 = 
	{
		  2130968657,
		  2130968664,
		  2130968818,
		  2130969142,
		  2130969761,
		  2130969926,
	};
	/**
	 * Two values, so valid positions are 0 and 1; no index field in this class is named after this
	 * array.
	 */
	public static int[] attrs_006 = 
	{
		  2130969044,
		  2130969187,
	};
	public static int[] attrs_007 = 
	{
		  16842994,
		  2130968732,
		  2130968735,
		  2130969353,
		  2130969354,
		  2130969531,
		  2130969695,
		  2130969703,
	};
	/**
	 * Holds the same six values in the same order as attrs_124. Each initializer creates its own
	 * array object, so a write to one array's element does not show up in the other array, and
	 * attrs_008 == attrs_124 is false.
	 */
	public static int[] attrs_008 = 
	{
		  16843036,
		  16843156,
		  16843157,
		  16843158,
		  16843532,
		  16843533,
	};
	public static int[] attrs_009 = 
	{
		  16842960,
		  16843161,
	};
	/**
	 * Starts with 16843161, which is also the last element of attrs_009 and the only element of
	 * attrs_125, so that id sits at position 0 here but at position 1 in attrs_009.
	 */
	public static int[] attrs_010 = 
	{
		  16843161,
		  16843849,
		  16843850,
		  16843851,
	};
	/**
	 * Nine values, each named by one of attrs_011_0 through attrs_011_8; removing or reordering an
	 * element would shift every index field after that point.
	 */
	public static int[] attrs_011 = 
	{
		  16842964,
		  16843919,
		  16844096,
		  2130969013,
		  2130969045,
		  2130969342,
		  2130969343,
		  2130969344,
		  2130969747,
	};
	/**
	 * Four values, readable at positions 0 to 3; no index field here is named after this array.
	 */
	public static int[] attrs_012 = 
	{
		  2130969738,
		  2130969739,
		  2130969743,
		  2130969744,
	};
	/**
	 * Three consecutive values, 2130969337 to 2130969339, named in order by attrs_013_0,
	 * attrs_013_1 and attrs_013_2.
	 */
	public static int[] attrs_013 = 
	{
		  2130969337,
		  2130969338,
		  2130969339,
	};
	/**
	 * Another zero-length array. It is a distinct object from attrs_004, so the two compare
	 * unequal with ==, although both have length 0.
	 */
	public static int[] attrs_014 = new int[] 
	{
	};
	public static int[] attrs_015 = 
	{
		  16843033,
		  2130969727,
		  2130969909,
		  2130969910,
	};
	public static int[] attrs_016 = 
	{
		  16843074,
		  2130969902,
		  2130969903,
		  2130969904,
	};
	public static int[] attrs_017 = 
	{
		  16842804,
		  16843117,
		  16843118,
		  16843119,
		  16843120,
		  16843666,
		  16843667,
	};
	/**
	 * 22 values; its last six (2130969081, 2130969119, 2130969128, 2130969257, 2130969346,
	 * 2130969816, 2130969871 from position 15 on) overlap attrs_131 at different positions, for
	 * example 2130969816 is attrs_018[20] but attrs_131[14].
	 */
	public static int[] attrs_018 = 
	{
		  16842804,
		  2130968650,
		  2130968651,
		  2130968652,
		  2130968653,
		  2130968654,
		  2130968991,
		  2130968992,
		  2130968993,
		  2130968994,
		  2130968996,
		  2130968997,
		  2130968998,
		  2130968999,
		  2130969017,
		  2130969081,
		  2130969119,
		  2130969128,
		  2130969257,
		  2130969346,
		  2130969816,
		  2130969871,
	};
	/**
	 * At 127 values, valid positions 0 to 126, this is the longest array in the class; no index
	 * field here is named after it.
	 */
	public static int[] attrs_019 = 
	{
		  16842839,
		  16842926,
		  2130968578,
		  2130968579,
		  2130968580,
		  2130968581,
		  2130968582,
		  2130968583,
		  2130968584,
		  2130968585,
		  2130968586,
		  2130968587,
		  2130968588,
		  2130968589,
		  2130968590,
		  2130968592,
		  2130968593,
		  2130968594,
		  2130968595,
		  2130968596,
		  2130968597,
		  2130968598,
		  2130968599,
		  2130968600,
		  2130968601,
		  2130968602,
		  2130968603,
		  2130968604,
		  2130968605,
		  2130968606,
		  2130968607,
		  2130968608,
		  2130968609,
		  2130968610,
		  2130968616,
		  2130968620,
		  2130968621,
		  2130968622,
		  2130968623,
		  2130968648,
		  2130968705,
		  2130968724,
		  2130968725,
		  2130968726,
		  2130968727,
		  2130968728,
		  2130968736,
		  2130968737,
		  2130968765,
		  2130968776,
		  2130968831,
		  2130968832,
		  2130968833,
		  2130968835,
		  2130968836,
		  2130968837,
		  2130968838,
		  2130968863,
		  2130968865,
		  2130968886,
		  2130968917,
		  2130968966,
		  2130968971,
		  2130968972,
		  2130968981,
		  2130968986,
		  2130969004,
		  2130969005,
		  2130969009,
		  2130969010,
		  2130969012,
		  2130969156,
		  2130969173,
		  2130969349,
		  2130969350,
		  2130969351,
		  2130969352,
		  2130969355,
		  2130969356,
		  2130969357,
		  2130969358,
		  2130969359,
		  2130969360,
		  2130969361,
		  2130969362,
		  2130969363,
		  2130969572,
		  2130969573,
		  2130969574,
		  2130969596,
		  2130969598,
		  2130969627,
		  2130969629,
		  2130969630,
		  2130969631,
		  2130969657,
		  2130969662,
		  2130969664,
		  2130969665,
		  2130969714,
		  2130969715,
		  2130969778,
		  2130969839,
		  2130969841,
		  2130969842,
		  2130969843,
		  2130969845,
		  2130969846,
		  2130969847,
		  2130969848,
		  2130969859,
		  2130969860,
		  2130969929,
		  2130969930,
		  2130969932,
		  2130969933,
		  2130969973,
		  2130969988,
		  2130969989,
		  2130969990,
		  2130969991,
		  2130969992,
		  2130969993,
		  2130969994,
		  2130969995,
		  2130969996,
		  2130969997,
	};
	/**
	 * 27 values, ascending; every position from 0 to 26 has a matching attrs_020_ index field.
	 */
	public static int[] attrs_020 = 
	{
		  2130968646,
		  2130968658,
		  2130968668,
		  2130968669,
		  2130968670,
		  2130968671,
		  2130968672,
		  2130968674,
		  2130968675,
		  2130968676,
		  2130968677,
		  2130968678,
		  2130968679,
		  2130968680,
		  2130968681,
		  2130968682,
		  2130968683,
		  2130968684,
		  2130969158,
		  2130969159,
		  2130969256,
		  2130969460,
		  2130969465,
		  2130969547,
		  2130969549,
		  2130969971,
		  2130969972,
	};
	public static int[] attrs_021 = 
	{
		  16843065,
		  2130969147,
		  2130969180,
		  2130969185,
		  2130969475,
		  2130969683,
		  2130969685,
		  2130969941,
		  2130969944,
		  2130969951,
	};
	public static int[] attrs_022 = 
	{
		  2130968618,
		  2130968666,
		  2130969013,
		  2130969063,
		  2130969064,
		  2130969065,
		  2130969066,
		  2130969067,
		  2130969068,
		  2130969069,
		  2130969151,
		  2130969470,
		  2130969534,
		  2130969563,
		  2130969565,
		  2130969566,
		  2130969641,
	};
	public static int[] attrs_023 = 
	{
		  16843072,
		  2130968892,
		  2130969199,
		  2130969669,
		  2130969677,
	};
	/**
	 * 24 values in ascending order; attrs_024_12 reads position 12, which is 2130968700, because
	 * positions 3 through 11 hold 2130968666, 2130968691 to 2130968695 and 2130968697 to
	 * 2130968699.
	 */
	public static int[] attrs_024 = 
	{
		  16843039,
		  16843040,
		  16843840,
		  2130968666,
		  2130968691,
		  2130968692,
		  2130968693,
		  2130968694,
		  2130968695,
		  2130968697,
		  2130968698,
		  2130968699,
		  2130968700,
		  2130969136,
		  2130969390,
		  2130969391,
		  2130969392,
		  2130969563,
		  2130969565,
		  2130969566,
		  2130969570,
		  2130969669,
		  2130969677,
		  2130969682,
	};
	public static int[] attrs_025 = 
	{
		  2130968629,
	};
	public static int[] attrs_026 = 
	{
		  2130969625,
		  2130969680,
	};
	public static int[] attrs_027 = 
	{
		  16843071,
		  16843072,
		  2130968740,
		  2130968741,
		  2130968742,
		  2130968744,
		  2130968745,
		  2130968746,
		  2130968908,
		  2130968909,
		  2130968911,
		  2130968912,
		  2130968914,
	};
	public static int[] attrs_028 = 
	{
		  2130968748,
		  2130968749,
		  2130968750,
		  2130968751,
		  2130968752,
		  2130968753,
		  2130968754,
		  2130968755,
		  2130968756,
		  2130968757,
		  2130968758,
	};
	public static int[] attrs_029 = 
	{
		  16843016,
		  2130968762,
		  2130968763,
		  2130968764,
	};
	/**
	 * 42 values; the first seven lie in the lower band (16842804 to 16843237), and the rest are
	 * larger, so attrs_030_7 is the first index that reads a value above 2130968000.
	 */
	public static int[] attrs_030 = 
	{
		  16842804,
		  16842901,
		  16842904,
		  16842923,
		  16843039,
		  16843087,
		  16843237,
		  2130968768,
		  2130968769,
		  2130968773,
		  2130968774,
		  2130968777,
		  2130968778,
		  2130968779,
		  2130968781,
		  2130968782,
		  2130968783,
		  2130968784,
		  2130968785,
		  2130968786,
		  2130968787,
		  2130968792,
		  2130968793,
		  2130968794,
		  2130968796,
		  2130968811,
		  2130968812,
		  2130968813,
		  2130968814,
		  2130968815,
		  2130968816,
		  2130968817,
		  2130969031,
		  2130969148,
		  2130969162,
		  2130969167,
		  2130969643,
		  2130969669,
		  2130969677,
		  2130969691,
		  2130969861,
		  2130969876,
	};
	public static int[] attrs_031 = 
	{
		  2130968767,
		  2130968788,
		  2130968789,
		  2130968790,
		  2130969666,
		  2130969704,
		  2130969706,
	};
	public static int[] attrs_032 = 
	{
		  2130969181,
		  2130969183,
		  2130969184,
	};
	public static int[] attrs_033 = 
	{
		  2130968807,
		  2130968810,
	};
	public static int[] attrs_034 = 
	{
		  2130968808,
		  2130969421,
		  2130969667,
	};
	/**
	 * 24 values, and attrs_035_0 through attrs_035_23 name every position; attrs_035_23 reads the
	 * last value, 2130969928.
	 */
	public static int[] attrs_035 = 
	{
		  2130968822,
		  2130968823,
		  2130968824,
		  2130968915,
		  2130969047,
		  2130969048,
		  2130969049,
		  2130969050,
		  2130969051,
		  2130969052,
		  2130969053,
		  2130969054,
		  2130969062,
		  2130969130,
		  2130969464,
		  2130969651,
		  2130969653,
		  2130969748,
		  2130969912,
		  2130969914,
		  2130969915,
		  2130969922,
		  2130969925,
		  2130969928,
	};
	public static int[] attrs_036 = 
	{
		  2130969267,
		  2130969268,
	};
	public static int[] attrs_037 = 
	{
		  16843173,
		  16843551,
		  16844359,
		  2130968630,
		  2130969252,
	};
	public static int[] attrs_038 = 
	{
		  16843015,
		  2130968729,
		  2130968738,
		  2130968739,
	};
	/**
	 * 124 values. It matches attrs_042 through position 12 (16843072), but attrs_042 then inserts
	 * 16843189 and 16843190, so attrs_039[13] is 16843551 while attrs_042[13] is 16843189 and the
	 * two arrays' positions no longer line up.
	 */
	public static int[] attrs_039 = 
	{
		  16842948,
		  16842960,
		  16842972,
		  16842996,
		  16842997,
		  16842999,
		  16843000,
		  16843001,
		  16843002,
		  16843039,
		  16843040,
		  16843071,
		  16843072,
		  16843551,
		  16843552,
		  16843553,
		  16843554,
		  16843555,
		  16843556,
		  16843557,
		  16843558,
		  16843559,
		  16843560,
		  16843701,
		  16843702,
		  16843770,
		  16843840,
		  2130968634,
		  2130968637,
		  2130968686,
		  2130968687,
		  2130968688,
		  2130968760,
		  2130968897,
		  2130968898,
		  2130968990,
		  2130969099,
		  2130969100,
		  2130969101,
		  2130969102,
		  2130969103,
		  2130969104,
		  2130969105,
		  2130969106,
		  2130969107,
		  2130969108,
		  2130969109,
		  2130969110,
		  2130969111,
		  2130969113,
		  2130969114,
		  2130969115,
		  2130969116,
		  2130969117,
		  2130969138,
		  2130969269,
		  2130969270,
		  2130969271,
		  2130969272,
		  2130969273,
		  2130969274,
		  2130969275,
		  2130969276,
		  2130969277,
		  2130969278,
		  2130969279,
		  2130969280,
		  2130969281,
		  2130969282,
		  2130969283,
		  2130969284,
		  2130969285,
		  2130969286,
		  2130969287,
		  2130969288,
		  2130969289,
		  2130969290,
		  2130969291,
		  2130969292,
		  2130969293,
		  2130969294,
		  2130969295,
		  2130969296,
		  2130969297,
		  2130969298,
		  2130969299,
		  2130969300,
		  2130969301,
		  2130969302,
		  2130969303,
		  2130969304,
		  2130969305,
		  2130969306,
		  2130969307,
		  2130969308,
		  2130969309,
		  2130969310,
		  2130969311,
		  2130969312,
		  2130969313,
		  2130969314,
		  2130969316,
		  2130969317,
		  2130969321,
		  2130969322,
		  2130969323,
		  2130969324,
		  2130969325,
		  2130969326,
		  2130969327,
		  2130969330,
		  2130969341,
		  2130969525,
		  2130969526,
		  2130969580,
		  2130969588,
		  2130969594,
		  2130969620,
		  2130969621,
		  2130969622,
		  2130969954,
		  2130969956,
		  2130969958,
		  2130969978,
	};
	/**
	 * 115 values; its first value matches attrs_039, but it then places 16842965 to 16842969 at
	 * positions 1 to 5, so later positions differ from attrs_039 even where the values are shared.
	 */
	public static int[] attrs_040 = 
	{
		  16842948,
		  16842965,
		  16842966,
		  16842967,
		  16842968,
		  16842969,
		  16842972,
		  16842996,
		  16842997,
		  16842998,
		  16842999,
		  16843000,
		  16843001,
		  16843002,
		  16843039,
		  16843040,
		  16843071,
		  16843072,
		  16843699,
		  16843700,
		  16843701,
		  16843702,
		  16843840,
		  16844091,
		  16844092,
		  2130968686,
		  2130968687,
		  2130968688,
		  2130968760,
		  2130968799,
		  2130968800,
		  2130968801,
		  2130968802,
		  2130968803,
		  2130968894,
		  2130968897,
		  2130968898,
		  2130969099,
		  2130969100,
		  2130969101,
		  2130969102,
		  2130969103,
		  2130969104,
		  2130969105,
		  2130969106,
		  2130969107,
		  2130969108,
		  2130969109,
		  2130969110,
		  2130969111,
		  2130969113,
		  2130969114,
		  2130969115,
		  2130969116,
		  2130969117,
		  2130969138,
		  2130969260,
		  2130969269,
		  2130969270,
		  2130969271,
		  2130969272,
		  2130969273,
		  2130969274,
		  2130969275,
		  2130969276,
		  2130969277,
		  2130969278,
		  2130969279,
		  2130969280,
		  2130969281,
		  2130969282,
		  2130969283,
		  2130969284,
		  2130969285,
		  2130969286,
		  2130969287,
		  2130969288,
		  2130969289,
		  2130969290,
		  2130969291,
		  2130969292,
		  2130969293,
		  2130969294,
		  2130969295,
		  2130969296,
		  2130969297,
		  2130969298,
		  2130969299,
		  2130969300,
		  2130969301,
		  2130969302,
		  2130969303,
		  2130969304,
		  2130969305,
		  2130969306,
		  2130969307,
		  2130969308,
		  2130969309,
		  2130969310,
		  2130969311,
		  2130969312,
		  2130969313,
		  2130969314,
		  2130969316,
		  2130969317,
		  2130969321,
		  2130969322,
		  2130969323,
		  2130969324,
		  2130969325,
		  2130969326,
		  2130969327,
		  2130969330,
		  2130969335,
		  2130969341,
	};
	public static int[] attrs_041 = 
	{
		  2130968900,
		  2130969593,
	};
	/**
	 * 122 values, with no index field named after it; indexes worked out against attrs_039 are off
	 * by two from position 13 onward because of the two inserted values 16843189 and 16843190.
	 */
	public static int[] attrs_042 = 
	{
		  16842948,
		  16842960,
		  16842972,
		  16842996,
		  16842997,
		  16842999,
		  16843000,
		  16843001,
		  16843002,
		  16843039,
		  16843040,
		  16843071,
		  16843072,
		  16843189,
		  16843190,
		  16843551,
		  16843552,
		  16843553,
		  16843554,
		  16843555,
		  16843556,
		  16843557,
		  16843558,
		  16843559,
		  16843560,
		  16843701,
		  16843702,
		  16843770,
		  16843840,
		  2130968634,
		  2130968637,
		  2130968686,
		  2130968687,
		  2130968688,
		  2130968760,
		  2130968893,
		  2130968897,
		  2130968898,
		  2130968965,
		  2130968990,
		  2130969099,
		  2130969100,
		  2130969101,
		  2130969102,
		  2130969103,
		  2130969104,
		  2130969105,
		  2130969106,
		  2130969107,
		  2130969108,
		  2130969109,
		  2130969110,
		  2130969111,
		  2130969113,
		  2130969114,
		  2130969115,
		  2130969116,
		  2130969117,
		  2130969138,
		  2130969269,
		  2130969270,
		  2130969271,
		  2130969272,
		  2130969273,
		  2130969274,
		  2130969275,
		  2130969276,
		  2130969277,
		  2130969278,
		  2130969279,
		  2130969280,
		  2130969281,
		  2130969282,
		  2130969283,
		  2130969284,
		  2130969285,
		  2130969286,
		  2130969288,
		  2130969289,
		  2130969290,
		  2130969291,
		  2130969292,
		  2130969293,
		  2130969294,
		  2130969295,
		  2130969296,
		  2130969297,
		  2130969298,
		  2130969299,
		  2130969300,
		  2130969301,
		  2130969302,
		  2130969303,
		  2130969304,
		  2130969305,
		  2130969306,
		  2130969307,
		  2130969308,
		  2130969309,
		  2130969311,
		  2130969312,
		  2130969313,
		  2130969314,
		  2130969316,
		  2130969317,
		  2130969321,
		  2130969322,
		  2130969323,
		  2130969324,
		  2130969325,
		  2130969326,
		  2130969327,
		  2130969330,
		  2130969341,
		  2130969525,
		  2130969526,
		  2130969580,
		  2130969588,
		  2130969594,
		  2130969622,
		  2130969956,
		  2130969958,
	};
	public static int[] attrs_043 = 
	{
		  2130969229,
		  2130969746,
	};
	public static int[] attrs_044 = 
	{
		  16842931,
		  2130969264,
		  2130969265,
		  2130969266,
		  2130969315,
		  2130969328,
		  2130969329,
	};
	public static int[] attrs_045 = 
	{
		  2130968645,
		  2130968942,
		  2130968943,
		  2130968944,
		  2130968945,
		  2130968946,
		  2130968947,
		  2130968949,
		  2130968950,
		  2130968951,
		  2130969472,
	};
	public static int[] attrs_046 = 
	{
		  2130968642,
		  2130968643,
		  2130968685,
		  2130968830,
		  2130968995,
		  2130969135,
		  2130969713,
		  2130969882,
	};
	public static int[] attrs_047 = 
	{
		  2130969013,
	};
	public static int[] attrs_048 = 
	{
		  2130968821,
		  2130969013,
		  2130969055,
		  2130969056,
		  2130969148,
		  2130969691,
		  2130969696,
	};
	/**
	 * Two values; attrs_049_0 reads 2130968689 and attrs_049_1 reads 2130968690.
	 */
	public static int[] attrs_049 = 
	{
		  2130968689,
		  2130968690,
	};
	public static int[] attrs_050 = 
	{
		  16842766,
		  2130968666,
		  2130968667,
		  2130968704,
		  2130969013,
		  2130969031,
		  2130969070,
		  2130969071,
		  2130969148,
		  2130969160,
		  2130969462,
		  2130969616,
		  2130969643,
		  2130969669,
		  2130969677,
		  2130969691,
		  2130969966,
	};
	/**
	 * A single element equal to attrs_049[0], so attrs_051_0 and attrs_049_0 both lead to
	 * 2130968689.
	 */
	public static int[] attrs_051 = 
	{
		  2130968689,
	};
	public static int[] attrs_052 = 
	{
		  2130969216,
		  2130969347,
	};
	public static int[] attrs_053 = 
	{
		  2130969120,
		  2130969121,
		  2130969122,
		  2130969123,
		  2130969124,
		  2130969125,
		  2130969126,
	};
	public static int[] attrs_054 = 
	{
		  16844082,
		  16844083,
		  16844095,
		  16844143,
		  16844144,
		  2130969118,
		  2130969127,
		  2130969128,
		  2130969129,
		  2130969963,
	};
	public static int[] attrs_055 = 
	{
		  16843017,
		  16843264,
		  2130969132,
	};
	/**
	 * Three values. attrs_057 holds the same values minus the middle one, so position 1 reads
	 * 16842960 here but 16842961 in attrs_057.
	 */
	public static int[] attrs_056 = 
	{
		  16842755,
		  16842960,
		  16842961,
	};
	/**
	 * Two values, so its valid indexes are 0 and 1; its position 1 holds the value that attrs_056
	 * keeps at position 2.
	 */
	public static int[] attrs_057 = 
	{
		  16842755,
		  16842961,
	};
	public static int[] attrs_058 = 
	{
		  16843165,
		  16843166,
		  16843169,
		  16843170,
		  16843171,
		  16843172,
		  16843265,
		  16843275,
		  16844048,
		  16844049,
		  16844050,
		  16844051,
	};
	public static int[] attrs_059 = 
	{
		  16843173,
		  16844052,
	};
	public static int[] attrs_060 = 
	{
		  2130968632,
		  2130968701,
		  2130968723,
		  2130968916,
		  2130968937,
		  2130969174,
		  2130969175,
		  2130969176,
		  2130969177,
		  2130969561,
		  2130969645,
		  2130969647,
		  2130969649,
		  2130969980,
	};
	public static int[] attrs_061 = 
	{
		  2130969390,
		  2130969391,
		  2130969392,
		  2130969563,
		  2130969565,
		  2130969566,
		  2130969568,
		  2130969570,
	};
	public static int[] attrs_062 = 
	{
		  16843551,
		  16843552,
		  16843553,
		  16843554,
		  16843555,
		  16843556,
		  16843557,
		  16843558,
		  16843559,
		  16843560,
		  16843770,
		  16843840,
		  2130968941,
		  2130969134,
		  2130969525,
		  2130969527,
		  2130969954,
		  2130969956,
		  2130969958,
	};
	/**
	 * 21 values. It matches attrs_065 at positions 0 to 15, then diverges: position 16 is
	 * 2130969982 here but 2130969981 in attrs_065, and the tail runs up to 2130969986 here but
	 * only to 2130969985 there.
	 */
	public static int[] attrs_063 = 
	{
		  16843551,
		  16843554,
		  16843555,
		  16843556,
		  16843557,
		  16843558,
		  16843559,
		  16843560,
		  16843770,
		  16843840,
		  2130968941,
		  2130969134,
		  2130969525,
		  2130969527,
		  2130969956,
		  2130969958,
		  2130969982,
		  2130969983,
		  2130969984,
		  2130969985,
		  2130969986,
	};
	public static int[] attrs_064 = 
	{
		  2130968941,
		  2130968990,
		  2130969134,
		  2130969227,
		  2130969527,
		  2130969580,
		  2130969582,
		  2130969583,
		  2130969584,
		  2130969585,
		  2130969707,
		  2130969956,
	};
	public static int[] attrs_065 = 
	{
		  16843551,
		  16843554,
		  16843555,
		  16843556,
		  16843557,
		  16843558,
		  16843559,
		  16843560,
		  16843770,
		  16843840,
		  2130968941,
		  2130969134,
		  2130969525,
		  2130969527,
		  2130969956,
		  2130969958,
		  2130969981,
		  2130969982,
		  2130969983,
		  2130969984,
		  2130969985,
	};
	public static int[] attrs_066 = 
	{
		  2130969134,
		  2130969527,
		  2130969528,
		  2130969529,
		  2130969550,
		  2130969552,
		  2130969553,
		  2130969960,
		  2130969961,
		  2130969962,
		  2130969975,
		  2130969976,
		  2130969977,
	};
	public static int[] attrs_067 = 
	{
		  16842948,
		  16842996,
		  16842997,
		  16842999,
		  16843000,
		  16843001,
		  16843002,
		  16843701,
		  16843702,
		  2130968686,
		  2130968687,
		  2130968688,
		  2130968760,
		  2130968897,
		  2130968898,
		  2130969138,
		  2130969269,
		  2130969270,
		  2130969271,
		  2130969272,
		  2130969273,
		  2130969274,
		  2130969275,
		  2130969276,
		  2130969277,
		  2130969278,
		  2130969279,
		  2130969280,
		  2130969281,
		  2130969282,
		  2130969283,
		  2130969284,
		  2130969285,
		  2130969286,
		  2130969287,
		  2130969288,
		  2130969289,
		  2130969290,
		  2130969291,
		  2130969292,
		  2130969293,
		  2130969294,
		  2130969295,
		  2130969296,
		  2130969297,
		  2130969298,
		  2130969299,
		  2130969300,
		  2130969301,
		  2130969302,
		  2130969304,
		  2130969305,
		  2130969306,
		  2130969307,
		  2130969308,
		  2130969309,
		  2130969310,
		  2130969311,
		  2130969312,
		  2130969313,
		  2130969314,
		  2130969316,
		  2130969317,
		  2130969321,
		  2130969322,
		  2130969323,
		  2130969324,
		  2130969325,
		  2130969326,
		  2130969327,
		  2130969330,
		  2130969341,
		  2130969461,
		  2130969467,
		  2130969474,
		  2130969478,
	};
	/**
	 * Nine values, valid positions 0 to 8; 16842948 sits at position 1 here, not at position 0 as
	 * in attrs_039 and attrs_040.
	 */
	public static int[] attrs_068 = 
	{
		  16842927,
		  16842948,
		  16843046,
		  16843047,
		  16843048,
		  2130968976,
		  2130968984,
		  2130969468,
		  2130969689,
	};
	public static int[] attrs_069 = 
	{
		  16842931,
		  16842996,
		  16842997,
		  16843137,
	};
	public static int[] attrs_070 = 
	{
		  2130969178,
		  2130969182,
		  2130969950,
	};
	public static int[] attrs_071 = 
	{
		  16843436,
		  16843437,
	};
	public static int[] attrs_072 = 
	{
		  2130968659,
		  2130968660,
		  2130968661,
		  2130968662,
		  2130968666,
	};
	public static int[] attrs_073 = 
	{
		  2130969393,
		  2130969394,
		  2130969395,
		  2130969396,
		  2130969397,
		  2130969398,
	};
	public static int[] attrs_074 = 
	{
		  16843296,
		  16843916,
		  2130969003,
		  2130969699,
		  2130969700,
		  2130969701,
		  2130969702,
	};
	/**
	 * 22 values; attrs_075_21 reads the last, 2130969927, and attrs_075_16 reads 2130969643, two
	 * places before the shared pair 2130969669 and 2130969677.
	 */
	public static int[] attrs_075 = 
	{
		  16842964,
		  16843191,
		  16843192,
		  16843193,
		  16843194,
		  16843237,
		  2130968666,
		  2130968667,
		  2130968925,
		  2130969013,
		  2130969161,
		  2130969163,
		  2130969164,
		  2130969165,
		  2130969168,
		  2130969169,
		  2130969643,
		  2130969669,
		  2130969677,
		  2130969749,
		  2130969750,
		  2130969927,
	};
	public static int[] attrs_076 = 
	{
		  16842766,
		  2130968766,
		  2130969666,
		  2130969706,
	};
	public static int[] attrs_077 = 
	{
		  16843277,
		  2130968666,
		  2130968952,
		  2130968953,
		  2130968954,
		  2130968955,
		  2130969541,
		  2130969628,
		  2130969998,
		  2130969999,
		  2130970000,
	};
	/**
	 * Ten values, and attrs_078_0 through attrs_078_9 name every position; attrs_078_9 reads
	 * 2130969223.
	 */
	public static int[] attrs_078 = 
	{
		  16843191,
		  16843192,
		  16843193,
		  16843194,
		  2130969197,
		  2130969209,
		  2130969210,
		  2130969217,
		  2130969218,
		  2130969223,
	};
	public static int[] attrs_079 = 
	{
		  16843237,
		  2130968743,
		  2130968768,
		  2130968770,
		  2130968771,
		  2130968772,
		  2130968773,
		  2130969643,
		  2130969669,
		  2130969677,
		  2130969740,
		  2130969749,
		  2130969750,
	};
	/**
	 * Eleven values; attrs_080_10 reads the last, 2130969968, which is also the only value of
	 * attrs_128.
	 */
	public static int[] attrs_080 = 
	{
		  16843015,
		  2130968729,
		  2130968731,
		  2130968733,
		  2130968734,
		  2130968738,
		  2130968759,
		  2130968775,
		  2130969034,
		  2130969041,
		  2130969968,
	};
	public static int[] attrs_081 = 
	{
		  2130969741,
		  2130969742,
	};
	public static int[] attrs_082 = 
	{
		  2130968977,
		  2130968982,
		  2130968983,
		  2130968985,
		  2130969258,
	};
	public static int[] attrs_083 = 
	{
		  2130968738,
		  2130969968,
	};
	public static int[] attrs_084 = 
	{
		  2130969669,
		  2130969677,
	};
	public static int[] attrs_085 = 
	{
		  2130969886,
		  2130969887,
		  2130969888,
		  2130969889,
		  2130969945,
		  2130969946,
		  2130969947,
	};
	/**
	 * Differs from attrs_087 only at position 0 (16843958 here, 16842804 there), so attrs_086_1
	 * and attrs_087_1 both read 16844159, and attrs_086_2 and attrs_087_2 both read 2130969346.
	 */
	public static int[] attrs_086 = 
	{
		  16843958,
		  16844159,
		  2130969346,
	};
	public static int[] attrs_087 = 
	{
		  16842804,
		  16844159,
		  2130969346,
	};
	public static int[] attrs_088 = 
	{
		  2130968666,
		  2130968809,
		  2130969228,
	};
	public static int[] attrs_089 = 
	{
		  2130969368,
		  2130969370,
		  2130969534,
		  2130969758,
		  2130969913,
	};
	public static int[] attrs_090 = 
	{
		  16842766,
		  16842960,
		  16843156,
		  16843230,
		  16843231,
		  16843232,
	};
	public static int[] attrs_091 = 
	{
		  16842754,
		  16842766,
		  16842960,
		  16843014,
		  16843156,
		  16843230,
		  16843231,
		  16843233,
		  16843234,
		  16843235,
		  16843236,
		  16843237,
		  16843375,
		  2130968591,
		  2130968611,
		  2130968613,
		  2130968631,
		  2130968901,
		  2130969168,
		  2130969169,
		  2130969548,
		  2130969684,
		  2130969935,
	};
	public static int[] attrs_092 = 
	{
		  16842926,
		  16843052,
		  16843053,
		  16843054,
		  16843055,
		  16843056,
		  16843057,
		  2130969615,
		  2130969751,
	};
	public static int[] attrs_093 = 
	{
		  2130969479,
		  2130969480,
		  2130969481,
		  2130969482,
		  2130969483,
		  2130969484,
	};
	public static int[] attrs_094 = 
	{
		  2130968634,
		  2130968637,
		  2130968990,
		  2130969524,
		  2130969526,
		  2130969580,
		  2130969620,
		  2130969621,
		  2130969622,
		  2130969956,
	};
	public static int[] attrs_095 = 
	{
		  2130969551,
		  2130969554,
	};
	public static int[] attrs_096 = 
	{
		  2130968640,
		  2130968938,
		  2130969260,
		  2130969485,
		  2130969525,
		  2130969692,
	};
	public static int[] attrs_097 = 
	{
		  2130968956,
		  2130969261,
	};
	public static int[] attrs_098 = 
	{
		  2130969813,
		  2130969814,
		  2130969815,
	};
	public static int[] attrs_099 = 
	{
		  16843093,
		  16843097,
		  16843173,
		  2130969389,
		  2130969669,
	};
	/**
	 * 16 values; attrs_100_15 reads 2130969469, and positions 0 to 15 are each named by an
	 * attrs_100_ field.
	 */
	public static int[] attrs_100 = 
	{
		  2130968614,
		  2130968666,
		  2130969013,
		  2130969195,
		  2130969196,
		  2130969201,
		  2130969202,
		  2130969206,
		  2130969207,
		  2130969208,
		  2130969220,
		  2130969221,
		  2130969222,
		  2130969223,
		  2130969255,
		  2130969469,
	};
	public static int[] attrs_101 = 
	{
		  2130969141,
		  2130969204,
		  2130969471,
		  2130969563,
		  2130969568,
		  2130969570,
		  2130969669,
		  2130969677,
	};
	public static int[] attrs_102 = 
	{
		  16842931,
		  16842964,
		  16842973,
		  16843039,
		  2130968707,
		  2130968982,
		  2130968983,
		  2130969001,
		  2130969013,
		  2130969141,
		  2130969196,
		  2130969198,
		  2130969200,
		  2130969201,
		  2130969202,
		  2130969203,
		  2130969208,
		  2130969209,
		  2130969210,
		  2130969211,
		  2130969212,
		  2130969213,
		  2130969214,
		  2130969215,
		  2130969219,
		  2130969221,
		  2130969223,
		  2130969224,
		  2130969469,
		  2130969669,
		  2130969677,
		  2130969752,
		  2130969753,
		  2130969754,
		  2130969755,
		  2130969936,
	};
	public static int[] attrs_103 = 
	{
		  2130968806,
		  2130969812,
	};
	public static int[] attrs_104 = 
	{
		  2130968647,
		  2130968987,
		  2130968988,
		  2130968989,
		  2130969345,
		  2130969457,
		  2130969466,
		  2130969530,
		  2130969539,
		  2130969556,
		  2130969644,
		  2130969721,
		  2130969722,
		  2130969723,
		  2130969724,
		  2130969725,
		  2130969937,
		  2130969938,
		  2130969939,
	};
	public static int[] attrs_105 = 
	{
		  16843126,
		  16843465,
		  2130969560,
	};
	public static int[] attrs_106 = 
	{
		  2130969737,
	};
	public static int[] attrs_107 = 
	{
		  16842972,
		  16843551,
		  2130969303,
		  2130969525,
		  2130969978,
	};
	public static int[] attrs_108 = 
	{
		  2130969421,
	};
	public static int[] attrs_109 = 
	{
		  2130969476,
		  2130969970,
	};
	public static int[] attrs_110 = 
	{
		  2130969562,
		  2130969569,
	};
	public static int[] attrs_111 = 
	{
		  16842948,
		  16842987,
		  16842993,
		  2130969074,
		  2130969075,
		  2130969076,
		  2130969077,
		  2130969078,
		  2130969262,
		  2130969642,
		  2130969712,
		  2130969728,
	};
	public static int[] attrs_112 = 
	{
		  2130969189,
	};
	public static int[] attrs_113 = 
	{
		  2130968696,
	};
	public static int[] attrs_114 = 
	{
		  16842804,
		  16843087,
		  16843088,
		  2130968666,
		  2130968957,
		  2130968959,
		  2130969013,
		  2130969131,
		  2130969149,
		  2130969534,
		  2130969749,
		  2130969750,
		  2130969911,
	};
	public static int[] attrs_115 = 
	{
		  16842804,
		  16842970,
		  16843039,
		  16843087,
		  16843088,
		  16843296,
		  16843364,
		  2130968635,
		  2130968636,
		  2130968649,
		  2130968656,
		  2130968666,
		  2130968811,
		  2130968891,
		  2130968958,
		  2130969137,
		  2130969141,
		  2130969149,
		  2130969170,
		  2130969259,
		  2130969623,
		  2130969624,
		  2130969654,
		  2130969655,
		  2130969656,
		  2130969756,
		  2130969765,
		  2130969967,
		  2130969979,
	};
	/**
	 * Ten values, 2130968920 to 2130968930 with 2130968925 skipped; attrs_116_0 through
	 * attrs_116_9 name every position, so attrs_116_5 reads 2130968926.
	 */
	public static int[] attrs_116 = 
	{
		  2130968920,
		  2130968921,
		  2130968922,
		  2130968923,
		  2130968924,
		  2130968926,
		  2130968927,
		  2130968928,
		  2130968929,
		  2130968930,
	};
	/**
	 * Eleven values; its first seven, 2130968908 to 2130968914, are a superset of attrs_027
	 * positions 8 to 12, so 2130968908 is attrs_117[0] but attrs_027[8].
	 */
	public static int[] attrs_117 = 
	{
		  2130968908,
		  2130968909,
		  2130968910,
		  2130968911,
		  2130968912,
		  2130968913,
		  2130968914,
		  2130969669,
		  2130969677,
		  2130969749,
		  2130969750,
	};
	/**
	 * Eight values; its first five match attrs_024, and position 5 (2130968919) is the first place
	 * where they differ, so attrs_118_6 reads 2130969669 here and not the sixth value of
	 * attrs_024.
	 */
	public static int[] attrs_118 = 
	{
		  16843039,
		  16843040,
		  16843840,
		  2130968666,
		  2130968691,
		  2130968919,
		  2130969669,
		  2130969677,
	};
	public static int[] attrs_119 = 
	{
		  16842766,
		  16842788,
		  16843078,
		  16843486,
		  16843487,
		  2130969139,
		  2130969140,
		  2130969253,
		  2130969254,
		  2130969477,
		  2130969883,
		  2130969884,
		  2130969885,
		  2130969890,
		  2130969891,
		  2130969892,
		  2130969896,
		  2130969897,
		  2130969899,
		  2130969900,
		  2130969901,
		  2130969905,
		  2130969906,
		  2130969907,
		  2130969941,
		  2130969942,
		  2130969943,
		  2130969948,
		  2130969949,
		  2130969950,
	};
	public static int[] attrs_120 = 
	{
		  2130969709,
		  2130969710,
		  2130969711,
	};
	/**
	 * Ten values, every position named by attrs_121_0 to attrs_121_9; position 9 reads 2130969677.
	 */
	public static int[] attrs_121 = 
	{
		  16843039,
		  2130968612,
		  2130968638,
		  2130968663,
		  2130968666,
		  2130968667,
		  2130969013,
		  2130969458,
		  2130969669,
		  2130969677,
	};
	public static int[] attrs_122 = 
	{
		  16842930,
		  16843126,
		  16843131,
		  16843362,
		  2130969597,
	};
	public static int[] attrs_123 = 
	{
		  16842960,
		  2130968899,
	};
	/**
	 * The same six values, in the same order, as attrs_008, held in its own separate array.
	 */
	public static int[] attrs_124 = 
	{
		  16843036,
		  16843156,
		  16843157,
		  16843158,
		  16843532,
		  16843533,
	};
	public static int[] attrs_125 = 
	{
		  16843161,
	};
	public static int[] attrs_126 = 
	{
		  2130968960,
	};
	public static int[] attrs_127 = 
	{
		  16843044,
		  16843045,
		  16843074,
		  2130969694,
		  2130969720,
		  2130969770,
		  2130969771,
		  2130969779,
		  2130969893,
		  2130969894,
		  2130969895,
		  2130969940,
		  2130969952,
		  2130969953,
	};
	public static int[] attrs_128 = 
	{
		  2130969968,
	};
	public static int[] attrs_129 = 
	{
		  16842754,
		  16842994,
		  16843087,
	};
	/**
	 * 27 values from 2130969782 to 2130969810, with 2130969804 and 2130969807 skipped, so
	 * positions stop matching value offsets after position 21.
	 */
	public static int[] attrs_130 = 
	{
		  2130969782,
		  2130969783,
		  2130969784,
		  2130969785,
		  2130969786,
		  2130969787,
		  2130969788,
		  2130969789,
		  2130969790,
		  2130969791,
		  2130969792,
		  2130969793,
		  2130969794,
		  2130969795,
		  2130969796,
		  2130969797,
		  2130969798,
		  2130969799,
		  2130969800,
		  2130969801,
		  2130969802,
		  2130969803,
		  2130969805,
		  2130969806,
		  2130969808,
		  2130969809,
		  2130969810,
	};
	/**
	 * 16 values; attrs_131_14 reads 2130969816 and the last valid position is 15, which holds
	 * 2130969871.
	 */
	public static int[] attrs_131 = 
	{
		  16842901,
		  16842902,
		  16842903,
		  16842904,
		  16842906,
		  16842907,
		  16843105,
		  16843106,
		  16843107,
		  16843108,
		  16843692,
		  16844165,
		  2130969119,
		  2130969128,
		  2130969816,
		  2130969871,
	};
	public static int[] attrs_132 = 
	{
		  2130969866,
	};
	/**
	 * 74 values, valid positions 0 to 73; the attrs_133_ index fields range from 0 to 73 and read
	 * into it with attrs_133[attrs_133_N].
	 */
	public static int[] attrs_133 = 
	{
		  16842766,
		  16842906,
		  16843039,
		  16843071,
		  16843088,
		  16843095,
		  16843098,
		  2130968712,
		  2130968713,
		  2130968714,
		  2130968715,
		  2130968716,
		  2130968717,
		  2130968718,
		  2130968719,
		  2130968720,
		  2130968721,
		  2130968722,
		  2130968931,
		  2130968932,
		  2130968933,
		  2130968934,
		  2130968935,
		  2130968936,
		  2130968939,
		  2130968940,
		  2130969021,
		  2130969022,
		  2130969023,
		  2130969024,
		  2130969025,
		  2130969026,
		  2130969027,
		  2130969028,
		  2130969035,
		  2130969036,
		  2130969037,
		  2130969038,
		  2130969039,
		  2130969040,
		  2130969042,
		  2130969043,
		  2130969046,
		  2130969143,
		  2130969144,
		  2130969145,
		  2130969146,
		  2130969152,
		  2130969153,
		  2130969154,
		  2130969155,
		  2130969575,
		  2130969576,
		  2130969577,
		  2130969578,
		  2130969579,
		  2130969590,
		  2130969591,
		  2130969592,
		  2130969612,
		  2130969613,
		  2130969614,
		  2130969669,
		  2130969677,
		  2130969730,
		  2130969731,
		  2130969732,
		  2130969733,
		  2130969734,
		  2130969735,
		  2130969736,
		  2130969762,
		  2130969763,
		  2130969764,
	};
	/**
	 * Three values, each named by attrs_134_0, attrs_134_1 or attrs_134_2; position 0 reads
	 * 16842804.
	 */
	public static int[] attrs_134 = 
	{
		  16842804,
		  2130969029,
		  2130969030,
	};
	public static int[] attrs_135 = 
	{
		  16842927,
		  16843072,
		  2130968730,
		  2130968819,
		  2130968820,
		  2130968902,
		  2130968903,
		  2130968904,
		  2130968905,
		  2130968906,
		  2130968907,
		  2130969367,
		  2130969369,
		  2130969459,
		  2130969469,
		  2130969532,
		  2130969533,
		  2130969597,
		  2130969757,
		  2130969759,
		  2130969760,
		  2130969912,
		  2130969916,
		  2130969917,
		  2130969918,
		  2130969919,
		  2130969920,
		  2130969921,
		  2130969923,
		  2130969924,
	};
	public static int[] attrs_136 = 
	{
		  16842804,
		  16842904,
		  16842965,
		  16842998,
		  16843071,
		  16843072,
		  16843087,
		  2130968666,
		  2130969690,
	};
	public static int[] attrs_137 = 
	{
		  16843552,
		  16843553,
		  16843554,
		  16843555,
		  16843556,
		  16843557,
		  16843558,
		  16843559,
		  16843560,
		  16843770,
		  16843840,
		  2130969954,
	};
	public static int[] attrs_138 = 
	{
		  16842960,
		  2130968655,
		  2130968895,
		  2130968896,
		  2130969007,
		  2130969261,
		  2130969522,
		  2130969580,
		  2130969729,
		  2130969955,
		  2130969957,
	};
	public static int[] attrs_139 = 
	{
		  2130968899,
		  2130969637,
		  2130969638,
		  2130969639,
		  2130969640,
	};
	public static int[] attrs_140 = 
	{
		  16842752,
		  16842970,
		  2130969564,
		  2130969567,
		  2130969881,
	};
	/**
	 * Three values: 16842964, then 2130968666 and 2130968667, which also sit at positions 6 and 7
	 * of attrs_075.
	 */
	public static int[] attrs_141 = 
	{
		  16842964,
		  2130968666,
		  2130968667,
	};
	/**
	 * A single value, 16842948, so only index 0 is valid.
	 */
	public static int[] attrs_142 = 
	{
		  16842948,
	};
	/**
	 * Three values; 16842960 at position 0 also appears in attrs_009, attrs_056 and attrs_123.
	 */
	public static int[] attrs_143 = 
	{
		  16842960,
		  16842994,
		  16842995,
	};
}
