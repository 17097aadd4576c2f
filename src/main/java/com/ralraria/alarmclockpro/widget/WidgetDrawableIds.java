/*
 * Turns a numeric color code, together with a digit, a weekday number or a light/dark, big/small
 * or AM/PM choice, into the integer ID of a matching image in the app's generated R.drawable
 * resources, so widget code can draw each part of its face in one chosen color. Every method is
 * static, uses only its arguments and keeps no state, so the methods can be called in any order.
 * Each method starts from 0 and replaces it only inside a matching switch case, so an unknown
 * color code comes back as 0 instead of throwing. The digit lookups substitute a _dark_8 image for
 * an out-of-range digit, while the weekday lookups leave such input at 0.
 */
package com.ralraria.alarmclockpro.widget;

import com.ralraria.alarmclockpro.R;

// Color codes: 1 blue, 2 cyan, 3 green, 4 orange, 5 pink, 6 red, 7 yellow
public class WidgetDrawableIds {
	/**
	 * Returns the settings button image for a color code using one flat switch. The cases appear
	 * in the order 6, 7, 3, 1, 2, 5, 4, but every case ends in break, so that order has no effect
	 * on the result. For example, color 2 selects settings_button_cyan, while 0, 8 or any negative
	 * code matches nothing and the method returns 0.
	 */
	public static int getSettingsButtonDrawable(int color) {
		// 0 is what comes back when no case below matches; the method never throws for an unknown
		// code.
		int drawable = 0;

		// Each case must keep its break: dropping the one after case 6 would let red fall through
		// to case 7 and return the yellow button instead.
		switch (color) {
		case 6:
			drawable = R.drawable.settings_button_red;
			break;
		case 7:
			drawable = R.drawable.settings_button_yellow;
			break;
		case 3:
			drawable = R.drawable.settings_button_green;
			break;
		case 1:
			drawable = R.drawable.settings_button_blue;
			break;
		case 2:
			drawable = R.drawable.settings_button_cyan;
			break;
		case 5:
			drawable = R.drawable.settings_button_pink;
			break;
		case 4:
			drawable = R.drawable.settings_button_orange;
			break;
		}

		return drawable;
	}

