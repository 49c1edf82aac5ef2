/*
 * Turns a request name into the endpoint description the client uses for that server call. Each
 * public String constant names one call, and getRequest looks that name up in a shared table of
 * RequestModel objects. Each RequestModel is built from the name and an HTTPS address under the
 * /rpc/ path. The table is filled in full on the first lookup and kept for the life of the class,
 * so later lookups are plain map reads under the class lock. Callers should pass one of the
 * constants, because any unregistered name gives back null.
 */
package com.evlalin.client;

import com.evlalin.model.RequestModel;

import java.util.HashMap;

/**
 * Despite its name this is an ordinary class, not a Java enum. The names are plain Strings, so the
 * compiler cannot check that a caller passes a registered one, and there is no values() list to
 * iterate over them.
 */
public class RequestEnum {
	/**
	 * Each constant's string value is both the key in requestMap and the name handed to its
	 * RequestModel. At runtime only the value counts, not the field name.
	 */
	public final static String VERIFY_TOKEN = "VERIFY_TOKEN";
	public final static String LOGIN = "LOGIN";
	public final static String LOGOUT = "LOGOUT";
	/**
	 * Names mix upper snake case and camel case. The map matches the string values exactly and
	 * case-sensitively, so "maingoods" would not find the MainGoods entry.
	 */
	public final static String MainGoodsType = "MainGoodsType";
	public final static String MainGoodsList = "MainGoodsList";
	public final static String MainGoods = "MainGoods";
	public final static String GoodsSave = "GoodsSave";
	public final static String AddAddress = "AddAddress";
	public final static String DelAddress = "DelAddress";
	public final static String ModifyAddress = "ModifyAddress";
	public final static String UserInfo = "UserInfo";
	public final static String UserInfoUpdate = "UserInfoUpdate";
	public final static String UserHeadInfoUpdate = "UserHeadInfoUpdate";
	public final static String GetAddress = "GetAddress";
	public final static String USER_VERIFY_LIST = "USER_VERIFY_LIST";
	public final static String USER_VERIFY_SUBMIT = "USER_VERIFY_SUBMIT";
	public final static String ORDER_CONFIRM = "ORDER_CONFIRM";
	public final static String SetAddress = "SetAddress";
	public final static String GetOrders = "GetOrders";
	public final static String DeleteOrder = "DeleteOrder";
	public final static String CancelOrder = "CancelOrder";
	public final static String GetRepayList = "GetRepayList";
	public final static String GetRepayListGROUPMONTH = "GetRepayListGROUPMONTH";
	public final static String GetRepayInfo = "GetRepayInfo";
	public final static String GetExpress = "GetExpress";
	public final static String RepaySurplusDaysCount = "RepaySurplusDaysCount";
	public final static String SMS_SEND = "SMS_SEND";
	public final static String CheckTelphone = "CheckTelphone";
	public final static String SMS_CHECK = "SMS_CHECK";
	public final static String REGIST_PWD_SET = "REGIST_PWD_SET";
	public final static String REGIST_INFO_SET = "REGIST_INFO_SET";
	public final static String GetRepayTopInfo = "GetRepayTopInfo";
	public final static String GetRepayUseBonus = "GetRepayUseBonus";
	public final static String GetOrderInfo = "GetOrderInfo";
	/**
	 * Field name and value differ in case here. The map key is the value GetRepayAllDelay, so a
	 * caller who builds the string by hand must match the value, not the field name
	 * GETRepayAllDelay.
	 */
	public final static String GETRepayAllDelay = "GetRepayAllDelay";
	public final static String GetVerifyStatus = "GetVerifyStatus";
	public final static String GetGuaranteeList = "GetGuaranteeList";
	public final static String ME = "ME";
	public final static String MyBouns = "MyBouns";
	public final static String GetFavoritesList = "GetFavoritesList";
	public final static String AddFavorite = "AddFavorite";
	public final static String GoodsShare = "GoodsShare";
	public final static String GetLocation = "GetLocation";
	public final static String GetSignList = "GetSignList";
	public final static String Signin = "Signin";
	public final static String OrderGetGuaranteeList = "OrderGetGuaranteeList";
	public final static String OrderGetMyGuaranteeList = "OrderGetMyGuaranteeList";
	public final static String OrderAddGuaranteeBonus = "OrderAddGuaranteeBonus";
	public final static String OrderAddGuaranteeNobonus = "OrderAddGuaranteeNobonus";
	public final static String OrderCancelGuarantee = "OrderCancelGuarantee";
	public final static String OrderConfirmGuarantee = "OrderConfirmGuarantee";
	public final static String OrderDeclineGuarantee = "OrderDeclineGuarantee";
	public final static String OrderGuaranteeBonus = "OrderGuaranteeBonus";
	public final static String OrdePayMentInfo = "OrdePayMentInfo";
	public final static String GuaranteeCancel = "GuaranteeCancel";
	public final static String CommentSave = "CommentSave";
	public final static String CommentList = "CommentList";
	public final static String GetTopImage = "GetTopImage";
	public final static String FriendList = "FriendList";
	public final static String FriendAdd = "FriendAdd";
	public final static String FriendAgree = "FriendAgree";
	public final static String GuguFriendAgree = "GuguFriendAgree";
	public final static String VerifyCredit = "VerifyCredit";
	public final static String VerifyCreditInfo = "VerifyCreditInfo";
	public final static String VerifyCreditEmail = "VerifyCreditEmail";
	public final static String MessageList = "MessageList";
	public final static String MessageRead = "MessageRead";
	public final static String VerifyCreditSubmit = "VerifyCreditSubmit";
	public final static String FriendInfo = "FriendInfo";
	public final static String USER_NOLOGIN_PASSWORD_UPDATE = "USER_NOLOGIN_PASSWORD_UPDATE";
	public final static String NOLOGIN_SEND_VCODE = "NOLOGIN_SEND_VCODE";
	public final static String GOODS_CITY = "GOODS_CITY";
	public final static String USER_IDENTITY = "USER_IDENTITY";
	public final static String SECURITY_CENTER_BANK_INFO = "SECURITY_CENTER_BANK_INFO";
	public final static String SECURITY_CENTER_BANK_BIND_PAY = "SECURITY_CENTER_BANK_BIND_PAY";
	public final static String SECURITY_CENTER_BANK_BIND_SENDVCODE = "SECURITY_CENTER_BANK_BIND_SENDVCODE";
	public final static String ORDER_PAY_SENDVCODE = "ORDER_PAY_SENDVCODE";
	public final static String ORDER_PAY = "ORDER_PAY";
	public final static String ORDER_REPAY_PAY_SENDVCODE = "ORDER_REPAY_PAY_SENDVCODE";
	public final static String ORDER_REPAY_PAY = "ORDER_REPAY_PAY";
	/**
	 * STATISTICS is the last name declared. A new constant also needs its own put inside
	 * getRequest, or every lookup for it returns null.
	 */
	public final static String STATISTICS = "STATISTICS";	
	
