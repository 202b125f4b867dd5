/*
 * Holds static data shared across the app: two byte buffers filled from caller-given streams and
 * the lines of an asset CSV. Each loader sizes its array from available() before the read, then
 * fills it through getDataBuffer, which also closes the stream.
 */
package jp.ne.calmebex.mezaani_Vol1_B;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class SetApplicationData extends Application
{
	static byte buffer1[];
	static byte buffer2[];
	static AssetFileDescriptor assetFileDescritor1;
	static AssetFileDescriptor assetFileDescritor2;
	static String[] voicepicture;

	private static AssetManager m_assets;

	@Override
	public void onCreate()
	{
		super.onCreate();
	}

	public static void setBuf1(int i, InputStream is1)
	{
		try
		{
			buffer1 = null;
			// The array is sized from available(), so it holds only as many bytes as the stream
			// reports at this moment.
			int iSize1 = is1.available();
			buffer1 = new byte[iSize1];
			getDataBuffer(is1, buffer1);
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}

	public static void setBuf2(int i, InputStream is2)
	{
		try
		{
			buffer2 = null;
			int iSize2 = is2.available();
			buffer2 = new byte[iSize2];
			getDataBuffer(is2, buffer2);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	static void getDataBuffer(InputStream is, byte[] buffer) throws IOException
	{
		try
		{
			BufferedInputStream bf = new BufferedInputStream(is);
			// Reads until the buffer is full or the stream ends, and the stream is closed here, so
			// callers must not read it again.
			int offset = 0;
			int read;
			// read returns -1 at end of stream, which ends the loop even when the buffer is not
			// full.
			while (offset < buffer.length && (read = bf.read(buffer, offset, buffer.length - offset)) > 0)
			{
				offset += read;
			}
			bf.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}


	/**
	 * 画像・ボイスのArray文字列をセットする
	 * @param context
	 */
	public static void setPictureVoice(Context context)
	{
		try
		{
			String csvFilename = "csv/voicepicture.csv";

			m_assets = context.getAssets();
			InputStream csvInputStream = m_assets.open(csvFilename, AssetManager.ACCESS_STREAMING);
			byte[] b = new byte[csvInputStream.available()];
			getDataBuffer(csvInputStream, b);
			// The bytes are decoded with the platform default charset, and each CRLF-separated
			// line becomes one entry; trailing empty lines are dropped by split.
			String[] strrec = new String(b).split("\r\n");
			voicepicture = new String[strrec.length];
			for (int n = 0; n < strrec.length; n++)
			{
				voicepicture[n] = strrec[n];
			}
			csvInputStream.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

}
