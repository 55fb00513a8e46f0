package net.velrotia.chaim.constant;

/**
 * Endpoints of the chat screens and of the drawing/speech inquiry. Hosts are those of
 * net.velrotia.xmall.constants.ApiConstants: the main API (RestRequest), the Shenzhen service
 * (RestRequestShenzhen: quick replies, speech parsing) and the EPC open API (RestRequestOpenapi).
 */
public class ApiConstants {
    private static final String BASE_URL = net.velrotia.xmall.constants.ApiConstants.BASE_URL;
    private static final String BASE_URL_SHENZHEN = net.velrotia.xmall.constants.ApiConstants.BASE_URL_SHENZHEN;
    private static final String BASE_URL_OPENAPI = net.velrotia.xmall.constants.ApiConstants.BASE_URL_OPENAPI;

    //聊天对象的在线状态 {userList:[...]}
    public static final String URL_USERS_STATUS = BASE_URL + "/im/horn/users/status.jhtml";

    //常用语 {TIM_Id} / {TIM_Id, CustomText} / {TIM_Id, Id, CustomText} / {TIM_Id, Id}
    public static final String URL_GET_CHANGYONGYU = BASE_URL_SHENZHEN + "/im/customText/list";
    public static final String URL_ADD_CHANGYONGYU = BASE_URL_SHENZHEN + "/im/customText/add";
    public static final String URL_UPDATE_CHANGYONGYU = BASE_URL_SHENZHEN + "/im/customText/update";
    public static final String URL_DELETE_CHANGYONGYU = BASE_URL_SHENZHEN + "/im/customText/delete";

    //语音询价的文字解析，调用方加上 ?content=
    public static final String URL_SPEECH_analysis = BASE_URL_SHENZHEN + "/speech/analysis";
    public static final String URL_SPEECH_analysis_V2 = BASE_URL_SHENZHEN + "/speech/v2/analysis";

    //图片的相对路径前缀
    public static final String URL_IMAGE_BASE = BASE_URL_OPENAPI + "/image/baseUrl";

    //画图询价：选区内的配件、结构图列表、结构图上的配件(%1$s 厂家编号)、周边配件
    public static final String URL_HUATU_PEIJIAN_ALL = BASE_URL_OPENAPI + "/draw/parts";
    public static final String URL_HUATU_PEIJIAN_IMAGE = BASE_URL_OPENAPI + "/draw/images";
    public static final String URL_HUATU_PEIJIAN_IMAGE_DETAIL = BASE_URL_OPENAPI + "/draw/%1$s/imageParts";
    public static final String URL_HUATU_PEIJIAN_AROUND = BASE_URL_OPENAPI + "/draw/aroundParts";
}
