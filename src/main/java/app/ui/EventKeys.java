/*
 * Holds only compile-time constants: a long run of String keys and values, a few int codes and one
 * boolean flag, with no methods and no state that can change. Every field is public static final
 * and set from a literal, so Java copies each value into any class that reads it, and a changed
 * value reaches other classes only when they are recompiled. Many fields share one text, such as
 * five fields holding "from" and six holding "channel", and fields with equal text can be swapped
 * freely. Prefix fields end in an underscore so that a suffix can be appended to them.
 */
package app.ui;

/**
 * No constructor is declared, so Java supplies a public no-argument one, but an instance has no
 * instance fields. All access goes through the class name, for example EventKeys.KEY_ICON.
 */
public class EventKeys {
    public static final String KEY_ICON = "icon";
    /**
     * typeOne through typeSix hold 1 to 6 with no gaps, the same numbers as oneCode and twoCode
     * through sixCode, so typeThree == threeCode is true. Because each is a constant variable,
     * each one can serve as a case label in a switch.
     */
    public static final int typeOne = 1;
    public static final int typeTwo = 2;
    public static final int typeThree = 3;
    public static final int typeFour = 4;
    public static final int typeFive = 5;
    public static final int typeSix = 6;

    /**
     * The digit in each act key's name matches the digit at the end of its value. String
     * concatenation with the int codes therefore rebuilds them: "act" + typeTwo gives "act2",
     * which equals act2Key.
     */
    public static final String classKey = "class";
    public static final String act1Key = "act1";
    public static final String act2Key = "act2";
    public static final String act3Key = "act3";
    public static final String act4Key = "act4";
    public static final String act5Key = "act5";
    public static final String act6Key = "act6";
    public static final String failTypeKey ="fail_type";

    /**
     * zeroCode and oneCode start an int run that continues with twoCode through sixCode further
     * down. Together they cover 0 to 6 with no gaps, although they are declared apart.
     */
    public static final int zeroCode = 0;
    public static final int oneCode = 1;
    /**
     * Holds the same text as clickKeyTwo and clickKeyThree. Equal string literals are interned, so
     * both equals() and == are true between any two of these three fields.
     */
    public static final String clickKey = "click";



    /**
     * fromKey, fromKeyTwo, fromKeyThree, fromKeyFour and fromKeyFive all hold "from". Any one of
     * them can replace another without changing the string that results.
     */
    public static final String fromKey = "from";
    public static final String adChannelTypeKey = "ad_ch_type";

    /**
     * Most values in this group start with "snosh" or "snocl", some adding "_nu" or "_os".
     * snochOsKey starts with "snoch", not "snosh", so a test with startsWith(snoshKey) does not
     * match it.
     */
    public static final String snoshKey = "snosh";
    public static final String snoclKey = "snocl";
    public static final String snlofKey = "snlof";
    public static final String snoshNuKey = "snosh_nu";
    public static final String snoclNuKey = "snocl_nu";
    public static final String snochOsKey = "snoch_os";
    public static final String snoclOsKey = "snocl_os";

    public static final String showtKey = "showt";
    public static final String clicktKey = "clickt";
    public static final String sceneKey = "scene";

    public static final String timeKey = "time";
    public static final String mainHomeKey = "main_home";

    /**
     * showNotInProKey holds "show_notin_pro", where "not" and "in" are joined without an
     * underscore. Its value is therefore not showInProKey's value with "not_" inserted.
     */
    public static final String showInProKey = "show_in_pro";

    public static final String showNotInProKey = "show_notin_pro";
    public static final String cleanClickKey = "clean_click";

    public static final String mUncheckKey = "m_uncheck";


    public static final String uncheckPkgKey = "uncheck_pkg";

    /**
     * All three values begin with "stop_dialog_". In this class, startsWith("stop_dialog_") is
     * true for these three and for no other value.
     */
    public static final String stopDialogShowKey = "stop_dialog_show";
    public static final String stopDialogContinueKey = "stop_dialog_continue";
    public static final String stopDialogStopKey = "stop_dialog_stop";
    public static final String mCircleClickKey = "m_circle_cl";
    public static final String mainSettingKey = "main_setting";
    public static final String slefClickKey = "slef_cl";
    /**
     * Continues the int run begun by zeroCode and oneCode. For example, twoCode, typeTwo and the
     * literal 2 are all equal.
     */
    public static final int twoCode = 2;
    public static final int threeCode = 3;
    public static final int fourCode = 4;
    public static final int fiveCode = 5;
    public static final int sixCode = 6;
    /**
     * mainKey holds "mai", while mainKeyTwo further down holds "main". They are different strings,
     * so "mai".equals("main") is false.
     */
    public static final String mainKey = "mai";
    public static final String oldKey = "old";
    public static final String oldBKey = "oldb";
    public static final String stickerKey = "stic";
    public static final String makeupKey = "mkup";
    public static final String hireKey = "hir";
    /**
     * Each rm value is "rm" plus one letter, three characters in all. Calling substring(0, 2) on
     * any of the six yields "rm".
     */
    public static final String rmClickKey = "rmc";
    public static final String rmIconKey = "rmi";
    public static final String rmOpenKey = "rmo";
    public static final String rmViewKey = "rmv";
    public static final String rmFailKey = "rmf";
    public static final String rmPayKey = "rmp";
    public static final String exceptionKey = "xcptn";

    /**
     * Holds the same text as signKeyTwo, declared further down, so the two fields can be swapped.
     */
    public static final String signKey = "sign";

    /**
     * A constant boolean. Java permits "if (enabledFlag) ... else ..." without an unreachable-code
     * error, but because the value is true the else branch compiles and never runs.
     */
    public static final boolean enabledFlag = true;

    /**
     * referrerKey, referrerTimeKey and referrerTimeDelayKey each extend the previous value by an
     * underscore and a letter: "r", then "r_t", then "r_t_d". They differ from referrerKeyTwo,
     * which holds "referrer".
     */
    public static final String installReferrerKey = "install_referrer";
    public static final String referrerKey = "r";
    public static final String referrerTimeKey = "r_t";
    public static final String referrerTimeDelayKey = "r_t_d";

