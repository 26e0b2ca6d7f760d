/*
 * Holds shared constants: request result codes, fragment indices, paging sizes, order and booking
 * status codes with their display texts, and web-service operation names. It also builds server
 * URLs from a mutable host and port. The static URL fields are computed once when the class loads
 * and are recomputed only by config(), which setIpAddress calls after storing the new host and
 * port. getMainURL and getAutherURL instead build their address on each call. getWebIp and
 * getWebPort pass the static mContext to SPUtils, and mContext stays null until setContext runs.
 */
package cn.taldetia.android.edoc.zsybj.common;

import android.content.Context;
import android.os.Environment;

import cn.taldetia.android.edoc.zsybj.utils.SPUtils;

public class Conf {
    /**
     * 网络请求超时时间设置
     */
    public final static int REQ_TIME_OUT = 15000;
    /**
     * The result codes are 9000 to 9005 plus 9009, and all are distinct. A new code needs an
     * unused value so that no two collide.
     */
    public final static int REQ_SUCCESS = 9000;
    public final static int REQ_ERROR = 9001;
    public final static int REQ_BUSY = 9002;
    public final static int REQ_FAILED = 9003;
    public final static int TONET_FAILED = 9004;
    public final static int REQ_EMPTY = 9005;
    public final static int REQ_TIMEOUT = 9009;

    public final static String USER_ID = "baoTongUserId";
    public final static String USER_PHONE = "baoTongUserPhone";
    public final static String USER_PASSWORD = "baoTongUserpPassword";
    public final static String CONSULT_PHONE = "baoTongConsultPhone";
    public final static String IDENTITY = "baoTongIdentity";

    public final static String APP_MESSAGE_WS_TIMEOUT = "failed";
    public final static String STATUS = "status";
    public final static String NONET = "noNet";
    public final static String EXIT = "exit";
    public final static String SUCCESS = "success";
    /**
     * Unlike the URL fields below, this address is final and written out in full, so neither
     * setIpAddress nor config() changes it.
     */
    public final static String TALK_PAY_STATE = "http://pay.example/wxeygl/weixin/getPayPhone.wx";

    public final static String ADDRESS_ADD = "add";
    public final static String ADDRESS_MODIFY = "modify";
    public final static String HOSPITAL_DPT_ID = "40288aed4f877d97014f877fdcc70001";

    /**
     * Fragment编号
     */
    public final static int REGISTER_FRAGMENT_NUM = 0;
    /**
     * Together with REGISTER_FRAGMENT_NUM above and the constants below, the fragment indices run
     * from 0 through 12 without gaps or repeats. A new screen should take the next free number.
     */
    public final static int LOGON_FRAGMENT_NUM = 1;
    public final static int MAIN_FRAGMENT_NUM = 2;
    public final static int BOOKING_REGISTER_FRAGMENT_NUM = 3;
    public final static int DOC_MESSAGE_FRAGMENT_NUM = 4;
    public final static int DRUG_ORDER_FRAGMENT_NUM = 5;
    public final static int ILLNESS_KNOWLEDGE_FRAGMENT_NUM = 6;
    /**
     * 在线咨询
     */
    public final static int ONLINE_CONSULT_FRAGMENT = 7;
    /**
     * 个人中心
     */
    public final static int PERSONAL_CENTER_FRAGMENT = 8;
    public final static int SELF_CHECK_FRAGMENT = 9;
    public final static int DOC_MSG_BY_DPT_FRAGMENT = 10;
    public final static int BOOKING_TIME_SELECT_FRAGMENT = 11;
    public final static int CONFIRM_BOOKING_FRAGMENT_NUM = 12;

    /**
     * Holds the same value as LIMIT_COUNT, 5, but as an int. Change both together to keep them
     * matching.
     */
    public final static int LIMIT_NUM = 5;