	/**
	 * Returns the large digit image for one digit in one color through a two-level switch: the
	 * outer switch picks the color block, the inner one the digit. Digit 7 with color 3 walks into
	 * the green block and returns green7. Only single digits 0 to 9 have their own image, so a
	 * value such as 12 has to be split into 1 and 2 by the caller. Passing 12 whole, or -1, lands
	 * in the inner default and returns that color's _dark_8 image. An unknown color skips every
	 * block and returns 0 whatever the digit is.
	 */
	public static int getDigitDrawable(int digit, int color) {
		int drawable = 0;

		switch (color) {
		case 6:
			// The inner switch runs only after the color has matched, so the digit cases are
			// repeated once per color block; any change to them has to be made in all seven blocks
			// to keep the colors alike.
			switch (digit) {
			case 0:
				drawable = R.drawable.red0;
				break;
			case 1:
				drawable = R.drawable.red1;
				break;
			case 2:
				drawable = R.drawable.red2;
				break;
			case 3:
				drawable = R.drawable.red3;
				break;
			case 4:
				drawable = R.drawable.red4;
				break;
			case 5:
				drawable = R.drawable.red5;
				break;
			case 6:
				drawable = R.drawable.red6;
				break;
			case 7:
				drawable = R.drawable.red7;
				break;
			case 8:
				drawable = R.drawable.red8;
				break;
			case 9:
				drawable = R.drawable.red9;
				break;
			// The default makes any digit outside 0 to 9 resolve to an image instead of 0, unlike
			// the weekday lookups further down, which have no default.
			default:
				drawable = R.drawable.red_dark_8;
				break;
			}
			// This outer break keeps a red result from falling into case 7, where the yellow inner
			// switch would overwrite it; every color block below ends the same way.
			break;
		case 7:
			switch (digit) {
			case 0:
				drawable = R.drawable.yellow0;
				break;
			case 1:
				drawable = R.drawable.yellow1;
				break;
			case 2:
				drawable = R.drawable.yellow2;
				break;
			case 3:
				drawable = R.drawable.yellow3;
				break;
			case 4:
				drawable = R.drawable.yellow4;
				break;
			case 5:
				drawable = R.drawable.yellow5;
				break;
			case 6:
				drawable = R.drawable.yellow6;
				break;
			case 7:
				drawable = R.drawable.yellow7;
				break;
			case 8:
				drawable = R.drawable.yellow8;
				break;
			case 9:
				drawable = R.drawable.yellow9;
				break;
			default:
				drawable = R.drawable.yellow_dark_8;
				break;
			}
			break;
		// The blocks run red, yellow, green, blue, cyan, pink, orange, which is codes 6, 7, 3, 1,
		// 2, 5, 4. The switch order is irrelevant to the result, but it is the same in every
		// method here, which makes the blocks easy to compare.
		case 3:
			switch (digit) {
			case 0:
				drawable = R.drawable.green0;
				break;
			case 1:
				drawable = R.drawable.green1;
				break;
			case 2:
				drawable = R.drawable.green2;
				break;
			case 3:
				drawable = R.drawable.green3;
				break;
			case 4:
				drawable = R.drawable.green4;
				break;
			case 5:
				drawable = R.drawable.green5;
				break;
			case 6:
				drawable = R.drawable.green6;
				break;
			case 7:
				drawable = R.drawable.green7;
				break;
			case 8:
				drawable = R.drawable.green8;
				break;
			case 9:
				drawable = R.drawable.green9;
				break;
			default:
				drawable = R.drawable.green_dark_8;
				break;
			}
			break;
		case 1:
			switch (digit) {
			case 0:
				drawable = R.drawable.blue0;
				break;
			case 1:
				drawable = R.drawable.blue1;
				break;
			case 2:
				drawable = R.drawable.blue2;
				break;
			case 3:
				drawable = R.drawable.blue3;
				break;
			case 4:
				drawable = R.drawable.blue4;
				break;
			case 5:
				drawable = R.drawable.blue5;
				break;
			case 6:
				drawable = R.drawable.blue6;
				break;
			case 7:
				drawable = R.drawable.blue7;
				break;
			case 8:
				drawable = R.drawable.blue8;
				break;
			case 9:
				drawable = R.drawable.blue9;
				break;
			default:
				drawable = R.drawable.blue_dark_8;
				break;
			}
			break;
		case 2:
			switch (digit) {
			case 0:
				drawable = R.drawable.cyan0;
				break;
			case 1:
				drawable = R.drawable.cyan1;
				break;
			case 2:
				drawable = R.drawable.cyan2;
				break;
			case 3:
				drawable = R.drawable.cyan3;
				break;
			case 4:
				drawable = R.drawable.cyan4;
				break;
			case 5:
				drawable = R.drawable.cyan5;
				break;
			case 6:
				drawable = R.drawable.cyan6;
				break;
			case 7:
				drawable = R.drawable.cyan7;
				break;
			case 8:
				drawable = R.drawable.cyan8;
				break;
			case 9:
				drawable = R.drawable.cyan9;
				break;
			default:
				drawable = R.drawable.cyan_dark_8;
				break;
			}
			break;
		case 5:
			switch (digit) {
			case 0:
				drawable = R.drawable.pink0;
				break;
			case 1:
				drawable = R.drawable.pink1;
				break;
			case 2:
				drawable = R.drawable.pink2;
				break;
			case 3:
				drawable = R.drawable.pink3;
				break;
			case 4:
				drawable = R.drawable.pink4;
				break;
			case 5:
				drawable = R.drawable.pink5;
				break;
			case 6:
				drawable = R.drawable.pink6;
				break;
			case 7:
				drawable = R.drawable.pink7;
				break;
			case 8:
				drawable = R.drawable.pink8;
				break;
			case 9:
				drawable = R.drawable.pink9;
				break;
			default:
				drawable = R.drawable.pink_dark_8;
				break;
			}
			break;
		// Orange, code 4, is the last block; a color code such as 8 has matched no case by this
		// point and leaves drawable at 0.
		case 4:
			switch (digit) {
			case 0:
				drawable = R.drawable.orange0;
				break;
			case 1:
				drawable = R.drawable.orange1;
				break;
			case 2:
				drawable = R.drawable.orange2;
				break;
			case 3:
				drawable = R.drawable.orange3;
				break;
			case 4:
				drawable = R.drawable.orange4;
				break;
			case 5:
				drawable = R.drawable.orange5;
				break;
			case 6:
				drawable = R.drawable.orange6;
				break;
			case 7:
				drawable = R.drawable.orange7;
				break;
			case 8:
				drawable = R.drawable.orange8;
				break;
			case 9:
				drawable = R.drawable.orange9;
				break;
			default:
				drawable = R.drawable.orange_dark_8;
				break;
			}
			break;
		}
		// For a known color this is never 0, because each color block's inner default covers every
		// digit; 0 here can only mean the color code was unknown.
		return drawable;
	}

