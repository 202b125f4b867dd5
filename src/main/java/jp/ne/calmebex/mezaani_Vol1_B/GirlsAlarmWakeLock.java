/*
 * Keeps one process-wide wake lock and one keyguard lock in static fields so that an alarm can
 * wake the screen, keep it on and lift the lock screen, then put both back. acquireDimCpuWakeLock
 * takes a dim lock only if no lock is held. acquireCpuWakeLock replaces any held lock with a full
 * one. releaseCpuLock undoes both. bScreen records whether this class has the keyguard disabled,
 * and each path that re-enables it checks and then clears the flag. Exceptions are printed and
 * swallowed, so callers never see a failure.
 */
package jp.ne.calmebex.mezaani_Vol1_B;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

public class GirlsAlarmWakeLock
{
	// KeyguardManager
	private static KeyguardManager.KeyguardLock					mKeyguardLock;

	// WakeLock
	private static PowerManager.WakeLock				sCpuWakeLock;

	/**
	 * Set only right after disableKeyguard succeeds; each reenableKeyguard call is guarded by it,
	 * so mKeyguardLock is used only once it exists.
	 */
	private static boolean bScreen = false;					// スクリーンロック中か

	/***************************************************************************
	 * アラームスレッド用のWakeLock取得(DimWakeLock、スリープ抑止)
	 * 既に取得済みの場合は何もしない
	 * 
	 * @param context
	 *            コンテキスト
	 */
	static void acquireDimCpuWakeLock(Context context)
	{
		try {
			// A lock already held, dim or full, is left alone, so repeated calls never stack
			// acquisitions.
			if (sCpuWakeLock == null)
			{
				// スクリーンオンを中断しない用に設定
				sCpuWakeLock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE))
						.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
								| PowerManager.ACQUIRE_CAUSES_WAKEUP
								| PowerManager.ON_AFTER_RELEASE, DefineGirlsAlarm.GIRLS_ALARM);
				// 取得
				sCpuWakeLock.acquire();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/***************************************************************************
	 * アラームスレッド用のWakeLock取得(完全WakeLock、スリープ抑止)
	 * 取得済みのWakeLockは解放してから取り直す
	 * 
	 * @param context
	 *            コンテキスト
	 */
	@SuppressWarnings("deprecation")
	static void acquireCpuWakeLock(Context context)
	{
		try {
			// The old lock is released before its reference is overwritten; otherwise it would
			// stay held with nothing left to release it.
			if (sCpuWakeLock != null){
				// リリース
				sCpuWakeLock.release();
			}
			// スクリーンオン動作をするようタイプ変更
			sCpuWakeLock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE))
					.newWakeLock(PowerManager.FULL_WAKE_LOCK
							| PowerManager.ACQUIRE_CAUSES_WAKEUP
							| PowerManager.ON_AFTER_RELEASE, DefineGirlsAlarm.GIRLS_ALARM);
			// 取得
			sCpuWakeLock.acquire();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/***************************************************************************
	 * スクリーンロックの一時解除を戻し、WakeLockを解放する
	 */
	static void releaseCpuLock()
	{
		try {
			// スクリーンロック一時解除状態にあるか
			if (bScreen == true) {
				mKeyguardLock.reenableKeyguard();
				bScreen = false;
			}
			// リリース
			if (sCpuWakeLock != null) {
				// リリース処理
				sCpuWakeLock.release();
				// Clearing the reference lets a later acquireDimCpuWakeLock create a fresh lock,
				// because that method acts only when the field is null.
				sCpuWakeLock = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * スクリーンロック状態時、一時解除
	 * 
	 * @param context
	 *            アプリケーションのcontext
	 */
	static void acquireKeyguardLock(Context context)
	{
		try {
			// 前回、一時解除時のまま残っていれば元に戻す
			if(bScreen == true)
			{
				// A keyguard lock still disabled by an earlier call is re-enabled before
				// mKeyguardLock is replaced, because the old object would become unreachable.
				mKeyguardLock.reenableKeyguard();
				bScreen = false;
			}
			// 一時解除
			KeyguardManager km = (KeyguardManager) context
					.getSystemService(Context.KEYGUARD_SERVICE);
			mKeyguardLock = km.newKeyguardLock(DefineGirlsAlarm.GIRLS_ALARM);
			// The keyguard is disabled only while the lock screen is showing; otherwise the flag
			// stays false and the release paths do nothing.
			if (km.inKeyguardRestrictedInputMode()) {
				mKeyguardLock.disableKeyguard();
				bScreen = true;
			} else {
				bScreen = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * スクリーンロック一時解除のリリース
	 */
	static void KeyguardRelease() {
		try {
			if (bScreen == true) {
				mKeyguardLock.reenableKeyguard();
				bScreen = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns a boxed copy of bScreen: true while this class holds the lock screen disabled.
	 */
	static Boolean getScreenLock() {
		Boolean bFlg = false;
		try {
			if (bScreen == true) {
				bFlg = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bFlg;
	}
}