    /**
     * 分页显示条数
     */
    public final static String LIMIT_COUNT = "5";
    public final static String START_COUNT = "0";
    public final static String systemId = "";
    public final static String NAMESPACE = "http://mobile.action.cmzf.taldetia.cn/";
    /**
     * This field is private and reachable only through getNameSpaceMain(), whereas NAMESPACE is
     * public and also has a getter.
     */
    private final static String NAMESPACE_MAIN = "http://webservice.rwgl.taldetia.cn/";
    public final static String REGISTER = "register";
    /**
     * 服务器ip
     */
    public static String webIp = "203.0.113.10";
    /**
     * webIp and webPort are not final because setIpAddress replaces them. Every URL field below is
     * built from the values they hold at class loading or when config() runs.
     */
    public static String webPort = "80";
    /**************************************************************************/
    /**
     * %%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%
     * 网络请求目的地址配置
     * %%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%
     */
    public static String DOC_HEAD_URL = "http://" + webIp + ":" + webPort + "/EYGL/upload/";
    public static String SELF_CHECK_WEB_VIEW_URL = "http://" + webIp + ":" + webPort + "/EYGL/";
    public static String PAY_STATE = "http://" + webIp + ":" + webPort + "/EYGL/json/SMSnot!savePayState";
    public static String GH_PAY_STATE = "http://" + webIp + ":" + webPort + "/EYGL/json/SMSnot!saveGhPayState";
    public static String GET_DATE = "http://" + webIp + ":" + webPort + "/branch/phone/getDate.fz";
    public static String SEND_MESSAGE = "http://" + webIp + ":" + webPort + "/branch/sendMessage.fz";
    public static String GET_DOC = "http://" + webIp + ":" + webPort + "/branch/getUser.fz";
    /**
     * webService and CONNECT_DATEBASE are derived from webAddress, so at load time all three sit
     * under /GT. config() rebuilds all three under /CMZF.
     */
    public static String webAddress = "http://" + webIp + ":" + webPort + "/GT";
    public static String webService = webAddress + "/services/PDAService";
    public static String CONNECT_DATEBASE = webAddress + "/SyncDataDownload";
    /**************************************************************************/

    /**
     * %%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%
     * APP相关常量配置
     * %%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%
     */
    public static String autherIp = "203.0.113.20";
    public static String autherPort = "8100";
    /**
     * Read from the external storage directory once, when Conf is first loaded. config() does not
     * refresh it.
     */
    public static String apkPath = Environment.getExternalStorageDirectory().toString();
    public static String APK_NAME = "/baoTong.apk";
    /**
     * **************************************************************************
     */
    /**************************************************************************
     * ****************************       Ws接口方法        *****************************
     * **************************************************************************
     */
    /**
     * 基础配置
     */
    public final static String WS_LOGON_METHOD = "devicelogon";
    public final static String WS_APP_UPDATE_METHOD = "getAndroid";
    public final static String WS_REGISTER_METHOD = "deviceReg";
    public static Context mContext = null;

    /**
     * 设置Context
     *
     * @param context : app的上下文
     */
    public static void setContext(Context context) {
        // The context is kept in a static field, so whatever context is passed here stays
        // reachable for as long as the class is loaded.
        mContext = context;
    }

    /**
     * 获得主地址
     *
     * @return :
     */
    public static String getMainURL() {
        // Built on each call from the current webIp and webPort. It therefore reflects a new host
        // immediately, even if config() has not run.
        return "http://" + webIp + ":" + webPort + "/EYGL/services/PDAService";
    }

    public static String getNameSpace() {
        return NAMESPACE;
    }

    public static String getNameSpaceMain() {
        return NAMESPACE_MAIN;
    }

    public static String getWebIp() {
        // Passes the SERVER_IP key, with the in-memory webIp as the fallback, to SPUtils.get and
        // converts the result to a string. It never writes the result back into webIp.
        return SPUtils.get(mContext, SERVER_IP, webIp).toString();
    }

    public static String getWebPort() {
        // Same lookup as getWebIp, using the SERVER_PORT key and webPort as the fallback.
        return SPUtils.get(mContext, SERVER_PORT, webPort).toString();
    }

    /**
     * 获取代办打开地址
     *
     * @return
     */
    public static String getAutherURL() {
        // Uses its own host and port, autherIp and autherPort, which setIpAddress and config()
        // never change.
        return "http://" + autherIp + ":" + autherPort + "/JWZF/services/PDAService";
    }

    /**
     * IP
     */
    public final static String SERVER_IP = "serverip";

    /**
     * 端口号
     */
    public final static String SERVER_PORT = "serverport";

    /**
     * 设置连接服务器地址
     */
    public static void setIpAddress(String ip, String port) {
        // The fields must be assigned before config() runs, because config() reads them to rebuild
        // every cached URL.
        webIp = ip;
        webPort = port;
        config();
    }

