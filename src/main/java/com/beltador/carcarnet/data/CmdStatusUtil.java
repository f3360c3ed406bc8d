/*
 * Maps a command status code to a Chinese description, and unmapped codes such as 4 return an
 * empty string.
 */
package com.beltador.carcarnet.data;

public class CmdStatusUtil {

	public static String getStatusText(int status) {
		String statusDesc = "";
		switch (status) {
		case 0:
			statusDesc = "已保存到db";
			break;
		case 1:
			statusDesc = "发送到网关失败";
			break;
		case 2:
			statusDesc = "网关说下发成功";
			break;
		case 3:
			statusDesc = "网关说下发失败 ";
			break;
		// 5 is the status the command status listener treats as finished.
		case 5:
			statusDesc = "终端已响应";
			break;
		case 10:
			statusDesc = "离线指令已保存 ";
			break;
		case 15:
			statusDesc = "离线指令已发送";
			break;
		}
		return statusDesc;
	}
}
