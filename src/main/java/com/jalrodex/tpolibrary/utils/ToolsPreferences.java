/*
 * Reads and writes ints in one of several SharedPreferences files, chosen by an integer type code;
 * each file is opened in private mode from the application instance.
 */
package com.jalrodex.tpolibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalririo.tpo.application.TPOAppclication;

public class ToolsPreferences {

	/**
	 * Maps codes to file names: -2 default_setting, -1 APP_TUOFU_FLAG, 0 Retell, 1 Dictation, 2
	 * IntegratedWriting, 3 synthesizeTongue, 4 synthesizeWriting, 5 TPO, 6 synthesizeTongueLX, 7
	 * memoryQuestionExercise. Any other code yields null, and the methods below then throw
	 * NullPointerException.
	 */
	private static SharedPreferences getPreferences(int type) {// tpo 脱腐标志
		return  type == -1 ? 
				TPOAppclication.getInstance().getSharedPreferences("APP_TUOFU_FLAG", Context.MODE_PRIVATE) 
				: (type == 0 ? TPOAppclication.getInstance()
						.getSharedPreferences("Retell", Context.MODE_PRIVATE) 
						: (type == 1 ? TPOAppclication.getInstance().getSharedPreferences(
								"Dictation", Context.MODE_PRIVATE) 
								: (type == 2 ? TPOAppclication.getInstance()
										.getSharedPreferences("IntegratedWriting", Context.MODE_PRIVATE) 
										: (type == 3 ? TPOAppclication.getInstance().getSharedPreferences(
												"synthesizeTongue",Context.MODE_PRIVATE)
												: (type == 4 ? TPOAppclication.getInstance().getSharedPreferences(
														"synthesizeWriting", Context.MODE_PRIVATE) 
														: type == 5 ? TPOAppclication.getInstance().getSharedPreferences(
															"TPO", Context.MODE_PRIVATE) 
															:(type == -2 ? 
																	TPOAppclication.getInstance().getSharedPreferences(
																			"default_setting", Context.MODE_PRIVATE)
																			:(type == 6 ? TPOAppclication.getInstance().getSharedPreferences(
					                                              "synthesizeTongueLX",Context.MODE_PRIVATE) 
					                                               :(type == 7?TPOAppclication.getInstance().getSharedPreferences(
					                                            		   "memoryQuestionExercise",Context.MODE_PRIVATE)
					                                            		   :null))))))));
	}
	public static void putInt(int type, String key, int value) {
		// commit writes synchronously and blocks the calling thread until the value is stored.
		ToolsPreferences.getPreferences(type).edit().putInt(key, value)
				.commit();
	}

	public static boolean contains(int type, String key) {
		return ToolsPreferences.getPreferences(type).contains(key);
	}

	/**
	 * Returns defValue when the key is absent from the chosen file.
	 */
	public static int getInt(int type, String key, int defValue) {
		return ToolsPreferences.getPreferences(type).getInt(key, defValue);
	}
}
