package android.support.transition;

/** View ids used by the support transition library. */
public final class R {

  public static final class id {
    public static final int action_container = 2131296271;
    public static final int action_divider = 2131296274;
    public static final int action_image = 2131296281;
    public static final int action_text = 2131296295;
    public static final int actions = 2131296297;
    public static final int async = 2131296306;
    public static final int blocking = 2131296309;
    public static final int chronometer = 2131296318;
    public static final int forever = 2131296357;
    public static final int ghost_view = 2131296358;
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
    public static final int parent_matrix = 2131296416;
    public static final int right_icon = 2131296428;
    public static final int right_side = 2131296429;
    public static final int save_image_matrix = 2131296431;
    public static final int save_non_transition_alpha = 2131296432;
    public static final int save_scale_type = 2131296433;
    public static final int tag_transition_group = 2131296480;
    public static final int tag_unhandled_key_event_manager = 2131296481;
    public static final int tag_unhandled_key_listeners = 2131296482;
    public static final int text = 2131296483;
    public static final int text2 = 2131296484;
    public static final int time = 2131296493;
    public static final int title = 2131296494;
    public static final int transition_current_scene = 2131296501;
    public static final int transition_layout_save = 2131296502;
    public static final int transition_position = 2131296503;
    public static final int transition_scene_layoutid_cache = 2131296504;
    public static final int transition_transform = 2131296505;
  }
}
