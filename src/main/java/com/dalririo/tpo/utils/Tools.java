/*
 * Small helpers: a static toast and login check, plus instance methods for string length and for
 * format checks on phone numbers, passwords and nicknames. The instance methods are reached
 * through a lazily created singleton.
 */
package com.dalririo.tpo.utils;

import android.content.Context;
import android.widget.Toast;

import com.dalririo.tpo.application.TPOAppclication;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Tools {

	private static Tools instance;

	private Tools() {
	}

	public static Tools getInstance() {
		if (instance == null) {
			instance = new Tools();
		}
		return instance;
	}

	public static void showToast(Context context, String content) {
		Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
	}

	private static boolean isAscii(char character) {
		// Integer division gives 0 only for code units below 128.
		return character / 128 == 0;
	}
	public static boolean isNotLoggedIn() {
		// The -1 id matches the default loadUser uses for a missing id.
		return (TPOAppclication.currentUser == null || TPOAppclication.currentUser.getId() == -1);
	}
    /**
     * 获取字符串长度，非ASCII字符计为2
     */
    public int getByteLength(String value) {
        // Counts UTF-16 code units, adding one more for each unit at or above 128: "ab中" gives
        // 1+1+2 = 4, and null gives 0.
        if (value == null) {
            return 0;
        } else {
            char[] cs = value.toCharArray();
            int length = 0;
            for (int i = 0; i < cs.length; i++) {
                length++;
                if (!isAscii(cs[i])) {
                	length++;
                }
            }
            return length;
        }
    }

	public boolean isValidPhone(String phone) {

		// Needs exactly 11 characters: a 1, one character from the bracketed class, then nine
		// digits, as in 13812345678.
		String regExp = "^[1][3,4,5,8][0-9]{9}$";
		Pattern p = Pattern.compile(regExp);
		Matcher m = p.matcher(phone);
		return m.matches();
	}
	public boolean isValidPassword(String password) {
	
		// Accepts 6 to 16 characters drawn from letters, digits and the listed symbols.
		String regExp = "^[a-zA-Z0-9!@#\\$%\\^&\\*\\(\\)_\\+]{6,16}+$";
		Pattern p = Pattern.compile(regExp);
		Matcher m = p.matcher(password);
		return m.matches();
	}
	public boolean isValidNickname(String nickname) {

		String regExp = "^[a-zA-Z0-9!@#\\$%\\^&\\*\\(\\)_\\+\u4E00-\u9FA5]+$";
		Pattern p = Pattern.compile(regExp);
		Matcher m = p.matcher(nickname);
		return m.matches();
	}
}
