/*
 * Turns emoticon codes such as [em_12], with one to three digits, into img tags whose src is the
 * id of the drawable with the same name minus the brackets.
 */
package com.zentavan.soft.stock.util;

import android.content.Context;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FaceUtil {

    private static Pattern face = Pattern.compile("\\[em_\\d{1,3}\\]", Pattern.DOTALL);

    public static String signToFace(String content, Context context) {
        Matcher matcher = face.matcher(content);
        while (matcher.find()) {

            String name = matcher.group();
            content = content.replace(name, "<img src='" + getFaceId(context, name) + "'/>");
        }
        return content;
    }

    private static int getFaceId(Context context, String faceSign) {
        String s = faceSign.replace("[", "").replace("]", "");
        // getIdentifier returns 0 when no such drawable exists, giving src='0'.
        return context.getResources().getIdentifier(s, "drawable", context.getPackageName());
    }
}
