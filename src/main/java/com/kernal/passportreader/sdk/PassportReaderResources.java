/*
 * Supplies named int constants in four nested classes, one for each kind of resource: layouts,
 * views, strings and drawables. Each field is a static final int set from a literal, so it is a
 * compile-time constant. Java copies its value into any class that reads it when that class is
 * compiled, so editing a number here reaches other classes only after they are recompiled too. No
 * methods, shared mutable state or call order are involved.
 */
package com.kernal.passportreader.sdk;

/**
 * Declares no fields of its own, only the four nested classes. Callers reach a value through a
 * qualified name such as PassportReaderResources.ViewIds.btn_back.
 */
public final class PassportReaderResources {
   /**
    * Eight layout ids. In this class and the three below, values are distinct and increase down
    * the list. That is also the order of the names when sorted with capitals before lower case, so
    * a value placed out of order stands out.
    */
   public static final class LayoutIds {
      public static final int activity_main = 2131361866;
      public static final int activity_show_result = 2131361886;
      public static final int demo_camera = 2131361909;
      public static final int filemanage = 2131361946;
      /**
       * filemanage and filemanage_listview are separate constants with adjacent values, 2131361946
       * and 2131361947, and one cannot stand in for the other.
       */
      public static final int filemanage_listview = 2131361947;
      public static final int idcardbean = 2131361967;
      public static final int permission_layout = 2131362042;
      public static final int serialdialog = 2131362050;
   }

   /**
    * Thirty-one view ids, all positive and within int range.
    */
   public static final class ViewIds {
      public static final int bg_camera_doctype = 2131230808;
      public static final int btn_ActivationProgram = 2131230820;
      public static final int btn_back = 2131230824;
      public static final int btn_chooserIdCardType = 2131230827;
      public static final int btn_exit = 2131230834;
      public static final int btn_importRecog = 2131230839;
      public static final int btn_repeat_takePic = 2131230850;
      public static final int btn_save_full_picture = 2131230851;
      public static final int btn_takePicture = 2131230855;
      public static final int et_recogPicture = 2131231101;
      public static final int filename_list = 2131231118;
      public static final int imbtn_camera_back = 2131231179;
      public static final int imbtn_eject = 2131231180;
      public static final int imbtn_flash = 2131231181;
      public static final int imbtn_spot_dection = 2131231182;
      public static final int imbtn_takepic = 2131231183;
      public static final int img = 2131231184;
      public static final int imgview = 2131231187;
      public static final int photo_logo = 2131231490;
      public static final int progressBar = 2131231552;
      public static final int relativeLayout = 2131231578;
      public static final int relativeLayouttotal = 2131231579;
      public static final int serialdialogEdittext = 2131231720;
      public static final int serialdialogTextview = 2131231721;
      public static final int shape = 2131231722;
      public static final int strip = 2131231757;
      public static final int surfaceViwe = 2131231761;
      public static final int text = 2131231776;
      public static final int title = 2131231796;
      public static final int tv_camera_doctype = 2131231843;
      public static final int viewfinder_view = 2131232165;
   }

