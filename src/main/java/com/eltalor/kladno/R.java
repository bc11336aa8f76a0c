package com.eltalor.kladno;

public final class R {
  private R() { }

  public static final class color {
    private color() { }

    public static int black = 2131034145;

    public static int white = 2131034899;
  }

  public static final class drawable {
    private drawable() { }

    public static int background = 2131165306;

    public static int background1 = 2131165307;

    public static int ic_launcher_background = 2131165352;

    public static int ic_launcher_foreground = 2131165353;

    public static int ic_notification = 2131165361;

    public static int logo1ob = 2131165364;

    public static int unnamed = 2131165440;
  }

  public static final class id {
    private id() { }

    public static int btnUdelitPovoleni = 2131230824;

    public static int buttonAgree = 2131230825;

    public static int loginRoot = 2131230978;

    public static int main = 2131230980;

    public static int rootConditions = 2131231105;

    public static int textKontaktyNadpis = 2131231186;

    public static int textNotifikaceNadpis = 2131231187;

    public static int textObchodniPodminky = 2131231188;

    public static int textPolohaNadpis = 2131231189;

    public static int textVolaniNadpis = 2131231194;

    public static int webView = 2131231239;

    public static int webViewConditions = 2131231240;

    public static int webViewLogin = 2131231241;
  }

  public static final class layout {
    private layout() { }

    public static int activity_conditions = 2131427356;

    public static int activity_login = 2131427357;

    public static int activity_main = 2131427358;

    public static int activity_permission = 2131427359;
  }

  public static final class mipmap {
    private mipmap() { }

    public static int ic_launcher = 2131558400;

    public static int ic_launcher_foreground = 2131558401;

    public static int ic_launcher_round = 2131558402;
  }

  public static final class string {
    private string() { }

    public static int app_name = 2131755036;

    public static int call_permission_desc = 2131755051;

    public static int call_permission_title = 2131755052;

    public static int call_permission_title_plain = 2131755053;

    public static int contacts_permission_desc = 2131755078;

    public static int contacts_permission_title = 2131755079;

    public static int contacts_permission_title_plain = 2131755080;

    public static int continue_text = 2131755081;

    public static int gcm_defaultSenderId = 2131755091;

    public static int google_api_key = 2131755092;

    public static int google_app_id = 2131755093;

    public static int google_crash_reporting_api_key = 2131755094;

    public static int google_storage_bucket = 2131755095;

    public static int grant_permissions = 2131755096;

    public static int location_permission_desc = 2131755102;

    public static int location_permission_title = 2131755103;

    public static int location_permission_title_plain = 2131755104;

    public static int notification_permission_desc = 2131755207;

    public static int notification_permission_title = 2131755208;

    public static int notification_permission_title_plain = 2131755209;

    public static int permissions_denied_warning = 2131755217;

    public static int project_id = 2131755218;

    public static int terms_link = 2131755232;

    public static int terms_text = 2131755233;
  }

  public static final class style {
    private style() { }

    public static int Base_Theme_KLADNO = 2131820633;

    public static int Theme_KLADNO = 2131821099;
  }

  public static final class xml {
    private xml() { }

    public static int backup_rules = 2131951616;

    public static int data_extraction_rules = 2131951617;

    public static int file_paths = 2131951618;
  }
}