	/**
	 * Returns the ring image from one of two tables: light true reads the _ring_light table, light
	 * false the _ring_dark table, each keyed by the same seven color codes. For example, light
	 * false with color 1 yields blue_ring_dark. The flag only picks the table, so an unknown color
	 * returns 0 in both branches.
	 */
	public static int getRingDrawable(boolean light, int color) {
		int drawable = 0;

		if (light) {
			switch (color) {
			case 6:
				drawable = R.drawable.red_ring_light;
				break;
			case 7:
				drawable = R.drawable.yellow_ring_light;
				break;
			case 3:
				drawable = R.drawable.green_ring_light;
				break;
			case 1:
				drawable = R.drawable.blue_ring_light;
				break;
			case 2:
				drawable = R.drawable.cyan_ring_light;
				break;
			case 5:
				drawable = R.drawable.pink_ring_light;
				break;
			case 4:
				drawable = R.drawable.orange_ring_light;
				break;
			}
		} else {
			// Mirrors the light switch case for case; a color added to one table needs the
			// matching entry here, or that color gets a ring in one mode and 0 in the other.
			switch (color) {
			case 6:
				drawable = R.drawable.red_ring_dark;
				break;
			case 7:
				drawable = R.drawable.yellow_ring_dark;
				break;
			case 3:
				drawable = R.drawable.green_ring_dark;
				break;
			case 1:
				drawable = R.drawable.blue_ring_dark;
				break;
			case 2:
				drawable = R.drawable.cyan_ring_dark;
				break;
			case 5:
				drawable = R.drawable.pink_ring_dark;
				break;
			case 4:
				drawable = R.drawable.orange_ring_dark;
				break;
			}
		}

		return drawable;
	}

	/**
	 * Picks one of four seven-entry tables, 28 images in all. isAm chooses the am or pm image, and
	 * isLight chooses between the plain name and the one ending in _dark. The plain name serves
	 * the light case, so isAm true, isLight true and color 6 return redam, while isAm false,
	 * isLight false and color 5 return pinkpm_dark. No table has a default, so an unknown color
	 * gives 0 for every flag combination.
	 */
	public static int getAmPmDrawable(boolean isAm, boolean isLight, int color) {
		int drawable = 0;

		// The AM/PM flag is tested first and the light flag second; nesting them the other way
		// round would give the same results, since each pair of flags leads to exactly one table.
		if (isAm) {
			if (isLight) {
				switch (color) {
				case 6:
					drawable = R.drawable.redam;
					break;
				case 7:
					drawable = R.drawable.yellowam;
					break;
				case 3:
					drawable = R.drawable.greenam;
					break;
				case 1:
					drawable = R.drawable.blueam;
					break;
				case 2:
					drawable = R.drawable.cyanam;
					break;
				case 5:
					drawable = R.drawable.pinkam;
					break;
				case 4:
					drawable = R.drawable.orangeam;
					break;

				}
			} else {
				switch (color) {
				case 6:
					drawable = R.drawable.redam_dark;
					break;
				case 7:
					drawable = R.drawable.yellowam_dark;
					break;
				case 3:
					drawable = R.drawable.greenam_dark;
					break;
				case 1:
					drawable = R.drawable.blueam_dark;
					break;
				case 2:
					drawable = R.drawable.cyanam_dark;
					break;
				case 5:
					drawable = R.drawable.pinkam_dark;
					break;
				case 4:
					drawable = R.drawable.orangeam_dark;
					break;

				}
			}
		} else {
			// PM branch: the same light-then-dark layout as the AM branch above, with pm in place
			// of am in each name.
			if (isLight) {
				switch (color) {
				case 6:
					drawable = R.drawable.redpm;
					break;
				case 7:
					drawable = R.drawable.yellowpm;
					break;
				case 3:
					drawable = R.drawable.greenpm;
					break;
				case 1:
					drawable = R.drawable.bluepm;
					break;
				case 2:
					drawable = R.drawable.cyanpm;
					break;
				case 5:
					drawable = R.drawable.pinkpm;
					break;
				case 4:
					drawable = R.drawable.orangepm;
					break;
				}
			} else {
				switch (color) {
				case 6:
					drawable = R.drawable.redpm_dark;
					break;
				case 7:
					drawable = R.drawable.yellowpm_dark;
					break;
				case 3:
					drawable = R.drawable.greenpm_dark;
					break;
				case 1:
					drawable = R.drawable.bluepm_dark;
					break;
				case 2:
					drawable = R.drawable.cyanpm_dark;
					break;
				case 5:
					drawable = R.drawable.pinkpm_dark;
					break;
				case 4:
					drawable = R.drawable.orangepm_dark;
					break;
				}
			}
		}

		return drawable;
	}