    /**
     * actionKey, actionKeyTwo, actionKeyThree, actionKeyFour and actionKeyFive all hold "action".
     * showKey, showKeyTwo and showKeyThree all hold "show".
     */
    public static final String actionKey = "action";
    public static final String showKey = "show";

    /**
     * Pairs with csDialogShKey, which is declared with the cs_notify values further down. Those
     * values end in "_cl" and "_sh".
     */
    public static final String csDialogClKey = "cs_dialog_cl";

    public static final String saskKey = "sask";
    public static final String spstKey = "spst";
    public static final String spstTypeKey = "spst_type";


    /**
     * The five lite-trigger values are lower case with no underscores. Each one after
     * litetriggerKey starts with "lt".
     */
    public static final String litetriggerKey = "litetrigger";

    public static final String ltShowKey = "ltshow";

    public static final String ltClickKey = "ltclick";

    public static final String ltNetUaKey = "ltnetua";

    public static final String ltNumLtKey = "ltnumlt";

    public static final String lsicmKey = "lsicm";
    public static final String lsicbKey = "lsicb";
    public static final String lsicsKey = "lsics";

    /**
     * All fourteen values here begin with "rp_", as do rpRcckKey and rpAkKey further down. That
     * makes sixteen matches for startsWith("rp_") in this class. The "scrp_" values do not match
     * because they start with "sc".
     */
    public static final String rpKey = "rp_k";
    public static final String rpShowKey = "rp_show";
    public static final String rpBckKey = "rp_bck";
    public static final String rpUckKey = "rp_uck";
    public static final String rpHckKey = "rp_hck";
    public static final String rpSckKey = "rp_sck";
    public static final String rpScckKey = "rp_scck";
    public static final String rpShckKey = "rp_shck";
    public static final String rpShcskKey = "rp_shcsk";
    public static final String rpShcfckKey = "rp_shcfck";
    public static final String rpShcickKey = "rp_shcick";
    public static final String rpShcmckKey = "rp_shcmck";
    public static final String rpRckKey = "rp_rck";
    public static final String rpRcskKey = "rp_rcsk";

    /**
     * chargeStKey and chargeStateKey, declared further down, both hold "charge_st" and can be
     * swapped.
     */
    public static final String chargeClKey = "charge_cl";
    public static final String chargeShKey = "charge_sh";
    public static final String chargeStKey = "charge_st";

    public static final String ignoreClKey = "ignore_cl";
    public static final String ignoreShKey = "ignore_sh";
    public static final String ignoreAClKey = "ignore_a_cl";
    public static final String ignoreAShKey = "ignore_a_sh";
    public static final String ignoreAddKey = "ignore_add";
    public static final String addPkgKey = "add_pkg";

    public static final String launageClKey = "launage_cl";
    public static final String launageShKey = "launage_sh";
    public static final String aboutClKey = "about_cl";
    public static final String aboutShKey = "about_sh";
    public static final String landingPageKey ="landingpage";
    /**
     * Each prefix ends in an underscore so that a suffix can be added directly: "landing_sh_" + 3
     * gives "landing_sh_3". landingPageKey holds "landingpage" with no underscore, so it matches
     * none of these prefixes.
     */
    public static final String landingShPrefix = "landing_sh_";
    public static final String landingBtClPrefix = "landing_btcl_";
    public static final String landingReClPrefix = "landing_recl_";
    public static final String landingBaClPrefix = "landing_bacl_";

    /**
     * chargeStateKey repeats the value of chargeStKey, declared above. The other values in this
     * group have text of their own.
     */
    public static final String mainChargeKey = "main_charge";
    public static final String chargeStateKey = "charge_st";
    public static final String chargeUserKey = "charge_user";
    public static final String screenonNetStKey = "screenon_net_st";
    public static final String csNotifyShKey = "cs_notify_sh";
    public static final String csNotifyClKey = "cs_notify_cl";
    public static final String csDialogShKey = "cs_dialog_sh";

    /**
     * error3KeyOne, error3KeyTwo, error3KeyFour and error3KeyFive all hold "error3". Likewise
     * error4Key and error4KeyTwo share "error4", error5Key and error5KeyTwo share "error5", and
     * error6Key and error6KeyTwo share "error6".
     */
    public static final String error3KeyTwo = "error3";

    public static final String error4Key ="error4";

    public static final String error5Key = "error5";

    public static final String error6Key = "error6";

    /**
     * enterAdErrorKey, declared further down, completes this group. Its value also starts with
     * "enter_ad_".
     */
    public static final String enterAdShowKey = "enter_ad_show";
    public static final String enterAdClickKey = "enter_ad_click";

    /**
     * channelKeyOne through channelKeySix all hold "channel", despite their order of declaration.
     */
    public static final String channelKeyTwo = "channel";
    public static final String adCloseKey = "ad_close";

    public static final String fromKeyTwo = "from";
    public static final String filterAdErrorKey = "filter_ad_error";

    /**
     * errorCodeKeyOne through errorCodeKeyFour all hold "error_code".
     */
    public static final String errorCodeKeyThree = "error_code";

    /**
     * error1KeyOne through error1KeyFour all hold "error1", and error2KeyOne through error2KeyFour
     * all hold "error2".
     */
    public static final String error1KeyThree = "error1";

    public static final String error2KeyThree = "error2";
    public static final String error3KeyFour = "error3";

    public static final String filterAdResourceKey = "filter_ad_resource";
    public static final String fromKeyThree = "from";
    public static final String actionKeyThree = "action";
    public static final String clickKeyTwo = "click";
    public static final String showKeyTwo = "show";

    /**
     * Three of these values start with "filter_dl_". downloadedKey and the in_full_ad values do
     * not.
     */
    public static final String filterDlPageShowKey ="filter_dl_page_show";
    public static final String filterDlBtnKey = "filter_dl_btn";
    public static final String filterDlCloseClickKey = "filter_dl_close_click";
    public static final String downloadedKey = "downloaded";
    public static final String inFullAdShowKey = "in_full_ad_show";
    public static final String inFullAdClickKey = "in_full_ad_click";
    public static final String channelKeyThree = "channel";

