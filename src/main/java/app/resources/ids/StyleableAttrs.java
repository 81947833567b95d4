/*
 * Holds only constants: small non-negative ints named ID_ and int arrays named ATTRS_ whose
 * entries rise strictly from first to last. The ID_ fields are compile-time constants, so any
 * class that reads one gets the literal copied in when it is compiled, and reading one never
 * triggers this class's initialization. The arrays are built by the static initializer the first
 * time this class is initialized. No method is declared and no field refers to another, so any
 * link between an ID_ value and an array exists only in the code that uses them.
 */
package app.resources.ids;

/**
 * Declared final, so no subclass can add or hide members; with no constructor written, Java
 * supplies a public no-argument one, though every member is static and no instance is needed.
 */
public final class StyleableAttrs {
	/**
	 * ID_ values repeat freely, so a value cannot be mapped back to one name: 0 is held by ID_B2,
	 * ID_D0, ID_F2, ID_F3 and many more, and 4 by ID_A1, ID_A3 and ID_A4. All lie between 0 and
	 * 64, ID_G5 being the largest, and 64 is also the last index of the 65-entry ATTRS_v4, so any
	 * of them used as a position stays inside that array.
	 */
	public static final int ID_A = 5;
	public static final int ID_A0 = 40;
	public static final int ID_A1 = 4;
	public static final int ID_A3 = 4;
	public static final int ID_A4 = 4;
	/**
	 * Names ending in 5 climb by one with the letter: ID_A5 to ID_G5 run 58 to 64, ID_I5 to ID_K5
	 * run 0 to 2, and ID_a5 to ID_y5 run 30 to 54.
	 */
	public static final int ID_A5 = 58;
	public static final int ID_B = 6;
	public static final int ID_B0 = 41;
	public static final int ID_B1 = 5;
	public static final int ID_B2 = 0;
	public static final int ID_B3 = 5;
	public static final int ID_B4 = 5;
	public static final int ID_B5 = 59;
	public static final int ID_C = 7;
	public static final int ID_C1 = 6;
	public static final int ID_C2 = 1;
	public static final int ID_C3 = 6;
	public static final int ID_C4 = 6;
	public static final int ID_C5 = 60;
	public static final int ID_D = 8;
	public static final int ID_D0 = 0;
	public static final int ID_D1 = 7;
	public static final int ID_D2 = 2;
	public static final int ID_D3 = 7;
	public static final int ID_D4 = 7;
	public static final int ID_D5 = 61;
	public static final int ID_E = 9;
	public static final int ID_E0 = 1;
	public static final int ID_E1 = 8;
	public static final int ID_E4 = 8;
	public static final int ID_E5 = 62;
	public static final int ID_F = 10;
	public static final int ID_F0 = 2;
	public static final int ID_F1 = 9;
	public static final int ID_F2 = 0;
	public static final int ID_F3 = 0;
	public static final int ID_F4 = 9;
	public static final int ID_F5 = 63;
	public static final int ID_G = 11;
	public static final int ID_G0 = 3;
	public static final int ID_G1 = 10;
	public static final int ID_G2 = 1;
	public static final int ID_G3 = 1;
	public static final int ID_G4 = 10;
	public static final int ID_G5 = 64;
	public static final int ID_H = 12;
	public static final int ID_H0 = 4;
	public static final int ID_H1 = 11;
	public static final int ID_H2 = 2;
	public static final int ID_H3 = 2;
	public static final int ID_H4 = 11;
	public static final int ID_I = 13;
	public static final int ID_I0 = 5;
	public static final int ID_I1 = 12;
	public static final int ID_I3 = 3;
	public static final int ID_I4 = 12;
	public static final int ID_I5 = 0;
	public static final int ID_J = 14;
	public static final int ID_J0 = 6;
	public static final int ID_J1 = 13;
	public static final int ID_J2 = 0;
	public static final int ID_J3 = 4;
	public static final int ID_J4 = 13;
	public static final int ID_J5 = 1;
	public static final int ID_K = 15;
	public static final int ID_K1 = 14;
	public static final int ID_K2 = 1;
	public static final int ID_K3 = 5;
	public static final int ID_K4 = 14;
	public static final int ID_K5 = 2;
	public static final int ID_L = 16;
	public static final int ID_L0 = 0;
	public static final int ID_L1 = 15;
	public static final int ID_L2 = 2;
	public static final int ID_L3 = 6;
	public static final int ID_L4 = 15;
	public static final int ID_M0 = 1;
	public static final int ID_M1 = 16;
	public static final int ID_M2 = 3;
	public static final int ID_M3 = 7;
	public static final int ID_M4 = 16;
	/**
	 * Single capital letters do not start at 0 with A: ID_A to ID_L run 5 to 16, and the count
	 * restarts here, ID_N to ID_Z running 0 to 12, so the alphabetical order of names says nothing
	 * about the order of values.
	 */
	public static final int ID_N = 0;
	public static final int ID_N1 = 19;
	public static final int ID_N2 = 4;
	public static final int ID_N3 = 8;
	public static final int ID_N4 = 17;
	public static final int ID_O = 1;
	public static final int ID_O0 = 0;
	public static final int ID_O1 = 20;
	public static final int ID_O2 = 5;
	public static final int ID_O3 = 9;
	public static final int ID_O4 = 18;
	public static final int ID_P = 2;
	public static final int ID_P0 = 1;
	public static final int ID_P2 = 6;
	public static final int ID_P3 = 10;
	public static final int ID_P4 = 19;
	public static final int ID_Q = 3;
	public static final int ID_Q0 = 2;
	public static final int ID_Q1 = 0;
	public static final int ID_Q2 = 7;
	public static final int ID_Q3 = 11;
	public static final int ID_Q4 = 20;
	public static final int ID_R = 4;
	public static final int ID_R1 = 1;
	public static final int ID_R2 = 8;
	public static final int ID_R3 = 12;
	public static final int ID_R4 = 21;
	public static final int ID_S = 5;
	public static final int ID_S0 = 0;
	public static final int ID_S1 = 2;
	public static final int ID_S2 = 9;
	public static final int ID_S3 = 13;
	public static final int ID_S4 = 22;
	public static final int ID_T = 6;
	public static final int ID_T0 = 1;
	public static final int ID_T2 = 10;
	public static final int ID_T3 = 14;
	public static final int ID_T4 = 23;
	public static final int ID_U = 7;
	public static final int ID_U1 = 1;
	public static final int ID_U2 = 11;
	public static final int ID_U3 = 15;
	public static final int ID_U4 = 24;
	public static final int ID_V = 8;
	public static final int ID_V0 = 0;
	public static final int ID_V1 = 2;
	public static final int ID_V2 = 12;
	public static final int ID_V3 = 16;
	public static final int ID_V4 = 25;
	public static final int ID_W = 9;
	public static final int ID_W0 = 1;
	public static final int ID_W1 = 3;
	public static final int ID_W2 = 13;
	public static final int ID_W3 = 17;
	public static final int ID_W4 = 26;
	public static final int ID_X = 10;
	public static final int ID_X0 = 2;
	public static final int ID_X1 = 4;
	public static final int ID_X2 = 14;
	public static final int ID_X3 = 18;
	public static final int ID_X4 = 27;
	public static final int ID_Y = 11;
	public static final int ID_Y0 = 3;
	public static final int ID_Y1 = 6;
	public static final int ID_Y2 = 15;
	public static final int ID_Y3 = 19;
	public static final int ID_Y4 = 28;
	public static final int ID_Z = 12;
	public static final int ID_Z0 = 4;
	public static final int ID_Z1 = 7;
	public static final int ID_Z2 = 16;
	public static final int ID_Z3 = 20;
	public static final int ID_Z4 = 29;
	public static final int ID_a0 = 13;
	public static final int ID_a1 = 5;
	public static final int ID_a2 = 8;
	public static final int ID_a3 = 17;
	public static final int ID_a4 = 21;
	public static final int ID_a5 = 30;
	/**
	 * Lower-case single letters restart again, ID_b to ID_i running 0 to 7.
	 */
	public static final int ID_b = 0;
	public static final int ID_b0 = 14;
	public static final int ID_b1 = 6;
	public static final int ID_b2 = 9;
	public static final int ID_b3 = 18;
	public static final int ID_b4 = 22;
	public static final int ID_b5 = 31;
	public static final int ID_c = 1;
	public static final int ID_c0 = 15;
	public static final int ID_c1 = 7;
	public static final int ID_c3 = 19;
	public static final int ID_c4 = 23;
	public static final int ID_c5 = 32;
	public static final int ID_d = 2;
	public static final int ID_d0 = 16;
	public static final int ID_d1 = 15;
	public static final int ID_d2 = 0;
	public static final int ID_d3 = 20;
	public static final int ID_d4 = 24;
	public static final int ID_d5 = 33;
	public static final int ID_e = 3;
	public static final int ID_e0 = 17;
	public static final int ID_e1 = 16;
	public static final int ID_e2 = 1;
	public static final int ID_e4 = 25;
	public static final int ID_e5 = 34;
	public static final int ID_f = 4;
	public static final int ID_f0 = 18;
	public static final int ID_f1 = 17;
	public static final int ID_f2 = 2;
	public static final int ID_f3 = 0;
	public static final int ID_f5 = 35;
	public static final int ID_g = 5;
	public static final int ID_g0 = 19;
	public static final int ID_g1 = 18;
	public static final int ID_g2 = 3;
	public static final int ID_g4 = 0;
	public static final int ID_g5 = 36;
	public static final int ID_h = 6;
	public static final int ID_h0 = 20;
	public static final int ID_h1 = 19;
	public static final int ID_h2 = 4;
	public static final int ID_h3 = 0;
	public static final int ID_h4 = 1;
	public static final int ID_h5 = 37;
	public static final int ID_i = 7;
	public static final int ID_i0 = 21;
	public static final int ID_i1 = 22;
	public static final int ID_i2 = 5;
	public static final int ID_i4 = 2;
	public static final int ID_i5 = 38;
	public static final int ID_j0 = 22;
	public static final int ID_j1 = 23;
	public static final int ID_j2 = 6;
	public static final int ID_j3 = 0;
	public static final int ID_j4 = 3;
	public static final int ID_j5 = 39;
	/**
	 * ID_k and ID_l take 0 and 1, then ID_n restarts at 0 and runs to ID_t at 6, so ID_k and ID_n
	 * both hold 0.
	 */
	public static final int ID_k = 0;
	public static final int ID_k0 = 23;
	public static final int ID_k2 = 7;
	public static final int ID_k4 = 4;
	public static final int ID_k5 = 40;
	public static final int ID_l = 1;
	public static final int ID_l0 = 24;
	public static final int ID_l1 = 0;
	public static final int ID_l2 = 8;
	public static final int ID_l3 = 0;
	public static final int ID_l4 = 5;
	public static final int ID_l5 = 41;
	public static final int ID_m0 = 25;
	public static final int ID_m2 = 9;
	public static final int ID_m3 = 1;
	public static final int ID_m4 = 6;
	public static final int ID_m5 = 42;
	public static final int ID_n = 0;
	public static final int ID_n0 = 26;
	public static final int ID_n1 = 0;
	public static final int ID_n3 = 2;
	public static final int ID_n4 = 7;
	public static final int ID_n5 = 43;
	public static final int ID_o = 1;
	public static final int ID_o0 = 27;
	public static final int ID_o1 = 1;
	public static final int ID_o2 = 0;
	public static final int ID_o3 = 3;
	public static final int ID_o4 = 8;
	public static final int ID_o5 = 44;
	public static final int ID_p = 2;
	public static final int ID_p0 = 28;
	public static final int ID_p2 = 1;
	public static final int ID_p3 = 4;
	public static final int ID_p4 = 9;
	public static final int ID_p5 = 45;
	public static final int ID_q = 3;
	public static final int ID_q0 = 29;
	public static final int ID_q1 = 0;
	public static final int ID_q3 = 5;
	public static final int ID_q4 = 10;
	public static final int ID_q5 = 46;
	public static final int ID_r = 4;
	public static final int ID_r0 = 30;
	public static final int ID_r1 = 1;
	public static final int ID_r2 = 0;
	public static final int ID_r3 = 6;
	public static final int ID_r4 = 12;
	public static final int ID_r5 = 47;
	public static final int ID_s = 5;
	public static final int ID_s0 = 31;
	public static final int ID_s1 = 2;
	public static final int ID_s2 = 1;
	public static final int ID_s3 = 7;
	public static final int ID_s4 = 14;
	public static final int ID_s5 = 48;
	public static final int ID_t = 6;
	public static final int ID_t0 = 32;
	public static final int ID_t3 = 8;
	public static final int ID_t5 = 49;
	public static final int ID_u0 = 33;
	public static final int ID_u1 = 0;
	public static final int ID_u2 = 0;
	public static final int ID_u3 = 9;
	public static final int ID_u4 = 0;
	public static final int ID_u5 = 50;
	/**
	 * Another restart: ID_v to ID_z hold 0 to 4.
	 */
	public static final int ID_v = 0;
	public static final int ID_v0 = 34;
	public static final int ID_v2 = 1;
	public static final int ID_v5 = 51;
	public static final int ID_w = 1;
	public static final int ID_w0 = 35;
	public static final int ID_w1 = 0;
	public static final int ID_w3 = 0;
	public static final int ID_w4 = 0;
	public static final int ID_w5 = 52;
	public static final int ID_x = 2;
	public static final int ID_x0 = 36;
	public static final int ID_x1 = 1;
	public static final int ID_x2 = 0;
	public static final int ID_x3 = 1;
	public static final int ID_x4 = 1;
	public static final int ID_x5 = 53;
	public static final int ID_y = 3;
	public static final int ID_y0 = 37;
	public static final int ID_y1 = 2;
	public static final int ID_y2 = 1;
	public static final int ID_y3 = 2;
	public static final int ID_y4 = 2;
	public static final int ID_y5 = 54;
	public static final int ID_z = 4;
	public static final int ID_z0 = 39;
	public static final int ID_z1 = 3;
	public static final int ID_z2 = 2;
	public static final int ID_z3 = 3;
	public static final int ID_z4 = 3;
	/**
	 * Breaks the step-by-one run of the names ending in 5: ID_y5 is 54 but ID_z5 is 57, leaving 55
	 * and 56 unused by that series.
	 */
	public static final int ID_z5 = 57;
	/**
	 * Every array mixes two magnitudes, values just under 17 million and values just over 2.13
	 * billion, all positive ints; strict ascending order puts any small ones first, here three
	 * small values before five large ones.
	 */
	public static final int[] ATTRS_a = {
		16842964,
		16843919,
		16844096,
		2130968966,
		2130968987,
		2130969227,
		2130969228,
		2130969537
	};
	/**
	 * Like every array here it is created once during class initialization, so each read of
	 * ATTRS_j returns the same array object.
	 */
	public static final int[] ATTRS_j = {
		2130969224,
		2130969225
	};
	/**
	 * Seven entries, all of the larger magnitude.
	 */
	public static final int[] ATTRS_m = {
		2130968645,
		2130968655,
		2130968657,
		2130969089,
		2130969299,
		2130969380,
		2130969706
	};
	/**
	 * Eighteen entries; its last two, 2130969489 and 2130969492, also make up all of ATTRS_t2 and
	 * appear in ATTRS_M, ATTRS_U0, ATTRS_v1, ATTRS_I2 and ATTRS_v4, so one value sits at different
	 * positions: 2130969489 is at index 16 here but index 0 in ATTRS_t2.
	 */
	public static final int[] ATTRS_u = {
		16843039,
		16843840,
		2130968653,
		2130968664,
		2130968665,
		2130968666,
		2130968667,
		2130968668,
		2130968670,
		2130968671,
		2130968672,
		2130969068,
		2130969392,
		2130969394,
		2130969395,
		2130969398,
		2130969489,
		2130969492
	};
	/**
	 * 42 entries, seven small then 35 large, so valid positions run 0 to 41; only ATTRS_v4 is
	 * longer. Its first entry 16842804 also begins ATTRS_A2 and ATTRS_H5.
	 */
	public static final int[] ATTRS_M = {
		16842804,
		16842901,
		16842904,
		16842923,
		16843039,
		16843087,
		16843237,
		2130968784,
		2130968785,
		2130968788,
		2130968789,
		2130968791,
		2130968792,
		2130968793,
		2130968795,
		2130968796,
		2130968797,
		2130968798,
		2130968799,
		2130968800,
		2130968801,
		2130968806,
		2130968807,
		2130968808,
		2130968810,
		2130968834,
		2130968835,
		2130968836,
		2130968837,
		2130968838,
		2130968839,
		2130968840,
		2130968978,
		2130969080,
		2130969092,
		2130969096,
		2130969452,
		2130969489,
		2130969492,
		2130969499,
		2130969617,
		2130969626
	};
	/**
	 * Shares 2130969486 and 2130969506 with ATTRS_P1, at indexes 4 and 6 here but 1 and 2 there.
	 */
	public static final int[] ATTRS_C0 = {
		2130968783,
		2130968802,
		2130968803,
		2130968804,
		2130969486,
		2130969505,
		2130969506
	};
	public static final int[] ATTRS_K0 = {
		2130968830,
		2130968833
	};
	/**
	 * Its first entry 2130968831 falls between the two values of ATTRS_K0, and its middle entry
	 * 2130969291 is the only entry of ATTRS_e3.
	 */
	public static final int[] ATTRS_N0 = {
		2130968831,
		2130969291,
		2130969487
	};
	/**
	 * ATTRS_k1 holds just this array's first entry, 2130968662, as a separate one-element array.
	 */
	public static final int[] ATTRS_R0 = {
		2130968662,
		2130968663
	};
	/**
	 * 24 entries, one small then 23 large; it opens with 16842766, the same value that opens
	 * ATTRS_v4.
	 */
	public static final int[] ATTRS_U0 = {
		16842766,
		2130968653,
		2130968654,
		2130968676,
		2130968966,
		2130968978,
		2130969004,
		2130969005,
		2130969011,
		2130969012,
		2130969013,
		2130969015,
		2130969019,
		2130969020,
		2130969021,
		2130969080,
		2130969090,
		2130969301,
		2130969428,
		2130969452,
		2130969489,
		2130969492,
		2130969499,
		2130969702
	};
	/**
	 * A one-element array, so its only valid index is 0; ATTRS_t1, ATTRS_e3, ATTRS_g3, ATTRS_i3
	 * and ATTRS_t4 have the same shape.
	 */
	public static final int[] ATTRS_k1 = {
		2130968662
	};
	public static final int[] ATTRS_m1 = {
		2130969137,
		2130969231
	};
	/**
	 * Two small values then one large, at index 2.
	 */
	public static final int[] ATTRS_p1 = {
		16843017,
		16843264,
		2130969065
	};
	public static final int[] ATTRS_t1 = {
		16843296
	};
	/**
	 * 21 entries, six small then 15 large; its entries at indexes 1 to 4, 16843191 to 16843194,
	 * also open ATTRS_c2, where they sit at indexes 0 to 3.
	 */
	public static final int[] ATTRS_v1 = {
		16842964,
		16843191,
		16843192,
		16843193,
		16843194,
		16843237,
		2130968653,
		2130968654,
		2130968903,
		2130968966,
		2130969091,
		2130969093,
		2130969094,
		2130969095,
		2130969097,
		2130969098,
		2130969452,
		2130969489,
		2130969492,
		2130969539,
		2130969540
	};
	public static final int[] ATTRS_P1 = {
		2130968782,
		2130969486,
		2130969506
	};
	/**
	 * Ten entries, one small then nine large.
	 */
	public static final int[] ATTRS_T1 = {
		16843277,
		2130968928,
		2130968929,
		2130968930,
		2130968931,
		2130969358,
		2130969438,
		2130969731,
		2130969732,
		2130969733
	};
	public static final int[] ATTRS_c2 = {
		16843191,
		16843192,
		16843193,
		16843194,
		2130969121,
		2130969130,
		2130969131,
		2130969138,
		2130969139,
		2130969143
	};
	/**
	 * Same two values as ATTRS_q2, but each initializer builds its own array, so ATTRS_n2 ==
	 * ATTRS_q2 is false while Arrays.equals on them is true, and writing an entry of one leaves
	 * the other unchanged.
	 */
	public static final int[] ATTRS_n2 = {
		2130968706,
		2130969703
	};
	public static final int[] ATTRS_q2 = {
		2130968706,
		2130969703
	};
	public static final int[] ATTRS_t2 = {
		2130969489,
		2130969492
	};
	/**
	 * Differs from ATTRS_A2 only in its first entry, 16843958 here against 16842804 there; both
	 * end with 16844159 and 2130969230.
	 */
	public static final int[] ATTRS_w2 = {
		16843958,
		16844159,
		2130969230
	};
	public static final int[] ATTRS_A2 = {
		16842804,
		16844159,
		2130969230
	};
	public static final int[] ATTRS_E2 = {
		2130969352,
		2130969544,
		2130969652
	};
	/**
	 * 23 entries, three small then 20 large; like ATTRS_u it ends on 2130969489 and 2130969492,
	 * here at indexes 21 and 22.
	 */
	public static final int[] ATTRS_I2 = {
		16842964,
		16842973,
		16843039,
		2130968966,
		2130969073,
		2130969120,
		2130969122,
		2130969124,
		2130969125,
		2130969126,
		2130969127,
		2130969130,
		2130969131,
		2130969132,
		2130969133,
		2130969134,
		2130969135,
		2130969136,
		2130969140,
		2130969143,
		2130969306,
		2130969489,
		2130969492
	};
	public static final int[] ATTRS_e3 = {
		2130969291
	};
	public static final int[] ATTRS_g3 = {
		2130969117
	};
	public static final int[] ATTRS_i3 = {
		2130968669
	};
	/**
	 * Ten consecutive large values with one gap: 2130968903 is absent between 2130968902 and
	 * 2130968904, and that value appears in ATTRS_v1 instead.
	 */
	public static final int[] ATTRS_k3 = {
		2130968898,
		2130968899,
		2130968900,
		2130968901,
		2130968902,
		2130968904,
		2130968905,
		2130968906,
		2130968907,
		2130968908
	};
	/**
	 * One small value then seven large, whose first, 2130968612, is lower than any large value in
	 * the other arrays.
	 */
	public static final int[] ATTRS_v3 = {
		16843039,
		2130968612,
		2130968629,
		2130968650,
		2130968653,
		2130968654,
		2130968966,
		2130969297
	};
	/**
	 * 26 entries rising by one from 2130969556 to 2130969578 and then from 2130969580 to
	 * 2130969582, skipping 2130969579, so index i holds 2130969556 + i only for i from 0 to 22.
	 */
	public static final int[] ATTRS_E3 = {
		2130969556,
		2130969557,
		2130969558,
		2130969559,
		2130969560,
		2130969561,
		2130969562,
		2130969563,
		2130969564,
		2130969565,
		2130969566,
		2130969567,
		2130969568,
		2130969569,
		2130969570,
		2130969571,
		2130969572,
		2130969573,
		2130969574,
		2130969575,
		2130969576,
		2130969577,
		2130969578,
		2130969580,
		2130969581,
		2130969582
	};
	/**
	 * Sixteen entries, twelve small then four large.
	 */
	public static final int[] ATTRS_f4 = {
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
		2130969053,
		2130969062,
		2130969587,
		2130969621
	};
	public static final int[] ATTRS_t4 = {
		2130969619
	};
	/**
	 * The longest array, 65 entries indexed 0 to 64: five small values, then 60 large ones in runs
	 * of consecutive values, such as 2130968682 to 2130968692 at indexes 5 to 15.
	 */
	public static final int[] ATTRS_v4 = {
		16842766,
		16842906,
		16843039,
		16843071,
		16843088,
		2130968682,
		2130968683,
		2130968684,
		2130968685,
		2130968686,
		2130968687,
		2130968688,
		2130968689,
		2130968690,
		2130968691,
		2130968692,
		2130968909,
		2130968910,
		2130968911,
		2130968912,
		2130968913,
		2130968914,
		2130968970,
		2130968971,
		2130968972,
		2130968973,
		2130968974,
		2130968975,
		2130968979,
		2130968980,
		2130968981,
		2130968982,
		2130968983,
		2130968984,
		2130968985,
		2130968988,
		2130969075,
		2130969076,
		2130969077,
		2130969078,
		2130969083,
		2130969084,
		2130969085,
		2130969086,
		2130969402,
		2130969403,
		2130969404,
		2130969405,
		2130969406,
		2130969415,
		2130969416,
		2130969417,
		2130969424,
		2130969425,
		2130969426,
		2130969489,
		2130969492,
		2130969525,
		2130969526,
		2130969527,
		2130969528,
		2130969529,
		2130969548,
		2130969549,
		2130969550
	};
	/**
	 * Three entries, one small, 16842804, then the consecutive 2130968976 and 2130968977; it is
	 * the last array the static initializer builds.
	 */
	public static final int[] ATTRS_H5 = {
		16842804,
		2130968976,
		2130968977
	};
}