	/**
	 * Shared table from request name to RequestModel. It stays null until the first getRequest
	 * call and is never reassigned or cleared afterwards, so a given name always yields the same
	 * RequestModel instance to every caller.
	 */
	private static HashMap<String,RequestModel> requestMap = null;
	
	/**
	 * Synchronizing on the class covers both the one-time build and every later read, so no thread
	 * can observe a half-filled map, at the cost of all lookups sharing one lock. For example, if
	 * two threads call getRequest(LOGIN) at once, the first builds the whole table while the
	 * second waits, then finds requestMap non-null and only reads the LOGIN entry.
	 */
	public static synchronized RequestModel getRequest(String name){
		// Runs on the first call only. The whole table is filled in one pass before any lookup, so
		// the first caller pays for creating every RequestModel, including ones it never uses.
		if(requestMap == null){
			requestMap = new HashMap<String,RequestModel>();
			// Each entry passes its own constant both as the key and as the model's name, which
			// keeps the two in step. A mismatch between them would file the model under one name
			// while it carries another.
			requestMap.put(VERIFY_TOKEN, new RequestModel(VERIFY_TOKEN,"https://203.0.113.10:8889/rpc/user/verify/token.app"));
			requestMap.put(LOGIN, new RequestModel(LOGIN,"https://203.0.113.10:8889/rpc/user/login.app"));			// 登录
			requestMap.put(LOGOUT, new RequestModel(LOGOUT,"https://203.0.113.10:8889/rpc/user/logout.app"));			// 登出
			requestMap.put(MainGoodsType, new RequestModel(MainGoodsType,"https://203.0.113.10:8889/rpc/goods/type/v_list.app"));	//各种热卖分类
			//热卖商品列表
			requestMap.put(MainGoodsList, new RequestModel(MainGoodsList,"https://203.0.113.10:8889/rpc/goods/v_list.app"));	//各种热卖商品
			requestMap.put(MainGoods, new RequestModel(MainGoods,"https://203.0.113.10:8889/rpc/goods.app"));	//商品详情
			requestMap.put(GoodsSave, new RequestModel(GoodsSave,"https://203.0.113.10:8889/rpc/order/save.app"));	//分期申请
			requestMap.put(AddAddress, new RequestModel(AddAddress,"https://203.0.113.10:8889/rpc/user/address/save.app"));	//添加收货地址
			requestMap.put(DelAddress, new RequestModel(DelAddress,"https://203.0.113.10:8889/rpc/user/address/delete.app"));	//删除收货地址
			requestMap.put(ModifyAddress, new RequestModel(ModifyAddress,"https://203.0.113.10:8889/rpc/user/address/update.app"));	//修改收货地址
			requestMap.put(UserInfo, new RequestModel(UserInfo,"https://203.0.113.10:8889/rpc/user/info.app"));	//获取用户名头像
			requestMap.put(UserInfoUpdate, new RequestModel(UserInfoUpdate,"https://203.0.113.10:8889/rpc/verify/credit/update.app"));	//更新信审资料
			requestMap.put(UserHeadInfoUpdate, new RequestModel(UserHeadInfoUpdate,"https://203.0.113.10:8889/rpc/user/set/logo.app"));	//更新头像
			requestMap.put(GetAddress, new RequestModel(GetAddress,"https://203.0.113.10:8889/rpc/user/address/list.app"));	//获取地址列表
			requestMap.put(USER_VERIFY_LIST, new RequestModel(USER_VERIFY_LIST,"https://203.0.113.10:8889/rpc/verify/credit/img.app"));	//待上传照片
			requestMap.put(USER_VERIFY_SUBMIT, new RequestModel(USER_VERIFY_SUBMIT,"https://203.0.113.10:8889/rpc/verify/credit/img/submit.app"));	//信审提交
			requestMap.put(ORDER_CONFIRM, new RequestModel(ORDER_CONFIRM,"https://203.0.113.10:8889/rpc/order/confirm.app"));	//订单确认页面
			requestMap.put(SetAddress, new RequestModel(SetAddress,"https://203.0.113.10:8889/rpc/order/address/update.app"));	//设置地址
			requestMap.put(GetOrders, new RequestModel(GetOrders,"https://203.0.113.10:8889/rpc/order/list.app"));	//订单列表 
			requestMap.put(DeleteOrder, new RequestModel(DeleteOrder,"https://203.0.113.10:8889/rpc/order/delete.app"));	//删除订单
			requestMap.put(CancelOrder, new RequestModel(CancelOrder,"https://203.0.113.10:8889/rpc/order/cancel.app"));	//取消订单
			// Repayment calls (list, month grouping, info, countdown, top info, bonus use, delay,
			// pay) all sit under the order/repay path family, while plain order calls sit directly
			// under order.
			requestMap.put(GetRepayList, new RequestModel(GetRepayList,"https://203.0.113.10:8889/rpc/order/repay.app"));	//还款
			requestMap.put(GetRepayListGROUPMONTH, new RequestModel(GetRepayListGROUPMONTH,"https://203.0.113.10:8889/rpc//order/repay/groupmonth.app"));	//按月的折叠账单
			requestMap.put(GetRepayInfo, new RequestModel(GetRepayInfo,"https://203.0.113.10:8889/rpc/order/repay/info.app"));	//账单详情
			requestMap.put(GetExpress, new RequestModel(GetExpress,"https://203.0.113.10:8889/rpc/order/express.app"));	//物流
			requestMap.put(RepaySurplusDaysCount, new RequestModel(RepaySurplusDaysCount,"https://203.0.113.10:8889/rpc/order/repay/bottom/countdown.app"));	//还款计算天数
			// The registration calls (send code, check phone number, check code, set password, set
			// info) all share the user/regist path prefix. Each is still a separate entry looked
			// up by its own name.
			requestMap.put(SMS_SEND, new RequestModel(SMS_SEND,"https://203.0.113.10:8889/rpc/user/regist/sms/send.app"));	//获取验证码
			requestMap.put(CheckTelphone, new RequestModel(CheckTelphone,"https://203.0.113.10:8889/rpc/user/regist/check/telphone.app"));	//检验该手机是否已被注册
			requestMap.put(SMS_CHECK, new RequestModel(SMS_CHECK,"https://203.0.113.10:8889/rpc/user/regist/sms/check.app"));	//验证码校验
			requestMap.put(REGIST_PWD_SET, new RequestModel(REGIST_PWD_SET,"https://203.0.113.10:8889/rpc/user/regist/password/set.app"));	//注册设置密码
			requestMap.put(REGIST_INFO_SET, new RequestModel(REGIST_INFO_SET,"https://203.0.113.10:8889/rpc/user/regist/info/set.app"));	//注册信息设置
			requestMap.put(USER_IDENTITY, new RequestModel(USER_IDENTITY,"https://203.0.113.10:8889/rpc/user/identity.app"));	//获取初始化的状态值
			requestMap.put(GetRepayTopInfo, new RequestModel(GetRepayTopInfo,"https://203.0.113.10:8889/rpc/order/repay/top/info.app"));	//账单统计
			requestMap.put(GetExpress, new RequestModel(GetExpress,"https://203.0.113.10:8889/rpc/order/express.app"));	//还款物流接口
			requestMap.put(GetRepayUseBonus, new RequestModel(GetRepayUseBonus,"https://203.0.113.10:8889/rpc/order/repay/usebonus.app"));	//还款使用红包
			requestMap.put(GetOrderInfo, new RequestModel(GetOrderInfo,"https://203.0.113.10:8889/rpc/order/info.app"));	//订单详情
			requestMap.put(GETRepayAllDelay, new RequestModel(GETRepayAllDelay,"https://203.0.113.10:8889/rpc/order/repay/alldelay.app"));//一键延期
			requestMap.put(GetVerifyStatus, new RequestModel(GetVerifyStatus,"https://203.0.113.10:8889/rpc/order/verify/status.app"));//信审状态
			// The same path is also registered below under OrderGetMyGuaranteeList. The two names
			// still map to separate RequestModel objects, so editing one entry leaves the other
			// unchanged.
			requestMap.put(GetGuaranteeList, new RequestModel(GetGuaranteeList,"https://203.0.113.10:8889/rpc/order/guarantee/mylist.app"));//委托信息的列表
			requestMap.put(ME, new RequestModel(ME,"https://203.0.113.10:8889/rpc/user/my.app"));//我的界面
			requestMap.put(MyBouns, new RequestModel(MyBouns,"https://203.0.113.10:8889/rpc/user/my/bonus.app"));//我的红包界面
			requestMap.put(GetFavoritesList, new RequestModel(GetFavoritesList,"https://203.0.113.10:8889/rpc/user/favorites/list.app"));//我的收藏列表
			requestMap.put(AddFavorite, new RequestModel(AddFavorite,"https://203.0.113.10:8889/rpc/user/favorites/save.app"));//添加货品收藏
			requestMap.put(GoodsShare, new RequestModel(GoodsShare,"https://203.0.113.10:8889/rpc/goods/share.app"));//商品分享
			requestMap.put(GetLocation, new RequestModel(GetLocation,"https://203.0.113.10:8889/rpc/user/location.app"));//位置
			requestMap.put(GetSignList, new RequestModel(GetSignList,"https://203.0.113.10:8889/rpc/user/signin/data.app"));//获取签到数据
			requestMap.put(Signin, new RequestModel(Signin,"https://203.0.113.10:8889/rpc/user/signin/save.app"));//签到
			requestMap.put(OrderGetGuaranteeList, new RequestModel(OrderGetGuaranteeList,"https://203.0.113.10:8889/rpc/order/guarantee/list.app"));//获取代收订单列表
			requestMap.put(OrderGetMyGuaranteeList, new RequestModel(OrderGetMyGuaranteeList,"https://203.0.113.10:8889/rpc/order/guarantee/mylist.app"));//获取发起订单列表
			requestMap.put(OrderAddGuaranteeBonus, new RequestModel(OrderAddGuaranteeBonus,"https://203.0.113.10:8889/rpc/order/guarantee/save/bonus.app"));//添加委托订单及使用红包的信息
			requestMap.put(OrderAddGuaranteeNobonus, new RequestModel(OrderAddGuaranteeNobonus,"https://203.0.113.10:8889/rpc/order/guarantee/save/nobonus.app"));//添加委托订单
			requestMap.put(OrderCancelGuarantee, new RequestModel(OrderCancelGuarantee,"https://203.0.113.10:8889/rpc/order/guarantee/cancel.app"));//取消发起委托
			requestMap.put(OrderConfirmGuarantee, new RequestModel(OrderConfirmGuarantee,"https://203.0.113.10:8889/rpc/order/guarantee/confirm.app"));//接收委托
			requestMap.put(OrderDeclineGuarantee, new RequestModel(OrderDeclineGuarantee,"https://203.0.113.10:8889/rpc/order/guarantee/decline.app"));//拒绝委托
			requestMap.put(OrderGuaranteeBonus, new RequestModel(OrderGuaranteeBonus,"https://203.0.113.10:8889/rpc/order/guarantee/bonus.app"));//委托红包
			requestMap.put(OrdePayMentInfo, new RequestModel(OrdePayMentInfo,"https://203.0.113.10:8889/rpc/order/pay/info.app"));//订单支付信息
			// Shares its path with OrderCancelGuarantee above, but is looked up under its own name
			// and gets its own RequestModel instance.
			requestMap.put(GuaranteeCancel, new RequestModel(GuaranteeCancel,"https://203.0.113.10:8889/rpc/order/guarantee/cancel.app"));//取消委托
			requestMap.put(CommentSave, new RequestModel(CommentSave,"https://203.0.113.10:8889/rpc/comment/save.app"));//评论
			requestMap.put(CommentList, new RequestModel(CommentList,"https://203.0.113.10:8889/rpc/comment/list.app"));//评论列表
			requestMap.put(GetTopImage, new RequestModel(GetTopImage, "https://203.0.113.10:8889/rpc/topimg.app"));         //首页顶部数据和闪购数据
			requestMap.put(FriendList, new RequestModel(FriendList, "https://203.0.113.10:8889/rpc/friend/list.app"));//好友列表
			requestMap.put(FriendAdd, new RequestModel(FriendAdd, "https://203.0.113.10:8889/rpc/friend/add.app"));//添加好友
			requestMap.put(FriendAgree, new RequestModel(FriendAgree, "https://203.0.113.10:8889/rpc/friend/agree.app"));//同意好友申请
			requestMap.put(GuguFriendAgree, new RequestModel(GuguFriendAgree, "https://203.0.113.10:8889/rpc/friend/bgg/agree.app"));
			requestMap.put(VerifyCredit, new RequestModel(VerifyCredit, "https://203.0.113.10:8889/rpc/verify/credit.app"));//进行信审
			requestMap.put(VerifyCreditInfo, new RequestModel(VerifyCreditInfo, "https://203.0.113.10:8889/rpc/verify/credit/info.app"));//信审信息
			requestMap.put(VerifyCreditEmail, new RequestModel(VerifyCreditEmail, "https://203.0.113.10:8889/rpc/user/verify/email.app"));//邮箱验证
			requestMap.put(MessageList, new RequestModel(MessageList, "https://203.0.113.10:8889/rpc/message/list.app"));            //消息列表
			requestMap.put(MessageRead, new RequestModel(MessageRead, "https://203.0.113.10:8889/rpc/message/read.app"));            //消息读取
			requestMap.put(VerifyCreditSubmit, new RequestModel(VerifyCreditSubmit, "https://203.0.113.10:8889/rpc/verify/credit/submit.app"));         
			requestMap.put(FriendInfo, new RequestModel(FriendInfo, "https://203.0.113.10:8889/rpc/friend/info.app")); 
			// The nologin entries are grouped under nologin path segments. The password update
			// path sits under user/nologin, while the code-sending path sits directly under
			// nologin.
			requestMap.put(USER_NOLOGIN_PASSWORD_UPDATE, new RequestModel(USER_NOLOGIN_PASSWORD_UPDATE, "https://203.0.113.10:8889/rpc/user/nologin/password/update.app")); 
			requestMap.put(NOLOGIN_SEND_VCODE, new RequestModel(NOLOGIN_SEND_VCODE, "https://203.0.113.10:8889/rpc/nologin/send/vcode.app")); 
			requestMap.put(GOODS_CITY, new RequestModel(GOODS_CITY, "https://203.0.113.10:8889/rpc/goods/city.app")); 
			requestMap.put(SECURITY_CENTER_BANK_INFO, new RequestModel(SECURITY_CENTER_BANK_INFO, "https://203.0.113.10:8889/rpc/security/center/bank/info.app")); 
			requestMap.put(SECURITY_CENTER_BANK_BIND_PAY, new RequestModel(SECURITY_CENTER_BANK_BIND_PAY, "https://203.0.113.10:8889/rpc/security/center/bank/bind/pay.app")); 
			requestMap.put(SECURITY_CENTER_BANK_BIND_SENDVCODE, new RequestModel(SECURITY_CENTER_BANK_BIND_SENDVCODE, "https://203.0.113.10:8889/rpc/security/center/bank/bind/sendvcode.app")); 
			// The order pay code paths spell the last segment sendVcode in camel case, while the
			// bank bind path above uses lowercase sendvcode. Each path string is sent as written,
			// so edits must keep the exact case.
			requestMap.put(ORDER_PAY_SENDVCODE, new RequestModel(ORDER_PAY_SENDVCODE, "https://203.0.113.10:8889/rpc/order/pay/sendVcode.app")); 
			requestMap.put(ORDER_PAY, new RequestModel(ORDER_PAY, "https://203.0.113.10:8889/rpc/order/pay.app")); 
			// Repayment payment mirrors the order payment pair above: a sendVcode path and a pay
			// path, each under order/repay instead of order.
			requestMap.put(ORDER_REPAY_PAY_SENDVCODE, new RequestModel(ORDER_REPAY_PAY_SENDVCODE, "https://203.0.113.10:8889/rpc/order/repay/pay/sendVcode.app")); 
			requestMap.put(ORDER_REPAY_PAY, new RequestModel(ORDER_REPAY_PAY, "https://203.0.113.10:8889/rpc/order/repay/pay.app")); 
			// With this entry, every constant declared in the class has a put in this block. A
			// name declared above but left out here would resolve to null without any error at
			// build or lookup time.
			requestMap.put(STATISTICS, new RequestModel(STATISTICS, "https://203.0.113.10:8889/rpc/statistics.app")); 
			
		}
	    
		// Returns null for any name that was never put, including null itself, because HashMap
		// allows looking up a null key. Callers must check the result before they use it.
		return requestMap.get(name);
	}
	
	
}
