package com.elterio.carp.video;

public final class R {
  private R() {
  }

  public static final class drawable {
    public static final int close_dark = 2131099789;
    public static final int replay = 2131099854;
    public static final int small_carp = 2131099856;
    public static final int v_bg = 2131099960;
    public static final int v_normal_bg = 2131099961;
    public static final int v_pressed_bg = 2131099962;
    public static final int vol_close;
    public static final int vol_open;

    static {
      vol_close = 2131099963;
      vol_open = 2131099964;
    }

    private drawable() {
    }
  }

  public static final class id {

    public static final int app_info = 2131165219;
    public static final int blur_bg = 2131165235;
    public static final int button = 2131165243;
    public static final int carp_corner_image = 2131165246;
    public static final int close = 2131165254;
    public static final int container = 2131165256;
    public static final int content_layout = 2131165259;
    public static final int desc = 2131165269;
    public static final int icon = 2131165292;
    public static final int image = 2131165296;
    public static final int media_layout = 2131165315;
    public static final int replay = 2131165337;
    public static final int root_container = 2131165345;
    public static final int title = 2131165391;

    private id() {
    }
  }

  public static final class dimen {
    public static final int v_action_height_normal = 2131034305;
    public static final int v_close_size = 2131034306;
    public static final int v_screen_land_btn_max_width = 2131034307;
    public static final int v_screen_land_btn_padding = 2131034308;
    public static final int v_screen_land_close_margin = 2131034309;
    public static final int v_screen_land_content_height = 2131034310;
    public static final int v_screen_land_content_padding = 2131034311;
    public static final int v_screen_land_icon_margin = 2131034312;
    public static final int v_screen_land_icon_size = 2131034313;
    public static final int v_screen_port_content_height = 2131034314;
    public static final int v_screen_port_icon_margin = 2131034315;
    public static final int v_screen_port_icon_size = 2131034316;
    public static final int v_text_size_btn = 2131034317;
    public static final int v_text_size_desc = 2131034318;
    public static final int v_text_size_title = 2131034319;

    private dimen() {
    }
  }

  public static final class layout {

    public static final int v_full;
    public static final int v_land;
    public static final int v_port;

    static {
      v_full = 2131296368;
      v_land = 2131296369;
      v_port = 2131296370;
    }

    private layout() {
    }
  }

  public static final class style {
    public static final int AppThemeNoTitle = 2131492869;

    private style() {
    }
  }
}
