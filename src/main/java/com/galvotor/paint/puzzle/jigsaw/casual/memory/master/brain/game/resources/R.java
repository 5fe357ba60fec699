package com.galvotor.paint.puzzle.jigsaw.casual.memory.master.brain.game.resources;

public final class R {

  private R() { }

  public static final class string {

    private string() { }

    /** String resource representing the web client ID */
    public static final int default_web_client_id = 2131427432;

    /** String resource representing the firebase database URL */
    public static final int firebase_database_url = 2131427439;

    /** String resource representing the gcm default sender ID */
    public static final int gcm_defaultSenderId = 2131427441;

    /** String resource representing the google API key */
    public static final int google_api_key = 2131427442;

    /** String resource representing the google APP ID */
    public static final int google_app_id = 2131427443;

    /** String resource representing the google crash reporting key */
    public static final int google_crash_reporting_api_key = 2131427444;

    /** String resource representing the google storage bucket */
    public static final int google_storage_bucket = 2131427445;

    /** String resource representing the project ID */
    public static final int project_id = 2131427446;
  }

  public static final class drawable {

    private drawable() { }

    public static final int ic_launcher = 2131099827;
  }

}