    public static final String rpRcckKey = "rp_rcck";
    public static final String resultAdClickKey = "result_ad_click";
    public static final String resultAdShowKey = "result_ad_show";
    /**
     * Holds the same text as typeKeyTwo further down. It differs from the int fields typeOne to
     * typeSix, which are numbers, not text.
     */
    public static final String typeKey ="type";
    public static final String isFirstKey = "is_first";

    public static final String channelKeyOne = "channel";
    public static final String resultAdErrorKey = "result_ad_error";

    public static final String errorCodeKeyOne = "error_code";
    public static final String error1KeyOne = "error1";
    public static final String error2KeyOne = "error2";
    public static final String error3KeyOne = "error3";

    public static final String actionKeyTwo = "action";
    public static final String rpAkKey = "rp_ak";

    public static final String resultPageFromKey = "result_page_from";
    public static final String fromPageKey = "from_page";
    public static final String beautyKey = "beauty";
    public static final String editorKey = "editor";
    /**
     * makeupKeyTwo holds "makeup", while makeupKey above holds "mkup". They are distinct strings
     * and equals() between them is false.
     */
    public static final String makeupKeyTwo = "makeup";
    public static final String collageKey="collage";
    public static final String cameraKey ="camera";
    public static final String saveDialogKey = "save_dialog";

    public static final String fromModuleKey =  "from_module";

    public static final String enterAdErrorKey = "enter_ad_error";

    public static final String errorCodeKeyTwo = "error_code";

    public static final String error1KeyTwo = "error1";

    public static final String error2KeyTwo = "error2";


    public static final String filterSelectedInCameraKey = "filter_selected_in_camera";

    public static final String takePhotoClickInFilterKey = "take_photo_click_in_filter";

    public static final String toggleFiltersClickKey = "toggle_filters_click";

    public static final String confirmAfterShootKey = "confirm_after_shoot";

    public static final String takePhotoClickAtBottomKey = "take_photo_click_at_bottom";

    public static final String kctKey = "kct";

    public static final String enterCameraMakeUpFromKey = "enter_camera_make_up_from";

    /**
     * These values start with "page_", as do pageShowKey and the block of page values further
     * down. A startsWith("page_") test therefore spans all of them.
     */
    public static final String pageFilterCameraKey = "page_filter_camera";

    public static final String pageMakeUpCameraKey = "page_make_up_camera";

    public static final String pageCameraConfirmKey ="page_camera_confirm";
    public static final String pageCameraKey ="page_camera";
    public static final String clickKeyThree = "click";

    public static final String pageResultpageMakeUpKey = "page_resultpage_make_up";

    public static final String pageResultpageResultKey = "page_resultpage_result";
    public static final String pageShowKey = "page_show";


    public static final String showKeyThree = "show";

    public static final String netStateKey ="net_state";
    public static final String btnKey = "btn";
    public static final String pageKey = "page";
    public static final String filterKey = "filter";
    public static final String filterTypeClickKey ="filter_type_click";
    /**
     * "changeAlbums" is the only value in this class with an upper-case letter. equals() is
     * case-sensitive, so "changealbums" would not match it.
     */
    public static final String changeAlbumsKey ="changeAlbums";
    public static final String contrastKey ="contrast";
    public static final String filterSeekbarKey ="filter_seekbar";
    public static final String photoeditOkKey ="photoedit_ok";


    public static final String filterCameraKey = "filter_camera";
    public static final String inFullAdErrorKey = "in_full_ad_error";

    public static final String errorCodeKeyFour = "error_code";

    public static final String error1KeyFour = "error1";

    public static final String error2KeyFour ="error2";

    public static final String error3KeyFive = "error3";

    public static final String error4KeyTwo = "error4";

    public static final String error5KeyTwo = "error5";

    public static final String error6KeyTwo = "error6";

    public static final String adCloseKeyTwo = "ad_close";

    public static final String fromKeyFour = "from";
    /**
     * The ls values mostly come in "sh"/"cl" pairs, such as lsnosh with lsnocl and lsexsh with
     * lsexcl. lsRetenShowKey and lsRetenYesKey both begin with the text of lsRetenKey.
     */
    public static final String lsGuideKey = "lsguide";

    public static final String lsNoShKey = "lsnosh";
    public static final String lsNoClKey = "lsnocl";

    public static final String lsExShKey = "lsexsh";
    public static final String lsExClKey = "lsexcl";

    public static final String lsTaShKey = "lstash";
    public static final String lsTaClKey = "lstacl";

    public static final String lsRetenKey = "lsreten";
    public static final String lsRetenShowKey = "lsretenshow";
    public static final String lsRetenYesKey = "lsretenyes";
    public static final String inCameraKey = "in_camera";
    /**
     * Both in-camera values spell "camrera", so they match only text with that spelling and never
     * "click_in_camera" or "show_in_camera".
     */
    public static final String clickInCameraKey = "click_in_camrera";
    public static final String showInCameraKey ="show_in_camrera";

    public static final String enterCameraKey = "enter_camera";
    public static final String cameraConfirmKey = "camera_confirm";
    public static final String switchCameraClickKey = "switch_camera_click";
    public static final String channelKeyFive = "channel";
    public static final String mgAdFailKey = "mg_ad_fail";
    public static final String noNetKey = "no_net";
    public static final String pullErrorKey = "pull_error";
    public static final String mgPopShowKey = "mg_pop_show";
    public static final String mgPopClickKey = "mg_pop_click";
    public static final String iconChangeKey = "icon_change";
    /**
     * The text matches what Boolean.toString produces. Boolean.parseBoolean(trueValue) returns
     * true, and Boolean.parseBoolean(falseValue) returns false.
     */
    public static final String trueValue = "true";
    public static final String haveRedTipKey =  "have_red_tip";
    public static final String falseValue = "false";