	/**
	 * Returns the alarms button image for a color code, built exactly like
	 * getSettingsButtonDrawable: one flat switch, the same seven codes, and 0 for anything else.
	 * Color 7, for example, gives alarms_button_yellow.
	 */
	public static int getAlarmsButtonDrawable(int color) {
		int drawable = 0;

		switch (color) {
		case 6:
			drawable = R.drawable.alarms_button_red;
			break;
		case 7:
			drawable = R.drawable.alarms_button_yellow;
			break;
		case 3:
			drawable = R.drawable.alarms_button_green;
			break;
		case 1:
			drawable = R.drawable.alarms_button_blue;
			break;
		case 2:
			drawable = R.drawable.alarms_button_cyan;
			break;
		case 5:
			drawable = R.drawable.alarms_button_pink;
			break;
		case 4:
			drawable = R.drawable.alarms_button_orange;
			break;
		}

		return drawable;
	}
	
	/**
	 * Small-size counterpart of getDigitDrawable, with the same color blocks, digit cases and
	 * fallback, and every name carrying the small_ prefix. Digit 0 in color 4 returns
	 * small_orange0, digit 10 in color 4 returns small_orange_dark_8, and any digit with color 9
	 * returns 0. The two methods are separate, so a change to one digit set has to be repeated in
	 * the other to keep large and small digits consistent.
	 */
	public static int getSmallDigitDrawable(int digit, int color) {
		int drawable = 0;

		switch (color) {
		case 6:
			switch (digit) {
			case 0:
				drawable = R.drawable.small_red0;
				break;
			case 1:
				drawable = R.drawable.small_red1;
				break;
			case 2:
				drawable = R.drawable.small_red2;
				break;
			case 3:
				drawable = R.drawable.small_red3;
				break;
			case 4:
				drawable = R.drawable.small_red4;
				break;
			case 5:
				drawable = R.drawable.small_red5;
				break;
			case 6:
				drawable = R.drawable.small_red6;
				break;
			case 7:
				drawable = R.drawable.small_red7;
				break;
			case 8:
				drawable = R.drawable.small_red8;
				break;
			case 9:
				drawable = R.drawable.small_red9;
				break;
			// As in the large-digit lookup, an out-of-range digit gets the color's small _dark_8
			// image, so a known color never produces 0 here.
			default:
				drawable = R.drawable.small_red_dark_8;
				break;
			}
			break;
		case 7:
			switch (digit) {
			case 0:
				drawable = R.drawable.small_yellow0;
				break;
			case 1:
				drawable = R.drawable.small_yellow1;
				break;
			case 2:
				drawable = R.drawable.small_yellow2;
				break;
			case 3:
				drawable = R.drawable.small_yellow3;
				break;
			case 4:
				drawable = R.drawable.small_yellow4;
				break;
			case 5:
				drawable = R.drawable.small_yellow5;
				break;
			case 6:
				drawable = R.drawable.small_yellow6;
				break;
			case 7:
				drawable = R.drawable.small_yellow7;
				break;
			case 8:
				drawable = R.drawable.small_yellow8;
				break;
			case 9:
				drawable = R.drawable.small_yellow9;
				break;
			default:
				drawable = R.drawable.small_yellow_dark_8;
				break;
			}
			break;
		case 3:
			switch (digit) {
			case 0:
				drawable = R.drawable.small_green0;
				break;
			case 1:
				drawable = R.drawable.small_green1;
				break;
			case 2:
				drawable = R.drawable.small_green2;
				break;
			case 3:
				drawable = R.drawable.small_green3;
				break;
			case 4:
				drawable = R.drawable.small_green4;
				break;
			case 5:
				drawable = R.drawable.small_green5;
				break;
			case 6:
				drawable = R.drawable.small_green6;
				break;
			case 7:
				drawable = R.drawable.small_green7;
				break;
			case 8:
				drawable = R.drawable.small_green8;
				break;
			case 9:
				drawable = R.drawable.small_green9;
				break;
			default:
				drawable = R.drawable.small_green_dark_8;
				break;
			}
			break;
		case 1:
			switch (digit) {
			case 0:
				drawable = R.drawable.small_blue0;
				break;
			case 1:
				drawable = R.drawable.small_blue1;
				break;
			case 2:
				drawable = R.drawable.small_blue2;
				break;
			case 3:
				drawable = R.drawable.small_blue3;
				break;
			case 4:
				drawable = R.drawable.small_blue4;
				break;
			case 5:
				drawable = R.drawable.small_blue5;
				break;
			case 6:
				drawable = R.drawable.small_blue6;
				break;
			case 7:
				drawable = R.drawable.small_blue7;
				break;
			case 8:
				drawable = R.drawable.small_blue8;
				break;
			case 9:
				drawable = R.drawable.small_blue9;
				break;
			default:
				drawable = R.drawable.small_blue_dark_8;
				break;
			}
			break;
		case 2:
			switch (digit) {
			case 0:
				drawable = R.drawable.small_cyan0;
				break;
			case 1:
				drawable = R.drawable.small_cyan1;
				break;
			case 2:
				drawable = R.drawable.small_cyan2;
				break;
			case 3:
				drawable = R.drawable.small_cyan3;
				break;
			case 4:
				drawable = R.drawable.small_cyan4;
				break;
			case 5:
				drawable = R.drawable.small_cyan5;
				break;
			case 6:
				drawable = R.drawable.small_cyan6;
				break;
			case 7:
				drawable = R.drawable.small_cyan7;
				break;
			case 8:
				drawable = R.drawable.small_cyan8;
				break;
			case 9:
				drawable = R.drawable.small_cyan9;
				break;
			default:
				drawable = R.drawable.small_cyan_dark_8;
				break;
			}
			break;
		case 5:
			switch (digit) {
			case 0:
				drawable = R.drawable.small_pink0;
				break;
			case 1:
				drawable = R.drawable.small_pink1;
				break;
			case 2:
				drawable = R.drawable.small_pink2;
				break;
			case 3:
				drawable = R.drawable.small_pink3;
				break;
			case 4:
				drawable = R.drawable.small_pink4;
				break;
			case 5:
				drawable = R.drawable.small_pink5;
				break;
			case 6:
				drawable = R.drawable.small_pink6;
				break;
			case 7:
				drawable = R.drawable.small_pink7;
				break;
			case 8:
				drawable = R.drawable.small_pink8;
				break;
			case 9:
				drawable = R.drawable.small_pink9;
				break;
			default:
				drawable = R.drawable.small_pink_dark_8;
				break;
			}
			break;
		case 4:
			switch (digit) {
			case 0:
				drawable = R.drawable.small_orange0;
				break;
			case 1:
				drawable = R.drawable.small_orange1;
				break;
			case 2:
				drawable = R.drawable.small_orange2;
				break;
			case 3:
				drawable = R.drawable.small_orange3;
				break;
			case 4:
				drawable = R.drawable.small_orange4;
				break;
			case 5:
				drawable = R.drawable.small_orange5;
				break;
			case 6:
				drawable = R.drawable.small_orange6;
				break;
			case 7:
				drawable = R.drawable.small_orange7;
				break;
			case 8:
				drawable = R.drawable.small_orange8;
				break;
			case 9:
				drawable = R.drawable.small_orange9;
				break;
			default:
				drawable = R.drawable.small_orange_dark_8;
				break;
			}
			break;
		}
		return drawable;
	}
	
