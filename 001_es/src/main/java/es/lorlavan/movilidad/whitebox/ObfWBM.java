/*
 * Packs a command name and its arguments into a ParamsWBM string and hands it to
 * WhiteBoxManager.execAsync. It then turns the string the native side returns into a NativeOutput
 * for the caller's WBMListener. Arguments are added after the command name in call order, so their
 * position is what the native side sees. How the reply is read depends on the command; when the
 * reply is null or the command is not matched, the listener gets a NativeOutput with no status set
 * here.
 */
package es.lorlavan.movilidad.whitebox;

import android.util.Log;

import es.lorlavan.movilidad.hcems.interfaces.wcm.exceptions.HceErrorException;
import es.lorlavan.movilidad.hcems.ssm.HexString;

import java.io.IOException;

public class ObfWBM {

	private static final String TAG = WhiteBoxManager.class.getName();


	public static void doCall(final WhiteBoxManager manager, final WBMListener listener, final String function, final Object ... params) throws WBMException, HceErrorException {


		ParamsWBM data = new ParamsWBM(null);
		data.add(function);
		for (Object param : params) {
			// HexString values go through add with the extra true flag, unlike plain strings.
			// Arguments of any type not tested here are skipped without error, which moves every
			// later argument up one position.
			if (param instanceof HexString) {
				data.add(((HexString)param).getValue(), true);
			} else if (param instanceof String){
				data.add((String)param);
			} else if (param instanceof Integer){
				data.add(((Integer)param).intValue());
			} else if (param instanceof Boolean){
				data.add(((Boolean)param).booleanValue());
			} else if (param  instanceof byte []) {
				data.add((byte [])param);
			}
		}

		Log.i(TAG, "Ejecutando " + function);
		// The result reaches the caller only through the listener, never as a return value of
		// doCall.
		manager.execAsync(data.toString(), new WhiteBoxManager.WBMNativeListener() {

			@Override
			public void done(String data) {
				Log.i(TAG, "Funcion " + function + " ejecutada");
				NativeOutput ret = new NativeOutput();
				if (data != null) {
					String msg = null;
					ParamsWBM dataResult = new ParamsWBM(data);
					// For a file decrypt the reply content is not read: status is set to 0 and
					// both streams held by the manager are closed, with IOExceptions on close
					// ignored.
					if (function.equals(WhiteBoxManager.CMD_DECRYPTFILE)) {
						ret.setStatus(0);
						try {
							manager.getInputStream().close();
							manager.getOutputStream().close();
						} catch (IOException e) {
							/* do nothing */
						}
					} else if (function.equals(WhiteBoxManager.CMD_ENCRYPT_TK)) {
						// For this and the other string-returning commands, status 0 is set only
						// if the first reply field is non-null.
						msg = dataResult.getString(0);
						if (msg != null) {
							ret.setStatus(0);
							ret.setMsg(msg);
						}
					} else if (function.equals(WhiteBoxManager.CMD_DECRYPT_TK)) {
						msg = dataResult.getString(0);
						if (msg != null) {
							ret.setStatus(0);
							ret.setMsg(msg);
						}
					} else if (function.equals(WhiteBoxManager.CMD_SIGN)) {
						msg = dataResult.getString(0);
						if (msg != null) {
							ret.setStatus(0);
							ret.setMsg(msg);
						}
					} else if (function.equals(WhiteBoxManager.CMD_VERIFY)) {
						// Verify always sets status 0 once a reply exists; the outcome is carried
						// by the verified flag, not by the status.
						boolean verified = dataResult.getBoolean(0);
						ret.setStatus(0);
						ret.setVerified(verified);
                    }  else if (function.equals(WhiteBoxManager.CMD_GETPDD)) {
                    	msg = dataResult.getString(0);
                    	if (msg != null) {
                    		ret.setStatus(0);
                    		ret.setMsg(msg);
                    	}
                    }
				} else {
					Log.e(WhiteBoxManager.class.getName(), "data NULL");
				}

				// Reached on every path through done, including a null reply, so the listener is
				// always answered once the native callback fires.
				listener.done(ret);
			}
		});
	}
}
