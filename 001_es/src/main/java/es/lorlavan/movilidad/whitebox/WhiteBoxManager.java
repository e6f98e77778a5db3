/*
 * Loads the native WBM library and exposes execAsync, which takes an encoded ParamsWBM string and
 * answers through a WBMNativeListener. It also holds the command names that ObfWBM matches to
 * choose how to read a reply. The input and output streams should be set before a file decrypt,
 * since ObfWBM closes both when that command finishes.
 */
package es.lorlavan.movilidad.whitebox;

import android.content.Context;

import es.lorlavan.movilidad.hcems.interfaces.wcm.exceptions.HceErrorException;

import java.io.InputStream;
import java.io.OutputStream;

public class WhiteBoxManager {

	private Context ctx;
	private int version;

	/**
	 * Transient, so Java serialization leaves both streams out.
	 */
	private transient InputStream in;
	private transient OutputStream out;

	/**
	 * Sent as the first parameter of each call; ObfWBM compares the command against these to
	 * choose how to read the reply.
	 */
	public static final String CMD_GETPDD = "getPDD";
	public static final String CMD_ENCRYPT_TK = "encryptTK";
	public static final String CMD_DECRYPT_TK = "decryptTK";
	public static final String CMD_SIGN = "signAK";
	public static final String CMD_VERIFY = "verifyAK";
	public static final String CMD_DECRYPTFILE = "decrpytFile";



	public static interface WBMNativeListener {

		public void done(String sData);
	}

	static {
		// Runs once when the class initializes; if the library is missing, loadLibrary throws
		// UnsatisfiedLinkError and the class cannot be used.
		System.loadLibrary("WBM");
	}

	public WhiteBoxManager(Context ctx, int version) {
		setContext(ctx);
		setVersion(version);
	}

	/**
	 * If doCall throws, the listener gets a NativeOutput with no status set, as for a command
	 * that returned nothing.
	 */
	public void asyncCall(final WBMListener listener, final String function, final Object ... params){
		try {
			ObfWBM.doCall(this, listener, function, params);
		} catch (WBMException e) {
			e.printStackTrace();
			listener.done(new NativeOutput());
		} catch (HceErrorException e) {
			e.printStackTrace();
			listener.done(new NativeOutput());
		}
	}

	private void setContext(Context ctx) {
		this.ctx = ctx;

	}

	private void setVersion(int version) {
		this.version = version;

	}

	public InputStream getInputStream() {
		return in;
	}

	public void setInputStream(InputStream in) {
		this.in = in;
	}

	public OutputStream getOutputStream() {
		return out;
	}

	public void setOutputStream(OutputStream out) {
		this.out = out;
	}

	private native String getNativeVersion();

	/**
	 * The reply string handed to the listener may be null, a case ObfWBM handles.
	 */
	public native void execAsync(String sInput, WBMNativeListener listener);


}