	/**
	 * Both branches switch on the same color codes; only the image set differs. A color outside
	 * 1–7 returns 0 whatever big is.
	 */
	public static int getDotDrawable(boolean big, int color) {
		int drawable = 0;

		// big true draws from the plain dot images; big false falls through to the small_ set
		// below. For example, color 5 gives pinkdot when big is true and small_pinkdot when it is
		// false.
		if (big) {
			switch (color) {
			case 6:
				drawable = R.drawable.reddot;
				break;
			case 7:
				drawable = R.drawable.yellowdot;
				break;
			case 3:
				drawable = R.drawable.greendot;
				break;
			case 1:
				drawable = R.drawable.bluedot;
				break;
			case 2:
				drawable = R.drawable.cyandot;
				break;
			case 5:
				drawable = R.drawable.pinkdot;
				break;
			case 4:
				drawable = R.drawable.orangedot;
				break;
			}
		} else {
			// When big is false this branch returns the small_*dot images. The ring and AM/PM
			// lookups switch to a _dark set instead, but no _dark dot is chosen anywhere in this
			// method.
			switch (color) {
			case 6:
				drawable = R.drawable.small_reddot;
				break;
			case 7:
				drawable = R.drawable.small_yellowdot;
				break;
			case 3:
				drawable = R.drawable.small_greendot;
				break;
			case 1:
				drawable = R.drawable.small_bluedot;
				break;
			case 2:
				drawable = R.drawable.small_cyandot;
				break;
			case 5:
				drawable = R.drawable.small_pinkdot;
				break;
			case 4:
				drawable = R.drawable.small_orangedot;
				break;
			}
		}

		return drawable;
	}
	