    public static final String ankKey = "ank";
    public static final String ansKey = "ans";
    public static final String ancKey = "anc";
    public static final String anfsKey = "anfs";
    public static final String anfcKey = "anfc";
    public static final String fncKey = "fnc";
    public static final String cbncKey = "cbnc";
    public static final String cbnsKey = "cbns";
    public static final String cbnclKey = "cbncl";
    /**
     * nCKey and nCKeyTwo both hold "n_c", and fromKeyFive is the fifth field holding "from".
     */
    public static final String nCKey = "n_c";
    public static final String fromKeyFive = "from";
    /**
     * The numbers are spelled out between "f_" and "_ns", from "f_one_ns" to "f_five_ns". The set
     * that ends in "_nc" further down uses the same five words.
     */
    public static final String fOneNsKey = "f_one_ns";
    public static final String fTwoNsKey = "f_two_ns";
    public static final String fThreeNsKey = "f_three_ns";
    public static final String fFourNsKey = "f_four_ns";
    public static final String fFiveNsKey = "f_five_ns";
    public static final String filterGridBeltKey = "filter_grid_belt";
    public static final String filterPicKey = "filter_pic";
    public static final String filterAdKey = "filter_ad";
    public static final String pageSelectPicMakeUpKey= "page_select_pic_make_up";
    public static final String ssKey = "ss";
    public static final String mtCatKey="mt_cat";
    public static final String mtShowKey="mt_show";
    public static final String mtClcKey="mt_clc";
    public static final String mtSfkKey="mt_sfk";
    public static final String mtNuKey="mt_nu";
    public static final String mtMlKey="mt_ml";
    /**
     * candidateCccKey holds "sccc" and sits beside "scct" and "sccl". These three are the only
     * values here that start with "scc".
     */
    public static final String candidateCccKey = "sccc";
    public static final String scctKey="scct";
    public static final String scclKey="sccl";
    public static final String nCKeyTwo="n_c";
    public static final String fnnsKey="fnns";
    public static final String fnsKey="fns";
    /**
     * netKey, pullKey and swKey repeat the text of netKeyTwo, pullKeyTwo and swKeyTwo further
     * down.
     */
    public static final String mbAdClickKey ="mb_ad_click";
    public static final String mbAdShowKey ="mb_ad_show";
    public static final String channelKeyFour = "channel";
    public static final String mbAdErrorKey ="mb_ad_error";
    public static final String netKey = "net";
    public static final String pullKey = "pull";
    public static final String swKey = "sw";
    public static final String mgAdShowKey = "mg_ad_show";
    public static final String mgAdClickKey = "mg_ad_click";
    /**
     * svSplAdKey's text begins both other values, so startsWith(svSplAdKey) is true for all three
     * of them.
     */
    public static final String svSplAdKey ="sv_spl_ad";
    public static final String svSplAdFailKey ="sv_spl_ad_fail";
    public static final String svSplAdLoadKey ="sv_spl_ad_load";

    public static final String ptIpakKey="pt_ipak";
    public static final String ptIpafkKey="pt_ipafk";
    /**
     * eightCount and eight both hold the int 8 and can be swapped.
     */
    public static final int eightCount = 8;

    /**
     * "fliter_ad" differs from filterAdKey's "filter_ad" in letter order, so the two strings never
     * compare equal. The same holds between fliterAdFailKey and any "filter_" value.
     */
    public static final String fliterAdKey = "fliter_ad";
    public static final String fliterAdFailKey = "fliter_ad_fail";


    public static final String installInfoKey = "install_info";
    public static final String installTimeKey = "install_time";
    public static final String signKeyTwo = "sign";
    public static final String lcKey = "lc";
    /**
     * referrerKeyTwo holds "referrer", which is not equal to referrerKey's "r". signKeyTwo,
     * however, repeats signKey.
     */
    public static final String referrerKeyTwo = "referrer";

    /**
     * deepLinkKey holds "deep_link", with an underscore. It is distinct from deeplinkKey's
     * "deeplink_key" further down.
     */
    public static final String deepLinkKey = "deep_link";

    public static final String deepLinkTimeKey =  "deep_link_time";

    public static final String deepLinkRetryKey = "deep_link_retry";

    public static final String aidKey = "aid";

    public static final String gaidKey =  "gaid";

    public static final String installerKey = "installer";

    /**
     * These values share the "pt_" start with ptIpakKey, ptIpafkKey, ptPfiskKey and the pt_s
     * values further down.
     */
    public static final String ptCfcpkKey = "pt_cfcpk";
    public static final String ptCfspkKey = "pt_cfspk";
    public static final String ptFptyKey = "pt_fpty";
    public static final String ptFptvKey = "pt_fptv";
    public static final String ptFmikKey = "pt_fmik";
    public static final String ptFppkKey = "pt_fppk";
    public static final String ptPfickKey = "pt_pfick";

    /**
     * These mirror fOneNsKey through fFiveNsKey, with "_nc" in place of "_ns" and the same
     * spelled-out numbers.
     */
    public static final String fOneNcKey = "f_one_nc";
    public static final String fTwoNcKey = "f_two_nc";
    public static final String fThreeNcKey = "f_three_nc";
    public static final String fFourNcKey = "f_four_nc";
    public static final String fFiveNcKey = "f_five_nc";



    /**
     * Every fssp value starts with "fssp_". After fsspMainKey, each one adds a two-letter ending.
     */
    public static final String fsspMainKey = "fssp_main";

    public static final String fsspShKey = "fssp_sh";
    public static final String fsspPcKey = "fssp_pc";

    public static final String fsspFcKey = "fssp_fc";
    public static final String fsspIcKey = "fssp_ic";
    public static final String fsspMcKey = "fssp_mc";
    public static final String fsspBcKey = "fssp_bc";
    public static final String fsspCcKey = "fssp_cc";


    /**
     * Each value is "sc" placed before an rp value: "sc" + "rp_rck" gives "scrp_rck". The same
     * holds for rp_rcsk and rp_rcck.
     */
    public static final String scrpRckKey = "scrp_rck";
    public static final String scrpRcskKey = "scrp_rcsk";
    public static final String scrpRcckKey = "scrp_rcck";
    public static final String spkKey = "spk";
    public static final String sppKey = "spp";
    public static final String spcKey = "spc";


