/*
 * Turns a numeric error code into a short Chinese message for display. The codes fall into ranges:
 * 0 is success, and the 10000s cover request, session, parameter and rate problems. The 20000s
 * cover account, device, command, fence, sharing, verification-code and friend errors. The 30000s
 * cover network, empty-reply, device-visibility and IM-service problems, and 40000 is an
 * unknown-type error. Any code not listed falls through to a generic message that shows the number
 * itself.
 */
package com.beltador.carcarnet.data;

public class ErrorMessages {
	public static final String describeError(int errNo) {
		String errMessage;

		switch (errNo) {
		// 0 is handled like any other code and yields the word for success rather than an empty
		// string.
		case 0:
			errMessage = "成功";
			break;
		// 10000 to 10010 run without gaps, from system error through the daily password-recovery
		// limit.
		case 10000:
			errMessage = "系统错误";
			break;
		case 10001:
			errMessage = "不认识的请求";
			break;
		case 10002:
			errMessage = "登录超时";
			break;
		case 10003:
			errMessage = "还没有登陆";
			break;
		case 10004:
			errMessage = "输入参数错误";
			break;
		case 10005:
			errMessage = "缺失必填参数";
			break;
		case 10006:
			errMessage = "超过限制的范围";
			break;
		case 10007:
			errMessage = "没有权限";
			break;
		case 10008:
			errMessage = "两个参数的值大小不对";
			break;
		case 10009:
			errMessage = "访问频率过高";
			break;
		case 10010:
			errMessage = "您今天找回密码的次数已经用完";
			break;
		// 20001 to 20052 also run without gaps, and 20014 and 20015 are the password-required and
		// wrong-password replies for issuing a command.
		case 20001:
			errMessage = "登录账号或密码错误";
			break;
		case 20002:
			errMessage = "客户账号已存在";
			break;
		case 20003:
			errMessage = "不是上下级关系";
			break;
		case 20004:
			errMessage = "客户id不存在";
			break;
		case 20005:
			errMessage = "设备不存在";
			break;
		case 20006:
			errMessage = "要删除的客户有下级客户";
			break;
		case 20007:
			errMessage = "要删除的客户有设备";
			break;
		case 20008:
			errMessage = "要删除的客户有充值卡";
			break;
		case 20009:
			errMessage = "不能移动自己到自己子节点";
			break;
		case 20010:
			errMessage = "设备不属于你";
			break;
		case 20011:
			errMessage = "不能操作自己(销售，删除等等)";
			break;
		case 20012:
			errMessage = "不存在的设备id";
			break;
		case 20013:
			errMessage = "车牌号已经存在";
			break;
		case 20014:
			errMessage = "下发指令需要密码";
			break;
		case 20015:
			errMessage = "下发指令密码错误";
			break;
		case 20016:
			errMessage = "设备还没有上过线";
			break;
		case 20017:
			errMessage = "设备离线";
			break;
		case 20018:
			errMessage = "发送指令失败";
			break;
		case 20019:
			errMessage = "发送消息失败";
			break;
		case 20020:
			errMessage = "不存在的电子围栏";
			break;
		case 20021:
			errMessage = "该电子围栏类型的参数错误";
			break;
		case 20022:
			errMessage = "不存在的报警id";
			break;
		case 20023:
			errMessage = "没有数据/数据量不足够完成业务";
			break;
		case 20024:
			errMessage = "没有满足条件的版本信息";
			break;
		case 20025:
			errMessage = "设备已经被使用过了";
			break;
		case 20026:
			errMessage = "仅好友可关注";
			break;
		case 20027:
			errMessage = "不存在的设备组";
			break;
		case 20028:
			errMessage = "不能关注自己的设备/设备组";
			break;
		case 20029:
			errMessage = "要操作的目标数据不存在";
			break;
		case 20030:
			errMessage = "错误的旧密码";
			break;
		case 20031:
			errMessage = "验证码错误";
			break;
		case 20032:
			errMessage = "上传文件的格式错误";
			break;
		case 20033:
			errMessage = "密码错误";
			break;
		case 20034:
			errMessage = "分享key错误";
			break;
		case 20035:
			errMessage = "分享key过期";
			break;
		case 20036:
			errMessage = "不存在的邮件地址";
			break;
		case 20037:
			errMessage = "账号不存在";
			break;
		case 20038:
			errMessage = "账号和邮件地址对应不上";
			break;
		case 20039:
			errMessage = "忘记密码的链接已经失效";
			break;
		case 20040:
			errMessage = "要添加的设备不是来自同一个客户";
			break;
		case 20041:
			errMessage = "获取融云的token错误";
			break;
		case 20042:
			errMessage = "两个人不是好友";
			break;
		case 20043:
			errMessage = "不存在的好友群id";
			break;
		case 20044:
			errMessage = "不能加自己为好友";
			break;
		case 20045:
			errMessage = "不支持国外手机";
			break;
		case 20046:
			errMessage = "发送短信失败";
			break;
		case 20047:
			errMessage = "账号和手机号码对应不上";
			break;
		case 20048:
			errMessage = "验证码已过期";
			break;
		case 20049:
			errMessage = "验证码不存在";
			break;
		case 20050:
			errMessage = "验证码已被使用";
			break;
		case 20051:
			errMessage = "好友隐身";
			break;
		case 20052:
			errMessage = "好友离线";
			break;
		// 30001 and 30008 both describe a weak network, with different wording.
		case 30001:
			errMessage = "网络不给力哟";
			break;
		case 30002:
			// 30002 reports a reply that carried no body.
			errMessage = "应答中没数据正文";
			break;
		case 30003:
			errMessage = "没有可以查看的设备";
			break;
		case 30004:
			errMessage = "设备从未上线";
			break;
		case 30005:
			errMessage = "设备未定位";
			break;
		case 30006:
			errMessage = "设备隐身，无法查看";
			break;
		case 30007:
			errMessage = "该设备已关注";
			break;
		case 30008:
			errMessage = "网路不太好哦";
			break;
		case 30009:
			errMessage = "没有可见的好友";
			break;
		case 30010:
			errMessage = "IM初始化失败";
			break;
		case 30011:
			errMessage = "获取IM服务token超时";
			break;
		case 30012:
			errMessage = "解析IM服务token失败";
			break;
		case 30013:
			errMessage = "IM服务连接失败";
			break;
		case 30014:
			errMessage = "设备条码有非法字符";
			break;
		case 30015:
			errMessage = "该用户从未定位";
			break;
		case 30016:
			errMessage = "该用户已离线";
			break;
		case 30017:
			// 30017 covers a logged-in customer id of 0.
			errMessage = "登录的客户ID为0";
			break;
		// 40000 is a named unknown-type error, separate from the default branch.
		case 40000:
			errMessage = "未知类型错误";
			break;
		// Unlisted codes, including negatives and gaps such as 10011 or 30018, give the prefix
		// plus the number, so 10011 gives "错误号 : 10011".
		default:
			errMessage = "错误号 : " + String.valueOf(errNo);
			break;
		}
		return errMessage;
	}

}
