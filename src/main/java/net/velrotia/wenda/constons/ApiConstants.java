/*
 * Holds the server URLs for the question-and-answer screens and the vehicle catalogue. The first
 * static block reads a debug flag, and the second uses it to pick a base address. Every endpoint
 * field below is built from that base when the class is first loaded. Endpoints containing %1$s,
 * %2$s or %3$s are templates that callers fill with String.format.
 */
package net.velrotia.wenda.constons;

public class ApiConstants {
    /**
     * Chooses between the test and live base URLs. It is read only while the class initialises, so
     * changing it afterwards leaves every URL field as it was.
     */
    public static boolean isDebug = false;


    static {
        try {
            // Reads the DEBUG field of another package's BuildConfig by reflection, with null as
            // the target because the field is static. Any failure, such as a missing class or
            // field or a non-Boolean value, falls into the catch and leaves the live URLs
            // selected.
            isDebug = (Boolean) Class.forName("net.velrotia.xmall.BuildConfig").getDeclaredField("DEBUG").get(null);
        } catch (Exception e) {
            isDebug = false;
            e.printStackTrace();
        }
    }

    public static String BASE_URL_VEHICLE;
    public static String BASE_URL;

    static {
        // This block must stay above the endpoint fields. Static initialisers and field
        // initialisers run in source order, and BASE_URL is not final, so each endpoint
        // concatenation runs at load time with whatever BASE_URL holds then. If it ran earlier,
        // every endpoint would start with "null".
        if (isDebug) {
            BASE_URL_VEHICLE = "https://test.api.example:9443/";
            BASE_URL = "https://test.api.example:9443/wenda";
        } else {
            BASE_URL_VEHICLE = "https://api.example";
            BASE_URL = "https://api.example/wenda";
        }
    }

    /**
     * This is an absolute address that does not change with the debug flag.
     */
    public static final String WENDA_BANNER = "http://www.portal.example/api/middleSlider/hotInfo/wenda.jhtml";

    public static final String WENDA_LOGIN = BASE_URL + "/user/login.jhtml";

    public static final String WENDA_QUESTION_NEW = BASE_URL + "/question/list/byDateDesc.jhtml";

    public static final String WENDA_QUESTION_OFFER = BASE_URL + "/question/list/byHighCoinsDesc.jhtml";

    public static final String WENDA_QUESTION_HOT = BASE_URL + "/question/list/byHotAnswer.jhtml";

    /**
     * %1$s is filled by String.format with the question id. The answers come back ordered by agree
     * count, while the next template orders them by modification date.
     */
    public static final String WENDA_QUESTION_DETAIL_BY_AGREE = BASE_URL + "/answer/byQuestion/%1$s/list/byAgreeCountDesc.jhtml";

    public static final String WENDA_QUESTION_DETAIL_BY_DATE = BASE_URL + "/answer/byQuestion/%1$s/list/byModifyDateDesc.jhtml";

    public static final String WENDA_TOPIC_HOT = BASE_URL + "/topic/list/byHot.jhtml";

    public static final String WENDA_TOPIC_SEARCH = BASE_URL + "/topic/list/byTitle.jhtml";

    public static final String WENDA_TOPIC_LIST = BASE_URL + "/topic/list/plaza.jhtml";

    public static final String WENDA_TOPIC_DETAIL = BASE_URL + "/question/list/byTopic/%1$s.jhtml";

    public static final String WENDA_TOPIC_FOCUS = BASE_URL + "/topic/%1$s/focus.jhtml";

    public static final String WENDA_TOPIC_UNFOCUS = BASE_URL + "/topic/%1$s/unFocus.jhtml";

    public static final String WENDA_QUESTION_AGREE = BASE_URL + "/question/%1$s/agree.jhtml";

    public static final String WENDA_QUESTION_AGAINST = BASE_URL + "/question/%1$s/against.jhtml";

    public static final String WENDA_QUESTION_ANSWER_AGREE = BASE_URL + "/answer/%1$s/agree.jhtml";

    public static final String WENDA_QUESTION_ANSWER_AGAINST = BASE_URL + "/answer/%1$s/against.jhtml";

    public static final String WENDA_QUESTION_FOLLOW = BASE_URL + "/question/%1$s/focus.jhtml";

    public static final String WENDA_QUESTION_REPORT = BASE_URL + "/question/%1$s/report.jhtml";

    public static final String WENDA_QUESTION_UNFOLLOW = BASE_URL + "/question/%1$s/unFocus.jhtml";

    public static final String WENDA_QUESTION_COIN_BOUNTY_SET = BASE_URL + "/question/list/coinBountySet.jhtml";

    public static final String WENDA_QUESTION_CREATE = BASE_URL + "/question/add.jhtml";

