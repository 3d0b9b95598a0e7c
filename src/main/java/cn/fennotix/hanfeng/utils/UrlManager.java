/*
 * Builds the server endpoint URLs by appending "api/" and the endpoint name to a host read once
 * from the api_host string resource. getInstance creates the single instance on first use through
 * the application context, so the host stays fixed for the life of the process. Each endpoint
 * method only returns a string and sends nothing. Callers pass the result to OkHttpUtils along
 * with their own parameters.
 */
package cn.fennotix.hanfeng.utils;

import cn.fennotix.hanfeng.MyHFApplication;
import cn.fennotix.hanfeng.R;

//接口地址管理类，服务器地址在 R.string.api_host
public class UrlManager {

    /**
     * Created lazily by getInstance and never replaced.
     */
    private static UrlManager urlManager;
    private final String host;

    private UrlManager(String host) {
        this.host = host;
    }

    /**
     * MyHFApplication.getContext must already return a context on the first call, since the host
     * is read from resources here.
     */
    public static UrlManager getInstance() {
        if (urlManager == null) {
            urlManager = new UrlManager(MyHFApplication.getContext().getString(R.string.api_host));
        }
        return urlManager;
    }

    /**
     * This is plain concatenation with no separator added, so api_host must end with a slash. A
     * host of "H/" makes login() return "H/api/login".
     */
    private String api(String name) {
        return host + "api/" + name;
    }

    public String login() { return api("login"); }//密码登录

    public String codelogin() { return api("codelogin"); }//验证码登录

    public String register() { return api("register"); }//注册

    public String sendSms() { return api("sendSms"); }//发送验证码

    public String findPass() { return api("findPass"); }//找回密码

    public String getUserInfo() { return api("getUserInfo"); }//用户信息

    public String changeInfo() { return api("changeInfo"); }//修改手机号、邮箱

    public String sendHeadPic() { return api("sendHeadPic"); }//上传头像

    public String getMyIdentity() { return api("getMyIdentity"); }//我的身份

    public String addMyIdentity() { return api("addMyIdentity"); }

    public String editMyIdentity() { return api("editMyIdentity"); }

    public String getIdentityList() { return api("getIdentityList"); }//身份类型

    public String getArea_detal() { return api("getArea_detal"); }//洲、国家、省市列表

    public String getCollegelist() { return api("getCollegelist"); }//院校列表

    public String getCollegeDetail() { return api("getCollegeDetail"); }//院校下的班级

    public String addressList() { return api("addressList"); }//收货地址

    public String addAddress() { return api("addAddress"); }

    public String editAddress() { return api("editAddress"); }

    public String homeData() { return api("homeData"); }//首页数据

    public String getNewDetail() { return api("getNewDetail"); }//文章详情

    public String articleList() { return api("articleList"); }//文章列表

    public String getKefuUrl() { return api("getKefuUrl"); }//客服页面

    public String getmessageList() { return api("getmessageList"); }//消息列表

    public String AddRemind() { return api("AddRemind"); }//发送消息

    public String setRead() { return api("setRead"); }//消息已读

    public String setReadAll() { return api("setReadAll"); }//全部已读

    public String deleteMessage() { return api("deleteMessage"); }//删除消息

    public String loadPresidengPic() { return api("loadPresidengPic"); }//上传凭证图片

    public String getDCity() { return api("getDCity"); }//国内城市

    public String getCity() { return api("getCity"); }//国外城市

    public String OrderCommit() { return api("OrderCommit"); }//提交订单

    /**
     * Its response matches PassengerListBean.
     */
    public String getPersonList() { return api("getPersonList"); }//乘客列表

    public String addPerson() { return api("addPerson"); }

    public String PersonEdit() { return api("PersonEdit"); }

    public String PersonDelete() { return api("PersonDelete"); }

    /**
     * TravelFragment posts page and per to this endpoint and parses the reply as OrderListBean.
     */
    public String getOrderList() { return api("getOrderList"); }//订单列表

    public String getOrderDetail() { return api("getOrderDetail"); }

    public String cancelT() { return api("cancelT"); }//取消订单

    public String getOrderMethod() { return api("getOrderMethod"); }//选择出行方案

    /**
     * With pay_type set to wxpay, the reply matches WxPayInfo.
     */
    public String pay() { return api("pay"); }//支付

    public String changeTicket() { return api("changeTicket"); }//改签申请

    public String returnTicket() { return api("returnTicket"); }//退票申请
}