    public static final String wmKey = "wm";


    public static final String ptSdKey = "pt_sd";

    public static final String ptSelfKey = "pt_self";
    public static final String ptSadKey = "pt_sad";
    public static final String ptSaflKey = "pt_safl";

    /**
     * seven holds 7, and eight equals eightCount. Together with the codes above, this class has
     * int constants for 0 through 8.
     */
    public static final int seven = 7;

    public static final int eight  = 8;


    public static final String vefcKey = "vefc";
    public static final String vescKey ="vesc";
    public static final String veecKey ="veec";
    public static final String kegsKey ="kegs";
    public static final String vegsKey ="vegs";
    public static final String ksmsKey ="ksms";
    public static final String vsmsKey ="vsms";
    public static final String keicKey ="keic";


    public static final String veipKey ="veip";
    public static final String kesKey = "kes";
    /**
     * These five values start with "ve_". The short ve values above have no underscore and do not
     * match that prefix.
     */
    public static final String veMosaicKey = "ve_mosaic";
    public static final String veCropKey = "ve_crop";
    public static final String veToneKey = "ve_tone";
    public static final String veRotateKey = "ve_rotate";
    public static final String veBlurKey = "ve_blur";

    public static final String keyEditorKey ="key_editor";
    /**
     * Seven values begin with "value_editor_". Five end in "_click" and two end in "_show".
     */
    public static final String valueEditorSaveClickKey ="value_editor_save_click";
    public static final String valueEditorUndoClickKey ="value_editor_undo_click";
    public static final String valueEditorRedoClickKey ="value_editor_redo_click";
    public static final String valueEditorOkClickKey ="value_editor_ok_click";
    public static final String valueEditorCancelClickKey ="value_editor_cancel_click";
    public static final String valueEditorOkShowKey="value_editor_ok_show";
    public static final String valueEditorCancelShowKey ="value_editor_cancel_show" ;

    public static final String vegcKey ="vegc";
    public static final String keguKey ="kegu";
    public static final String veguKey ="vegu";
    public static final String ptPfiskKey ="pt_pfisk";

    public static final String lsccKey ="lscc";
    /**
     * These form "_k"/"_v" pairs on the shared starts "lscs" and "lscy".
     */
    public static final String lscsKKey ="lscs_k";
    public static final String lscsVKey ="lscs_v";
    public static final String lscyKKey ="lscy_k";
    public static final String lscyVKey ="lscy_v";

    public static final String mdkKey ="mdk";
    public static final String msvKey ="msv";
    public static final String mpvKey ="mpv";

    public static final String mdcvKey ="mdcv";
    public static final String mscvKey ="mscv";
    /**
     * The field is named rasscKey, but its value is "rassck". Searches by value must use "rassck".
     */
    public static final String rasscKey ="rassck";
    public static final String dscKey ="dsc";
    public static final String dsecKey ="dsec";
    public static final String deecKey ="deec";

    /**
     * Each value extends the one before it, from "spcp" to "spcps" to "spcpsc". So
     * startsWith(spcpKey) is true for all three.
     */
    public static final String spcpKey ="spcp";
    public static final String spcpsKey ="spcps";
    public static final String spcpscKey ="spcpsc";
    public static final String stickerSaveClickKey ="sticker_save_click";
    public static final String stickerUpClickKey ="sticker_up_click";
    public static final String stickerBackClickKey ="sticker_back_click";

    public static final String kscKey ="ksc";
    public static final String kssKey ="kss";

    public static final String skcKey ="skc";

    public static final String sgsKey ="sgs";
    public static final String adcKey ="adc";
    public static final String sbsvKey ="sbsv";
    public static final String sbicKey ="sbic";
    public static final String sbckKey ="sbck";
    public static final String sbcvKey ="sbcv";
    /**
     * makeUpExitDialogKey's text begins the other three values, which add "_show", "_keep_click"
     * and "_discard_click".
     */
    public static final String makeUpExitDialogKey ="make_up_exit_dialog";
    public static final String makeUpExitDialogShowKey ="make_up_exit_dialog_show";
    public static final String makeUpExitDialogKeepClickKey ="make_up_exit_dialog_keep_click";
    public static final String makeUpExitDialogDiscardClickKey ="make_up_exit_dialog_discard_click";


    /**
     * The item and dialog values start with "lf_". lockedFilterKey holds "locked_filter", so it
     * does not share that prefix.
     */
    public static final String lockedFilterKey ="locked_filter";
    public static final String lfItemShowKey ="lf_item_show";
    public static final String lfItemClickKey ="lf_item_click";
    public static final String lfUnDiaShowKey ="lf_un_dia_show";
    public static final String lfFreeItemClickKey ="lf_free_item_click";
    public static final String lfPayItemClickKey ="lf_pay_item_click";
    public static final String lfDialogAdShowKey ="lf_dialog_ad_show";
    public static final String lfDialogAdClickKey ="lf_dialog_ad_click";
    public static final String facebookKey ="facebook";
    public static final String videoKey ="video";
    public static final String downloadKey ="download";
    public static final String lfVideoPlayFinishKey ="lf_video_play_finish";
    public static final String lfAdShowFailureKey ="lf_ad_show_failure";
    public static final String lfPayFinishKey ="lf_pay_finish";
    public static final String lfUnlockFinishKey ="lf_unlock_finish";

    public static final String deeplinkKey = "deeplink_key";
    public static final String deeplinkNotiShowKey = "deeplink_noti_show";
    public static final String deeplinkNotiClickKey = "deeplink_noti_click";

