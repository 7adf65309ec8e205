/*
 * Applies one of five bundled Rubik typefaces to text views. initView maps the FontType to a file
 * name through getFontNameByEnum, loads it from the "font/" asset folder via
 * SeeDoApplication.getContext(), and sets it on each view. Any exception during loading or
 * applying is caught and printed. One shared instance is created when the class loads.
 */
package cn.jalrenia.spods.base;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.widget.TextView;

public class TypefaceManager {

    /**
     * Created eagerly when the class loads; getInstance always returns this one object.
     */
    private static TypefaceManager typefaceManager = new TypefaceManager();

    public static TypefaceManager getInstance() {
        return typefaceManager;
    }


    public enum FontType {
        BLACK,// Rubik-Black.ttf
        BOLD, // Rubik-Bold.ttf
        LIGHT, // Rubik-Light.ttf
        MEDIUM, // Rubik-Medium.ttf
        REGULAR // Rubik-Regular.ttf
    }

    /**
     * 给View设置相应的字体
     */
    public void initView(FontType fontType, TextView... textviews) {
        // A null type does nothing. The typeface is loaded from assets on every call rather than
        // cached, and no views means nothing is set.
        if (fontType == null) {
            return;
        }
        try {
            String fontTypeName = getFontNameByEnum(fontType);
            // An empty name, which getFontNameByEnum returns when no case matches, skips loading.
            if (!TextUtils.isEmpty(fontTypeName)) {
                Typeface typeface = Typeface.createFromAsset(SeeDoApplication.getContext().getAssets(), "font/" + fontTypeName);
                if (textviews != null && textviews.length > 0) {
                    for (TextView textview : textviews) {
                        textview.setTypeface(typeface);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据枚举类型获得对应的字体文件名
     *
     * @param fontType 字体类型
     * @return 字体文件名
     */
    private String getFontNameByEnum(FontType fontType) {
        // Starts empty so an unmatched constant yields "", which initView treats as nothing to
        // apply.
        String fontTypeName = "";
        switch (fontType) {
            case BLACK:
                fontTypeName = "Rubik-Black.ttf";
                break;
            case BOLD:
                fontTypeName = "Rubik-Bold.ttf";
                break;
            case LIGHT:
                fontTypeName = "Rubik-Light.ttf";
                break;
            case MEDIUM:
                fontTypeName = "Rubik-Medium.ttf";
                break;
            case REGULAR:
                fontTypeName = "Rubik-Regular.ttf";
                break;
        }
        return fontTypeName;
    }

}
