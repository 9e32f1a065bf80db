/*
 * Reads the emoji.txt asset as text and parses it through F.fromJson into a list of Emoji, using a
 * Gson TypeToken so the list's generic element type is kept.
 */
package com.vallazo.weclub.util;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.vallazo.common.util.ResourceUtil;
import com.vallazo.weclub.F;
import com.vallazo.weclub.model.Emoji;

import java.lang.reflect.Type;
import java.util.List;

public class EmojiJsonTool {
  public static List<Emoji> parseEmojiData(Context context) {
    String txt = ResourceUtil.getFromAssets(context, "emoji.txt");
    Type type = new TypeToken<List<Emoji>>() {
    }.getType();
    return F.fromJson(txt, type);
  }
}