    public static final String WENDA_QUESTION_SEARCH = BASE_URL + "/question/searchByName.jhtml";

    public static final String WENDA_QUESTION_combobox_SEARCH = BASE_URL + "/question/searchByNameCombobox.jhtml";

    public static final String WENDA_QUESTION_ADD_ANSWER = BASE_URL + "/answer/add.jhtml";

    public static final String WENDA_MINE_INFO = BASE_URL + "/user/%1$s/info.jhtml";

    /**
     * This template takes two arguments. MainMineFragment passes its own id for both, so id 42
     * gives BASE_URL + "/user/42/see/user/42/info.jhtml".
     */
    public static final String WENDA_MINE_AND_OTHER_INFO = BASE_URL + "/user/%1$s/see/user/%2$s/info.jhtml";

    public static final String WENDA_MINE_QUESTION = BASE_URL + "/user/%1$s/add/question/list.jhtml";

    public static final String WENDA_MINE_QUESTION_OTHER = BASE_URL + "/user/%1$s/see/user/%2$s/add/question/list.jhtml";

    public static final String WENDA_MINE_QUESTION_FOLLOW = BASE_URL + "/user/%1$s/care/question/list.jhtml";

    public static final String WENDA_MINE_QUESTION_FOLLOW_OTHER = BASE_URL + "/user/%1$s/see/user/%2$s/care/question/list.jhtml";

    public static final String WENDA_MINE_TOPIC_FOLLOW = BASE_URL + "/user/%1$s/care/topic/list.jhtml";

    public static final String WENDA_MINE_TOPIC_FOLLOW_OTHER = BASE_URL + "/user/%1$s/see/user/%2$s/care/topic/list.jhtml";

    public static final String WENDA_MINE_VEHICLE_FOLLOW = BASE_URL + "/user/%1$s/see/user/%2$s/care/vehicle/list.jhtml";

    public static final String WENDA_MINE_GOOD_AT = BASE_URL + "/user/%1$s/see/user/%2$s/goodAt/topic/list.jhtml";

    /**
     * The three placeholders are filled in order, and the third is the topic id inside the good-at
     * path.
     */
    public static final String WENDA_MINE_DELETE_GOOD_AT = BASE_URL + "/user/%1$s/delete/user/%2$s/goodAt/topic/%3$s.jhtml";

    public static final String WENDA_QUESTION_INVITE_LIST = BASE_URL + "/question/%1$s/inviteAnswer/user/list.jhtml";

    public static final String WENDA_QUESTION_INVITE_ADD = BASE_URL + "/question/%1$s/inviteAnswer/user/%2$s.jhtml";

    public static final String WENDA_QUESTION_INVITE_DEL = BASE_URL + "/question/%1$s/unInviteAnswer/user/%2$s.jhtml";

    public static final String WENDA_MINE_SEARCH_GOOD_AT = BASE_URL + "/user/%1$s/search/user/%2$s/goodAt/topic/list.jhtml";

    public static final String WENDA_MINE_ADD_GOOD_AT = BASE_URL + "/user/%1$s/add/user/%2$s/goodAt/topic.jhtml";

    public static final String WENDA_VEHICLE_ALL = BASE_URL + "/vehicle/list/plaza.jhtml";

    public static final String WENDA_MODEL_ALL = BASE_URL + "/vehicle/list/models.jhtml";

    public static final String WENDA_VEHICLE_FOCUS = BASE_URL + "/vehicle/%1$s/focus.jhtml";

    public static final String WENDA_VEHICLE_UNFOCUS = BASE_URL + "/vehicle/%1$s/unFocus.jhtml";

    public static final String WENDA_VEHICLE_DETAIL = BASE_URL + "/question/list/byVehicle/%1$s.jhtml";

    public static final String WENDDA_ASK_AND_ANSWER = BASE_URL + "/question/list/byProduct/%1$s.jhtml";

    public static final String WENDA_QUESTION_TOPIC_EDIT = BASE_URL + "/question/%1$s/topicEdit.jhtml";

    public static final String WENDA_QUESTION_ANSWER_DETAIL = BASE_URL + "/answer/%1$s/comment/list/byDateDesc.jhtml";

    public static final String WENDA_QUESTION_ANSWER_ADD = BASE_URL + "/answer/%1$s/comment/add.jhtml";
    //车型数据
    public static final String MAKES_ALL = BASE_URL_VEHICLE + "/shop/vehicle/makes.jhtml";

    public static final String MODEL_ALL = BASE_URL_VEHICLE + "/shop/vehicle/models.jhtml";

    public static final String SUBMODELS = BASE_URL_VEHICLE + "/shop/vehicle/submodels.jhtml";


}