    /**
     * shKey, shKeyTwo and shKeyThree all hold "sh". ckKey and ckKeyTwo both hold "ck".
     */
    public static final String stickerEditorShowKey = "sticker_editor_show";
    public static final String drcKey = "drc";
    public static final String sbjkKey = "sbjk";
    public static final String eventKey = "event";
    public static final String shKey = "sh";
    public static final String ckKey = "ck";
    public static final String posKey = "pos";
    public static final String sdakmKey = "sdakm";
    public static final String channelKeySix = "channel";
    public static final String actionKeyFour = "action";
    public static final String shKeyTwo = "sh";
    public static final String ckKeyTwo = "ck";
    public static final String failKey ="fail";
    public static final String reasonKey = "reason";
    /**
     * netKeyTwo, pullKeyTwo and swKeyTwo repeat the text of netKey, pullKey and swKey above.
     */
    public static final String netKeyTwo = "net";
    public static final String pullKeyTwo = "pull";
    public static final String swKeyTwo = "sw";
    public static final String spgrKey = "spgr";
    public static final String oneSidGetDataKey = "one_sid_get_data";
    public static final String twoSidGetDataKey = "two_sid_get_data";

    public static final String gridstickerBottomKey = "gridsticker_bottom";
    public static final String hscRightSlipKey = "hscrightslip";
    public static final String scBottomSlipKey = "scbottomslip";

    public static final String gridroTopShowKey = "gridro_top_show";
    public static final String gridroTopClickKey = "gridro_top_click";
    public static final String sbskKey = "sbsk";

    /**
     * secoKey's "seco" begins secopKey and secocKey further down, so startsWith(secoKey) matches
     * all three.
     */
    public static final String seccKey = "secc";
    public static final String secoKey = "seco";
    public static final String sectKey = "sect";
    public static final String segpKey = "segp";
    public static final String sescKey = "sesc";

    public static final String dapWthrCateKey = "dap_wthr_cate";
    public static final String dapWthrSwKey = "dap_wthr_sw";
    public static final String dapwnsccKey = "dapwnscc";
    public static final String dapwnsKey = "dapwns";
    public static final String dapwncKey = "dapwnc";

    public static final String ksikKey = "ksik";
    public static final String ksicKey = "ksic";

    public static final String actionKeyFive = "action";
    public static final String createKey = "create";
    public static final String moduleKey = "module";

    /**
     * Six values start with "rec_detail_page_". recDetailPageMainKey is the only one of them that
     * ends in "_key".
     */
    public static final String recDetailPageMainKey = "rec_detail_page_main_key";
    public static final String recDetailPageActionKey = "rec_detail_page_action";


    public static final String recDetailPageProductIdKey = "rec_detail_page_product_id";

    public static final String recDetailPageShowKey = "rec_detail_page_show";
    public static final String recDetailPageBtnUseKey = "rec_detail_page_btn_use";
    public static final String recDetailPageImageScrollKey = "rec_detail_page_image_scroll";

    /**
     * Six values start with "camera_color_filter_", counting cameraColorFilterItemClickKey further
     * down. None of them starts with "camera_filter_".
     */
    public static final String cameraColorFilterKey = "camera_color_filter_key";

    public static final String cameraColorFilterActionKey = "camera_color_filter_action";

    public static final String cameraColorFilterFromKey = "camera_color_filter_from";

    public static final String cameraColorFilterShowKey = "camera_color_filter_show";

    public static final String cameraColorFilterTakePicKey = "camera_color_filter_take_pic";
    /**
     * This value shares the "deeplink_noti_" start with the show and click values above.
     */
    public static final String deeplinkNotiJumpSucKey = "deeplink_noti_jump_suc";
    public static final String lvjingKey = "lvjing";
    public static final String meizhuangKey = "meizhuang";
    public static final String stickerKeyTwo = "sticker";

    /**
     * Each dp value is "dp_" placed before a value above: "dp_" + lvjingKey gives "dp_lvjing".
     */
    public static final String dpLvjingKey = "dp_lvjing";
    public static final String dpMeizhuangKey = "dp_meizhuang";
    public static final String dpStickerKey = "dp_sticker";

    public static final String mbsrkKey = "mbsrk";
    public static final String mbsriKey = "mbsri";
    public static final String mbRecActionShowKey = "mb_rec_action_show";

    public static final String mbRecShowKey = "mb_rec_show";


    /**
     * The four "k" values start with "hb_rec_k_". hbRecShowFromKey begins with hbRecShowKey's
     * text.
     */
    public static final String hbRecKImgKey = "hb_rec_k_img";


    public static final String hbRecKGpuKey = "hb_rec_k_gpu";
    public static final String hbRecKPwKey = "hb_rec_k_pw";
    public static final String hbRecKPepwKey = "hb_rec_k_pepw";
    public static final String hbRecShowKey = "hb_rec_show";
    public static final String hbRecShowFromKey = "hb_rec_show_from";
    /**
     * The field is named ssskKey, but its value is the three-letter "ssk".
     */
    public static final String ssskKey = "ssk";
    public static final String slsKey = "sls";
    public static final String srsKey = "srs";
    public static final String sacKey = "sac";
    public static final String sasKey = "sas";
    public static final String seckKey = "seck";
    public static final String seskKey = "sesk";
    public static final String secmKey = "secm";
    public static final String secpKey = "secp";

    public static final String rateDialogRightClickKey = "rate_dialog_right_click";
    public static final String rateDialogWhichClickKey = "rate_dialog_which_click";
    /**
     * Ends in an underscore so that a suffix can be added: "rate_star_cl_" + 5 gives
     * "rate_star_cl_5".
     */
    public static final String rateStarClPrefix = "rate_star_cl_";
    public static final String homeRateDialogShowKey ="home_rate_dialog_show_key";

    public static final String resultRateDialogShowKey ="result_rate_dialog_show_key";

    public static final String homeRateDialogClickKey ="home_rate_dialog_click_key";

    public static final String resultRateDialogClickKey = "result_rate_dialog_click_key";

    public static final String toGpAnimatorShowKey = "to_gp_animator_show";

    public static final String toGpAnimatorShowFromKey = "to_gp_animator_show_from";

    public static final String toGpAnimatorKey = "to_gp_animator_key";

    /**
     * The srg and wmg groups each end in "k", "c" and "s". Each group can be matched by its
     * three-letter start.
     */
    public static final String srgkKey = "srgk";

    public static final String srgcKey = "srgc";

    public static final String srgsKey = "srgs";

