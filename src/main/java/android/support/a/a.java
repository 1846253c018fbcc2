package android.support.a;

/** Resource ids, attributes and styleable indices used by the support library. */
public final class a {

  public static final class b {
    public static final int action_container = 2131296271;
    public static final int action_divider = 2131296274;
    public static final int action_image = 2131296281;
    public static final int action_text = 2131296295;
    public static final int actions = 2131296297;
    public static final int async = 2131296306;
    public static final int blocking = 2131296309;
    public static final int chronometer = 2131296318;
    public static final int forever = 2131296357;
    public static final int icon = 2131296363;
    public static final int icon_group = 2131296364;
    public static final int info = 2131296368;
    public static final int italic = 2131296371;
    public static final int line1 = 2131296378;
    public static final int line3 = 2131296379;
    public static final int normal = 2131296409;
    public static final int notification_background = 2131296410;
    public static final int notification_main_column = 2131296411;
    public static final int notification_main_column_container = 2131296412;
    public static final int right_icon = 2131296428;
    public static final int right_side = 2131296429;
    public static final int tag_transition_group = 2131296480;
    public static final int tag_unhandled_key_event_manager = 2131296481;
    public static final int tag_unhandled_key_listeners = 2131296482;
    public static final int text = 2131296483;
    public static final int text2 = 2131296484;
    public static final int time = 2131296493;
    public static final int title = 2131296494;
  }

  public static final class c {
    public static final int ColorStateListItem_alpha = 2;
    public static final int ColorStateListItem_android_alpha = 1;
    public static final int ColorStateListItem_android_color = 0;
    public static final int FontFamilyFont_android_font = 0;
    public static final int FontFamilyFont_android_fontStyle = 2;
    public static final int FontFamilyFont_android_fontVariationSettings = 4;
    public static final int FontFamilyFont_android_fontWeight = 1;
    public static final int FontFamilyFont_android_ttcIndex = 3;
    public static final int FontFamilyFont_font = 5;
    public static final int FontFamilyFont_fontStyle = 6;
    public static final int FontFamilyFont_fontVariationSettings = 7;
    public static final int FontFamilyFont_fontWeight = 8;
    public static final int FontFamilyFont_ttcIndex = 9;
    public static final int FontFamily_fontProviderAuthority = 0;
    public static final int FontFamily_fontProviderCerts = 1;
    public static final int FontFamily_fontProviderFetchStrategy = 2;
    public static final int FontFamily_fontProviderFetchTimeout = 3;
    public static final int FontFamily_fontProviderPackage = 4;
    public static final int FontFamily_fontProviderQuery = 5;
    public static final int GradientColorItem_android_color = 0;
    public static final int GradientColorItem_android_offset = 1;
    public static final int GradientColor_android_centerColor = 7;
    public static final int GradientColor_android_centerX = 3;
    public static final int GradientColor_android_centerY = 4;
    public static final int GradientColor_android_endColor = 1;
    public static final int GradientColor_android_endX = 10;
    public static final int GradientColor_android_endY = 11;
    public static final int GradientColor_android_gradientRadius = 5;
    public static final int GradientColor_android_startColor = 0;
    public static final int GradientColor_android_startX = 8;
    public static final int GradientColor_android_startY = 9;
    public static final int GradientColor_android_tileMode = 6;
    public static final int GradientColor_android_type = 2;
    public static final int[] ColorStateListItem = new int[] {
        16843173,
        16843551,
        2130968618
    };
    public static final int[] FontFamily = new int[] {
        2130968789,
        2130968790,
        2130968791,
        2130968792,
        2130968793,
        2130968794
    };
    public static final int[] FontFamilyFont = new int[] {
        16844082,
        16844083,
        16844095,
        16844143,
        16844144,
        2130968787,
        2130968795,
        2130968796,
        2130968797,
        2130969042
    };
    public static final int[] GradientColor = new int[] {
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
        16844051
    };
    public static final int[] GradientColorItem = new int[] {
        16843173,
        16844052
    };
  }

  public static final class a_2 {
    public static final int alpha = 2130968618;
    public static final int font = 2130968787;
    public static final int fontProviderAuthority = 2130968789;
    public static final int fontProviderCerts = 2130968790;
    public static final int fontProviderFetchStrategy = 2130968791;
    public static final int fontProviderFetchTimeout = 2130968792;
    public static final int fontProviderPackage = 2130968793;
    public static final int fontProviderQuery = 2130968794;
    public static final int fontStyle = 2130968795;
    public static final int fontVariationSettings = 2130968796;
    public static final int fontWeight = 2130968797;
    public static final int ttcIndex = 2130969042;
  }
}