    /**
     * 设置WebService地址
     */
    public static void config() {
        // Rebuilds each cached URL from the current webIp and webPort. A URL field added above
        // must also be rebuilt here, or it keeps the host it got at class loading. apkPath and the
        // getAutherURL host are not touched.
        webAddress = "http://" + webIp + ":" + webPort + "/CMZF";
        webService = webAddress + "/services/PDAService";
        CONNECT_DATEBASE = webAddress + "/SyncDataDownload";
        DOC_HEAD_URL = "http://" + webIp + ":" + webPort + "/EYGL/upload/";
        SELF_CHECK_WEB_VIEW_URL = "http://" + webIp + ":" + webPort + "/EYGL/";
        PAY_STATE = "http://" + webIp + ":" + webPort + "/EYGL/json/SMSnot!savePayState";
        GH_PAY_STATE = "http://" + webIp + ":" + webPort + "/EYGL/json/SMSnot!saveGhPayState";
        GET_DATE = "http://" + webIp + ":" + webPort + "/branch/phone/getDate.fz";
        SEND_MESSAGE = "http://" + webIp + ":" + webPort + "/branch/sendMessage.fz";
        GET_DOC = "http://" + webIp + ":" + webPort + "/branch/getUser.fz";
    }

    /**
     * 药品订单状态
     */
    public final static String ORDER_ALL = "";
    /**
     * Each code pairs with a text: "0" with 未付款, "1" with 已付款 and "2" with 付款失败. GOODS_HAVE_SENDED
     * and GOODS_DOUN have texts only, with no matching code.
     */
    public final static String ORDER_UNPAY = "0";
    public final static String ORDER_UNPAY_CONTEXT = "未付款";
    public final static String ORDER_PAY = "1";
    public final static String ORDER_PAYED_CONTEXT = "已付款";
    public final static String ORDER_DOUN = "2";
    public final static String ORDER_DOUN_CONTEXT = "付款失败";
    public final static String GOODS_HAVE_SENDED = "已发货";
    public final static String GOODS_DOUN = "完成";


    /**
     * 预约
     */
    public final static String BOOKING_ALL = "";
    /**
     * 预约状态：待处理
     */
    public final static String BOOKING_WAIT_DEAL = "1";
    /**
     * 预约状态：预约失败
     */
    public final static String BOOKING_FAIL = "0";
    /**
     * 预约状态：预约成功
     */
    public final static String BOOKING_SUCESS = "2";
    /**
     * 预约状态：加单
     */
    public final static String BOOKING_ADD = "3";
    /**
     * 预约状态：取消预约
     */
    public final static String BOOKING_CANCEL = "4";
    /**
     * These are the texts for the booking codes above: "1" 待处理, "0" 预约失败, "2" 预约成功, "3" 加单 and "4"
     * 取消预约. The numbering does not follow declaration order, so map by value, not by position.
     */
    public final static String BOOKING_WAIT_DEAL_CONTENT = "待处理";
    public final static String BOOKING_FAIL_CONTENT = "预约失败";
    public final static String BOOKING_SUCESS_CONTENT = "预约成功";
    public final static String BOOKING_ADD_CONTENT = "加单";
    public final static String BOOKING_CANCEL_CONTENT = "取消预约";

    /**
     * These repeat the wording of ORDER_UNPAY_CONTEXT, ORDER_PAYED_CONTEXT and ORDER_DOUN_CONTEXT,
     * but they are separate fields, so changing one set leaves the other unchanged.
     */
    public final static String BOOKING_PAYED= "已付款";
    public final static String BOOKING_UNPAY= "未付款";
    public final static String BOOKING_PAY_FAIL= "付款失败";


    /**************************************************************************
     * **************************************************************************
     * @value:预约挂号
     * **************************************************************************
     * *******************************************************
     */
    public final static String WS_HOSPITAL_MSG_METHOD = "getHospitals";
    public final static String WS_MY_ORDERS_METHOD = "myOrders";
    /**
     * Holds "getPaperInfos", the same value as WS_SUBMIT_BOOKING_METHOD further down, so both
     * constants name one remote operation.
     */
    public final static String WS_QUESTIONNAIRO_CONTENT_BY_ID_METHOD = "getPaperInfos";
    public final static String WS_NO_CAN_PAY_METHOD = "noCanPay";

    public final static String WS_DOC_LIST_BY_HOSPITAL_METHOD = "getDocByHosName";

    public final static String WS_DOC_WORK_TIME_METHOD = "getPaiban";
    public final static String WS_BOOKING_CONFIRM_METHOD = "addAppOrder";

    /**
     * The value keeps the double "ll" spelling, so it must stay exactly as written wherever the
     * operation name is matched.
     */
    public final static String WS_CANCELL_GH_NO_METHOD = "cancellGhNo";

