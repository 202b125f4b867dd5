/*
 * Reads build facts about the running package from PackageManager: whether it is marked debuggable
 * and its version name. Each method returns a fallback instead of throwing.
 */
package jp.ne.calmebex.mezaani_Vol1_B;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * ビルドタイプ（Debug/Release）・バージョン取得のためのユーティリティクラス
 */
public class DeployUtil {
	/**
	 * デバッグかどうかを判断する
	 *
	 * @param ctx 呼び出し元のコンテキスト
	 * @return デバッグの場合はtrue
	 */
	public static boolean isDebuggable(Context ctx)
	{
		try{

			PackageManager pm = ctx.getPackageManager();
			ApplicationInfo ai;

			try {
				// A package that cannot be found counts as not debuggable.
				ai = pm.getApplicationInfo(ctx.getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				return false;
			}
			// True only when the FLAG_DEBUGGABLE bit is set in the application flags.
			if ((ai.flags & ApplicationInfo.FLAG_DEBUGGABLE) == ApplicationInfo.FLAG_DEBUGGABLE) {
				return true;
			}else{
				return false;
			}

		}catch(Exception e){
			e.printStackTrace();
		}

		return false;

	}

	/**
	 * バージョンネームを取得する
	 *
	 * @param ctx コンテキスト
	 * @return バージョンネーム
	 */
	public static String getVersionName(Context ctx)
	{
		String versionName = "";
		PackageManager pm = ctx.getPackageManager();
		// Any failure is swallowed and the empty string is returned; the package's own versionName
		// may also be null.
		try {
			versionName = pm.getPackageInfo(ctx.getPackageName(), 0).versionName;
		} catch (Exception e) {
		}
		return versionName;
	}

}
