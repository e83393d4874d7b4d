/*
 * Static helpers used across the app: camera preview size choice, one reused custom toast, URL
 * pattern checks, request signing, device and channel identifiers, a character-overlap test and
 * app-store navigation. getChannelId maps the string from getChannelName to a number. jumpToMarket
 * takes the id query parameter and opens either the Samsung store or a generic market intent; the
 * Samsung path falls back to the generic one, which shows a toast when no market app exists.
 */
package com.braravex.detector.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.apk.channel.reader.ChannelReader;
import com.braravex.detector.R;
import com.ta.utdid2.device.UTDevice;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtils {

	/**
	 * Returns the first size in list order that is landscape, has a width of at least minWidth and
	 * below 700, and has a width/height ratio within 0.5 of rate. If none fits, i reaches
	 * list.size() and the first size is returned, so the list must not be empty. Example: with
	 * rate 1.333, minWidth 320 and sizes 1920x1080 then 640x480, the first fails the width cap and
	 * the second (r = 1.333) is returned.
	 */
	public static Camera.Size getPropPreviewSize(List<Camera.Size> list, double rate, int minWidth) {
		int i = 0;
		for (Camera.Size s : list) {
			double r = (double) s.width / s.height;
			Logger.loge("Utils", "PreviewSize:w = " + s.width + "h = " + s.height + " r=" + r + " minwidth=" + minWidth + " rate=" + rate);
			if ((s.width >= minWidth) && (s.width < 700) && s.width > s.height) {
				if (Math.abs(r - rate) < 0.5)
					break;
			}
			i++;
		}
		if (i == list.size()) {
			i = 0; // 没找到合适的
		}
		return list.get(i);
	}

	/**
	 * One Toast is shared by all showToast calls and is created with the first context passed in;
	 * each call sets a newly inflated view on it.
	 */
	private static Toast toast;

	public static void showToast(Context context, String content) {
		View view = View.inflate(context, R.layout.layout_toast, null);
		view.setLayoutParams(
				new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		((TextView) view.findViewById(R.id.tv_toast_content)).setText(content);
		if (toast == null) {
			toast = new Toast(context);
		}
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setView(view);
		toast.show();
	}

	public static boolean isUrl(String url) {
		boolean flag = false;
		if (!StringUtils.isEmpty(url)) {
			Pattern p = Pattern.compile("http://(([a-zA-z0-9]|-){1,}\\.){1,}[a-zA-z0-9]{1,}-*");
			Matcher matcher = p.matcher(url);
			if (!matcher.find()) {
				p = Pattern.compile("https://(([a-zA-z0-9]|-){1,}\\.){1,}[a-zA-z0-9]{1,}-*");
				matcher = p.matcher(url);
			}
			if (!matcher.reset().find()) {
				p = Pattern.compile("market://(([a-zA-z0-9]|-){1,}\\.){1,}[a-zA-z0-9]{1,}-*");
				matcher = p.matcher(url);
			}
			flag = matcher.reset().find();
		}
		return flag;
	}

	/**
	 * 签名 = MD5(ver=`VERSION`&SALT&`KEY0`=`VALUE0`&`KEY1`=`VALUE1`&...&`KEYn`=`VALUEn`&SALT)
	 *
	 * @param params  请求参数，key 按比较器排序后参与运算
	 * @param version 接口版本号 如String ver = "3";
	 * @return String
	 */
	public static String getSig(Map<String, String> params, String version) {
		// The TreeMap sorts the parameters with StringComparator, so the signed text does not
		// depend on the caller's map iteration order. For version "3" the text is ver=3, the salt
		// string, each key=value joined by & in comparator order, then the salt string again; null
		// params leave out the middle part.
		Map<String, String> map = new TreeMap<>(new StringComparator());
		StringBuilder sn = new StringBuilder("ver=" + version + "&YOUR_SIG_SALT");
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				map.put(key, value);
			}
			for (String key : map.keySet()) {
				sn.append("&").append(key).append("=").append(map.get(key));
			}
		}
		sn.append("&YOUR_SIG_SALT");
		return DigestUtils.getMessageDigest(sn.toString().getBytes());
	}

	/**
	 * 将下载地址转变为文件名，即最后一个 "/" 之后的部分
	 *
	 * @param url 下载地址
	 * @return 文件名
	 */
	public static String url2FileName(String url) {
		String[] strings = url.trim().split("/");
		return strings[strings.length - 1];
	}

	public static String getAndroidId(Context context) {
		return UTDevice.getUtdid(context).replace("+", "");
	}

	/**
	 * @param context Context
	 * @return MD5(设备ID + salt)
	 */
	public static String getAndroidSecure(Context context) {
		String secureKey = "YOUR_DEVICE_SALT";
		return DigestUtils.getMessageDigest((getAndroidId(context) + secureKey).getBytes());
	}

	/**
	 * 判断 text 是否包含 source 的某个子串（忽略大小写）
	 * @param source 初始字符串
	 * @param text   待检查的字符串
	 * @return 是否包含
	 */
	public static boolean isHave(String source, String text) {
		// Every substring starts with a single character that is tested first, so the result is
		// true exactly when some lowercased character of source occurs in lowercased text. For
		// example, isHave("abc", "XCY") finds "c" at i = 2. An empty source gives false.
		boolean result = false;
		int length = source.length();
		breakfor:
		for (int i = 0; i < length; i++) {
			for (int j = i + 1; j <= length; j++) {
				if (text.toLowerCase().contains(source.toLowerCase().substring(i, j))) {
					result = true;
					break breakfor;
				}
			}
		}
		return result;
	}

	/**
	 * 获取多渠道打包的渠道名称
	 *
	 * @param context context
	 * @return 渠道名称
	 */
	public static String getChannelName(Context context) {
		if (context == null) {
			return null;
		}
		String channelName = null;
		try {
			PackageManager packageManager = context.getPackageManager();
			if (packageManager != null) {
				ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
				                                                                    PackageManager.GET_META_DATA);
				if (applicationInfo != null) {
					if (applicationInfo.metaData != null) {
						channelName = applicationInfo.metaData.getString("UMENG_CHANNEL");
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			// A missing package entry is only logged; channelName stays null, and the
			// ChannelReader value can still be returned.
			e.printStackTrace();
		}
		// 优先使用写入安装包的渠道号，否则使用 UMENG_CHANNEL
		String channelId = ChannelReader.getChannelId(context, null, null);
		return !TextUtils.isEmpty(channelId) ? channelId : channelName;
	}

	private static String getQueryParam(String uri, String key_name) {
		String value = null;
		if (uri != null) {
			Uri parsedUri = Uri.parse(uri);
			try {
				// A null uri, or a NullPointerException during lookup, leaves the result null.
				value = parsedUri.getQueryParameter(key_name);
			} catch (NullPointerException npe) {
				// 取不到参数时返回 null
			}
		}
		return value;
	}

	/**
	 * 跳转到应用市场 但是三星的特殊，走三星商店
	 *
	 * @param context  Context
	 * @param market_url 应用市场的地址，包含应用ID
	 */
	public static void jumpToMarket(Context context, String market_url) {
		// Build.BRAND must equal "samsung" exactly to take the Samsung path; both branches get a
		// null id when the URL has no id parameter.
		if ("samsung".equals(Build.BRAND)) {
			openSamsungStore(context, getQueryParam(market_url, "id"));
		} else {
			openMarketApp(context, getQueryParam(market_url, "id"));
		}
	}

	/**
	 * Jump to Samsung apps
	 *
	 * @param context Context
	 * @param appid   app id
	 */
	private static void openSamsungStore(Context context, String appid) {
		Uri uri = Uri.parse("http://www.samsungapps.com/appquery/appDetail.as?appId=" + appid);
		Intent intent = new Intent();
		// The explicit component makes startActivity throw ActivityNotFoundException when that
		// store app is absent, and the catch falls back to the generic market intent.
		intent.setClassName("com.sec.android.app.samsungapps", "com.sec.android.app.samsungapps.Main");
		intent.setData(uri);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			openMarketApp(context, appid);
		}
	}

	/**
	 * Open application's page in market app
	 *
	 * @param context Context
	 * @param appid   应用ID
	 */
	private static void openMarketApp(Context context, String appid) {
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.setData(Uri.parse("market://details?id=" + appid));
		// Checked first because startActivity throws ActivityNotFoundException when no app handles
		// the market URI.
		if (intent.resolveActivity(context.getPackageManager()) != null) {
			context.startActivity(intent);
		} else {
			showToast(context, "您的系统中没有安装应用市场");
		}
	}

	/**
	 * 根据渠道号精细划分
	 *
	 * @param context Context
	 * @return 渠道号
	 */
	public static int getChannelId(Context context) {
		// No name, and any name not listed, keeps the default 1, the same as "official". Ids 2, 3
		// and 33 to 35 are not produced here.
		String channel = getChannelName(context);
		int channelId = 1;
		// A switch on a null String throws NullPointerException, so null is mapped to the empty
		// string, which matches no case.
		switch (channel == null ? "" : channel) {
			case "official":
				channelId = 1;
				break;
			case "xiaomi":
				channelId = 4;
				break;
			case "_360":
				channelId = 5;
				break;
			case "meizu":
				channelId = 6;
				break;
			case "coolapk":
				channelId = 7;
				break;
			case "samsung":
				channelId = 8;
				break;
			case "tencent":
				channelId = 9;
				break;
			case "huawei":
				channelId = 10;
				break;
			case "wandoujia":
				channelId = 11;
				break;
			case "baidu":
				channelId = 12;
				break;
			case "smartisan":
				channelId = 13;
				break;
			case "anzhi":
				channelId = 14;
				break;
			case "gfan":
				channelId = 15;
				break;
			case "vivo":
				channelId = 16;
				break;
			case "oppo":
				channelId = 17;
				break;
			case "lenovo":
				channelId = 18;
				break;
			case "yunos":
				channelId = 19;
				break;
			case "leshi":
				channelId = 20;
				break;
			case "jinli":
				channelId = 21;
				break;
			case "yidong":
				channelId = 22;
				break;
			case "liantong":
				channelId = 23;
				break;
			case "dianxin":
				channelId = 24;
				break;
			case "appchina":
				channelId = 25;
				break;
			case "mumayi":
				channelId = 26;
				break;
			case "sougou":
				channelId = 27;
				break;
			case "eoe":
				channelId = 28;
				break;
			case "huyanbao":
				channelId = 29;
				break;
			case "luntan":
				channelId = 30;
				break;
			case "firim":
				channelId = 31;
				break;
			case "pp":
				channelId = 32;
				break;
			case "ifanr":
				channelId = 36;
				break;
		}
		return channelId;
	}
}