    /**
     * 药品内容config
     */
    public final static String WS_DRUG_FIRST_METHOD = "getMedTypeOne";
    public final static String WS_DRUG_SECOND_METHOD = "getMedTypeTwo";
    public final static String WS_DRUG_LIST_METHOD = "getMedInfoByType";
    public final static String WS_DRUG_MESSAGE_METHOD = "getMedInfoById";
    /********************************************************************************
     * **************************************************************************
     * @value:医生相关
     * **************************************************************************
     * *******************************************************
     */
    public final static String WS_GET_DOC_INFO_BY_NAME_METHOD = "getDocInfoByName";
    /**
     * 获取我的预约
     */
    public final static String WS_MY_APP_DOCTORS_METHOD = "myAppDoctors";
    public final static String WS_ALL_DOC_MESSAGE_METHOD = "getDoctors";
    public final static String WS_RECOMMEND_MESSAGE_METHOD = "getDocInfoById";
    public final static String WS_RECOMMEND_METHOD = "getDocInfo";

    /**
     * 获取绑定患者信息
     */
    public final static String WS_GET_USER_INFO_METHOD = "getUserInfo";
    public final static String WS_UPDATE_USER_INFO_METHOD = "updateUserInfo";

    public final static String WS_UPDATE_PASSWORD_METHOD = "updatePassword";
    /**
     * 收货地址
     */
    public final static String WS_ADD_ADDRESS_METHOD = "addAddress";
    public final static String WS_UPDATE_ADDRESS_METHOD = "updateAddress";
    public final static String WS_DEL_ADDRESS_METHOD = "delAddress";
    public final static String WS_GET_ADDRESS_METHOD = "getAddress";

    /**
     * 疾病知识、药品订单
     */
    public final static String WS_KNOWLEDGE_TITLE_METHOD = "getKnowledges";
    public final static String WS_KNOWLEDGE_CONTENT_BY_ID_METHOD = "getContent";
    public final static String WS_ADD_MED_ORDER_METHOD = "addMedOrder";
    public final static String WS_SUBMIT_BOOKING_METHOD = "getPaperInfos";

    public final static String WS_MY_MED_ORDER_METHOD = "myMedOrders";
    public final static String WS_PAY_METHOD = "pay";
    public final static String WS_RESPONS_BY_ID_METHOD = "getResponseById";
    public final static String WS_SEND_SMS_CODE_METHOD = "sendMSMValidateCode";
    public final static String WS_VALIDATE_CODE_METHOD = "validateCode";
    public final static String WS_Q_RECEIVED_METHOD = "qReceived";
    public final static String WS_ADD_TOPIC_METHOD = "addTopic";
    public final static String WS_ADD_RESPONSE_METHOD = "addResponse";
    /*
    * *******************************************************
    *  首页轮播
    * *******************************************************
    * */
    public final static String WS_GET_LB_PIC_METHOD = "getLbPic";
    /*
    * *******************************************************
    *  首页==>其他，获取拍班表地址
    * *******************************************************
    * */
    public final static String WS_GET_PAI_BANSS_ADDRESS_METHOD = "getPaibanss";
    /*
    * *******************************************************
    *  获取咨询电话
    * *******************************************************
    * */
    public final static String WS_GET_ZX_PHONE_METHOD = "getZxPhone";
    /*
    * *******************************************************
    *  首页==>在线咨询
    * *******************************************************
    * */
    public final static String WS_IS_COME_MAIN_METHOD = "isComeFromMain";
    public final static String WS_IS_COME_DRUG_SHOPPING_METHOD = "isComeFromDrugShopping";
    /*
    * *******************************************************
    *  首页==>个人中心
    * *******************************************************
    * */
    public final static String WS_IS_COME_PERSONAL_CENTER_METHOD = "isComeFromPersonalCenter";
    /*
    * *******************************************************
    *  自我检测结果
    * *******************************************************
    * */
    public final static String WS_SELF_CHECK_RESUTL_METHOD = "getResultInfo";
    /*
    * *******************************************************
    *  问卷调查
    * *******************************************************
    * */
    public final static String WS_SELF_CHECK_TITLE_METHOD = "getAllPapers";
    /**
     * Sits in the questionnaire group next to WS_SELF_CHECK_TITLE_METHOD. The related topic
     * operations, addTopic and addResponse, are declared with the knowledge and order constants
     * above.
     */
    public final static String WS_GET_ALL_TOPICS_METHOD = "getAllTopics";
}