    public static final String wmgkKey = "wmgk";

    public static final String wmgcKey = "wmgc";

    public static final String wmgsKey = "wmgs";

    public static final String watermarkKey = "watermark";

    public static final String wmSwStatusKey = "wm_sw_status";

    public static final String wmSwOnKey = "wm_sw_on";
    public static final String wmSwOffKey = "wm_sw_off";
    public static final String rcwsKey = "rcws_key";

    public static final String ssoMkKey = "sso_mk";


    public static final String ssoDataKey = "sso_data";

    public static final String ssoTakeKey = "sso_take";

    public static final String ssoDelayKey = "sso_delay";

    public static final String splashKey = "splash";

    public static final String cameraColorFilterItemClickKey = "camera_color_filter_item_click";

    public static final String cameraSavePicFromKey = "camera_save_pic_from";
    public static final String keySaveUnderNewFilterKey = "key_save_under_new_filter";

    public static final String actionSaveUnderColorFilterKey =  "action_save_under_color_filter";

    public static final String recModuleMainPageKey = "rec_module_main_page_key";

    public static final String mainPageRecModuleActionKey = "main_page_rec_module_action";

    public static final String mainPageRecModuleShowKey = "main_page_rec_module_show";
    public static final String mainPageRecModuleClickKey  = "main_page_rec_module_click";
    public static final String mainPageRecModuleProductIdKey = "main_page_rec_module_product_id";

    /**
     * These values start with "camera_filter_". The camera_color_filter values do not share this
     * prefix.
     */
    public static final String cameraFilterPositionKey = "camera_filter_position_key";

    public static final String cameraFilterActionShowKey = "camera_filter_action_show";

    public static final String cameraFilterActionClickKey = "camera_filter_action_click";

    public static final String cameraFilterDoubleClickKey = "camera_filter_double_click";

    public static final String cameraFilterFromKey = "camera_filter_from";

    public static final String actionSaveUnderInvertFilterKey = "action_save_under_invert_filter";

    public static final String hpmvActionKey = "hpmv_action";

    public static final String hpmvClickKey = "hpmv_click_key";

    public static final String hpmfClickKey = "hpmf_click_key";


    /**
     * All five feedback values start with "feedback_page_".
     */
    public static final String feedbackPageActionKey = "feedback_page_action";
    public static final String feedbackPageFromKey = "feedback_page_from";
    public static final String feedbackPageKey = "feedback_page_key";
    public static final String feedbackPageShowKey = "feedback_page_show";
    public static final String feedbackPageBtnClickKey = "feedback_page_btn_click";

    public static final String rateDialogActionKey = "rate_dialog_action";
    public static final String rateDialogShowKey = "rate_dialog_show";

    public static final String rateDialogLeftClickKey = "rate_dialog_left_click";

    public static final String catsKey = "cats";

    public static final String cafsKey = "cafs";
    /**
     * Twenty-three values here start with "cea". startsWith("cea") matches exactly these and no
     * other value in this class.
     */
    public static final String ceakKey = "ceak";
    public static final String ceabvKey = "ceabv";
    public static final String ceagvKey = "ceagv";
    public static final String ceabfvKey = "ceabfv";
    public static final String ceagfvKey = "ceagfv";
    public static final String ceastvKey = "ceastv";
    public static final String ceasbvKey = "ceasbv";
    public static final String ceadsvKey = "ceadsv";
    public static final String ceadkcvKey = "ceadkcv";
    public static final String ceadcvKey = "ceadcv";
    public static final String ceasmbsKey = "ceasmbs";
    public static final String ceasmbosKey = "ceasmbos";
    public static final String ceasmbesKey = "ceasmbes";
    public static final String ceabivKey = "ceabiv";
    public static final String ceabcvKey = "ceabcv";
    public static final String ceadvKey= "ceadv";
    public static final String ceacvKey = "ceacv";
    public static final String ceaborcvKey ="ceaborcv";
    public static final String ceaemcvKey ="ceaemcv";
    public static final String ceaemlrvKey ="ceaemlrv";
    public static final String ceaemudvKey ="ceaemudv";
    public static final String ceadmevKey ="ceadmev";
    public static final String ceadmcvKey ="ceadmcv";

    /**
     * duAdKey's "du_ad" begins duAdldKey's and duAdflKey's values, so startsWith(duAdKey) is true
     * for all three.
     */
    public static final String duAdKey = "du_ad";

    public static final String pageMainKey = "page_main";

    public static final String pageSelectPicKey = "page_select_pic";

    public static final String pagePhotowonderKey = "page_photowonder";

    public static final String pageResultpageKey = "page_resultpage";

    public static final String pageResultPreviewKey = "page_result_preview";

    public static final String pageAboutKey = "page_about";

    public static final String pageMaterialDetailKey = "page_material_detail";


    public static final String pageSettingKey = "page_setting";

    public static final String pageStickerBannerKey = "page_sticker_banner";

    public static final String pageShTKey = "page_sh_t";
    public static final String bascKey = "basc";

    public static final String pageMaterialDetailRecKey = "page_material_detail_rec";
    public static final String pageMainRecColorFilterKey = "page_main_rec_color_filter";
    public static final String pageMainRecFilterKey = "page_main_rec_filter";
    public static final String pageCamCorrectKey = "page_cam_correct";
    
    public static final String pageFeedbackKey = "page_feedback";

    public static final String pageSelectPicCollegeKey= "page_select_pic_college";
    public static final String pagePrivacyKey= "page_privacy";

    public static final String pageCollageEditorKey= "page_collage_editor";

    public static final String secopKey = "secop";
    public static final String secocKey = "secoc";

    public static final String ipasKey = "ipas";
    public static final String ipavKey = "ipav";
    public static final String ipankKey = "ipank";
    public static final String ipanvKey = "ipanv";

    public static final String cacskKey = "cacsk";

    public static final String alreadyGrantedKey = "already_granted";

    /**
     * btnKeyTwo repeats btnKey, and camKeyTwo further down repeats camKey.
     */
    public static final String btnKeyTwo = "btn";