	/**
	 * Returns the dark image for one weekday number in one color. Only weekDay values 1 through 7
	 * have a case, and the inner switch has no default, so weekDay 0 or 8 returns 0 even for a
	 * known color, unlike the digit lookups. For instance, weekDay 3 with color 6 returns
	 * red_weekday_dark3. The method only maps numbers; which day each of 1 to 7 stands for is set
	 * by whatever supplies weekDay.
	 */
	public static int getWeekdayDarkDrawable(int weekDay, int color) {
		int drawable = 0;

		switch (color) {
		case 6:
			// The inner switch leaves drawable untouched when no day matches, which is why an
			// out-of-range weekday reads back as the initial 0.
			switch (weekDay) {
			case 1:
				drawable = R.drawable.red_weekday_dark1;
				break;
			case 2:
				drawable = R.drawable.red_weekday_dark2;
				break;
			case 3:
				drawable = R.drawable.red_weekday_dark3;
				break;
			case 4:
				drawable = R.drawable.red_weekday_dark4;
				break;
			case 5:
				drawable = R.drawable.red_weekday_dark5;
				break;
			case 6:
				drawable = R.drawable.red_weekday_dark6;
				break;
			case 7:
				drawable = R.drawable.red_weekday_dark7;
				break;
			}
			break;
		case 7:
			switch (weekDay) {
			case 1:
				drawable = R.drawable.yellow_weekday_dark1;
				break;
			case 2:
				drawable = R.drawable.yellow_weekday_dark2;
				break;
			case 3:
				drawable = R.drawable.yellow_weekday_dark3;
				break;
			case 4:
				drawable = R.drawable.yellow_weekday_dark4;
				break;
			case 5:
				drawable = R.drawable.yellow_weekday_dark5;
				break;
			case 6:
				drawable = R.drawable.yellow_weekday_dark6;
				break;
			case 7:
				drawable = R.drawable.yellow_weekday_dark7;
				break;
			}
			break;
		case 3:
			switch (weekDay) {
			case 1:
				drawable = R.drawable.green_weekday_dark1;
				break;
			case 2:
				drawable = R.drawable.green_weekday_dark2;
				break;
			case 3:
				drawable = R.drawable.green_weekday_dark3;
				break;
			case 4:
				drawable = R.drawable.green_weekday_dark4;
				break;
			case 5:
				drawable = R.drawable.green_weekday_dark5;
				break;
			case 6:
				drawable = R.drawable.green_weekday_dark6;
				break;
			case 7:
				drawable = R.drawable.green_weekday_dark7;
				break;
			}
			break;
		case 1:
			switch (weekDay) {
			case 1:
				drawable = R.drawable.blue_weekday_dark1;
				break;
			case 2:
				drawable = R.drawable.blue_weekday_dark2;
				break;
			case 3:
				drawable = R.drawable.blue_weekday_dark3;
				break;
			case 4:
				drawable = R.drawable.blue_weekday_dark4;
				break;
			case 5:
				drawable = R.drawable.blue_weekday_dark5;
				break;
			case 6:
				drawable = R.drawable.blue_weekday_dark6;
				break;
			case 7:
				drawable = R.drawable.blue_weekday_dark7;
				break;
			}
			break;
		case 2:
			switch (weekDay) {
			case 1:
				drawable = R.drawable.cyan_weekday_dark1;
				break;
			case 2:
				drawable = R.drawable.cyan_weekday_dark2;
				break;
			case 3:
				drawable = R.drawable.cyan_weekday_dark3;
				break;
			case 4:
				drawable = R.drawable.cyan_weekday_dark4;
				break;
			case 5:
				drawable = R.drawable.cyan_weekday_dark5;
				break;
			case 6:
				drawable = R.drawable.cyan_weekday_dark6;
				break;
			case 7:
				drawable = R.drawable.cyan_weekday_dark7;
				break;
			}
			break;
		case 5:
			switch (weekDay) {
			case 1:
				drawable = R.drawable.pink_weekday_dark1;
				break;
			case 2:
				drawable = R.drawable.pink_weekday_dark2;
				break;
			case 3:
				drawable = R.drawable.pink_weekday_dark3;
				break;
			case 4:
				drawable = R.drawable.pink_weekday_dark4;
				break;
			case 5:
				drawable = R.drawable.pink_weekday_dark5;
				break;
			case 6:
				drawable = R.drawable.pink_weekday_dark6;
				break;
			case 7:
				drawable = R.drawable.pink_weekday_dark7;
				break;
			}
			break;
		case 4:
			switch (weekDay) {
			case 1:
				drawable = R.drawable.orange_weekday_dark1;
				break;
			case 2:
				drawable = R.drawable.orange_weekday_dark2;
				break;
			case 3:
				drawable = R.drawable.orange_weekday_dark3;
				break;
			case 4:
				drawable = R.drawable.orange_weekday_dark4;
				break;
			case 5:
				drawable = R.drawable.orange_weekday_dark5;
				break;
			case 6:
				drawable = R.drawable.orange_weekday_dark6;
				break;
			case 7:
				drawable = R.drawable.orange_weekday_dark7;
				break;
			}
			break;
		}

		// The result is 0 whenever either the color or the weekday had no case.
		return drawable;
	}
	