   /**
    * Sixty-four string ids. The jump from US (2131558422) to action_settings (2131558460) marks
    * where the names starting with a capital end and the lower-case names begin.
    */
   public static final class StringIds {
      public static final int ActivationProgram = 2131558400;
      public static final int California_driver_license = 2131558402;
      public static final int Driver_license = 2131558403;
      public static final int EPT_HK_Macau = 2131558404;
      public static final int HK_IDcard = 2131558405;
      public static final int HRPO = 2131558406;
      public static final int HRPR = 2131558407;
      public static final int IDCard_Macau = 2131558408;
      public static final int ID_card = 2131558409;
      public static final int MRTTTP = 2131558410;
      public static final int MyKad = 2131558412;
      public static final int NEEPT_HK_Macau = 2131558413;
      public static final int NTRTTTMTP = 2131558414;
      /**
       * NTRTTTMTP and NTRTTTMTP_01 hold different values, 2131558414 and 2131558415, so code must
       * name the one it needs.
       */
      public static final int NTRTTTMTP_01 = 2131558415;
      public static final int National_health_insurance_card = 2131558416;
      public static final int New_IDCard_Macau = 2131558417;
      public static final int Singapore_IDcard = 2131558418;
      public static final int TRTTTMTP = 2131558419;
      public static final int Taiwan_IDcard_front = 2131558420;
      public static final int Taiwan_IDcard_reverse = 2131558421;
      public static final int US = 2131558422;
      public static final int action_settings = 2131558460;
      public static final int activation_success = 2131558461;
      public static final int back = 2131558492;
      public static final int backLastDir = 2131558493;
      public static final int back_confirm = 2131558495;
      public static final int cancel = 2131558508;
      public static final int china_driver = 2131558534;
      public static final int china_driving_license = 2131558535;
      public static final int chooseRecogType = 2131558536;
      public static final int chooserIdCardType = 2131558542;
      public static final int closeddetectLightspot = 2131558551;
      public static final int confirm = 2131558562;
      public static final int cut_image = 2131558580;
      public static final int detectLightspot = 2131558585;
      public static final int dialog_title = 2131558586;
      public static final int distinguish = 2131558589;
      public static final int exception = 2131558606;
      public static final int exception1 = 2131558607;
      public static final int exception2 = 2131558608;
      public static final int exception3 = 2131558609;
      public static final int exception4 = 2131558610;
      public static final int exception5 = 2131558611;
      public static final int exception6 = 2131558612;
      /**
       * exception9 directly follows exception6 in both order and value: 2131558612 plus one gives
       * 2131558613.
       */
      public static final int exception9 = 2131558613;
      public static final int exit = 2131558619;
      public static final int fileManage = 2131558625;
      public static final int importRecog = 2131558683;
      public static final int license_verification_failed = 2131558707;
      public static final int mrz = 2131558728;
      public static final int network_unused = 2131558741;
      public static final int noFoundProgram = 2131558745;
      public static final int online_activation = 2131558770;
      public static final int openCameraPermission = 2131558774;
      public static final int opendetectLightspot = 2131558776;
      public static final int passport = 2131558784;
      public static final int please_connect_network = 2131558811;
      public static final int recognized_failed = 2131558831;
      public static final int save_full_picture = 2131558866;
      public static final int takePicture = 2131558904;
      public static final int toast_autofocus_failure = 2131558931;
      public static final int unsupport_auto_focus = 2131558942;
      public static final int unsupportflash = 2131558943;
      public static final int visa = 2131558964;
   }

   /**
    * Twenty drawable ids. Paired names such as flash_off and flash_on, or spot_dection_off and
    * spot_dection_on, each get their own id, so showing the other one of a pair means using the
    * other constant.
    */
   public static final class DrawableIds {
      /**
       * camera_back, camera_back_nomal and camera_back_pressed are three separate ids with
       * consecutive values, 2131165332 to 2131165334.
       */
      public static final int camera_back = 2131165332;
      public static final int camera_back_nomal = 2131165333;
      public static final int camera_back_pressed = 2131165334;
      public static final int ex_doc = 2131165422;
      public static final int ex_folder = 2131165423;
      public static final int flash_off = 2131165426;
      public static final int flash_on = 2131165427;
      public static final int folder = 2131165428;
      public static final int frame9 = 2131165429;
      public static final int ic_launcher = 2131165469;
      public static final int locker_btn = 2131165586;
      public static final int locker_btn_def = 2131165587;
      public static final int locker_btn_def01 = 2131165588;
      public static final int locker_btn_down = 2131165589;
      public static final int locker_btn_down01 = 2131165590;
      public static final int picture = 2131165637;
      public static final int spot_dection_off = 2131165695;
      public static final int spot_dection_on = 2131165696;
      public static final int strip_green = 2131165708;
      public static final int tack_pic_btn = 2131165717;
   }
}