    public static final String backKey = "back";
    public static final String homeKey = "home";

    public static final String gdDlgKey = "gd_dlg";
    public static final String dndDlgKey = "dnd_dlg";

    public static final String camKey = "cam";
    public static final String storageKey = "storage";
    public static final String camStorKey = "cam_stor";

    public static final String commonKey = "common";

    public static final String stDtlIadFailKey = "st_dtl_iad_fail";

    public static final String mainKeyTwo = "main";
    public static final String mainBtnKey = "main_btn";
    public static final String pgClKey = "pg_cl";

    public static final String itmKey = "itm";

    public static final String fdTpKey = "fd_tp";
    public static final String baTyKey = "ba_ty";
    public static final String payKey = "pay";

    public static final String fdPosKey = "fd_pos";

    /**
     * Text digits, not ints: threeValue.equals(3) is false, but
     * String.valueOf(typeThree).equals(threeValue) is true. Integer.parseInt(sevenValue) returns
     * 7, which equals seven.
     */
    public static final String oneValue = "1";
    public static final String twoValue = "2";
    public static final String threeValue = "3";
    public static final String fourValue = "4";

    public static final String fiveValue = "5";

    public static final String sixValue = "6";
    public static final String sevenValue = "7";

    public static final String actKey = "act";
    public static final String shKeyThree = "sh";
    public static final String clKey = "cl";
    public static final String sidKey = "sid";
    public static final String chanKey = "chan";

    public static final String duAdldKey = "du_adld";
    public static final String cdKey = "cd";
    public static final String duAdflKey = "du_adfl";
    public static final String rsnKey = "rsn";
    public static final String cpsrKey = "cpsr";
    public static final String camKeyTwo = "cam";
    public static final String alrtKey = "alrt";
    public static final String strgWKey = "strg_w";
    public static final String strgRKey = "strg_r";

    public static final String recAudKey = "rec_aud";

    public static final String cprKey = "cpr";

    public static final String actKeyTwo = "act";

    public static final String rstKey = "rst";

    public static final String typeKeyTwo = "type";

    public static final String dlgTypeKey = "dlg_type";

    public static final String orgReqKey = "org_req";

    public static final String reqCbKey = "req_cb";

    public static final String shDlgKey = "sh_dlg";

    public static final String clDlgKey = "cl_dlg";

    public static final String allowKey = "allow";

    public static final String denyKey = "deny";

    public static final String fkShKey = "fk_sh";

    public static final String fkClKey = "fk_cl";
    public static final String fkFrKey = "fk_fr";

    /**
     * oneValue and oneValueTwo through oneValueEight all hold "1", and each twoValue variant holds
     * "2". Fields with the same digit can be swapped.
     */
    public static final String oneValueTwo = "1";
    public static final String twoValueTwo = "2";

    public static final String fkClTpKey = "fk_cl_tp";

    public static final String oneValueThree = "1";
    public static final String twoValueThree = "2";

    public static final String stConKey = "st_con";

    public static final String fdShKey = "fd_sh";

    public static final String subEnBtnKey = "sub_en_btn";
    public static final String subEnAcKey = "sub_en_ac";
    public static final String subEnShKey = "sub_en_sh";
    public static final String subEnClKey ="sub_en_cl";
    public static final String pgSlKey ="pg_sl";
    public static final String slTpKey ="sl_tp";

    public static final String oneValueFour  = "1";
    public static final String twoValueFour  = "2";

    public static final String brPosKey =  "br_pos";

    public static final String oneValueFive  = "1";
    public static final String twoValueFive  = "2";

    public static final String pgAlgKey = "pg_alg";

    public static final String kmpeKey = "kmpe";

    public static final String kmlKey = "kml";

    public static final String locaKey = "loca";
    public static final String kosKey = "kos";

    /**
     * Continues the text digits up to "12". As strings, "10".compareTo("2") is negative because
     * '1' sorts before '2', so sorting these values by text does not give numeric order.
     */
    public static final String eightValue = "8";
    public static final String nineValue = "9";

    public static final String tenValue = "10";

    public static final String elevenValue = "11";

    public static final String twelveValue = "12";

    public static final String pgAbmKey = "pg_abm";
    public static final String pgFmKey = "pg_fm";
    public static final String oneValueSix = "1";
    public static final String twoValueSix = "2";
    public static final String threeValueSix = "3";
    public static final String fourValueSix = "4";
    public static final String fiveValueSix = "5";

    public static final String wmStKey = "wm_st";
    public static final String stKey = "st";
    public static final String oneValueSeven = "1";
    public static final String twoValueSeven = "2";
    /**
     * rdAcShKey and rdAcClKey extend rdAcKey's text with "_sh" and "_cl".
     */
    public static final String reDgKey = "re_dg";

    public static final String rdAcKey = "rd_ac";

    public static final String rdAcShKey = "rd_ac_sh";

    public static final String rdAcClKey = "rd_ac_cl";

    public static final String clTpKey = "cl_tp";

    public static final String oneValueEight = "1";
    public static final String twoValueEight = "2";
    public static final String threeValueEight = "3";

    public static final String fdbkKey = "fdbk";
    /**
     * fkAcKey shares the "fk_" start with fkShKey, fkClKey, fkFrKey and fkClTpKey above. Those
     * five are the only "fk_" values.
     */
    public static final String fkAcKey = "fk_ac";

    public static final String kwtKey = "kwt";

    /**
     * Both mp4 values start with "lc_mp4_". staDelayKey starts with "sta", the same letters that
     * end lcMp4StaKey's value.
     */
    public static final String lcMp4CrtKey = "lc_mp4_crt";
    public static final String lcMp4StaKey = "lc_mp4_sta";
    public static final String staDelayKey ="sta_delay";

    public static final String cacheKey="cache";
    public static final String stcKey="stc";
    public static final String issbKey="issb";

    public static final String islckKey="islck";
    /**
     * edtrActKey and edtrOptsKey share the "edtr_" start.
     */
    public static final String edtrActKey="edtr_act";
    public static final String edtrOptsKey="edtr_opts";
}