	/**
	 * Light counterpart of getWeekdayDarkDrawable with identical keys: the same seven colors, the
	 * same weekday numbers 1 to 7, and no default. weekDay 7 with color 2 yields
	 * cyan_weekday_light7, and the same arguments given to the dark method yield
	 * cyan_weekday_dark7. A caller can therefore switch between light and dark by calling the
	 * other method with the same arguments.
	 */
	public static int getWeekdayLightDrawable(int weekDay, int color) {
		int drawable = 0;

		switch (color) {
		case 6:
			switch (weekDay) {
			case 1:
				drawable = R.drawable.red_weekday_light1;
				break;
			case 2:
				drawable = R.drawable.red_weekday_light2;
				break;
			case 3:
				drawable = R.drawable.red_weekday_light3;
				break;
			case 4:
				drawable = R.drawable.red_weekday_light4;
				break;
			case 5:
				drawable = R.drawable.red_weekday_light5;
				break;
			case 6:
				drawable = R.drawable.red_weekday_light6;
				break;
			case 7:
				drawable = R.drawable.red_weekday_light7;
				break;
			}
			break;
		case 7:
			switch (weekDay) {
			case 1:
				drawable = R.drawable.yellow_weekday_light1;
				break;
			case 2:
				drawable = R.drawable.yellow_weekday_light2;
				break;
			case 3:
				drawable = R.drawable.yellow_weekday_light3;
				break;
			case 4:
				drawable = R.drawable.yellow_weekday_light4;
				break;
			case 5:
				drawable = R.drawable.yellow_weekday_light5;
				break;
			case 6:
				drawable = R.drawable.yellow_weekday_light6;
				break;
			case 7:
				drawable = R.drawable.yellow_weekday_light7;
				break;
			}
			break;
		case 3:
			switch (weekDay) {
			case 1:
				drawable = R.drawable.green_weekday_light1;
				break;
			case 2:
				drawable = R.drawable.green_weekday_light2;
				break;
			case 3:
				drawable = R.drawable.green_weekday_light3;
				break;
			case 4:
				drawable = R.drawable.green_weekday_light4;
				break;
			case 5:
				drawable = R.drawable.green_weekday_light5;
				break;
			case 6:
				drawable = R.drawable.green_weekday_light6;
				break;
			case 7:
				drawable = R.drawable.green_weekday_light7;
				break;
			}
			break;
		case 1:
			switch (weekDay) {
			case 1:
				drawable = R.drawable.blue_weekday_light1;
				break;
			case 2:
				drawable = R.drawable.blue_weekday_light2;
				break;
			case 3:
				drawable = R.drawable.blue_weekday_light3;
				break;
			case 4:
				drawable = R.drawable.blue_weekday_light4;
				break;
			case 5:
				drawable = R.drawable.blue_weekday_light5;
				break;
			case 6:
				drawable = R.drawable.blue_weekday_light6;
				break;
			case 7:
				drawable = R.drawable.blue_weekday_light7;
				break;
			}
			break;
		case 2:
			switch (weekDay) {
			case 1:
				drawable = R.drawable.cyan_weekday_light1;
				break;
			case 2:
				drawable = R.drawable.cyan_weekday_light2;
				break;
			case 3:
				drawable = R.drawable.cyan_weekday_light3;
				break;
			case 4:
				drawable = R.drawable.cyan_weekday_light4;
				break;
			case 5:
				drawable = R.drawable.cyan_weekday_light5;
				break;
			case 6:
				drawable = R.drawable.cyan_weekday_light6;
				break;
			case 7:
				drawable = R.drawable.cyan_weekday_light7;
				break;
			}
			break;
		case 5:
			switch (weekDay) {
			case 1:
				drawable = R.drawable.pink_weekday_light1;
				break;
			case 2:
				drawable = R.drawable.pink_weekday_light2;
				break;
			case 3:
				drawable = R.drawable.pink_weekday_light3;
				break;
			case 4:
				drawable = R.drawable.pink_weekday_light4;
				break;
			case 5:
				drawable = R.drawable.pink_weekday_light5;
				break;
			case 6:
				drawable = R.drawable.pink_weekday_light6;
				break;
			case 7:
				drawable = R.drawable.pink_weekday_light7;
				break;
			}
			break;
		case 4:
			switch (weekDay) {
			case 1:
				drawable = R.drawable.orange_weekday_light1;
				break;
			case 2:
				drawable = R.drawable.orange_weekday_light2;
				break;
			case 3:
				drawable = R.drawable.orange_weekday_light3;
				break;
			case 4:
				drawable = R.drawable.orange_weekday_light4;
				break;
			case 5:
				drawable = R.drawable.orange_weekday_light5;
				break;
			case 6:
				drawable = R.drawable.orange_weekday_light6;
				break;
			case 7:
				drawable = R.drawable.orange_weekday_light7;
				break;
			}
			break;
		}

		// As in the dark lookup, 0 here means the color code or the weekday fell outside the
		// handled ranges.
		return drawable;
	}
}
