package com.zentavan.soft.stock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Lays out text and emoticon images as children, splitting at tags such as [em_12].
 */
public class STextView extends LinearLayout{
  /**
   * 系统表情的匹配规则
   */
  private final static String FACE_MODE = "\\[em_\\d{1,3}\\]";
  /**
   * Matches "[em_" followed by 1 to 3 digits and "]".
   */
  private static Pattern face = Pattern.compile(FACE_MODE, Pattern.DOTALL);
  
  private Context context;

  public STextView(Context context) {
    super(context);
    this.context = context;
  }
  
  public STextView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
    this.context = context;
  }
  
  @SuppressWarnings("deprecation")
  public STextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.context = context;
  }

  public void setText(String text) {
    // The new text replaces the children of the previous one.
    removeAllViews();
    Matcher matcher = face.matcher(text);
    List<Integer> faces = new ArrayList<Integer>();
    // Collects drawable ids in the order the tags appear.
    while(matcher.find()) {
      //根据表情名称获取表情资源
      String name = matcher.group();
      int faceId = getFaceId(context, name);
      text = text.replace(name, "@!@_@!@");
      faces.add(faceId);
    }
    // The limit -1 keeps empty parts, so there is one part more than tags: part i comes before
    // tag i, and the last part follows the last tag.
    String[] split = text.split("@!@_@!@", -1);
    for (int i=0; i<split.length; i++) {
      // Each part is followed by its tag's image, if any. Every child is sized 100 x 100 px.
      if (faces.size()>i) {
        TextView tv = new TextView(context);
        tv.setText(split[i]);
        this.addView(tv, 100, 100);
        ImageView iv =new ImageView(context);
        iv.setBackgroundResource(faces.get(i));
        this.addView(iv, 100, 100);
      } else {
        TextView tv = new TextView(context);
        tv.setText(split[i]);
        this.addView(tv, 100, 100);
      }
    }
  }

  /**
   * 根据表情名称获取对应的资源ID(系统默认表情)
   *
   * @param faceSign 表情名称
   * @return int 资源ID
   */
  private static int getFaceId(Context context, String faceSign) {
    // "[em_12]" becomes "em_12", which is looked up as a drawable in this package. getIdentifier
    // returns 0 when no drawable matches.
    String name = faceSign.replace("[", "").replace("]", "");
    return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
  }
}
